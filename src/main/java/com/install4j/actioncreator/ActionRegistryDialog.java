/*
 * Provides the picker of available action beans by configuring the shared bean collector for the
 * action bean type. It supplies the bean info resource, the type label, the list header and the
 * item renderer that the collector uses.
 */
package com.install4j.actioncreator;

import com.install4j.config.application.BeanType;
import com.install4j.config.application.InstallerMode;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.ScreenRenderer;
import com.install4j.ide.gui.sections.beans.collect.BeanCollector;

import org.jetbrains.annotations.Nls;

public class ActionRegistryDialog extends BeanCollector {
    public static final String BEAN_INFO_PATH = "/com/install4j/gui/views/installer/beaninfos/actions.mf";

    public ActionRegistryDialog(BasePanel editor, InstallerMode applicationType, Class[] requiredClasses) {
        // The collector is always built for the action type. The installer mode and the required
        // classes come from the caller unchanged.
        super(editor, BeanType.ACTION, applicationType, requiredClasses, null);
    }

    @Override
    protected String getBeanInfoPath() {
        return BEAN_INFO_PATH;
    }

    @Override
    protected String getTypeName() {
        return BeanType.ACTION.getLabel(false);
    }

    @Override
    @Nls
    protected String getHeaderText() {
        return Messages2.message("action.registryDialog.availableItems.header", "Available actions:");
    }

    @Override
    protected ScreenRenderer createItemHandler() {
        return new ActionIconProvider(false, this);
    }
}
