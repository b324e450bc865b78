/*
 * Holds the localized class path name, resolved once when first accessed.
 */
package com.install4j.b.d.b.jvmversions

import com.install4j.launcher.Messages2

val classPathName: String =
    Messages2.messageRef("java.invocation.class.path.name")
