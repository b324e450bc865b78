package com.install4j.beancatalog;

import com.jidesoft.converter.ConverterContext;

/**
 * Converter contexts shared by the custom properties of the bean sheets.
 */
public final class ConverterContexts {
    /**
     * Paths of external files, converted by bean.property.editor.ExternalFileConverter.
     */
    public static final ConverterContext EXTERNAL_FILE = new ConverterContext("externalFile");

    private ConverterContexts() {
    }
}
