/*
 * Renders a property in text mode as an annotation label shown in the theme's annotation style.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.Theme;
import com.install4j.build.Messages2;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.swing.StyledLabelBuilder;

public class TextModeAnnotationRenderer extends StyledPropertyRenderer {
    public TextModeAnnotationRenderer() {
        super(ConverterContext.DEFAULT_CONTEXT);
    }

    @Override
    protected void renderStyledValue(Object value, StyledLabelBuilder builder) {
        // Adds the localized "[Text mode]" marker with Theme.annotationStyle(). It does not use
        // the value.
        builder.add(Messages2.message("textOverride.renderer.annotation", "[Text mode]"), Theme.annotationStyle());
    }
}
