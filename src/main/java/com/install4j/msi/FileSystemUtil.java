package com.install4j.msi;

import com.install4j.launcher.BuildLogger;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.poifs.property.PropertyTable;
import org.jetbrains.annotations.NotNull;

/**
 * Helpers for MSI files opened as writable OLE compound files.
 */
public class FileSystemUtil {

    private FileSystemUtil() {
    }

    /**
     * Brings the property table (directory entries, their sizes and start blocks) up to date with the
     * documents of the file system, so that an in-place write sees a consistent directory.
     */
    public static void prepare(@NotNull POIFSFileSystem fileSystem, @NotNull BuildLogger logger) {
        PropertyTable propertyTable = fileSystem.getPropertyTable();
        propertyTable.preWrite();
        logger.verbose("MSI directory: " + propertyTable.countBlocks() + " block(s), in-place writeable: " + fileSystem.isInPlaceWriteable());
    }
}
