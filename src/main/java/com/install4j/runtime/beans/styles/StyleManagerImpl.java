package com.install4j.runtime.beans.styles;

import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.styles.AbstractStyle;
import com.install4j.api.styles.Style;
import com.install4j.api.styles.StyleManager;
import com.install4j.runtime.installer.config.FormComponentProvider;
import com.install4j.runtime.installer.config.StyleProvider;
import com.install4j.runtime.installer.frontend.FormPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the screen styles of a project by id. Each style bean is created once; styles that hold
 * form components get a form panel built from the configurations of their form components.
 */
public abstract class StyleManagerImpl implements StyleManager {
    private final Map<String, Style> styles = new HashMap<>();
    @Nullable
    private Style topLevelStyle;

    /**
     * The configuration of the style with the id, or null if there is none.
     */
    @Nullable
    protected abstract StyleProvider getStyleConfigById(String styleId);

    @Override
    @Nullable
    public Style getStyleById(String styleId) {
        Style style = styles.get(styleId);
        if (style == null) {
            StyleProvider styleConfig = getStyleConfigById(styleId);
            if (styleConfig == null) {
                return null;
            }
            Bean bean = styleConfig.getOrInstantiateBean();
            if (!(bean instanceof Style)) {
                return null;
            }
            style = (Style)bean;
            styles.put(styleId, style);
            initializeStyle(style);
        }
        return style;
    }

    /**
     * Puts the beans that are used instead of the beans of form components of the style, by the
     * id of the form component. Nothing by default.
     */
    protected void collectReplacedBeans(StyleProvider styleConfig, Map<String, Bean> replacedBeans) {
    }

    /**
     * Gives the style its context and, if it holds form components, its form panel.
     */
    public void initializeStyle(Style style) {
        String styleId = getStyleId(style);
        style.setContext(getContext(styleId));
        if (style instanceof FormPanelContainer && styleId != null) {
            FormPanel formPanel = createStyleFormPanel(style, styleId);
            ((FormPanelContainer)style).setFormPanel(formPanel, formPanel.getFormEnvironment());
        }
    }

    @NotNull
    protected FormPanel createStyleFormPanel(Style style, @NotNull String styleId) {
        StyleProvider styleConfig = getStyleConfigById(styleId);
        if (styleConfig == null) {
            throw new IllegalStateException("Style with ID " + styleId + " not found");
        }
        Map<String, Bean> replacedBeans = new HashMap<>();
        collectReplacedBeans(styleConfig, replacedBeans);
        List<FormComponentProvider> providers = new ArrayList<>();
        for (FormComponentProvider provider : styleConfig.getComponentConfigs()) {
            Bean replacedBean = replacedBeans.get(provider.getId());
            providers.add(replacedBean == null ? provider : new FormComponentProvider() {
                @Override
                public String getId() {
                    return provider.getId();
                }

                @Override
                public Bean getOrInstantiateBean() {
                    return replacedBean;
                }
            });
        }
        return new FormPanel(providers, getContext(styleId), style, null, null);
    }

    /**
     * The context that the style with the id and its form components get.
     */
    @Nullable
    protected Context getContext(String styleId) {
        return getContext();
    }

    @Nullable
    protected Context getContext() {
        return null;
    }

    /**
     * The style of the screen that is shown, which contains the other styles.
     */
    @Nullable
    public Style getTopLevelStyle() {
        return topLevelStyle;
    }

    public void setTopLevelStyle(Style topLevelStyle) {
        this.topLevelStyle = topLevelStyle;
    }

    @Nullable
    private String getStyleId(Style style) {
        for (Map.Entry<String, Style> entry : styles.entrySet()) {
            if (entry.getValue() == style) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Stands for a style that is not known: it shows the screen's component without decoration.
     */
    protected static class PlaceholderStyle extends AbstractStyle {
        public PlaceholderStyle() {
        }

        @Override
        public JComponent createComponent() {
            JComponent content = getStyleContext() != null ? getStyleContext().getContentComponent() : null;
            return content != null ? content : new JPanel();
        }

        @Override
        public void setControlButtonEnabled(com.install4j.api.context.ControlButtonType controlButtonType, boolean enabled) {
        }

        @Override
        public void setControlButtonVisible(com.install4j.api.context.ControlButtonType controlButtonType, boolean visible) {
        }

        @Override
        public void setControlButtonText(com.install4j.api.context.ControlButtonType controlButtonType, String text) {
        }

        @Override
        public void focusControlButton(com.install4j.api.context.ControlButtonType controlButtonType) {
        }
    }
}
