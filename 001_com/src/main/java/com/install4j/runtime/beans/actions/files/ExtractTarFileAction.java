package com.install4j.runtime.beans.actions.files;

/**
 * Bean for the extract tar file action, with the properties that ExtractTarFileActionBeanInfo describes.
 */
public class ExtractTarFileAction extends AbstractExtractArchiveAction {

}
