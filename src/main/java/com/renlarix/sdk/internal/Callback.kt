/*
 * A single-method callback, so lambdas and method references like results::put can stand in.
 */
package com.renlarix.sdk.internal

fun interface Callback<T> {
    fun call(value: T)
}
