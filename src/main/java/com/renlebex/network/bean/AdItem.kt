/*
 * Holds one ad's title, its image source (loaded by TopAdAdapter) and its jump URL.
 */
package com.renlebex.network.bean

data class AdItem(
    val title: String,
    val image: String,
    val jumpUrl: String
)
