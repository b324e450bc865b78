package com.install4j.launcher;

import com.welneria.internal.ApplicationServices;
import com.welneria.internal.gui.AppWindows;
import com.install4j.launcher2.ConfigStore;

import java.awt.Image;
import java.util.List;

/**
 * What a product built on the launcher tells the shared framework: beyond the framework's hooks, its main
 * frame, window icons and settings store.
 */
public abstract class ApplicationHooks implements ApplicationServices.Hooks {

    public abstract AppWindows getMainFrame();

    public abstract List<? extends Image> getWindowImageIcons();

    protected abstract ConfigStore getConfigStore();
}
