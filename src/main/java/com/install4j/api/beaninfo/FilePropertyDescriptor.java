/*
 * Describes a bean property that holds files, such as java.io.File, for the IDE's file chooser.
 * The create overloads fill in nulls and all end in the eight-argument one. That one builds the
 * descriptor, runs it through init with the display name, description and context, and stores the
 * selection mode, suffixes and filter name as attributes. The getters read these attributes back,
 * with defaults where a value is absent.
 */
package com.install4j.api.beaninfo;

import org.jetbrains.annotations.Nullable;

import java.beans.IntrospectionException;

/**
 * A descriptor for properties of type {@link java.io.File}, {@code File[]} or
 * {@link com.install4j.api.beans.ExternalFile}. The IDE offers a file chooser with the given selection mode
 * and file filter.
 */
public class FilePropertyDescriptor extends Install4JPropertyDescriptor {

    /**
     * Keys under which setAttribute stores the settings and getValue reads them back.
     */
    public static final String ATTRIBUTE_FILE_SELECTION_MODE = "fileSelectionMode";
    public static final String ATTRIBUTE_SUFFIXES = "suffixes";
    public static final String ATTRIBUTE_FILTER_NAME = "filterName";
    public static final String ATTRIBUTE_FILE_CONTENT_TYPE = "fileContentType";

    protected FilePropertyDescriptor(String propertyName, Class<?> beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String description, FileSelectionMode fileSelectionMode) {
        // Delegates with null suffixes, filter name and context, so neither the suffix nor the
        // filter-name attribute is set.
        return create(propertyName, beanClass, displayName, description, fileSelectionMode, null, null, null);
    }

    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String description, FileSelectionMode fileSelectionMode, @Nullable String context) {
        return create(propertyName, beanClass, displayName, description, fileSelectionMode, null, null, context);
    }

    /**
     * @param suffixes   the accepted file suffixes without a dot, or null for all files
     * @param filterName the name of the file filter for the suffixes
     */
    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String description, FileSelectionMode fileSelectionMode, @Nullable String[] suffixes, @Nullable String filterName) {
        return create(propertyName, beanClass, displayName, description, fileSelectionMode, suffixes, filterName, null);
    }

    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String description, FileSelectionMode fileSelectionMode, @Nullable String[] suffixes, @Nullable String filterName, @Nullable String context) {
        try {
            // A failing constructor throws a checked IntrospectionException. The catch below
            // throws whatever propertyError returns, so the create methods declare no checked
            // exception.
            FilePropertyDescriptor descriptor = init(new FilePropertyDescriptor(propertyName, beanClass), displayName, description, context);
            descriptor.setAttribute(ATTRIBUTE_FILE_SELECTION_MODE, fileSelectionMode);
            // Null suffixes or filter name leave their attribute unset, so getSuffixes and
            // getFilterName then return null.
            if (suffixes != null) {
                descriptor.setAttribute(ATTRIBUTE_SUFFIXES, suffixes);
            }
            if (filterName != null) {
                descriptor.setAttribute(ATTRIBUTE_FILTER_NAME, filterName);
            }
            return descriptor;
        } catch (IntrospectionException e) {
            throw propertyError(propertyName, beanClass, e);
        }
    }

    public FileSelectionMode getFileSelectionMode() {
        FileSelectionMode mode = (FileSelectionMode) getValue(ATTRIBUTE_FILE_SELECTION_MODE);
        // A null mode, whether passed to create or never set, is read as FILES_ONLY.
        return mode == null ? FileSelectionMode.FILES_ONLY : mode;
    }

    @Nullable
    public String[] getSuffixes() {
        return (String[]) getValue(ATTRIBUTE_SUFFIXES);
    }

    @Nullable
    public String getFilterName() {
        return (String) getValue(ATTRIBUTE_FILTER_NAME);
    }

    /**
     * The content of the selected files, which decides the editor that the IDE offers for them.
     */
    public FilePropertyDescriptor setFileContentType(FileContentType fileContentType) {
        setAttribute(ATTRIBUTE_FILE_CONTENT_TYPE, fileContentType);
        // Returns this so the call can be chained, as in
        // create(...).setFileContentType(FileContentType.TEXT).
        return this;
    }

    public FileContentType getFileContentType() {
        FileContentType type = (FileContentType) getValue(ATTRIBUTE_FILE_CONTENT_TYPE);
        // Without an explicit setFileContentType, the type is OTHER.
        return type == null ? FileContentType.OTHER : type;
    }
}
