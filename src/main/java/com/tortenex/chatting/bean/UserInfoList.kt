/*
 * Wraps a list of UserInfo entries in one data class value.
 */
package com.tortenex.chatting.bean

data class UserInfoList(val list: ArrayList<UserInfo>)
