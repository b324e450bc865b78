/*
 * Declares the file chooser's properties on top of the shared file chooser bean info. It adds a
 * switch for using a file filter, the filter's name and extensions nested under that switch, and
 * the common chooser settings from DirectorySelectorUtil. The overridden getters give
 * file-specific wording to the inherited initial file and browser directory properties.
 * validateBean ties the two nested filter properties to the switch: when the bean has filtering
 * enabled both must be non-empty, and otherwise neither is checked.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.DirectorySelectorUtil;

@BeanInfo
public class FileChooserComponentBeanInfo extends AbstractFileChooserComponentBeanInfo {
    private static final Class<FileChooserComponent> BEAN_CLASS = FileChooserComponent.class;

    /**
     * Follows bean naming for the isUseFileFilter accessor that validateBean reads.
     */
    private static final String PROPERTY_USE_FILE_FILTER = "useFileFilter";
    private static final String PROPERTY_FILE_FILTER_NAME = "fileFilterName";
    private static final String PROPERTY_FILTERED_EXTENSIONS = "filteredExtensions";

    /**
     * Passed as the subject argument to DirectorySelectorUtil.initFileChooserBean.
     */
    @NonLocalized
    private static final String FILE_SUBJECT = FormComponentBeanMessages.message("file.chooser.component.file.subject", "file");
    /**
     * Used only to build the string array help appended to the extensions description.
     */
    @NonLocalized
    private static final String FILTERED_EXTENSIONS_ENTRY_TYPE = FormComponentBeanMessages.message("file.chooser.component.filtered.extensions.entry.type", "file extensions");

    public FileChooserComponentBeanInfo() {
        super(FormComponentBeanMessages.message("file.chooser.component.name", "File chooser"), FormComponentBeanMessages.html("file.chooser.component.description", "A file chooser with an optional leading label. The user selection is saved to a variable."),
                FormComponentCategories.SPECIAL_SELECTORS, null, BEAN_CLASS);

        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(PROPERTY_USE_FILE_FILTER, getBeanClass(),
                FormComponentBeanMessages.message("file.chooser.component.use.file.filter.label", "Use file filter"),
                FormComponentBeanMessages.html("file.chooser.component.use.file.filter.description", "If a file filter should be used. Configure the file filter in the nested properties once you enable this option.")
        )));

        // reparent places the filter name under the use-file-filter switch, and validateBean
        // checks it only while that switch is on.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_USE_FILE_FILTER,
                Install4JPropertyDescriptor.create(PROPERTY_FILE_FILTER_NAME, getBeanClass(),
                        FormComponentBeanMessages.message("file.chooser.component.file.filter.name.label", "File filter name"),
                        FormComponentBeanMessages.html("file.chooser.component.file.filter.name.description",
                                "The name of the file filter which is displayed to the user in the drop-down filter list of the file chooser."))));

        // The description gets the string array help for FILTERED_EXTENSIONS_ENTRY_TYPE appended,
        // and "file extension" is passed as a further argument to create.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_USE_FILE_FILTER,
                Install4JPropertyDescriptor.create(PROPERTY_FILTERED_EXTENSIONS, getBeanClass(),
                        FormComponentBeanMessages.message("file.chooser.component.filtered.extensions.label", "Filtered file extension"),
                        FormComponentBeanMessages.html("file.chooser.component.filtered.extensions.description",
                                "The list of the filtered file extension. A file extension may be written as <tt>*.xml</tt>, <tt>.xml</tt> or <tt>xml</tt>, all three notations are equivalent.") + BeanInfoUtil.getStringArrayHelp(FILTERED_EXTENSIONS_ENTRY_TYPE),
                        "file extension")));

        // Called last, so the shared file chooser descriptors come after the filter properties.
        DirectorySelectorUtil.initFileChooserBean(this, FILE_SUBJECT, null, true);
    }

    /**
     * Supplies the label for the inherited initial value property, worded for a file.
     */
    @Override
    protected String getInitialFileLabel() {
        return FormComponentBeanMessages.message("file.chooser.component.initial.file.label", "Initial file");
    }

    @Override
    @NonLocalized
    protected String getInitialFileDescription() {
        // The HTML message is followed by BeanInfoUtil.UNDEFINED_NOTICE, so the result is a
        // concatenation rather than one message.
        return FormComponentBeanMessages.html("file.chooser.component.initial.file.description", "The initially selected file.") + BeanInfoUtil.UNDEFINED_NOTICE;
    }

    @Override
    @NonLocalized
    protected String getInitialBrowserDirectoryDescription() {
        // The described fallback order is: a path typed in the text field first, then this
        // directory, then the user home directory when this one is empty.
        return FormComponentBeanMessages.html("file.chooser.component.initial.browser.directory.description", "The initial directory that is shown in the browser if no file is selected. " +
                "If empty, the browser will start in the user home directory. " +
                "If a file is entered in the text field, the browser will use that path instead.");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The parent's checks run first, so a failure there is thrown before the filter properties
        // are looked at.
        super.validateBean(bean);
        // The cast expects a FileChooserComponent. With filtering on and an empty filter name, the
        // first checkNotEmpty fails; with filtering off, an empty name and empty extensions both
        // pass.
        if (((FileChooserComponent) bean).isUseFileFilter()) {
            checkNotEmpty(PROPERTY_FILE_FILTER_NAME, bean);
            checkNotEmpty(PROPERTY_FILTERED_EXTENSIONS, bean);
        }
    }
}
