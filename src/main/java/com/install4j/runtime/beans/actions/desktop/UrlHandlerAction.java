/*
 * Pairs a scheme string with a launcherId string, both empty by default, through plain getters and
 * setters that store any value, null included, without checking it.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;

/**
 * Bean for the url handler action, with the properties that UrlHandlerActionBeanInfo describes.
 */
public class UrlHandlerAction extends AbstractInstallAction implements AutoUninstallAction {

    /**
     * Stored as given; no trailing colon is added and no case change is applied here.
     */
    private String scheme = "";
    private String launcherId = "";

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }
}
