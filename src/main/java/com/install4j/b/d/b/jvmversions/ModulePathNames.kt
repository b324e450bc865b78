/*
 * Holds the localized module path name, which ArchiveFileEntry passes to its superclass.
 */
package com.install4j.b.d.b.jvmversions

import com.install4j.launcher.Messages2

val modulePathName: String = Messages2.messageRef("java.invocation.module.path.name")
