package com.install4j.runtime.beans.actions.files;

/**
 * Accounts that file rights are granted to.
 */
public enum WindowsGroup {
    EVERYONE,
    USERS,
    AUTHENTICATED_USERS,
    ADMINISTRATORS,
    SID_OR_ACCOUNT_NAME
}
