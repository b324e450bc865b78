/*
 * Base for the XML-modifying actions, holding two boolean flags on top of the install-or-uninstall
 * action base. Both AbstractModifyMultipleXmlFilesAction and XsltAction inherit these flags.
 */
package com.install4j.runtime.beans.actions.xml;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the abstract modify xml file action, with the properties that AbstractModifyXmlFileActionBeanInfo describes.
 */
public abstract class AbstractModifyXmlFileAction extends AbstractInstallOrUninstallAction {

    /**
     * Neither flag has an initializer, so both stay false unless a setter changes them.
     */
    private boolean downloadExternalEntities;
    private boolean validating;

    public boolean isDownloadExternalEntities() {
        return downloadExternalEntities;
    }

    public void setDownloadExternalEntities(boolean downloadExternalEntities) {
        this.downloadExternalEntities = downloadExternalEntities;
    }

    public boolean isValidating() {
        return validating;
    }

    public void setValidating(boolean validating) {
        this.validating = validating;
    }
}
