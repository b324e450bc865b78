package com.install4j.compiler.bundle;

import com.welneria.internal.io.ChecksumUtil;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.config.Install4JConfig;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.jetbrains.annotations.NotNull;

/**
 * What the build records about a media file it wrote, as it goes into the update descriptor.
 */
public class MediaFileInfo extends UpdateDescriptorEntryImpl {
    private final Map<String, String> comments;
    private final Map<String, String> attributes;
    private final Install4JConfig projectConfig;
    private String targetMediaFileId;

    /**
     * @param comments   the comment of each language, by language ID; the first is the entry's comment
     * @param attributes the additional attributes, by name
     */
    public MediaFileInfo(String mediaId, String fileName, String version, long fileSize, String md5Sum, String sha256Sum,
                         String bundledJre, String minUpdatableVersion, String maxUpdatableVersion, boolean windows, boolean macos,
                         boolean archive, @NotNull Map<String, String> comments, @NotNull Map<String, String> attributes, @NotNull Install4JConfig projectConfig) {
        super(mediaId, fileName, version, fileSize, md5Sum, sha256Sum, bundledJre, minUpdatableVersion, maxUpdatableVersion,
                windows, macos, archive, false, comments.values().stream().findFirst().orElse(null));
        this.comments = comments;
        this.attributes = attributes;
        this.projectConfig = projectConfig;
        this.targetMediaFileId = mediaId;
    }

    /**
     * The id of the media file whose installations this entry updates.
     */
    public String getTargetMediaFileId() {
        return targetMediaFileId;
    }

    @NotNull
    public Map<String, String> getComments() {
        return comments;
    }

    @NotNull
    public Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * The same media file as the update of the installations of another media ID, for projects
     * that keep the IDs of earlier media files.
     */
    @NotNull
    public MediaFileInfo withMediaId(@NotNull String mediaId) {
        MediaFileInfo info = new MediaFileInfo(getNewMediaFileId(), getFileName(), getNewVersion(), getFileSize(), getMd5Sum(), getSha256Sum(), getBundledJre(),
                getMinUpdatableVersion(), getMaxUpdatableVersion(), isWindows(), isMacos(), isArchive(), comments, attributes, projectConfig);
        info.targetMediaFileId = mediaId;
        return info;
    }

    /**
     * Takes the checksums and the size of the media file after it was changed, for example signed.
     */
    public void updateChecksums(@NotNull ChecksumUtil.Checksums checksums, long fileSize) {
        setChecksums(checksums.getMd5(), checksums.getSha256(), fileSize);
    }

    /**
     * Writes the metadata of an installation whose files were copied directly (launchers-only
     * builds): the compiler variables of the project as {@code i4jparams.conf} in the given
     * {@code .install4j} directory, in the form that the runtime reads.
     */
    public static void writeMetadata(@NotNull File metadataDir, @NotNull AbstractInstallerCompiler compiler) throws IOException {
        if (!metadataDir.isDirectory() && !metadataDir.mkdirs()) {
            throw new IOException("cannot create directory " + metadataDir);
        }
        Map<String, String> variables = new TreeMap<>();
        compiler.getConfigContext().getProjectConfig().collectVariables(variables, true);
        try (OutputStream out = new FileOutputStream(new File(metadataDir, "i4jparams.conf"))) {
            XMLStreamWriter writer = XMLOutputFactory.newFactory().createXMLStreamWriter(out, "UTF-8");
            writer.writeStartDocument("UTF-8", "1.0");
            writer.writeCharacters("\n");
            writer.writeStartElement("config");
            writer.writeCharacters("\n  ");
            writer.writeStartElement("variables");
            for (Map.Entry<String, String> variable : variables.entrySet()) {
                writer.writeCharacters("\n    ");
                writer.writeEmptyElement("variable");
                writer.writeAttribute("name", variable.getKey());
                writer.writeAttribute("value", variable.getValue() == null ? "" : variable.getValue());
            }
            writer.writeCharacters("\n  ");
            writer.writeEndElement();
            writer.writeCharacters("\n");
            writer.writeEndElement();
            writer.writeCharacters("\n");
            writer.writeEndDocument();
            writer.close();
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }
}
