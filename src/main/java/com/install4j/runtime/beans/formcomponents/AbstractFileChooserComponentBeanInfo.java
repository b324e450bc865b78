/*
 * Bean info base for file chooser form components. It registers a String-valued variable
 * descriptor and two properties, the initial file and the initial browser directory, both filed
 * under a category named after the component's display name. Validation runs the superclass
 * checks, then the variable check.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.TextUtils;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;

public abstract class AbstractFileChooserComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    public static final String PROPERTY_INITIAL_FILE = "initialFile";
    public static final String PROPERTY_INITIAL_BROWSER_DIRECTORY = "initialBrowserDirectory";

    public AbstractFileChooserComponentBeanInfo(String name, @NonLocalized String description, String category, Integer preferredWidthInDialogUnits, Class<? extends AbstractFileChooserComponent> beanClass) {
        super(name, description, category, preferredWidthInDialogUnits, beanClass);
        FormComponentUtil.addVariableDescriptor(this, String.class);
        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_FILE, getBeanClass(), getInitialFileLabel(), getInitialFileDescription())));
        // When no initial directory is set, the property editor shows the user-home placeholder
        // text.
        addPropertyDescriptor(categoryChooser(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_BROWSER_DIRECTORY, getBeanClass(), FormComponentBeanMessages.message("abstract.file.chooser.component.initial.browser.directory.label","Initial browser directory"), getInitialBrowserDirectoryDescription())).setEmptyMessage(FormComponentBeanMessages.message("abstract.file.chooser.component.user.home.directory.empty.message", "[User home directory]")));
    }

    /**
     * These abstract getters are called from the constructor, so implementations must not rely on
     * subclass fields.
     */
    protected abstract String getInitialFileLabel();

    @NonLocalized
    protected abstract String getInitialFileDescription();

    @NonLocalized
    protected abstract String getInitialBrowserDirectoryDescription();

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);

        // The superclass checks run first; the variable check runs only if they do not throw.
        FormComponentUtil.validateVariable(bean, this);
    }

    protected Install4JPropertyDescriptor categoryChooser(Install4JPropertyDescriptor pd) {
        // The category is the bean's display name with its words capitalized, which groups both
        // chooser properties together.
        pd.setPropertyCategory(TextUtils.capitalizeWords(getBeanDescriptor().getDisplayName()));
        return pd;
    }
}
