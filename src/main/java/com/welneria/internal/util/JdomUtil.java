package com.welneria.internal.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.input.sax.XMLReaders;
import org.jdom2.output.Format;
import org.jdom2.output.LineSeparator;
import org.jdom2.output.XMLOutputter;
import org.jetbrains.annotations.NotNull;

/**
 * Reading and writing XML documents with JDOM in the form all settings and project files use:
 * UTF-8, indented by two spaces, "\n" line ends.
 */
public final class JdomUtil {
    private JdomUtil() {
    }

    /**
     * A builder that does not validate and does not load external DTDs or entities.
     */
    @NotNull
    public static SAXBuilder createBuilder() {
        SAXBuilder builder = new SAXBuilder(XMLReaders.NONVALIDATING);
        builder.setExpandEntities(false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }

    /**
     * The output format: UTF-8, two-space indent, "\n" line separators.
     */
    @NotNull
    public static Format createFormat() {
        Format format = Format.getPrettyFormat();
        format.setEncoding("UTF-8");
        format.setIndent("  ");
        format.setLineSeparator(LineSeparator.UNIX);
        return format;
    }

    @NotNull
    public static Document read(@NotNull File file) throws IOException, JDOMException {
        return createBuilder().build(file);
    }

    /**
     * Writes doc to file. The document goes to a temporary file in the same directory first, which
     * then replaces file, so an interrupted write leaves the old file intact.
     */
    public static void write(@NotNull Document doc, @NotNull File file) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            Files.createDirectories(dir.toPath());
        }
        File tempFile = File.createTempFile(file.getName(), ".tmp", dir);
        try {
            try (OutputStream out = new FileOutputStream(tempFile)) {
                new XMLOutputter(createFormat()).output(doc, out);
            }
            Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            Files.deleteIfExists(tempFile.toPath());
        }
    }
}
