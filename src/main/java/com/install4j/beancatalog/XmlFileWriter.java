/*
 * Writes XML files into one directory, using the charset chosen for a language.
 */
package com.install4j.beancatalog;

import com.welneria.internal.i18n.Language;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;

final class XmlFileWriter {
    private final Path dir;
    private final XmlEncoding encoding;

    XmlFileWriter(Path dir, XmlEncoding encoding) {
        this.dir = dir;
        this.encoding = encoding;
    }

    static XmlFileWriter create(Path dir, Language language) throws IOException {
        // Creates the directory and any missing parents first; an existing directory is not an
        // error.
        Files.createDirectories(dir);
        return new XmlFileWriter(dir.toAbsolutePath(), XmlEncoding.fromLocale(language));
    }

    String getXmlHeader() {
        return encoding.getXmlDeclaration();
    }

    PrintWriter openWriter(String name) throws IOException {
        // Creates or truncates the file; the caller must write getXmlHeader itself and close the
        // writer.
        return new PrintWriter(dir.resolve(name).toFile(), encoding.getCharset());
    }
}
