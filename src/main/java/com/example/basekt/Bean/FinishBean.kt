/*
 * Immutable data class that carries a single integer finish value.
 */
package com.example.basekt.Bean

data class FinishBean(
    val finish:Int
)
