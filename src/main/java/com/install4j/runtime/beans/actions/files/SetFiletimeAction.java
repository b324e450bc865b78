package com.install4j.runtime.beans.actions.files;

import java.util.Date;

/**
 * Bean for the set filetime action, with the properties that SetFiletimeActionBeanInfo describes.
 */
public class SetFiletimeAction extends AbstractRecursiveFileAction {

    private Date time;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
