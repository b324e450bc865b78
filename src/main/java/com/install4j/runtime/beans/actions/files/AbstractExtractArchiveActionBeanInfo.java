/*
 * Base class for actions that extract an archive into a directory. The constructor fixes the
 * archive category and elevated execution, then adds five properties. These are the archive file,
 * a boolean filter script, the destination directory, a progress switch, and a file-name switch
 * nested under the progress switch. Subclasses supply the archive label and description, an extra
 * note for the filter description, and the script's parameters through abstract hooks.
 * `validateBean` requires the archive file and the destination directory to be set.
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
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractExtractArchiveActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String PROPERTY_ARCHIVE_FILE = "archiveFile";
    private static final String PROPERTY_FILE_FILTER = "fileFilter";
    private static final String PROPERTY_DESTINATION_DIRECTORY = "destinationDirectory";
    private static final String PROPERTY_SHOW_PROGRESS = "showProgress";
    private static final String PROPERTY_SHOW_FILE_NAMES = "showFileNames";

    /**
     * The abstract hooks are called from this constructor, before any subclass field initializers
     * have run. An override must therefore not depend on subclass instance fields.
     */
    protected AbstractExtractArchiveActionBeanInfo(String name, @NonLocalized String description, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends AbstractExtractArchiveAction> actionClass) {
        super(name, description, ActionCategories.ZIP_FILES_AND_ARCHIVES, multipleInstancesSupported, installedFilesRequired, sortKey, actionClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        // The archive chooser accepts files only, while the destination chooser below accepts
        // directories only.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_ARCHIVE_FILE, getBeanClass(),
                getArchiveDisplayName(),
                getArchiveDescription(),
                FileSelectionMode.FILES_ONLY));

        // The script's declared return type is primitive `boolean`. Its description is the shared
        // text followed directly by whatever `getHierarchicalNote` returns, with no separator
        // added here.
        addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_FILE_FILTER,
                getBeanClass(),
                ActionBeanMessages.message("abstract.extract.archive.action.file.filter.label", "File filter script"),
                ActionBeanMessages.html("abstract.extract.archive.action.file.filter.description",
                        "The file filter script is invoked for each entry in the archive "
                                + "file that is about to be processed by this action. The script is "
                                + "invoked for both directories and files, which are passed as "
                                + "<b>relative files</b>. You can return <tt>true</tt> if the file or directory should "
                                + "be processed or <tt>false</tt> if it should be excluded from processing. If you "
                                + "leave the script empty, all files and directories are processed."
                ) + getHierarchicalNote(),
                Boolean.TYPE,
                getScriptParameters()));
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_DESTINATION_DIRECTORY,
                getBeanClass(),
                ActionBeanMessages.message("abstract.extract.archive.action.destination.directory.label", "Destination directory"),
                ActionBeanMessages.html("abstract.extract.archive.action.destination.directory.description", "The destination directory. Relative directory information in the zip file will be added to this value. If the destination directory does not exist, it will be created."), FileSelectionMode.DIRECTORIES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(),
                ActionBeanMessages.message("abstract.extract.archive.action.show.progress.label", "Show progress"),
                ActionBeanMessages.html("abstract.extract.archive.action.show.progress.description", "If the " + "action should show its progress with the progress bar and the detail message.")));
        // Show file names is made a child of show progress, so it is nested under that switch.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_SHOW_PROGRESS, Install4JPropertyDescriptor.create(PROPERTY_SHOW_FILE_NAMES, getBeanClass(),
                ActionBeanMessages.message("abstract.extract.archive.action.show.file.names.label", "Show file names"),
                ActionBeanMessages.html("abstract.extract.archive.action.show.file.names.description", "If selected, the names of the files that are processed will be shown during the installation."))));
    }

    @NonLocalized
    protected abstract String getHierarchicalNote();

    @NotNull
    protected abstract ScriptParameter[] getScriptParameters();

    /**
     * Label for the archive file property; called only once, in the constructor.
     */
    protected abstract String getArchiveDisplayName();

    /**
     * Description for the archive file property; called only once, in the constructor.
     */
    protected abstract String getArchiveDescription();

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The filter script and both progress switches are left unchecked, so an empty script is
        // accepted.
        checkNotEmpty(PROPERTY_ARCHIVE_FILE, bean);
        checkNotEmpty(PROPERTY_DESTINATION_DIRECTORY, bean);
    }
}
