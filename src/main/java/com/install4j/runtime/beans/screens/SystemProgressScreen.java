package com.install4j.runtime.beans.screens;

/**
 * A screen on which the installer or uninstaller performs its main work and shows the progress,
 * such as the installation and the uninstallation screens. Their forms are built around the
 * progress display, so actions cannot add form components to them.
 */
public interface SystemProgressScreen {
}
