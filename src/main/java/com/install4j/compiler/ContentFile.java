package com.install4j.compiler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Objects;

/**
 * A content archive that a media file keeps next to it instead of inside it. Archives of several
 * media files with the same name and the same content are shipped once, as common files.
 */
public class ContentFile {
    private final String name;
    private final File file;
    @Nullable
    private final Object content;
    private final String label;

    /**
     * @param name    the components in the archive, which name the common file
     * @param file    the archive file
     * @param content what makes archives of this name equal, or null if the archive is never
     *                shared
     * @param label   the data directory of the media file, where the archive is copied
     */
    public ContentFile(@NotNull String name, @NotNull File file, @Nullable Object content, @NotNull String label) {
        this.name = name;
        this.file = file;
        this.content = content;
        this.label = label;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public File getFile() {
        return file;
    }

    @NotNull
    public String getLabel() {
        return label;
    }

    /**
     * Whether the other archive has the same content, so that one can stand for the other.
     */
    public boolean hasSameOptions(@NotNull ContentFile other) {
        return content != null && name.equals(other.name) && Objects.equals(content, other.content);
    }
}
