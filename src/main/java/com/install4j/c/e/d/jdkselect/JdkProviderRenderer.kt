/*
 * Renders JDK providers in a list. A resolved provider shows its display name, while an
 * UnresolvedJdkProvider shows a bold not-found message with its ID, in the theme's error color.
 */
package com.install4j.c.e.d.jdkselect

import com.welneria.internal.gui.Theme
import com.welneria.internal.gui.renderer.StyledListCellRenderer
import com.install4j.build.Messages2
import com.install4j.jdk.spi.JdkProvider
import com.jidesoft.swing.StyledLabelBuilder
import java.awt.Color
import javax.swing.JList

class JdkProviderRenderer : StyledListCellRenderer() {
    protected override fun customizeLabel(builder: StyledLabelBuilder, list: JList<*>, value: Any?, index: Int, isSelected: Boolean, cellHasFocus: Boolean) {
        // The UnresolvedJdkProvider branch must be tested first, because that class also
        // implements JdkProvider. Any other value, null included, adds nothing to the label.
        when (value) {
            is UnresolvedJdkProvider -> {
                val color: Color = adjustColor(Theme.errorColor())
                val args = arrayOf<Any?>(value.providerId)
                builder.add(Messages2.boldFormatMessage("jre.bundles.jdk.provider.notFound", "Provider with ID \"{0}\" not found", *args), color)
            }
            is JdkProvider -> {
                builder.add((value as JdkProvider).displayName)
            }
        }
    }
}
