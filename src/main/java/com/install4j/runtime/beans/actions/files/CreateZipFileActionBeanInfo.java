/*
 * Describes the ZIP-creation action's configurable properties to the bean framework. The
 * constructor passes the name, description, action class and category to the recursive-file base.
 * It then registers descriptors for the target ZIP file, the root that a relative ZIP path is
 * resolved against, whether source directories keep their own names, and the compression method.
 * Enumeration mappers give the two enum-typed properties translated labels. Validation adds a
 * ZIP-file requirement on top of the base checks, and initializeAction presets the zip root to
 * ARCHIVE.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionListInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.ActionUtil;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.util.List;

@BeanInfo
public class CreateZipFileActionBeanInfo extends AbstractRecursiveFileActionBeanInfo implements ActionListInitializer {

    // properties
    private static final String PROPERTY_ZIP_FILE = "zipFile";
    /**
     * Each of these names is looked up as a property of getBeanClass() when its descriptor is
     * created, so it has to match a property of CreateZipFileAction.
     */
    private static final String PROPERTY_ADD_TOP_LEVEL_DIRECTORIES_TO_RELATIVE_PATH = "addTopLevelDirectoriesToRelativePath";
    private static final String PROPERTY_ZIP_ROOT = "zipRoot";
    private static final String PROPERTY_METHOD = "method";

    public CreateZipFileActionBeanInfo() {
        super(ActionBeanMessages.message("create.zip.file.action.name", "Create a ZIP file"),
                ActionBeanMessages.html("create.zip.file.action.description", "Create a ZIP file from the specified source files and directories."),
                CreateZipFileAction.class, ActionCategories.ZIP_FILES_AND_ARCHIVES);

        // A sort key of -10 is used only for this descriptor in this class, to order the ZIP file
        // property relative to the other properties.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_ZIP_FILE, getBeanClass(), ActionBeanMessages.message("create.zip.file.action.zip.file.label","ZIP file"),
                ActionBeanMessages.html("create.zip.file.action.zip.file.description","The ZIP file that should be created."),
                FileSelectionMode.FILES_ONLY).setSortKey(-10));
        // The zip root is reparented under the zipFile property, so it appears as a sub-setting of
        // it. It is shown only in action lists that carry the "archive" key, such as the list in
        // ModifyZipFileActionBeanInfo, which sets the keys {"noRollback", "archive"}.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_ZIP_FILE, Install4JPropertyDescriptor.create(PROPERTY_ZIP_ROOT, getBeanClass(),
                ActionBeanMessages.message("create.zip.file.action.zip.root.label","Resolve relative file in"),
                    ActionBeanMessages.html("create.zip.file.action.zip.root.description","A relative zip file can be resolved against the installation directory or against the root of the temporarily extracted archive."))
                .setActionListShownKeys(new String[]{"archive"})));

        // The flag decides how a source directory is laid out in the archive. For example, a
        // directory docs that holds a.txt gives the entry docs/a.txt when the flag is selected,
        // and a.txt at the ZIP root otherwise.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ADD_TOP_LEVEL_DIRECTORIES_TO_RELATIVE_PATH, getBeanClass(), ActionBeanMessages.message("create.zip.file.action.add.top.level.directories.to.relative.path.label","Add top level directories"),
                ActionBeanMessages.html("create.zip.file.action.add.top.level.directories.to.relative.path.description","If selected, all directories that you have added to the source files will be added under the name of the directory. Otherwise, the contents of the directories will be added directly to the root of ZIP file.")));
        // ActionUtil.COMPRESSION_METHOD_NOTICE is appended to the HTML description.
        // ModifyZipFileActionBeanInfo does the same for its method for new files.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_METHOD, getBeanClass(), ActionBeanMessages.message("create.zip.file.action.method.label","ZIP method"),
                ActionBeanMessages.html("create.zip.file.action.method.description","The compression method used to add files.") + ActionUtil.COMPRESSION_METHOD_NOTICE));

        // One mapper is needed for each enum-typed property: ArchiveFileOperationRoot for zipRoot
        // and ZipMethod for method.
        BeanInfoUtil.addEnumerationMapper(ArchiveFileOperationRoot.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(ZipMethod.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);

    }

    @Override
    protected String getFilesDisplayName() {
        // Reuses the copy action's label key, so the files property carries the same label as in
        // the copy action.
        return ActionBeanMessages.messageRef("copy.file.action.files.label");
    }

    /**
     * The two flags below tell the base to leave out recursion but to support progress for the
     * inherited file list.
     */
    @Override
    protected boolean isRecursiveSupported() {
        return false;
    }

    @Override
    protected boolean isProgressSupported() {
        return true;
    }

    @Override
    protected String getFilesOperationDescription() {
        return ActionBeanMessages.html("create.zip.file.action.files.description","The files and directories to be zipped.");
    }

    @Override
    public void validateBean(Bean _bean) throws BeanValidationException {
        // The base checks run first, then the ZIP file must be non-empty; the other properties
        // have no extra check here.
        super.validateBean(_bean);

        checkNotEmpty(PROPERTY_ZIP_FILE, _bean);
    }

    /**
     * The cast requires the framework to pass a CreateZipFileAction. Only zipRoot is preset, while
     * ExtractZipFileActionBeanInfo presets its destination root instead.
     */
    @Override
    public void initializeAction(Action action, List<String> _screenElementIds) {
        ((CreateZipFileAction)action).setZipRoot(ArchiveFileOperationRoot.ARCHIVE);
    }
}
