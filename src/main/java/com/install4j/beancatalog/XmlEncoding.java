/*
 * Chooses the charset and the matching XML declaration for generated XML files.
 */
package com.install4j.beancatalog;

import com.welneria.internal.i18n.Language;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

enum XmlEncoding {
    ISO_8859_1(StandardCharsets.ISO_8859_1),
    UTF_8(StandardCharsets.UTF_8);

    private final Charset charset;

    XmlEncoding(Charset charset) {
        this.charset = charset;
    }

    Charset getCharset() {
        return charset;
    }

    String getXmlDeclaration() {
        // Produces, for example, <?xml version="1.0" encoding="ISO-8859-1"?> from the charset's
        // canonical name.
        return "<?xml version=\"1.0\" encoding=\"" + charset.name() + "\"?>";
    }

    static XmlEncoding fromLocale(Language language) {
        // English output uses ISO-8859-1, and every other language uses UTF-8.
        return language == Language.ENGLISH ? ISO_8859_1 : UTF_8;
    }
}
