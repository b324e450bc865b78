package com.install4j.runtime.beans.styles;

import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.styles.Style;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Bean for the nested style component, with the properties that NestedStyleComponentBeanInfo describes.
 */
public class NestedStyleComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    private String styleId = "";

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    private transient JPanel panel;

    @Override
    public JComponent createCenterComponent() {
        // The referenced style puts its component into this panel when the form is activated.
        panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        return panel;
    }

    @Override
    public boolean isFillVertical() {
        return true;
    }

    /**
     * Looks up the referenced style through the wizard's style manager and shows its component.
     */
    @Override
    public void willActivate() {
        if (panel == null || panel.getComponentCount() > 0) {
            return;
        }
        Context context = getContext();
        if (context == null || context.getWizardContext() == null || context.getWizardContext().getStyleManager() == null) {
            return;
        }
        Style style = context.getWizardContext().getStyleManager().getStyleById(styleId);
        if (style != null) {
            style.setContext(context);
            panel.add(style.createComponent(), BorderLayout.CENTER);
            style.willActivate();
        }
    }
}
