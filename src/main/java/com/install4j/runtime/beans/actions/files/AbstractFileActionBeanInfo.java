/*
 * Describes, for the install4j bean configuration, the properties shared by actions that work on a
 * list of files and directories. These are the files list, two filter scripts that each return a
 * boolean (one called per file, one per directory), and an optional root for resolving relative
 * files. A subclass passes its name, description, action class and category to the constructor.
 * The constructor then registers the shared descriptors in a fixed order and asks the subclass for
 * the operation text of the files property. Validation requires the files list to be non-empty.
 */
package com.install4j.runtime.beans.actions.files;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.io.File;

/**
 * Subclasses must implement getFilesOperationDescription. Both it and getFilesDisplayName are
 * called from this constructor, so an override runs before the subclass's own fields are
 * initialized and must not rely on them.
 */
public abstract class AbstractFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    protected static final String PROPERTY_FILES = "files";
    protected static final String PROPERTY_FILES_ROOT = "filesRoot";
    protected static final String PROPERTY_FILE_FILTER = "fileFilter";
    protected static final String PROPERTY_DIRECTORY_FILTER = "directoryFilter";

    /**
     * Public so that bean infos outside this hierarchy, such as the Windows rights action, can
     * reuse the same file-type wording in their multiple-files help.
     */
    @NonLocalized
    public static final String FILES_AND_DIRECTORIES_FILE_TYPE = ActionBeanMessages.message("abstract.file.action.files.and.directories.file.type", "files and directories");

    protected AbstractFileActionBeanInfo(String name, @NonLocalized String description, Class<? extends AbstractFileAction> beanClass, String category) {
        super(name, description, category, true, false, null, beanClass);

        // Sets the default elevation to ELEVATE before any descriptor is added, so every subclass
        // inherits it unless it changes it afterwards.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        // The help text is the subclass's operation sentence joined directly to the generic
        // multiple-files help, with no separator. Any spacing between them must come from the two
        // strings themselves.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILES, getBeanClass(), getFilesDisplayName(),
                getFilesOperationDescription() + BeanInfoUtil.getMultipleFilesEditHelp(FILES_AND_DIRECTORIES_FILE_TYPE),
                FileSelectionMode.FILES_AND_DIRECTORIES));

        addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_FILE_FILTER, getBeanClass(),
                ActionBeanMessages.message("abstract.file.action.file.filter.label", "File filter script"),
                ActionBeanMessages.html("abstract.file.action.file.filter.description", "The file filter script is invoked for each file that is about to be processed by this action. The script is not invoked for directories. You can return <tt>true</tt> if the file should be processed or <tt>false</tt> if it should be excluded from processing."),
                boolean.class, new ScriptParameter[]{new ScriptParameter("file", File.class)}));

        addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_DIRECTORY_FILTER, getBeanClass(),
                ActionBeanMessages.message("abstract.file.action.directory.filter.label", "Directory filter script"),
                ActionBeanMessages.html("abstract.file.action.directory.filter.description", "The directory filter script is invoked for each directory that is about to be processed by this action. The script is not invoked for files. You can return <tt>true</tt> if the directory should be processed or <tt>false</tt> if it should be excluded from processing."),
                boolean.class, new ScriptParameter[]{new ScriptParameter("directory", File.class)}));
    }

    /**
     * Not called by the base constructor. A subclass opts in by calling it itself, as
     * CopyFileActionBeanInfo does. The root descriptor is reparented under the files property and
     * limited through setActionListShownKeys to the "archive" key.
     */
    protected void addFilesRootProperty() {
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_FILES,
                Install4JPropertyDescriptor.create(PROPERTY_FILES_ROOT, getBeanClass(),
                        ActionBeanMessages.message("abstract.file.action.files.root.label", "Resolve relative files in"),
                        ActionBeanMessages.html("abstract.file.action.files.root.description", "Relative files can be resolved against the installation directory or against the root of the temporarily extracted archive."))
                        .setActionListShownKeys(new String[]{"archive"})));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_FILES, bean);
    }

    @NonLocalized
    protected abstract String getFilesOperationDescription();

    /**
     * CopyFileActionBeanInfo overrides this to label the property as source files.
     */
    protected String getFilesDisplayName() {
        return ActionBeanMessages.message("abstract.file.action.files.and.directories.label", "Files and directories");
    }
}
