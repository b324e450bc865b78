/*
 * Holds one external file per language in an insertion-ordered map. The setter copies the map it
 * is given, and equals, hashCode and toString all come from that map.
 */
package com.install4j.api.beans;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A set of external files, one per installer language, keyed by language ID.
 */
public class LocalizedExternalFile implements Serializable {

    /**
     * LinkedHashMap keeps languages in insertion order, so toString lists them in the order they
     * were added.
     */
    private Map<String, ExternalFile> languageIdToExternalFile = new LinkedHashMap<>();

    public LocalizedExternalFile() {
    }

    public LocalizedExternalFile(Map<String, ExternalFile> languageIdToExternalFile) {
        setLanguageIdToExternalFile(languageIdToExternalFile);
    }

    public Map<String, ExternalFile> getLanguageIdToExternalFile() {
        // Returns the live map, so entries put through it change this object and its equality.
        return languageIdToExternalFile;
    }

    public void setLanguageIdToExternalFile(Map<String, ExternalFile> languageIdToExternalFile) {
        // Null yields an empty map; otherwise the map is copied, so later changes to the caller's
        // map do not reach this object.
        this.languageIdToExternalFile = languageIdToExternalFile == null ? new LinkedHashMap<>() : new LinkedHashMap<>(languageIdToExternalFile);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalizedExternalFile && Objects.equals(languageIdToExternalFile, ((LocalizedExternalFile)o).languageIdToExternalFile);
    }

    @Override
    public int hashCode() {
        return languageIdToExternalFile.hashCode();
    }

    @Override
    public String toString() {
        return languageIdToExternalFile.toString();
    }
}
