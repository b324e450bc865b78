/*
 * Supplies the list of available screens for the selection dialog. Screen bean infos are read from
 * one fixed resource path, no bean name is filtered out, and each list entry is drawn by a
 * StartupScreenRenderer.
 */
package com.install4j.gui.screen;

import com.install4j.config.application.BeanType;
import com.install4j.config.application.InstallerMode;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.ScreenRenderer;
import com.install4j.ide.gui.sections.beans.collect.BeanCollector;

import org.jetbrains.annotations.Nls;

public class ScreenRegistryPanel extends BeanCollector {


    public static final String SCREENS_BEANINFO_PATH = "/com/install4j/gui/views/installer/beaninfos/screens.mf";

    public ScreenRegistryPanel(BasePanel screenPanel, InstallerMode applicationType) {
        // The collector is fixed to the SCREEN bean type; only the owning panel and installer mode
        // vary per instance.
        super(screenPanel, BeanType.SCREEN, applicationType, null, null);
    }

    @Override
    protected String getBeanInfoPath() {
        return SCREENS_BEANINFO_PATH;
    }

    @Override
    protected String getTypeName() {
        return BeanType.SCREEN.getLabel(false);
    }

    @Override
    protected boolean acceptsName(String beanName) {
        // Returns true for every name, so every screen listed in the bean-info resource is
        // offered.
        return true;
    }

    @Override
    protected @Nls String getHeaderText() {
        // Localized header shown above the list of screens.
        return Messages2.message("screen.registryDialog.availableItems.header", "Available screens:", new Object[0]);
    }

    @Override
    protected ScreenRenderer createItemHandler() {
        return new StartupScreenRenderer(false, this);
    }
}
