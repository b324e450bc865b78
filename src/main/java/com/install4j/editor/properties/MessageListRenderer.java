/*
 * A list renderer for "key=value" strings that shows the key, up to the first '=', in bold.
 */
package com.install4j.editor.properties;

import com.welneria.internal.gui.list.StyledListRenderer;
import com.jidesoft.swing.StyleRange;

import java.awt.Font;

import javax.swing.JList;

public class MessageListRenderer extends StyledListRenderer {
    protected void customizeStyledLabel(JList jList, Object o, int i, boolean selected, boolean focused) {
        super.customizeStyledLabel(jList, o, i, selected, focused);
        int equalsPos = ((String)o).indexOf('=');
        // Items must be Strings. The test is above zero, so a line with no '=' (indexOf gives -1)
        // or starting with '=' gets no bold; e.g. "title=Setup" has '=' at 5 and bolds characters
        // 0 to 4.
        if (equalsPos > 0) {
            addStyleRange(new StyleRange(0, equalsPos, Font.BOLD));
        }
    }
}
