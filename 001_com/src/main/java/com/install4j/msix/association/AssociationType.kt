package com.install4j.msix.association

import com.install4j.build.Messages
import com.install4j.config.media.NamedEntry
import com.install4j.config.media.UrlHandlerEntry
import com.install4j.entry.panel.EntryPanel
import com.install4j.entry.panel.EntryType
import com.install4j.launcher2.ProjectNode

/**
 * Each type pairs a config class with the panel that edits it. toString supplies the localized
 * label, and typeName is the constant name, so renaming a constant changes typeName.
 */
enum class AssociationType(private val verboseText: String, override val configClass: Class<out ProjectNode>, override val panelClass: Class<out EntryPanel>) : EntryType {
    FILE_ASSOCIATION(
        Messages.messageRef("launcher.wizard.screen.staticAssociations.fileAssociation.verbose")!!,
        NamedEntry::class.java,
        FileAssociationPanel::class.java
    ),
    URL_HANDLER(Messages.messageRef("launcher.wizard.screen.staticAssociations.urlHandler.verbose")!!,
        UrlHandlerEntry::class.java,
        UrlHandlerPanel::class.java);

    override val typeName: String
        get() = name

    override fun toString(): String = verboseText
}
