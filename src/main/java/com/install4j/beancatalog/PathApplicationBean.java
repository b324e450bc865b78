/*
 * ApplicationWithPath subclass that returns null for both the default Unix mode and the
 * application mode.
 */
package com.install4j.beancatalog;

import com.install4j.runtime.beans.applications.ApplicationWithPath;

public class PathApplicationBean extends ApplicationWithPath {
    @Override
    protected String getDefaultUnixMode() {
        return null;
    }

    @Override
    public String getApplicationMode() {
        return null;
    }
}
