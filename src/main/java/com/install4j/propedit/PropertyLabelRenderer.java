/*
 * Renders a property-name value as a styled label. It uses a PropertyNameConverter tied to the
 * given bean holder, in a converter context named by that converter's CONTEXT_NAME.
 */
package com.install4j.propedit;

import com.install4j.beancatalog.BeanHolder;
import com.install4j.bean.property.editor.StyledPropertyRenderer;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.swing.StyledLabelBuilder;

public class PropertyLabelRenderer extends StyledPropertyRenderer {

    public PropertyLabelRenderer(BeanHolder beanHolder) {
        super(new ConverterContext(PropertyNameConverter.CONTEXT_NAME));
        setConverter(new PropertyNameConverter(beanHolder));
    }

    @Override
    protected void renderStyledValue(Object value, StyledLabelBuilder styledLabelBuilder) {
    }
}
