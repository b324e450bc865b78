package com.install4j.runtime.beans.actions.files;

/**
 * Bean for the set owner action, with the properties that SetOwnerActionBeanInfo describes.
 */
public class SetOwnerAction extends AbstractRecursiveFileAction {

    private String owner = "";

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
