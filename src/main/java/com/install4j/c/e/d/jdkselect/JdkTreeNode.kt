/*
 * Wraps a JdkNode as a Swing tree node whose icons and styled label come from overridable hooks.
 * By default it uses the closed and open node icons and the node's displayName, which toString
 * also returns for plain renderers.
 */
package com.install4j.c.e.d.jdkselect

import com.welneria.internal.gui.AppIcons
import com.install4j.jdk.spi.JdkNode
import com.jidesoft.swing.StyledLabelBuilder
import com.jidesoft.tree.StyledTreeCellRenderer
import javax.swing.tree.DefaultMutableTreeNode

sealed class JdkTreeNode<T : JdkNode>(val node: T) : DefaultMutableTreeNode() {
    open fun applyIcons(renderer: StyledTreeCellRenderer) {
        with(renderer) {
            closedIcon = AppIcons.CLOSED_NODE
            openIcon = AppIcons.OPEN_NODE
            leafIcon = AppIcons.OPEN_NODE
        }
    }

    open fun appendLabel(builder: StyledLabelBuilder) {
        builder.add(node.displayName)
    }

    override fun toString(): String {
        return node.displayName
    }

}
