package com.install4j.runtime.beans.actions.files;

/**
 * Bean for the set filetime action, with the properties that SetFiletimeActionBeanInfo describes.
 */
public class SetFiletimeAction extends AbstractRecursiveFileAction {

    private String time = "";

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
