package com.renlebex.network.handler

/**
 * Result of a network request: the reply body (or what the task hands on).
 */
fun interface PostCallback {
    fun onPostComplete(result: String)
}
