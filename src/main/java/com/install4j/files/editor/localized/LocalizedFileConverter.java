/*
 * Turns a LocalizedExternalFile into read-only display text, one line per language. Text cannot be
 * converted back: fromString is reported unsupported and returns null.
 */
package com.install4j.files.editor.localized;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.launcher2.LanguageRegistry;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.util.Map;

public class LocalizedFileConverter implements ObjectConverter {
    @Override
    public String toString(Object object, ConverterContext converterContext) {
        LocalizedExternalFile lef = (LocalizedExternalFile) object;
        // A null value passes the cast and yields an empty string.
        if (lef == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Map<String, ExternalFile> languageIdToExternalFile = lef.getLanguageIdToExternalFile();
        if (languageIdToExternalFile.isEmpty()) {
            sb.append("[No files defined]");
        } else {
            for (Map.Entry<String, ExternalFile> entry : languageIdToExternalFile.entrySet()) {
                String languageId = entry.getKey();
                LanguageRegistry.LanguageEntry language = LanguageRegistry.getInstance().getLanguage(languageId);
                // Ids not found in the registry are shown raw, so an unknown id xx mapped to a
                // file gives "xx => ", then the file's string form, then a newline.
                if (language == null) {
                    sb.append(languageId);
                } else {
                    sb.append(language.getDisplayName());
                }
                sb.append(" => ");
                sb.append(entry.getValue());
                // Every line ends with a newline, the last one included, and lines follow the
                // map's iteration order.
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    public boolean supportToString(Object object, ConverterContext converterContext) {
        return true;
    }

    @Override
    public Object fromString(String s, ConverterContext converterContext) {
        return null;
    }

    @Override
    public boolean supportFromString(String s, ConverterContext converterContext) {
        return false;
    }
}
