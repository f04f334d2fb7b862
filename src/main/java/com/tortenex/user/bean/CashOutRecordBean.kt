/*
 * Wraps one page of records that starts empty; each record holds its money, a review status and a
 * time.
 */
package com.tortenex.user.bean

/**
 * A page of the caller's cash-outs (balance/cashout_record), newest first.
 */
class CashOutRecordBean {
    var list: List<RecordBean> = ArrayList()

    class RecordBean {
        var money: Double = 0.0
        /** 0 under review, 1 paid. */
        var status: Int = 0
        var time: String = ""
    }
}
