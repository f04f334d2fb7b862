package com.tortenex.common.bean

/**
 * A banner of info/banner. No screen shows banners, so no field is read.
 */
class BannerBean
