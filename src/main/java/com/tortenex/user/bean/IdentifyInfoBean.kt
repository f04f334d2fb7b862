/*
 * Holds the name, the id card number and the payout account as submitted; type decides which
 * account fields matter.
 */
package com.tortenex.user.bean

/**
 * The submitted real-name verification (identify/info): type 1 pays out to Alipay, 2 to a bank card.
 */
class IdentifyInfoBean {
    var name: String = ""
    var idcard: String = ""
    var type: Int = 0
    var alipay_account: String = ""
    var bank_account: String = ""
    var bank_name: String = ""
    var bank_address: String = ""
}
