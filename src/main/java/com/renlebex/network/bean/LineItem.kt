/*
 * One selectable line. LineAdapter rewrites isSelected on clicks but checks rows by the stored
 * name.
 */
package com.renlebex.network.bean

data class LineItem(
    val name: String,
    var isSelected: Boolean = false
)
