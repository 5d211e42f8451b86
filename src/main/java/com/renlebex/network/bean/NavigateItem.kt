package com.renlebex.network.bean

/**
 * id defaults to 0 and NavigateAdapter never reads it. url opens on tap.
 */
data class NavigateItem(
    val id: Int = 0,           // ID，可选
    val title: String,         // 标题
    val iconUrl: String,       // 图标 URL
    val url: String            // 跳转网页链接
)
