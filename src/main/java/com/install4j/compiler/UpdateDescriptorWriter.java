package com.install4j.compiler;

import com.install4j.compiler.bundle.MediaFileInfo;
import com.install4j.config.Install4JConfig;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the update descriptor (updates.xml) that update checks of installed applications read:
 * one entry per media file with its version, size, checksums, the range of installed versions
 * it can update, its comment in each language and its additional attributes.
 */
public class UpdateDescriptorWriter {
    private static final String ROOT_ELEMENT = "updateDescriptor";
    private static final String ENTRY_ELEMENT = "entry";

    private UpdateDescriptorWriter() {
    }

    /**
     * An entry updates the installations of its target media file id with the media file built
     * (its new media file id); the entries for legacy ids target those ids. The project's
     * application id is recorded on the root element.
     */
    public static void writeDescriptor(@NotNull UpdateDescriptorImpl descriptor, @NotNull File descriptorFile, @NotNull Install4JConfig projectConfig) throws IOException {
        Element root = new Element(ROOT_ELEMENT);
        root.setAttribute("applicationId", projectConfig.getGeneralConfig().getApplicationId(true));
        if (descriptor.getBaseUrl() != null && !descriptor.getBaseUrl().isEmpty()) {
            root.setAttribute("baseUrl", descriptor.getBaseUrl());
        }
        for (UpdateDescriptorEntryImpl entry : descriptor.getEntryList()) {
            Element element = new Element(ENTRY_ELEMENT);
            element.setAttribute("targetMediaFileId", entry instanceof MediaFileInfo info ? info.getTargetMediaFileId() : entry.getNewMediaFileId());
            element.setAttribute("newMediaFileId", entry.getNewMediaFileId());
            element.setAttribute("newVersion", nonNull(entry.getNewVersion()));
            element.setAttribute("fileName", nonNull(entry.getFileName()));
            element.setAttribute("fileSize", String.valueOf(entry.getFileSize()));
            if (entry.getMd5Sum() != null) {
                element.setAttribute("md5Sum", entry.getMd5Sum());
            }
            if (entry.getSha256Sum() != null) {
                element.setAttribute("sha256Sum", entry.getSha256Sum());
            }
            element.setAttribute("bundledJre", nonNull(entry.getBundledJre()));
            element.setAttribute("updatableVersionMin", nonNull(entry.getMinUpdatableVersion()));
            element.setAttribute("updatableVersionMax", nonNull(entry.getMaxUpdatableVersion()));
            element.setAttribute("archive", String.valueOf(entry.isArchive()));
            element.setAttribute("singleBundle", String.valueOf(entry.isSingleBundle()));
            String comment = entry.getComment();
            if (entry instanceof MediaFileInfo info) {
                info.getComments().forEach((language, text) -> element.addContent(new Element("comment").setAttribute("language", language).setText(text)));
                info.getAttributes().forEach((name, value) -> element.addContent(new Element("attribute").setAttribute("name", name).setAttribute("value", value)));
            } else if (comment != null && !comment.isEmpty()) {
                element.addContent(new Element("comment").setText(comment));
            }
            root.addContent(element);
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(descriptorFile))) {
            new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).output(new Document(root), out);
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
