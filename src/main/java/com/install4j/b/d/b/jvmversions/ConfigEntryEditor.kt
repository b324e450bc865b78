/*
 * Edits a list of classpath entries for a MainClassPanel host. Subclasses decide which entry types
 * are accepted, how files resolve, the artifact mode and the model. The entry dialog comes from
 * the superclass and is cast to PathEntry, then told the current isChanged state each time it is
 * fetched. Any change to the list marks the host's launcher page config as default. Rows are drawn
 * by EntryCellRenderer. It maps each known entry kind to two icons, a type label and a bold
 * detail, and shows a red "unknown" label for anything else.
 */
package com.install4j.b.d.b.jvmversions

import com.welneria.internal.gui.AppIcon
import com.welneria.internal.gui.AppIcons
import com.welneria.internal.gui.BorderUtil
import com.welneria.internal.gui.ColorPalette
import com.welneria.internal.gui.CompositeIcon
import com.welneria.internal.gui.StyledLabelUtil
import com.welneria.internal.gui.list.ListRenderer
import com.welneria.internal.gui.list.StyledListRenderer
import com.install4j.launcher.Icons
import com.install4j.launcher.Messages2
import com.install4j.config.editor.MainClassPanel
import com.install4j.entry.panel.EntryDialog
import com.install4j.entry.panel.EntryListPanel
import com.install4j.entry.panel.EntryType as EntryTypeSpec
import com.install4j.launcher2.ArtifactMode
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import com.install4j.settings.config.FailOnErrorOption
import com.install4j.settings.config.ClasspathContainer.ArchiveEntry
import com.install4j.settings.config.ClasspathContainer.DirectoryEntry
import com.install4j.settings.config.ClasspathContainer.EnvVarEntry
import com.install4j.settings.config.ClasspathContainer.ScanDirectoryEntry
import com.install4j.settings.config.ClasspathContainer.VariableEntry
import com.jidesoft.swing.StyledLabelBuilder
import java.io.File
import javax.swing.Icon
import javax.swing.JList

abstract class ConfigEntryEditor(val host: MainClassPanel) : EntryListPanel<ProjectNode>(
    host
) {
    /**
     * Read on every dialog fetch, so setting it affects the next dialog returned, not one already
     * open.
     */
    var isChanged: Boolean = false

    abstract fun accepts(entryType: EntryTypeSpec): Boolean

    abstract fun resolveFile(f: File, view: ProjectFile): File

    abstract fun getArtifactMode(): ArtifactMode

    protected abstract fun createModel(): PathEntry

    abstract val displayName: String

    /**
     * Routes through loadModel so subclasses can override dialog setup while keeping the kind
     * update.
     */
    override fun getEntryDialog(): EntryDialog {
        return loadModel()
    }

    protected open fun loadModel(): PathEntry {
        // The superclass dialog must be non-null and a PathEntry, otherwise this throws.
        val model: PathEntry = super.getEntryDialog()!! as PathEntry
        // Runs before the model is returned, so the dialog's kinds always match the current flag.
        model.updateKinds(isChanged)
        return model
    }

    /**
     * Identity conversion: the node stored in the list is the same node that was edited.
     */
    override fun convertEntry(e: ProjectNode): ProjectNode {
        return e
    }

    /**
     * Any list modification sets the host's launcher page config default flag to true, whatever
     * the change.
     */
    override fun modified() {
        host.launcherPage.setConfigDefault(true)
    }

    override fun createCellRenderer(): ListRenderer {
        return newEntryRenderer()
    }

    /**
     * Hook for subclasses that need a specialised renderer; createCellRenderer always goes through
     * it.
     */
    protected open fun newEntryRenderer(): EntryCellRenderer {
        return EntryCellRenderer()
    }

    class EntryCellRenderer : StyledListRenderer() {
        /**
         * One composite icon is reused for every cell, and its icons are replaced on each paint.
         */
        private val iconPanel = CompositeIcon()
        override fun customizeStyledLabel(
            list: JList<*>?,
            value: Any?,
            index: Int,
            isSelected: Boolean,
            cellHasFocus: Boolean
        ) {
            // Opaque only when selected, so unselected rows show the list background.
            isOpaque = isSelected
            val sb = StringBuilder()
            // A null result means the value is none of the known entry kinds and takes the unknown
            // branch below.
            val rendererInfo = getRendererInfo(value)
            if (rendererInfo != null) {
                // Order is fixed: the fail-on-error slot first (blank if not set), then the kind
                // icon, keeping icons aligned across rows.
                val renderIcons: MutableList<Icon> = ArrayList()
                renderIcons.add(getIcon(value))
                renderIcons.add(rendererInfo.icon)
                iconPanel.setIcons(*renderIcons.toTypedArray())
                icon = iconPanel
                sb.append(rendererInfo.type)
                // The detail is escaped so braces or colons in a path cannot break the styled
                // markup. For an archive at lib/a.jar this appends " {lib/a.jar:bold}".
                sb.append(" {").append(StyledLabelUtil.escape(rendererInfo.detail)).append(":bold}")
                // Only variable entries get the grey parenthesised suffix with separator and, if
                // enabled, the quoted relative prefix.
                if (value is VariableEntry) {
                    sb.append(" {(").append(Messages2.messageRef("entry.separator.label"))
                        .append(" ").append(StyledLabelUtil.escape(value.getSeparator(false)))
                    if (value.isUseRelativePrefix) {
                        sb.append(", ").append(Messages2.messageRef("entry.relative.prefix.label"))
                            .append(" '").append(StyledLabelUtil.escape(value.getRelativePrefix(false))).append("'")
                    }
                    // Closes the suffix in grey (128,128,128).
                    sb.append("):f:(128,128,128)}")
                }
            } else {
                // Clears the icon so a reused renderer shows no stale icon, and writes the unknown
                // label in red.
                icon = null
                sb.append("{").append(Messages2.messageRef("entry.unknown.label"))
                    .append(":f:(255,0,0)}")
            }
            // Style ranges from the previous cell must be cleared first, since the renderer is
            // shared across rows.
            clearStyleRanges()
            StyledLabelBuilder.setStyledText(this, sb.toString())
        }

        /**
         * Checks run in order and the first match wins, so a value matching several types gets the
         * earliest kind. Location is shown for path kinds and name for variable kinds.
         */
        private fun getRendererInfo(value: Any?): RendererInfo? {
            var rendererInfo: RendererInfo? = null
            if (value is ScanDirectoryEntry) {
                rendererInfo = RendererInfo(
                    scanDirectoryIcon,
                    value.getLocation(false),
                    Messages2.messageRef("entry.type.scanDirectory.label")
                )
            } else if (value is DirectoryEntry) {
                rendererInfo = RendererInfo(
                    directoryIcon,
                    value.getLocation(false),
                    Messages2.messageRef("entry.type.directory.label")
                )
            } else if (value is ArchiveEntry) {
                rendererInfo = RendererInfo(
                    archiveIcon,
                    value.getLocation(false),
                    Messages2.messageRef("entry.type.archive.label")
                )
            } else if (value is EnvVarEntry) {
                rendererInfo = RendererInfo(
                    envVarIcon,
                    value.getName(false),
                    Messages2.messageRef("entry.type.environment.variable.label")
                )
            } else if (value is VariableEntry) {
                rendererInfo = RendererInfo(
                    compilerVariableIcon,
                    value.getName(false),
                    Messages2.messageRef("entry.type.compiler.variable.label")
                )
            }
            return rendererInfo
        }

        private fun getIcon(value: Any?): Icon {
            // Entries that fail on error get the fail-on-error icon; all other values get the
            // blank icon.
            return if (value is FailOnErrorOption && value.isFailOnError) tintedIcon else BorderUtil.BLANK_ICON
        }

        /**
         * Holds the kind icon, the bold detail text and the type label for one row.
         */
        data class RendererInfo(val icon: Icon, val detail: String, val type: String)
    }

    companion object {
        /**
         * Icons are shared by every renderer instance. The three public ones are exposed as static
         * fields for Java callers.
         */
        private val tintedIcon: AppIcon = Icons.failOnErrorIcon

        @JvmField
        val scanDirectoryIcon: AppIcon = Icons.folderScanIcon

        @JvmField
        val directoryIcon: AppIcon = AppIcons.folder

        @JvmField
        val archiveIcon: AppIcon = Icons.archiveIcon
        private val envVarIcon = Icons.envVarIcon
        private val compilerVariableIcon = Icons.variableIconImage
    }
}
