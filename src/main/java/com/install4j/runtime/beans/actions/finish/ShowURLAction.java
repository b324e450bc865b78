package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the show u r l action, with the properties that ShowURLActionBeanInfo describes.
 */
public class ShowURLAction extends AbstractInstallOrUninstallAction {

    private String urlSpec = "";

    public String getUrlSpec() {
        return urlSpec;
    }

    public void setUrlSpec(String urlSpec) {
        this.urlSpec = urlSpec;
    }
}
