/*
 * Answer to a role change; ChatManagerActivity reads user_role to pick its toast.
 */
package com.tortenex.chatting.bean

data class RoleSetBean(
        val user_role: Int //设置后的身份：0普通用户，1管理员
)
