/*
 * Swing editor action that creates a horizontal group from the current selection. The constructor
 * gives it a localized name, the horizontal-group icon and a keyboard accelerator, and
 * getSelection supplies GroupType.HORIZONTAL to the inherited CreateGroupAction.
 */
package com.install4j.build.wizard.bean.formcomponents.groups;

import com.install4j.api.formcomponents.GroupType;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.bean.selector.action.CreateGroupAction;
import com.install4j.runtime.beans.groups.HorizontalFormComponentGroupBeanInfo;

import javax.swing.Action;
import javax.swing.KeyStroke;
import java.awt.event.KeyEvent;

public class HorizontalGroupAction extends CreateGroupAction {
    /**
     * Alt+Shift+H. The vertical action uses Alt+Shift+V, so the two shortcuts differ only in the
     * letter.
     */
    private static final KeyStroke ACCELERATOR = KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);

    public HorizontalGroupAction(BeanSelector selector) {
        super(selector);
        setLocalizedName(Messages2.message("formComponents.selector.action.createHorizontalGroup", "Create Horizontal Group From Selection", new Object[0]));
        putValue(Action.SMALL_ICON, HorizontalFormComponentGroupBeanInfo.ICON.small());
        putValue(Action.ACCELERATOR_KEY, ACCELERATOR);
    }

    /**
     * This group type is the only behavioral difference from VerticalGroupAction; the other
     * differences are the text, the icon and the key.
     */
    @Override
    protected Object getSelection() {
        return GroupType.HORIZONTAL;
    }

}
