/*
 * Tree node for one JDK release that shows the release icon in every expand state and appends the
 * release's platforms as a hint.
 */
package com.install4j.c.e.d.jdkselect

import com.welneria.internal.gui.AppIcons
import com.welneria.internal.gui.Theme
import com.install4j.jdk.spi.JdkReleaseNode
import com.jidesoft.swing.StyledLabelBuilder
import com.jidesoft.tree.StyledTreeCellRenderer

internal class ReleaseNode(node: JdkReleaseNode) : JdkTreeNode<JdkReleaseNode>(node) {
  override fun applyIcons(renderer: StyledTreeCellRenderer) {
    renderer.closedIcon = AppIcons.JDK_RELEASE
    renderer.openIcon = AppIcons.JDK_RELEASE
    renderer.leafIcon = AppIcons.JDK_RELEASE
  }

  override fun appendLabel(builder: StyledLabelBuilder) {
    super.appendLabel(builder)
    // For platforms a and b this adds " [a, b]" after the base label.
    builder.add(node.platforms.joinToString(prefix = " [", postfix = "]"), Theme.getHintStyle())
  }
}
