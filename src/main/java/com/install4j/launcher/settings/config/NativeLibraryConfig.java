package com.install4j.launcher.settings.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Directories, relative to the executable, that are added to the native library path of a
 * launcher. Stored as a string list under a <nativeLibraryDirectories> element.
 */
@XsdComplexType
public class NativeLibraryConfig extends ProjectNode {
    public static final String NATIVE_LIBRARY_DIRECTORIES = "nativeLibraryDirectories";

    private List<String> directories = new ArrayList<>();

    public NativeLibraryConfig(ProjectFile projectFile) {
        super(projectFile);
    }

    public List<String> getDirectories(boolean expand) {
        return expandList(directories, expand);
    }

    public void setDirectories(List<String> directories) {
        List<String> newList = new ArrayList<>(directories);
        firePropertyChange(NATIVE_LIBRARY_DIRECTORIES, this.directories, newList);
        this.directories = newList;
    }

    /**
     * Same as getDirectories, for list-shaped reports.
     */
    public List<String> getEntries(boolean expand) {
        return getDirectories(expand);
    }

    @Override
    public void writeTo(Element element) {
        writeListIfChanged(element, NATIVE_LIBRARY_DIRECTORIES, directories, new ArrayList<>());
    }

    @Override
    public void readFrom(Element element) {
        readList(element, NATIVE_LIBRARY_DIRECTORIES, directories);
    }
}
