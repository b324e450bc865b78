/*
 * Formats insets as the base InsetsConverter does, but replaces an empty result with the localized
 * "Default" text so unset insets still show a label.
 */
package com.install4j.bean.property.editor;

import com.install4j.build.Messages2;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.InsetsConverter;

public class DefaultInsetsConverter extends InsetsConverter {
    public static final String DEFAULT_TEXT = Messages2.message("widgetStyleInsets.default.text", "Default");

    @Override
    public String toString(Object object, ConverterContext context) {
        String s = super.toString(object, context);
        if (s.isEmpty()) {
            s = DEFAULT_TEXT;
        }
        return s;
    }
}
