package com.renlarix.videoplayer.model.utils

import java.net.URLEncoder

/**
 * Percent-encodes a URI component, leaving only A-Z a-z 0-9 - _ . ! ~ * ' ( ) as they are.
 */
fun String.encodeUriComponent(): String = URLEncoder.encode(this, "UTF-8")
    .replace("+", "%20").replace("%21", "!").replace("%27", "'")
    .replace("%28", "(").replace("%29", ")").replace("%7E", "~")
