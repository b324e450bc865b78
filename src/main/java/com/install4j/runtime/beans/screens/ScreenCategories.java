/*
 * Holds the localized category names that screen bean infos pass to their superclass constructor;
 * the private constructor prevents instances.
 */
package com.install4j.runtime.beans.screens;

public class ScreenCategories {
    public static final String TEMPLATES = ScreenBeanMessages.message("category.form.templates", "Form templates");
    public static final String STANDARD = ScreenBeanMessages.message("category.standard.screens", "Standard screens");

    private ScreenCategories() {
    }
}
