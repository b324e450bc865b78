package com.install4j.config.media.msix;

/**
 * An entry of the MSIX associations list: a file association or a URL handler, each bound to one
 * launcher.
 */
public sealed interface AssociationEntry permits FileAssociation, UrlHandler {
    String getLauncherId();

    void setLauncherId(String launcherId);
}
