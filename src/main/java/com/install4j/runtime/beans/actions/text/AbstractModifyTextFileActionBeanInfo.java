/*
 * Shared bean-info base for actions that rewrite text files. The constructor makes elevation the
 * default, and subclasses then choose helpers: addFileProperty registers the required files list,
 * and addCommonProperties registers fail-if-no-replacement, property-file escaping and encoding.
 * The static helpers add the log and fail-if-no-replacement properties to any ActionBeanInfo.
 * validateBean requires a non-empty files list, and subclasses that add checks call it first.
 */
package com.install4j.runtime.beans.actions.text;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;
import com.install4j.runtime.beans.common.BeanInfoUtil;

public abstract class AbstractModifyTextFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * Protected so subclasses share the name that validateBean checks; FixCrLfActionBeanInfo
     * registers the same literal "files" itself.
     */
    protected static final String PROPERTY_FILES = "files";
    private static final String PROPERTY_FAIL_IF_NO_REPLACEMENT = "failIfNoReplacement";
    private static final String PROPERTY_ENCODING = "encoding";
    private static final String PROPERTY_ESCAPE_FOR_PROPERTY_FILE = "escapeForPropertyFile";
    private static final String PROPERTY_LOG_REPLACEMENT = "logReplacement";

    /**
     * Resolved once when the class is initialized; FixCrLfActionBeanInfo reuses it for its own
     * files help text.
     */
    @NonLocalized
    protected static final String TEXT_FILES_ENTRY_TYPE = ActionBeanMessages.message("abstract.modify.text.file.action.files.entry.type", "text files");

    /**
     * Static so any ActionBeanInfo can gain the property, not only subclasses; the descriptor is
     * built against that bean info's own bean class and returned so the caller can adjust it.
     */
    public static Install4JPropertyDescriptor addLogReplacementProperty(ActionBeanInfo actionBeanInfo) {
        Install4JPropertyDescriptor logReplacementDescriptor;
        // The assignment inside the call keeps a reference to the descriptor just registered so it
        // can be returned.
        actionBeanInfo.addPropertyDescriptor(logReplacementDescriptor = Install4JPropertyDescriptor.create(PROPERTY_LOG_REPLACEMENT, actionBeanInfo.getBeanClass(),
                ActionBeanMessages.message("abstract.modify.text.file.action.log.replacement.label", "Log replacement"),
                ActionBeanMessages.html("abstract.modify.text.file.action.log.replacement.description", "If the replacement text should be written into the log file or not. If the modified file has different security settings than the log file, you might want to disable this property for security reasons.")));
        return logReplacementDescriptor;
    }

    /**
     * Static and returns nothing; addCommonProperties calls it for this class's subclasses.
     */
    public static void addFailIfNoReplacementProperty(ActionBeanInfo actionBeanInfo) {
        actionBeanInfo.addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FAIL_IF_NO_REPLACEMENT, actionBeanInfo.getBeanClass(),
                ActionBeanMessages.message("abstract.modify.text.file.action.fail.if.no.replacement.label", "Fail if no replacement occurred"),
                ActionBeanMessages.html("abstract.modify.text.file.action.fail.if.no.replacement.description", "If selected, the action will fail if no replacement was performed by the action. Note that you have to set the error message property to display the error to the user.")));
    }

    /**
     * All arguments except the elevation default pass through unchanged; actionClass must be a
     * subclass of AbstractModifyFileAction.
     */
    protected AbstractModifyTextFileActionBeanInfo(String name, @NonLocalized String description, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends AbstractModifyFileAction> actionClass) {
        super(name, description, category, multipleInstancesSupported, installedFilesRequired, sortKey, actionClass);
        // Runs after super, so every text-modifying action defaults to elevated execution unless a
        // subclass changes it later.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
    }

    /**
     * Not called by the constructor; each subclass calls it explicitly, and FixCrLfActionBeanInfo
     * registers its own descriptor in its place.
     */
    protected void addFileProperty() {
        // FILES_ONLY keeps directories out of the selection, since the modify actions work on
        // individual files.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILES, getBeanClass(),
                ActionBeanMessages.message("abstract.modify.text.file.action.files.label", "Text files"),
                ActionBeanMessages.html("abstract.modify.text.file.action.files.description", "The text files that should be modified.") + BeanInfoUtil.getMultipleFilesEditHelp(TEXT_FILES_ENTRY_TYPE),
                FileSelectionMode.FILES_ONLY));
    }

    /**
     * Subclasses call this last, after their own specific properties and, where present, the log
     * replacement property.
     */
    protected void addCommonProperties() {
        addFailIfNoReplacementProperty(this);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ESCAPE_FOR_PROPERTY_FILE, getBeanClass(),
                ActionBeanMessages.message("abstract.modify.text.file.action.escape.for.property.file.label", "Escape for property file"),
                ActionBeanMessages.html("abstract.modify.text.file.action.escape.for.property.file.description", "If set, the replaced values will be escaped for use in a Java property file.")));
        // Uses the shared encoding description instead of an action-specific one.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ENCODING, getBeanClass(),
                ActionBeanMessages.message("abstract.modify.text.file.action.encoding.label", "Encoding"),
                BeanInfoUtil.ENCODING_DESCRIPTION));
    }

    /**
     * Only the files list is checked here; subclasses that do not override, such as the line-feed
     * and variable-replacement actions, get exactly this rule.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // An empty files property makes validation fail for the bean.
        checkNotEmpty(PROPERTY_FILES, bean);
    }
}
