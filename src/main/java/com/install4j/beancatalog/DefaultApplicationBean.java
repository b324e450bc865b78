/*
 * Application subclass whose getApplicationMode override always returns null.
 */
package com.install4j.beancatalog;

import com.install4j.runtime.beans.applications.Application;

public class DefaultApplicationBean extends Application {
    @Override
    public String getApplicationMode() {
        return null;
    }
}
