/*
 * Shows a panel's file associations and URL scheme handlers as a list of project nodes, and opens
 * a StaticAssociationDialog to edit them. The list draws each entry with AssociationCellRenderer,
 * which turns the entry into JIDE styled-label markup: a type label followed by the bold key
 * value. Each modification marks the owning LauncherWizard as changed. Entries are stored as they
 * are, because convertEntry returns its argument unchanged.
 */
package com.install4j.associations.ui

import com.welneria.internal.gui.AppIcons
import com.welneria.internal.gui.StyledLabelUtil
import com.welneria.internal.gui.list.ListRenderer
import com.welneria.internal.gui.list.StyledListRenderer
import com.install4j.build.Messages2
import com.install4j.launcher4.LauncherWizard
import com.install4j.config.launcher.FileAssociation
import com.install4j.config.launcher.UrlHandler
import com.install4j.launcher.Messages2 as EntryMessages2
import com.install4j.launcher2.ProjectNode
import com.install4j.entry.panel.EntryDialog
import com.install4j.entry.panel.EntryListPanel
import com.jidesoft.swing.StyledLabelBuilder
import javax.swing.Icon
import javax.swing.JList

class StaticAssociationsList(private val panel: MacOsOptionsScreen) :
    EntryListPanel<ProjectNode>(panel) {

    companion object {
        private val fileAssociationIcon: Icon = AppIcons.FILE_ASSOCIATION
        private val urlHandlerIcon: Icon = AppIcons.URL_HANDLER
    }

    /**
     * Selector setup is done explicitly here, paired with isAutoInitSelector returning false.
     */
    init {
        initSelector()
    }

    override fun isAutoInitSelector(): Boolean = false

    override fun createCellRenderer(): ListRenderer = newCellRenderer()

    override fun createEntryDialog(): EntryDialog = newEditor()

    /**
     * The non-null assertion and cast throw if the panel has no wizard or the wizard is not a
     * LauncherWizard.
     */
    override fun modified() {
        (panel.getWizard()!! as LauncherWizard).markChanged()
    }

    override fun convertEntry(config: ProjectNode): ProjectNode = config

    protected fun newCellRenderer(): AssociationCellRenderer {
        return AssociationCellRenderer()
    }

    protected fun newEditor(): StaticAssociationDialog {
        return StaticAssociationDialog(panel)
    }

    /**
     * Swing reuses one renderer component for every cell, so each call must reset the state left
     * behind by the previous cell.
     */
    class AssociationCellRenderer : StyledListRenderer() {
        override fun customizeStyledLabel(
            list: JList<*>?,
            value: Any?,
            index: Int,
            isSelected: Boolean,
            cellHasFocus: Boolean
        ) {
            super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus)
            // The cell is painted opaque only when selected, so unselected rows show the list
            // background.
            isOpaque = isSelected
            // Removes the style ranges from the previous cell before new markup is applied; a null
            // value keeps only what super set.
            clearStyleRanges()
            if (value != null) {
                icon = iconFor(value)
                val builder = StringBuilder()
                // Example: a FileAssociation with extension "txt" and description "Text" builds
                // "File association {txt:b} (" followed by the escaped "Text)".
                builder.append(labelFor(value)).append(" ")
                appendDetails(builder, value)
                StyledLabelBuilder.setStyledText(this, builder.toString())
            }
        }

        private fun iconFor(o: Any?): Icon? {
            return when (o) {
                is FileAssociation -> fileAssociationIcon
                is UrlHandler -> urlHandlerIcon
                else -> null
            }
        }

        /**
         * For an unknown type, the label is wrapped in markup that gives the text a red foreground
         * (RGB 255,0,0).
         */
        private fun labelFor(o: Any?): String {
            return when (o) {
                is FileAssociation -> Messages2.message(
                    "launcher.wizard.screen.staticAssociations.fileAssociation.name",
                    "File association"
                )
                is UrlHandler -> Messages2.message(
                    "launcher.wizard.screen.staticAssociations.urlHandler.name",
                    "URL scheme handler"
                )
                else -> "{" + EntryMessages2.messageRef("entry.unknown.label") + ":f:(255,0,0)}"
            }
        }

        private fun appendDetails(builder: StringBuilder, o: Any?) {
            when (o) {
                is FileAssociation -> {
                    // Values are escaped so that braces or colons in user text are not read as
                    // style markup.
                    appendBolded(builder, StyledLabelUtil.escape(o.getExtension(false)))
                    builder.append(" (").append(StyledLabelUtil.escape(o.getDescription(false) + ")"))
                }

                is UrlHandler -> {
                    appendBolded(builder, StyledLabelUtil.escape(o.getScheme(false)))
                }
            }
        }

        private fun appendBolded(builder: StringBuilder, s: String) {
            builder.append("{").append(s).append(":b}")
        }
    }
}
