/*
 * Declares the directory chooser's properties on top of the shared file chooser bean info. These
 * are a border title, a standard directory name appended in the browser and a next-on-enter
 * switch. Next come the optional chooser settings contributed by DirectorySelectorUtil, and last a
 * writable-only check in the user input category. The descriptors are added in the order written,
 * so the util's descriptors land between next-on-enter and only-writable. The three overridden
 * getters supply directory-specific wording for the inherited initial file and initial browser
 * directory properties.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.DirectorySelectorUtil;

@BeanInfo
public class DirectoryChooserComponentBeanInfo extends AbstractFileChooserComponentBeanInfo {
    /**
     * These property names are public, unlike the private ones in most sibling bean infos, so code
     * outside this class can refer to them.
     */
    public static final String PROPERTY_DIRECTORY_DESCRIPTION = "directoryDescription";
    public static final String PROPERTY_STANDARD_DIRECTORY_NAME = "standardDirectoryName";
    public static final String PROPERTY_ONLY_WRITABLE = "onlyWritable";
    public static final String PROPERTY_NEXT_ON_ENTER = "nextOnEnter";

    private static final Class<DirectoryChooserComponent> BEAN_CLASS = DirectoryChooserComponent.class;

    /**
     * Built from a message whose default is "directory" and passed to DirectorySelectorUtil as its
     * subject argument.
     */
    @NonLocalized
    private static final String DIRECTORY_SUBJECT = FormComponentBeanMessages.message("directory.chooser.component.directory.subject", "directory");

    public DirectoryChooserComponentBeanInfo() {
        super(FormComponentBeanMessages.message("directory.chooser.component.name", "Directory chooser"), FormComponentBeanMessages.html("directory.chooser.component.description", "A directory chooser with an optional leading label. The user selection is saved to a variable."),
                FormComponentCategories.SPECIAL_SELECTORS, null, BEAN_CLASS);

        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(PROPERTY_DIRECTORY_DESCRIPTION, getBeanClass(),
                FormComponentBeanMessages.message("directory.chooser.component.directory.description.label", "Border title"),
                FormComponentBeanMessages.html("directory.chooser.component.directory.description.description",
                        "The description of the kind of directory that the user should select, in a few words, e.g. \"ABC directory\". This will be shown in a titled border around the text field." +
                                "<p>A border title should not be set together with a leading label.</p>"))));

        // According to its description, a non-empty value is appended to the directory picked in
        // the browser, while an empty value means an existing directory has to be chosen.
        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(PROPERTY_STANDARD_DIRECTORY_NAME, getBeanClass(),
                FormComponentBeanMessages.message("directory.chooser.component.standard.directory.name.label", "Standard directory"),
                FormComponentBeanMessages.html("directory.chooser.component.standard.directory.name.description", "A directory name that should be appended to the user selection in the directory browser. Should be empty if an existing directory has to be selected.")
        )));

        // Only acts while the text field has focus, as described; the property lives in the
        // chooser category with the two above.
        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(PROPERTY_NEXT_ON_ENTER, getBeanClass(),
                FormComponentBeanMessages.message("directory.chooser.component.next.on.enter.label", "Next screen on enter"),
                FormComponentBeanMessages.html("directory.chooser.component.next.on.enter.description", "If selected and the user hits the enter key while the text field is focused, the next screen is activated.")
        )));

        // Contributes the shared optional directory chooser descriptors with DIRECTORY_SUBJECT,
        // null and true; it is called before only-writable is added, so those descriptors come
        // before it.
        DirectorySelectorUtil.initOptionalDirectoryChooserBean(this, DIRECTORY_SUBJECT, null, true);

        // Unlike the other properties, this one is placed in the user input category through
        // FormComponentUtil rather than categoryChooser.
        addPropertyDescriptor(FormComponentUtil.categoryUserInput(Install4JPropertyDescriptor.create(PROPERTY_ONLY_WRITABLE, getBeanClass(),
                FormComponentBeanMessages.message("directory.chooser.component.only.writable.label", "Only accept writable directories"),
                FormComponentBeanMessages.html("directory.chooser.component.only.writable.description", "If selected, non-writable directories will be rejected.")
        )));
    }

    /**
     * Supplies the label for the inherited initial value property, worded for a directory instead
     * of a file.
     */
    @Override
    protected String getInitialFileLabel() {
        return FormComponentBeanMessages.message("directory.chooser.component.initial.directory.label", "Initial directory");
    }

    /**
     * The HTML message is followed by BeanInfoUtil.UNDEFINED_NOTICE, so the result is a
     * concatenation rather than a single message.
     */
    @Override
    @NonLocalized
    protected String getInitialFileDescription() {
        return FormComponentBeanMessages.html("directory.chooser.component.initial.directory.description", "The initially selected directory.") + BeanInfoUtil.UNDEFINED_NOTICE;
    }

    /**
     * The described fallback order is: a path typed in the text field first, then this directory,
     * then the user home directory when this one is empty.
     */
    @Override
    @NonLocalized
    protected String getInitialBrowserDirectoryDescription() {
        return FormComponentBeanMessages.html("directory.chooser.component.initial.browser.directory.description", "The initial directory that is shown in the browser if no directory is selected. " +
                "If empty, the browser will start in the user home directory. " +
                "If a directory is entered in the text field, the browser will use that path instead.");
    }
}
