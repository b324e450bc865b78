package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractUninstallAction;

/**
 * Bean for the uninstall files action, with the properties that UninstallFilesActionBeanInfo describes.
 */
public class UninstallFilesAction extends AbstractUninstallAction {

}
