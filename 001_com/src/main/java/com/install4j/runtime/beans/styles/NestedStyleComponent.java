package com.install4j.runtime.beans.styles;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.actions.jdbc.String;

/**
 * Bean for the nested style component, with the properties that NestedStyleComponentBeanInfo describes.
 */
public class NestedStyleComponent extends AbstractFormComponent {

    private String styleId = "";

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }
}
