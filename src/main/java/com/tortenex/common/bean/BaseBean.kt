package com.tortenex.common.bean

/**
 * The data of an answer that carries nothing the app reads.
 */
open class BaseBean
