/*
 * Keeps two independent message settings, each a boolean switch paired with a text: useStatus with
 * statusMessage, and useDetail with detailMessage. The accessors only copy values in and out, so a
 * text is kept even while its switch is false.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the set message action, with the properties that SetMessageActionBeanInfo describes.
 */
public class SetMessageAction extends AbstractInstallOrUninstallAction {

    private boolean useStatus;
    /**
     * Empty string, not null, so readers get a non-null text until a caller passes null to the
     * setter.
     */
    private String statusMessage = "";
    private boolean useDetail;
    private String detailMessage = "";

    public boolean isUseStatus() {
        return useStatus;
    }

    public void setUseStatus(boolean useStatus) {
        this.useStatus = useStatus;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public boolean isUseDetail() {
        return useDetail;
    }

    public void setUseDetail(boolean useDetail) {
        this.useDetail = useDetail;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }
}
