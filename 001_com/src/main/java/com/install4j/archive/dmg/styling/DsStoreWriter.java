package com.install4j.archive.dmg.styling;

import com.install4j.archive.dmg.writer.DmgArchive;
import com.install4j.compiler.macos.BuildContext;

/**
 * Decides on the .DS_Store file that styles the Finder window of a DMG image.
 */
public class DsStoreWriter {
    public static final String DS_STORE_NAME = ".DS_Store";

    /**
     * A styling .DS_Store is only generated when the media file does not bring its own top-level .DS_Store.
     */
    public static boolean shouldWrite(DmgArchive archive, boolean signBundles, BuildContext buildContext) {
        return !archive.hasEntry(DS_STORE_NAME);
    }
}
