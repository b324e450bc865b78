package com.install4j.log

import com.install4j.launcher.LogMarkup

/**
 * The text in the dim style of the console log.
 */
fun String.dim(): String = LogMarkup.dim(this)
