/*
 * Hideable notice telling the user that a bean's settings span several tabs, with a separate
 * message for bean groups.
 */
package com.install4j.beancatalog;

import com.install4j.build.Messages2;
import com.install4j.config.application.BeanType;
import com.install4j.config.ConfigDefaults;

public class MultipleTabsNotice extends HideableOption {
    public MultipleTabsNotice(BeanType beanType, boolean group) {
        super(group ? Messages2.buildHtml("bean.notice.multipleTabs.group", "There are <b>multiple tabs</b> for the configuration of this {0,comment:bean type name} group. Please click on the tab buttons below to see all configuration options.").format(beanType.getLabel(false)) :
                Messages2.buildHtml("bean.notice.multipleTabs", "There are <b>multiple tabs</b> for the configuration of this {0,comment:bean type name}. Please click on the tab buttons below to see all configuration options.").format(beanType.getLabel(false)));
    }

    @Override
    protected boolean isHidden() {
        // The hidden state comes from one global ConfigDefaults flag, so dismissing the notice
        // once hides it for every bean type and for groups.
        return !ConfigDefaults.getInstance().isShowMultipleTabsNotice();
    }

    @Override
    protected void saveHidden() {
        // Clearing the flag is what makes isHidden return true from now on.
        ConfigDefaults.getInstance().setShowMultipleTabsNotice(false);
    }
}
