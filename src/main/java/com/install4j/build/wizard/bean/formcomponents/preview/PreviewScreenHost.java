package com.install4j.build.wizard.bean.formcomponents.preview;

import com.install4j.api.beans.VisualContainerBean;
import com.install4j.runtime.installer.frontend.ScreenEnvelope;

import org.jetbrains.annotations.Nullable;

/**
 * Lets the preview screen show the screen or style of the preview dialog.
 */
public class PreviewScreenHost implements ScreenEnvelope.Host {
    private final PreviewDialog dialog;

    public PreviewScreenHost(PreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @Nullable
    public VisualContainerBean getBean() {
        return dialog.getContainerBean();
    }
}
