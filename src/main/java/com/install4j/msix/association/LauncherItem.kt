package com.install4j.msix.association

import com.welneria.internal.gui.list.StyledListRenderer
import javax.swing.JList

/**
 * A launcher that an association can be bound to: its id, which is stored, and its name, which is
 * shown.
 */
data class LauncherItem(val id: String, val name: String) {
    override fun toString(): String = name
}

/**
 * Shows launcher items by name.
 */
class LauncherRenderer : StyledListRenderer() {
    override fun customizeStyledLabel(list: JList<*>?, value: Any?, index: Int, isSelected: Boolean, cellHasFocus: Boolean) {
        super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus)
        clearStyleRanges()
        text = (value as? LauncherItem)?.name ?: ""
    }
}
