package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.beans.widgets.WidgetStyleCollection;

/**
 * A widget style: the collection of the styles of buttons, text fields, labels and the other
 * widgets that screen styles and form components refer to by id.
 */
@XsdComplexType
public class WidgetStyle extends BeanConfig<WidgetStyleCollection> {
    @XsdElementName
    public static final String WIDGET_STYLE_ELEMENT = "widgetStyle";

    public WidgetStyle(ProjectFile root) {
        super(root, WIDGET_STYLE_ELEMENT);
    }

    public WidgetStyle(ProjectFile root, WidgetStyleCollection widgetStyles) {
        super(root, widgetStyles, WIDGET_STYLE_ELEMENT);
    }

    @Override
    public BeanType getConfigType() {
        return BeanType.WIDGET_STYLE;
    }
}
