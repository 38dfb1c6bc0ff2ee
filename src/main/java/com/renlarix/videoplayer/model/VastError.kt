/*
 * Wraps one integer error code, given at construction and read-only.
 */
package com.renlarix.videoplayer.model

class VastError(val code: Int)
