/*
 * Maintains an editable list of JRE module entries. New entries from ModuleEntryDialog go through
 * addElementsFromEntry, which splits a comma-separated JreModule name into one copy per name and
 * adds each one that canAdd accepts. editEntry splits the name in place: the edited element keeps
 * the first name and the other names are inserted right after it. canAdd shows a warning and
 * refuses a second DefaultModules entry or a repeated JreModule name. ModuleCellRenderer draws
 * each entry as an icon, a type label and a bold value.
 */
package com.install4j.c.e.d.jdkselect

import com.welneria.internal.gui.AppIcons
import com.welneria.internal.gui.ColorPalette
import com.welneria.internal.gui.StyledLabelUtil
import com.welneria.internal.gui.list.StyledListRenderer
import com.install4j.AppUi
import com.install4j.build.Messages2.message
import com.install4j.build.Messages2.messageRef
import com.install4j.build.ProjectFrame
import com.install4j.config.jre.JreModules.DefaultModules
import com.install4j.config.jre.JreModules.JmodDirectoryModule
import com.install4j.config.jre.JreModules.JmodModule
import com.install4j.config.jre.JreModules.JreModule
import com.install4j.launcher2.ConfigListener
import com.install4j.launcher2.ProjectNode
import com.install4j.entry.panel.EntryListPanel
import com.install4j.log.compile.BundleLocator
import com.jidesoft.swing.StyledLabelBuilder
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JOptionPane

open class ModuleSelector(
    component: JComponent,
    private val entryAccessor: ProjectFrame,
    private val context: JdkSourceHost
) : EntryListPanel<ProjectNode>(component, entryAccessor) {
    /**
     * This runs after the constructor properties are assigned, so createEntryDialog and
     * createCellRenderer can already use entryAccessor and context.
     */
    init {
        initSelector()
    }

    /**
     * Returns false, so the selector is set up only by initSelector in this class's init block.
     */
    override fun isAutoInitSelector() = false

    override fun createEntryDialog() = ModuleEntryDialog(this, entryAccessor, context)

    override fun convertEntry(element: ProjectNode): ProjectNode =
        element

    override fun createCellRenderer() = ModuleCellRenderer(context)

    /**
     * A JreModule named "a,,b" becomes two entries, "a" and "b", each with the original root and
     * exclude flag. A name already in the list is skipped after a warning, and the remaining names
     * are still added.
     */
    override fun addElementsFromEntry(element: ProjectNode) {
        if (element is JreModule) {
            for (name in splitModuleNames(element)) {
                val module = copyEntryWithName(name, element)
                if (canAdd(module)) {
                    addElement(module)
                }
            }
        } else {
            super.addElementsFromEntry(element)
        }
    }

    override fun editEntry(element: ProjectNode, value: String) {
        // The index is captured before any insert, and it stays valid because every new module is
        // inserted after it.
        val index = elementsInternal.indexOf(element)
        if (element is JreModule) {
            val moduleName = element.getName(false)
            // A comma-separated name is split into one entry per module
            if (moduleName.contains(",")) {
                // If the element at index 3 is named "x,y,z", it is renamed "x", and "y" and "z"
                // go to indices 4 and 5. insertAt only grows when an insert succeeds, so if "y" is
                // rejected, "z" goes to index 4.
                var insertAt = index
                splitModuleNames(element).forEachIndexed { offset, name ->
                    if (offset == 0) {
                        element.setName(name)
                    } else {
                        val module = copyEntryWithName(name, element)
                        if (canAdd(module)) {
                            insertElementAt(module, ++insertAt)
                        }
                    }
                }
            }
        }
        // An element that fails the checks is removed at its captured index.
        if (removeIfInvalid(element, index)) {
            super.editEntry(element, value)
        }
    }

    private fun removeIfInvalid(element: ProjectNode, index: Int): Boolean {
        // Returns true when the element stays, so the caller runs super.editEntry only for kept
        // elements. A rejected element has its removal reported through elementsRemoved.
        return if (!canAdd(element)) {
            removeElementAt(index)
            elementsRemoved(intArrayOf(index), listOf(element))
            false
        } else
            true
    }

    /**
     * Pieces are not trimmed, so "a, b" yields "a" and " b". Only empty or all-whitespace pieces
     * are dropped.
     */
    private fun splitModuleNames(module: JreModule) =
        module.getName(false).split(",").filter { !it.isBlank() }

    private fun copyEntryWithName(name: String, original: JreModule): JreModule {
        // Only the root and the exclude flag are carried over to the copy, and the name is
        // replaced.
        val copy = JreModule(original.root)
        copy.setName(name)
        copy.setExclude(original.isExclude)
        return copy
    }

    /**
     * The old value (true) and the new value (false) differ, so the CONFIG_MODIFIED event is fired
     * on every call.
     */
    override fun modified() =
        firePropertyChange(CONFIG_MODIFIED, true, false)

    /**
     * The loop skips the element itself by identity, so an edited element never conflicts with its
     * own entry. It stops at the first conflict, shows one warning and returns false. Names are
     * compared exactly, so the comparison is case-sensitive.
     */
    override fun canAdd(element: ProjectNode?): Boolean {
        for (other in elementsInternal) {
            if (other === element) {
                continue
            }
            if (element is DefaultModules && other is DefaultModules) {
                AppUi.showMessage(this, message("modules.selector.uniqueEntry.message", "This entry can only be contained once in the list of module elements."), null, JOptionPane.WARNING_MESSAGE)
                return false
            }
            if (element is JreModule && other is JreModule && element.getName(false) == other.getName(false)) {
                AppUi.showMessage(this, message("modules.selector.duplicateModule.message", "The module \"{0}\" is already contained in the list.", element.getName(false)), null, JOptionPane.WARNING_MESSAGE)
                return false
            }
        }
        return super.canAdd(element)
    }

    class ModuleCellRenderer(
        val entry: ConfigListener
    ) : StyledListRenderer() {
        override fun customizeStyledLabel(
            list: JList<*>?,
            value: Any?,
            index: Int,
            isSelected: Boolean,
            cellHasFocus: Boolean
        ) {
            super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus)
            // The background is painted only for selected rows.
            isOpaque = isSelected
            // The renderer is reused for every row, so style ranges from the previous cell are
            // cleared first.
            clearStyleRanges()
            if (value != null) {
                icon = getIcon(value)
                val builder = StringBuilder()
                // With the default texts, a non-excluded JreModule named "java.sql" produces
                // "Module {java.sql:b}", which setStyledText turns into a bold name.
                builder.append(getText(value)).append(" ")
                appendStyledValue(builder, value)
                StyledLabelBuilder.setStyledText(this, builder.toString())
            }
        }

        private fun getIcon(o: Any): Icon? =
            when (o) {
                is JreModule -> if (o.isExclude) MODULE_EXCLUDE_ICON else MODULE_ICON
                is DefaultModules -> JRE_MODULES_ICON
                is JmodModule -> MODULE_SET_ICON
                is JmodDirectoryModule -> MODULE_SET_EXCLUDE_ICON
                else -> null
            }

        private fun getText(o: Any): String =
            when (o) {
                is JreModule -> if (o.isExclude) message("modules.selector.type.excludeModule", "Exclude module") else message("modules.selector.type.module", "Module")
                is DefaultModules -> message("modules.selector.type.moduleSet", "Module set")
                is JmodModule -> messageRef("modules.entry.jmod.verbose")
                is JmodDirectoryModule -> messageRef("modules.entry.jmodDirectory.verbose")
                else -> "{${message("entry.unknown.label", "Unknown entry")}:f:(255,0,0)}"
            }

        private fun appendStyledValue(builder: StringBuilder, o: Any) {
            when (o) {
                is JreModule -> appendPlainText(builder, o.getName(false))
                is JmodModule -> appendConfigText(builder, o.getPath(false))
                is DefaultModules -> appendPlainText(builder, o.set.toString())
                is JmodDirectoryModule -> appendConfigText(builder, o.getPath(false))
                else -> {
                }
            }
        }

        private fun appendPlainText(builder: StringBuilder, s: String) {
            builder.append("{").append(StyledLabelUtil.escape(s)).append(":b}")
        }

        // Paths that cannot be resolved against the base configuration are shown in red
        private fun appendConfigText(builder: StringBuilder, s: String) {
            builder.append("{").append(StyledLabelUtil.escape(s)).append(":b")
            // The path is checked against the baseConfig of the ConfigListener passed to the
            // renderer.
            if (!BundleLocator.fileExists(s, entry.baseConfig)) {
                builder.append(",f:(255,0,0)")
            }
            builder.append("}")
        }
    }

    companion object {
        /**
         * This is the property name that modified() fires to listeners.
         */
        const val CONFIG_MODIFIED = "configModified"

        private val MODULE_ICON: Icon = AppUi.loadToolbarIcon("module.svg")
        private val MODULE_EXCLUDE_ICON: Icon = AppUi.loadToolbarIcon("module_exclude.svg").withColor(ColorPalette.EXCLUDE_TINT)
        private val JRE_MODULES_ICON: Icon = AppUi.loadToolbarIcon("jre_modules.svg")
        private val MODULE_SET_ICON: Icon = AppIcons.FILE
        private val MODULE_SET_EXCLUDE_ICON: Icon = AppIcons.FOLDER
    }
}
