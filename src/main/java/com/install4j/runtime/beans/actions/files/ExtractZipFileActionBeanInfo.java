/*
 * Describes the ZIP extraction action on top of the shared ZIP-extraction bean info. It supplies
 * the name, description, category, flags and action class, then adds two root properties. These
 * decide whether a relative destination directory and a relative ZIP file are resolved against the
 * installation directory or the root of the temporarily extracted archive. When used in an action
 * list, the destination root is preset to ARCHIVE.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionListInitializer;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.util.List;

@BeanInfo
public class ExtractZipFileActionBeanInfo extends AbstractExtractZipFileActionBeanInfo implements ActionListInitializer {

    // properties
    private static final String PROPERTY_DESTINATION_ROOT = "destinationRoot";
    private static final String PROPERTY_ZIP_ROOT = "zipRoot";

    public ExtractZipFileActionBeanInfo() {
        super(ActionBeanMessages.message("extract.zip.file.action.name", "Extract a ZIP file"),
                ActionBeanMessages.html("extract.zip.file.action.description", "Extracts the content of a ZIP file to an arbitrary location."),
                ActionCategories.ZIP_FILES_AND_ARCHIVES, true, false, null, ExtractZipFileAction.class);

        // The root property is nested under the base's "destinationDirectory" property and is
        // shown only in action lists keyed "archive". That name is written as a literal here, so
        // it must stay equal to the base's property name.
        addPropertyDescriptor(BeanInfoUtil.reparent("destinationDirectory", Install4JPropertyDescriptor.create(PROPERTY_DESTINATION_ROOT, getBeanClass(),
                ActionBeanMessages.message("extract.zip.file.action.destination.root.label","Resolve relative file in"),
                ActionBeanMessages.html("extract.zip.file.action.destination.root.description","A relative destination directory can be resolved against the installation directory or against the root of the temporarily extracted archive."))
                .setActionListShownKeys(new String[]{"archive"})));
        // The same pattern is used for the ZIP file's root, nested under the base's "zipFile"
        // property.
        addPropertyDescriptor(BeanInfoUtil.reparent("zipFile", Install4JPropertyDescriptor.create(PROPERTY_ZIP_ROOT, getBeanClass(),
                ActionBeanMessages.message("extract.zip.file.action.zip.root.label","Resolve relative file in"),
                ActionBeanMessages.html("extract.zip.file.action.zip.root.description","A relative zip file can be resolved against the installation directory or against the root of the temporarily extracted archive."))
                .setActionListShownKeys(new String[]{"archive"})));

        // One mapper covers both root properties, since both are of type ArchiveFileOperationRoot.
        BeanInfoUtil.addEnumerationMapper(ArchiveFileOperationRoot.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    /**
     * Gives the base the operation word "extracted"; InstallExternalZipFileActionBeanInfo returns
     * "installed" here instead.
     */
    @Override
    protected String getExtractionOperation() {
        return ActionBeanMessages.message("extract.zip.file.action.extraction.operation","extracted");
    }

    /**
     * Only destinationRoot is preset to ARCHIVE, so zipRoot keeps its own default. The cast
     * requires an ExtractZipFileAction.
     */
    @Override
    public void initializeAction(Action action, List<String> _screenElementIds) {
        ((ExtractZipFileAction)action).setDestinationRoot(ArchiveFileOperationRoot.ARCHIVE);
    }
}
