/*
 * Holds a level's icon string and numeric grade, defaulting to empty and zero.
 */
package com.tortenex.common.bean

data class LevelBean(var icon: String = "", var grade: Int = 0)
