/*
 * Holds the display names of the action categories, each looked up by key from ActionBeanMessages
 * with an English fallback. Every value is computed once, when this class is first initialized,
 * and stays fixed afterward. So any caller reading these constants gets the text as it was
 * resolved at that moment. The class only holds constants and cannot be instantiated.
 */
package com.install4j.runtime.beans.actions;

import static com.install4j.runtime.beans.actions.ActionBeanMessages.message;

public class ActionCategories {
    /**
     * Static initialization runs these calls in declaration order. Loading this class therefore
     * also initializes ActionBeanMessages.
     */
    public static final String REGISTRY = message("category.windows.registry", "Windows registry");
    public static final String TEXT_FILES = message("category.text.files", "Text files");
    public static final String XML_FILES = message("category.xml.files", "XML files");
    public static final String JSON_FILES = message("category.json.files", "JSON files");
    public static final String YAML_FILES = message("category.yaml.files", "YAML files");
    public static final String FILE_OPERATIONS = message("category.file.operations", "File operations");
    public static final String ZIP_FILES_AND_ARCHIVES = message("category.zip.files.and.archives", "ZIP files and archives");
    public static final String PREFERENCE_STORE = message("category.java.preference.store", "Java preference store");
    public static final String SERVICES = message("category.services", "Services");
    public static final String MISC = message("category.miscellaneous", "Miscellaneous");
    public static final String NET = message("category.http.and.network", "HTTP and network");
    public static final String CONTROL = message("category.control", "Control");
    public static final String FINAL_OPTIONS = message("category.final.options", "Final options");
    public static final String UPDATE = message("category.update", "Update");
    public static final String VARIABLES = message("category.installer.variables.persistence", "Persistence of installer variables");
    public static final String PROPERTIES_FILES = message("category.properties.files", "Properties files");
    public static final String JDBC = message("category.jdbc", "JDBC");
    public static final String DESKTOP_INTEGRATION = message("category.desktop.integration", "Desktop integration");

    /**
     * The private constructor prevents instances, since only the static labels are used.
     */
    private ActionCategories() {
    }
}
