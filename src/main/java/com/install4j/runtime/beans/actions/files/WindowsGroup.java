/*
 * toString returns each constant's label instead of its name, so for example AUTHENTICATED_USERS
 * prints as "Authenticated users".
 */
package com.install4j.runtime.beans.actions.files;

/**
 * Accounts that file rights are granted to.
 */
public enum WindowsGroup {
    EVERYONE("Everyone"),
    USERS("Users"),
    AUTHENTICATED_USERS("Authenticated users"),
    ADMINISTRATORS("Administrators"),
    SID_OR_ACCOUNT_NAME("SID or account name");

    private final String label;

    WindowsGroup(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
