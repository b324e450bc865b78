/*
 * Stores eight values: an executable File, arguments, name and macosIdentifier strings, and four
 * boolean flags. It extends AbstractInstallAction and implements AutoUninstallAction, so it is
 * typed as an install action that also carries that interface; no method here runs anything. Every
 * accessor is a one-line read or write of a single field.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;

import java.io.File;

/**
 * Bean for the add startup item action, with the properties that AddStartupItemActionBeanInfo describes.
 */
public class AddStartupItemAction extends AbstractInstallAction implements AutoUninstallAction {

    /**
     * The only reference field without a starting value, so getExecutable returns null until
     * setExecutable is called.
     */
    private File executable;
    private String arguments = "";
    private boolean startImmediately;
    private String name = "";
    private boolean allUsers;
    private boolean hide;
    /**
     * Empty string by default, as are arguments and name; the setters accept any string, including
     * null.
     */
    private String macosIdentifier = "";
    private boolean requireGraphicalSession;

    public File getExecutable() {
        return executable;
    }

    public void setExecutable(File executable) {
        this.executable = executable;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public boolean isStartImmediately() {
        return startImmediately;
    }

    public void setStartImmediately(boolean startImmediately) {
        this.startImmediately = startImmediately;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public String getMacosIdentifier() {
        return macosIdentifier;
    }

    public void setMacosIdentifier(String macosIdentifier) {
        this.macosIdentifier = macosIdentifier;
    }

    public boolean isRequireGraphicalSession() {
        return requireGraphicalSession;
    }

    public void setRequireGraphicalSession(boolean requireGraphicalSession) {
        this.requireGraphicalSession = requireGraphicalSession;
    }
}
