package com.install4j.runtime.beans.actions.files;

/**
 * Bean for the extract dmg file action, with the properties that ExtractDmgFileActionBeanInfo describes.
 */
public class ExtractDmgFileAction extends AbstractExtractArchiveAction {

}
