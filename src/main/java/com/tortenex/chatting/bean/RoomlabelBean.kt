/*
 * A room label with an image and a selection flag.
 */
package com.tortenex.chatting.bean

/**
 * A room label; selected is read from Java as isSelected()/setSelected().
 */
data class RoomlabelBean(
        val id: Int,
        val name: String,
        val img_in: String
) {
    /**
     * Outside the constructor, so equality and copy ignore it.
     */
    @get:JvmName("isSelected")
    var selected: Boolean = false
}
