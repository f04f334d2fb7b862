/*
 * price is kept as text, while diamonds is a Long.
 */
package com.tortenex.ntmu.bean

/**
 * A diamond package on sale: diamonds for price yuan.
 */
class GoodsBean {
    var name: String = ""
    var diamonds: Long = 0
    var price: String = ""
}
