/*
 * Base class for actions that extract a ZIP file into a directory. The constructor takes its
 * category from the subclass and sets elevated execution. It then adds the ZIP file, a filter
 * script with fixed file and directory parameters, the destination directory, nested progress
 * switches, Unix file and directory modes, and a file-name encoding. The two mode properties share
 * one visibility rule that reads the bean's destination root and hides them when the root is the
 * archive. `validateBean` requires only the ZIP file and the destination directory.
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
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.common.CategoryUtil;

import java.io.File;

public abstract class AbstractExtractZipFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * Protected, unlike most of the other names, so subclasses can refer to the ZIP file and
     * destination properties by the same strings.
     */
    protected static final String PROPERTY_ZIP_FILE = "zipFile";
    private static final String PROPERTY_FILE_FILTER = "fileFilter";
    protected static final String PROPERTY_DESTINATION_DIRECTORY = "destinationDirectory";
    private static final String PROPERTY_MODE = "mode";
    private static final String PROPERTY_DIR_MODE = "dirMode";
    private static final String PROPERTY_SHOW_PROGRESS = "showProgress";
    private static final String PROPERTY_SHOW_FILE_NAMES = "showFileNames";
    private static final String PROPERTY_FILE_NAME_ENCODING = "fileNameEncoding";

    protected AbstractExtractZipFileActionBeanInfo(String name, @NonLocalized String description, String category, boolean multipleInstancesSupported, boolean installedFilesRequired, Integer sortKey, Class<? extends AbstractExtractZipFileAction> actionClass) {
        super(name, description, category, multipleInstancesSupported, installedFilesRequired, sortKey, actionClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_ZIP_FILE, getBeanClass(),
                ActionBeanMessages.message("abstract.extract.zip.file.action.zip.file.label", "Zip file"),
                ActionBeanMessages.html("abstract.extract.zip.file.action.zip.file.description", "The zip file that contains the content to be installed."), FileSelectionMode.FILES_ONLY));
        // The filter script returns primitive `boolean`. For each entry it receives a `File` named
        // file and a `boolean` named directory.
        addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_FILE_FILTER,
                getBeanClass(),
                ActionBeanMessages.message("abstract.extract.zip.file.action.file.filter.label", "File filter script"),
                ActionBeanMessages.html("abstract.extract.zip.file.action.file.filter.description",
                        "The file filter script is invoked for each entry in the ZIP file that is about to be " +
                        "processed by this action. The script is invoked for both directories and files, which are " +
                        "passed as <b>relative files</b>. You can return <tt>true</tt> if the file or directory " +
                        "should be processed or <tt>false</tt> if it should be excluded from processing. If you " +
                        "leave the script empty, all files and directories are processed." +
                        "<p>" +
                        "Note that ZIP files have no hierarchical directory structure, so it is not guaranteed that " +
                        "you are passed directory entries before entries of contained files. This also means that " +
                        "by excluding a directory, you do not automatically exclude its contents, you have to " +
                        "check and reject each contained file as well." +
                        "</p>"
                ),
                Boolean.TYPE, new ScriptParameter[]{new ScriptParameter("file", File.class), new ScriptParameter("directory", Boolean.TYPE)}
        ));
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_DESTINATION_DIRECTORY,
                getBeanClass(),
                ActionBeanMessages.message("abstract.extract.zip.file.action.destination.directory.label", "Destination directory"),
                ActionBeanMessages.html("abstract.extract.zip.file.action.destination.directory.description", "The destination directory. Relative directory information in the zip file will be added to this value. If the destination directory does not exist, it will be created."), FileSelectionMode.DIRECTORIES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(),
                ActionBeanMessages.message("abstract.extract.zip.file.action.show.progress.label", "Show progress"),
                ActionBeanMessages.html("abstract.extract.zip.file.action.show.progress.description", "If the " + "action should show its progress with the progress bar and the detail message.")));
        // Show file names is made a child of show progress, so it is nested under that switch.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_SHOW_PROGRESS, Install4JPropertyDescriptor.create(PROPERTY_SHOW_FILE_NAMES, getBeanClass(),
                ActionBeanMessages.message("abstract.extract.zip.file.action.show.file.names.label", "Show file names"),
                ActionBeanMessages.html("abstract.extract.zip.file.action.show.file.names.description", "If selected, the names of the files that are processed will be shown during the installation."))));

        // This rule ignores the property value and reads the destination root from the bean
        // itself. The cast holds because the constructor's action class is bounded to
        // `AbstractExtractZipFileAction`. For example, a root of `ARCHIVE` hides both mode
        // properties, and any other root shows them.
        VisibilityDiscriminator visibilityDiscriminator = (bean, value) -> ((AbstractExtractZipFileAction) bean).getDestinationRoot() != ArchiveFileOperationRoot.ARCHIVE;
        // `getExtractionOperation` fills placeholder 0 here and again in the next description. It
        // runs during construction, so an override must not depend on subclass instance fields.
        addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create(PROPERTY_MODE, getBeanClass(),
                ActionBeanMessages.message("abstract.extract.zip.file.action.mode.label", "File access mode"),
                ActionBeanMessages.buildHtml("abstract.extract.zip.file.action.mode.description",
                        "The UNIX access mode of {0,comment:extraction operation} files.").format(getExtractionOperation())).setVisibilityDiscriminator(visibilityDiscriminator)));
        addPropertyDescriptor(CategoryUtil.categoryUnix(Install4JPropertyDescriptor.create(PROPERTY_DIR_MODE, getBeanClass(),
                ActionBeanMessages.message("abstract.extract.zip.file.action.dir.mode.label", "Dir access mode"),
                ActionBeanMessages.buildHtml("abstract.extract.zip.file.action.dir.mode.description",
                        "The UNIX access mode of {0,comment:extraction operation} directories.").format(getExtractionOperation())).setVisibilityDiscriminator(visibilityDiscriminator)));
        // No validation applies to the encoding, so it may be left empty.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FILE_NAME_ENCODING, getBeanClass(),
                ActionBeanMessages.message("abstract.extract.zip.file.action.file.name.encoding.label", "File name encoding"),
                ActionBeanMessages.html("abstract.extract.zip.file.action.file.name.encoding.description",
                        "The encoding for names of ZIP file entries. " +
                        "If you leave this property empty, UTF-8 will be used. " +
                        "Only has an effect with Java 7+.")));
    }

    /**
     * Word inserted into both Unix mode descriptions. It is called twice, both times in the
     * constructor.
     */
    protected abstract String getExtractionOperation();

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The modes, the encoding and the filter script are not checked. Only the ZIP file and
        // then the destination directory must be non-empty.
        checkNotEmpty(PROPERTY_ZIP_FILE, bean);
        checkNotEmpty(PROPERTY_DESTINATION_DIRECTORY, bean);
    }

}
