/*
 * Defines the two association kinds: file associations and URL handlers. Each kind pairs its
 * localized display text with the config node class it stores and the panel class that edits it.
 */
package com.install4j.msix.association

import com.install4j.build.Messages2
import com.install4j.config.media.msix.FileAssociation
import com.install4j.config.media.msix.UrlHandler
import com.install4j.entry.panel.EntryPanel
import com.install4j.entry.panel.EntryType
import com.install4j.launcher2.ProjectNode

enum class AssociationType(private val verboseText: String, private val configComponentClass: Class<out ProjectNode>, private val entryPanelClass: Class<out EntryPanel>) : EntryType {
    /**
     * Each messageRef result is forced non-null with !!, so a missing reference throws while the
     * enum class initializes.
     */
    FILE_ASSOCIATION(
        Messages2.messageRef("launcher.wizard.screen.staticAssociations.fileAssociation.verbose")!!,
        FileAssociation::class.java,
        FileAssociationPanel::class.java
    ),
    URL_HANDLER(Messages2.messageRef("launcher.wizard.screen.staticAssociations.urlHandler.verbose")!!,
        UrlHandler::class.java,
        UrlHandlerPanel::class.java);

    override fun getName(): String = name

    override fun getConfigClass(): Class<out ProjectNode> = configComponentClass

    override fun getPanelClass(): Class<out EntryPanel> = entryPanelClass

    /**
     * Returns the localized text rather than the constant name, which getName still returns.
     */
    override fun toString(): String = verboseText
}
