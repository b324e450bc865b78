package com.install4j.config.media;

import com.welneria.internal.util.XMLEnum;
import com.install4j.config.ConfigMessages;

/**
 * Where the data files of an installer media file go: into the installer, into a directory next
 * to it, or onto a server from which the installer downloads them.
 */
public enum DmgStyle implements XMLEnum {
    INTERNAL("internal", ConfigMessages.formatMessage("media.dataFileType.internal", "Included in the media file")),
    EXTERNAL("external", ConfigMessages.formatMessage("media.dataFileType.external", "Placed externally next to the media file")),
    DOWNLOADABLE("downloadable", ConfigMessages.formatMessage("media.dataFileType.downloadable", "Downloaded on demand"));

    private final String xmlValue;
    private final String displayName;

    DmgStyle(String xmlValue, String displayName) {
        this.xmlValue = xmlValue;
        this.displayName = displayName;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public Enum[] getXMLEnums() {
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
