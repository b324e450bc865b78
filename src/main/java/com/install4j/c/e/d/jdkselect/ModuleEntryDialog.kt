/*
 * Builds the dialog that defines one module entry. It opens over the window that contains the
 * given ModuleSelector, offers every ModuleEntryType, and uses a fixed width of 500.
 */
package com.install4j.c.e.d.jdkselect

import com.install4j.build.Messages2.message
import com.install4j.entry.TableContext
import com.install4j.entry.panel.EntryDialog

import javax.swing.SwingUtilities

import kotlin.enums.EnumEntries

class ModuleEntryDialog(selector: ModuleSelector, context: TableContext, host: JdkSourceHost) : EntryDialog(
    SwingUtilities.getWindowAncestor(selector), context, host
) {
    /**
     * The init block runs after the EntryDialog constructor has returned, so initDialog runs once
     * construction of the superclass is complete.
     */
    init {
        initDialog()
    }

    /**
     * Returns all four constants in declaration order, so the choices appear in that order.
     */
    override fun getTypes(): EnumEntries<ModuleEntryType> {
        return ModuleEntryType.entries
    }

    override fun getFrameWidth(): Int {
        return 500
    }

    override fun getTitleText(): String {
        return message("modules.entry.dialog.title", "Define Module Entry")
    }
}
