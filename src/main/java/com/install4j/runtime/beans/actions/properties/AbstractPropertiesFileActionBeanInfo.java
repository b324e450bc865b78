/*
 * Supplies the shared property metadata and validation for the properties-file actions. The
 * constructor files each subclass under the properties-files category and registers translated
 * labels for PropertiesFileEncoding. addFileProperty, which each subclass calls from its own
 * constructor, registers the file, encoding and charset-name descriptors. The two static builders
 * fill message templates with translated labels. validateBean checks the same property names that
 * addFileProperty registers, so the name constants tie registration and validation together.
 */
package com.install4j.runtime.beans.actions.properties;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public abstract class AbstractPropertiesFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * The descriptor creation in addFileProperty and the checks in validateBean both use these
     * names, so renaming only one side would break the link between a property and its validation.
     */
    private static final String PROPERTY_FILE = "file";
    private static final String PROPERTY_ENCODING = "encoding";
    /**
     * This is kept as a field because the label is used twice: as the encoding descriptor's
     * display name and, quoted as {1}, inside the charset-name help text.
     */
    private static final String DISPLAY_NAME_ENCODING = ActionBeanMessages.message("abstract.properties.file.action.encoding.label", "Encoding");
    private static final String PROPERTY_CHARSET_NAME = "charsetName";

    /**
     * beanClass is bounded to AbstractPropertiesFileAction subclasses, which matches the cast that
     * validateBean applies to every bean it checks.
     */
    protected AbstractPropertiesFileActionBeanInfo(String name, @NonLocalized String beanDescription, Class<? extends AbstractPropertiesFileAction> beanClass) {
        super(name, beanDescription, ActionCategories.PROPERTIES_FILES, true, false, null, beanClass);

        BeanInfoUtil.addEnumerationMapper(PropertiesFileEncoding.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    protected void addFileProperty(String displayName, @NonLocalized String description) {
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILE, getBeanClass(), displayName, description, FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ENCODING, getBeanClass(), DISPLAY_NAME_ENCODING, getEncodingDescription()));
        // charsetName is nested under encoding and is visible only when the discriminator value
        // equals OTHER. Calling equals on the constant makes a null value give false instead of
        // throwing.
        addPropertyDescriptor(
            BeanInfoUtil.reparent(PROPERTY_ENCODING, Install4JPropertyDescriptor.create(PROPERTY_CHARSET_NAME, getBeanClass(), ActionBeanMessages.message("abstract.properties.file.action.charset.name.label", "Character set name"), getCharsetNameDescription())).setVisibilityDiscriminator((bean, value) -> PropertiesFileEncoding.OTHER.equals(value))
        );
    }

    @NonLocalized
    private static String getEncodingDescription() {
        // The translated display name of JAVA_PROPERTIES fills the {0} placeholder, so the help
        // quotes exactly the label the user sees in the encoding choice.
        String javaPropertiesDisplay = ActionBeanMessages.autoTranslateEnumMessageRef(PropertiesFileEncoding.class, PropertiesFileEncoding.JAVA_PROPERTIES);
        return ActionBeanMessages.buildHtml("abstract.properties.file.action.encoding.description", "Encoding for the properties file. If \"{0,comment:properties file encoding label}\" is selected, the format of <tt>java.util.Properties</tt> will be emulated. For other encodings, the escaping for property values will be less aggressive.")
            .format(javaPropertiesDisplay);
    }

    @NonLocalized
    private static String getCharsetNameDescription() {
        String javaPropertiesDisplay = ActionBeanMessages.autoTranslateEnumMessageRef(PropertiesFileEncoding.class, PropertiesFileEncoding.JAVA_PROPERTIES);
        // The generic charset help from BeanInfoUtil comes first. It is followed by a paragraph in
        // which {0} is the JAVA_PROPERTIES label and {1} is the encoding property's label.
        return BeanInfoUtil.CHARSET_DESCRIPTION + ActionBeanMessages.buildHtml(
                "abstract.properties.file.action.charset.name.java.properties.notice",
                "<p>Specifying ISO-8859-1 is not the same as selecting \"{0,comment:properties file encoding label}\" for the \"{1,comment:encoding property label}\" property, because - except for comments - that format only writes characters from the US-ASCII character set and escapes more basic characters in property values.</p>")
          .format(javaPropertiesDisplay, DISPLAY_NAME_ENCODING);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_FILE, bean);
        // A charset name is required only when OTHER is selected; with any other encoding, an
        // empty charsetName passes this check. The file check above applies in every case.
        if (((AbstractPropertiesFileAction)bean).getEncoding() == PropertiesFileEncoding.OTHER) {
            checkNotEmpty(PROPERTY_CHARSET_NAME, bean);
        }
    }
}
