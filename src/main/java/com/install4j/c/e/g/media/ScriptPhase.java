/*
 * Lists the four package script phases, each with a localized title and a short phrase saying when
 * its script runs. Each constant picks its own script from a PackageMediaBase through its
 * getScript override. values() yields them in the order pre-install, post-install, pre-uninstall,
 * post-uninstall, so callers can handle all four scripts in one loop.
 */
package com.install4j.c.e.g.media;

import com.install4j.build.Messages2;
import com.install4j.config.launcher.ContentFragment;
import com.install4j.config.media.PackageMediaBase;

public enum ScriptPhase {
    PRE_INSTALL(Messages2.messageRef("media.wizard.screen.packageScripts.type.preInstall.title", "Pre-install script"),
            Messages2.messageRef("media.wizard.screen.packageScripts.phase.preInstall.description", "before the installation")){
        @Override
        public ContentFragment getScript(PackageMediaBase packageMediaBase) {
            return packageMediaBase.getPreInstallScript();
        }
    },
    POST_INSTALL(Messages2.messageRef("media.wizard.screen.packageScripts.type.postInstall.title", "Post-install script"),
            Messages2.messageRef("media.wizard.screen.packageScripts.phase.postInstall.description", "after the installation")){
        @Override
        public ContentFragment getScript(PackageMediaBase packageMediaBase) {
            return packageMediaBase.getPostInstallScript();
        }
    },
    PRE_UNINSTALL(Messages2.messageRef("media.wizard.screen.packageScripts.type.preUninstall.title", "Pre-uninstall script"),
            Messages2.messageRef("media.wizard.screen.packageScripts.phase.preUninstall.description", "before the uninstallation")){
        @Override
        public ContentFragment getScript(PackageMediaBase packageMediaBase) {
            return packageMediaBase.getPreUninstallScript();
        }
    },
    POST_UNINSTALL(Messages2.messageRef("media.wizard.screen.packageScripts.type.postUninstall.title", "Post-uninstall script"),
            Messages2.messageRef("media.wizard.screen.packageScripts.phase.postUninstall.description", "after the uninstallation")){
        @Override
        public ContentFragment getScript(PackageMediaBase packageMediaBase) {
            return packageMediaBase.getPostUninstallScript();
        }
    };

    private final String title;
    private final String description;

    /**
     * Both messages are resolved once, when the constants are created, and never change
     * afterwards.
     */
    ScriptPhase(String title, String description) {
        this.title = title;
        this.description = description;
    }

    /**
     * Each constant reads the matching script accessor of the given media and creates nothing
     * itself.
     */
    public abstract ContentFragment getScript(PackageMediaBase packageMediaBase);

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
