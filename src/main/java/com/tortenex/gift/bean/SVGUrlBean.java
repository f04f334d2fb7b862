package com.tortenex.gift.bean;

/**
 * One entry of info/svga (NetService.getSVGAInfo). Nothing reads its fields.
 */
public class SVGUrlBean {
}
