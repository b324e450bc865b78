package com.install4j.config.files;

import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

/**
 * The files of the distribution tree that belong to an installation component: either all of
 * them, or the selected entries.
 */
public class Includes extends FileSelection {
    public static final String ALL_ATTR = "all";

    private boolean all = true;

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    @Override
    public void writeTo(Element element) {
        element.setAttribute(ALL_ATTR, String.valueOf(all));
        super.writeTo(element);
    }

    @Override
    public void readFrom(Element element, ProjectFile root) {
        String value = element.getAttributeValue(ALL_ATTR);
        all = value == null || Boolean.parseBoolean(value);
        super.readFrom(element, root);
    }

    @Override
    public Includes clone() {
        return (Includes)super.clone();
    }
}
