/*
 * Wraps an InputModePropertyTable in a pane with a description area. Ctrl+Shift+C copies the
 * selected property's name to the system clipboard. Resetting the description shows the bean's
 * display name and short description from its BeanInfo.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.property.DescriptionPropertyPane;
import com.install4j.config.application.BeanConfig2;
import com.jidesoft.grid.PropertyTable;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;

import javax.swing.JComponent;

public class PropertyTableWithDescription extends DescriptionPropertyPane {
	public PropertyTableWithDescription(InputModePropertyTable inputModePropertyTable) {
		super(inputModePropertyTable);
		// Bound for focus anywhere inside the pane; with no selected row (-1) nothing is copied.
		KeyStrokeText.registerAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, this, this, e -> {
			PropertyTable propertyTable = getPropertyTable();
			int row = propertyTable.getSelectedRow();
			if (row > -1) {

				StringBuilder sb = new StringBuilder();
				sb.append("\"");
				// Model column 0 of the row is read, so a value Title copies the text "\"Title\"
				// property".
				sb.append(propertyTable.getModel().getValueAt(row, 0));
				sb.append("\" property");
				StringSelection selection = new StringSelection(sb.toString());
				Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
				Clipboard systemClipboard = defaultToolkit.getSystemClipboard();
				systemClipboard.setContents(selection, selection);
			}
		}, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);

		// Only advanced tables get the border.
		if (inputModePropertyTable.isAdvanced()) {
            BorderUtil.applyBorder(this);
		}
	}

	@Override
	public void resetDescription() {
		// Relies on the table passed to the constructor, whose holder supplies the bean config.
		BeanConfig2 bc = ((InputModePropertyTable) getPropertyTable()).getBeanHolder().getBeanConfig();
		if (bc == null) {
			super.resetDescription();
		} else {
			BeanInfo beanInfo = bc.getBeanInfo();
			// Without a BeanInfo the previous description stays as it is.
			if (beanInfo != null) {
				BeanDescriptor bd = beanInfo.getBeanDescriptor();
				updateDescription(bd.getDisplayName(), bd.getShortDescription());
			}
		}
	}
}
