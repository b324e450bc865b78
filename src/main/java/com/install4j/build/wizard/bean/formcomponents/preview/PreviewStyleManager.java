/*
 * Looks up and prepares styles for the preview dialog, reading style configurations from the
 * project open in the dialog's frame. A null style id yields a placeholder style, and an empty id
 * means the project's default style. Only styles that are form panel containers are initialised or
 * made top-level. Form panels for styles are PreviewFormPanel instances built from the style's
 * component configurations, and replaced beans from the dialog's configuration are added to the
 * instantiated styles.
 */
package com.install4j.build.wizard.bean.formcomponents.preview;

import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.styles.Style;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ScreenStyle;
import com.install4j.launcher.BuildLogger;
import com.install4j.runtime.beans.styles.StyleManagerImpl;
import com.install4j.runtime.installer.config.StyleProvider;
import com.install4j.runtime.installer.frontend.FormPanel;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PreviewStyleManager extends StyleManagerImpl {

    private PreviewDialog context;

    public PreviewStyleManager(PreviewDialog context) {
        this.context = context;
    }

    @Override
    @Nullable
    public Style getStyleById(String styleId) {
        if (styleId == null) {
            // A new placeholder is created for each null id, so a null id never yields null.
            return new PlaceholderStyle();
        }
        return super.getStyleById(styleId);
    }

    @NotNull
    protected FormPanel createStyleFormPanel(Style style, @NotNull String styleId) {
        // The cast assumes a screen style configuration; an id that resolves to nothing stops with
        // an IllegalStateException naming that id.
        ScreenStyle styleById = (ScreenStyle) getStyleConfigById(styleId);
        if (styleById == null) {
            throw new IllegalStateException("Style with ID " + styleId + " not found");
        }
        return new PreviewFormPanel(styleById.getComponentConfigs(), context, getContext(styleId), styleById.getOrInstantiateBean());
    }

    @Override
    public void setTopLevelStyle(Style newTopLevelStyle) {
        // Styles that are not form panel containers are ignored, and the current top-level style
        // stays as it was.
        if (newTopLevelStyle instanceof FormPanelContainer) {
            super.setTopLevelStyle(newTopLevelStyle);
        }
    }

    protected void collectReplacedBeans(StyleProvider styleConfig, Map<String, Bean> instantiatedStyles) {
        // Only a BeanConfig context carries replaced beans; for any other context nothing is
        // added.
        if (context.getContextConfig() instanceof BeanConfig) {
            BeanConfig<?> beanConfig = (BeanConfig<?>) context.getContextConfig();
            for (Map.Entry<String, BeanConfig2> entry : beanConfig.getReplacedBeans((BuildLogger) null).entrySet()) {
                // Each replaced bean is instantiated or reused and stored under its key, replacing
                // any style already held under the same key.
                instantiatedStyles.put(entry.getKey(), entry.getValue().getOrInstantiateBean());
            }
        }
    }

    @Override
    public void initializeStyle(Style style) {
        if (style instanceof FormPanelContainer) {
            super.initializeStyle(style);
        }
    }

    protected PreviewInstallerContext getWizardContext() {
        return context.getInstallerContext();
    }

    protected StyleProvider getStyleConfigById(String styleId) {
        String realStyleId;
        // An empty id is replaced by the project's default style id before the lookup.
        if (!styleId.isEmpty()) {
            realStyleId = styleId;
        } else {
            realStyleId = this.context.getProjectFrame().getConfig().getInstallerGui().getDefaultStyleId();
        }
        return this.context.getProjectFrame().getConfig().getInstallerGui().findStyleById(realStyleId);
    }

    protected com.install4j.api.context.Context getContext() {
        // Styles receive the preview's PreviewInstallerContext as their context.
        return getWizardContext();
    }
}
