/*
 * Data holder wrapping a mutable ArrayList of UserInfo entries.
 */
package com.tortenex.chatting.bean

import java.util.ArrayList

data class ApplyInfoList(
    val list: ArrayList<UserInfo>
)
