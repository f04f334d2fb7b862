/*
 * Holds the raw row; earning_total is neither split nor scaled here.
 */
package com.tortenex.ntmu.bean

/**
 * A row of a rank board. earning_total is "label:value", the value in hundreds of diamonds; the
 * board shows it times 100 (RankAdapter, RankListFragment).
 */
class RankBean {
    var face: String = ""
    var nickname: String = ""
    var earning_total: String = ""
    var age: Int = 0
    /** 1 male, 2 female. */
    var gender: Int = 0
}
