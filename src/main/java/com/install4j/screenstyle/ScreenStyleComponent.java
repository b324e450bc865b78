/*
 * A read-only customizer panel for the form components of a screen style, with a fixed title and a
 * form name taken from the message catalog. Open dialogs are tracked per ProjectFrame in one
 * static map that every instance shares.
 */
package com.install4j.screenstyle;

import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.formcomponents.FormComponentHost;
import com.install4j.formcomponents.FormComponentsCustomizerPanel;
import com.install4j.formcomponents.FormComponentsDialog;

import java.util.WeakHashMap;

public class ScreenStyleComponent extends FormComponentsCustomizerPanel {
    /**
     * The map is static, so all instances share it; because its keys are weak, an entry can drop
     * out once its ProjectFrame is no longer strongly reachable.
     */
    private static WeakHashMap<ProjectFrame, FormComponentsDialog> componentCache = new WeakHashMap<>();

    public ScreenStyleComponent(FormComponentHost host) {
        super(host);
    }

    @Override
    public String getTitle() {
        // The title is a fixed literal and does not go through the message catalog.
        return "Style-Component";
    }

    @Override
    protected String getFormName() {
        return Messages2.messageRef("bean.panel.screenStyle.name");
    }

    @Override
    protected WeakHashMap<ProjectFrame, FormComponentsDialog> getOpenDialogs() {
        return componentCache;
    }

    @Override
    protected boolean isEditable() {
        // The customizer always reports itself as not editable.
        return false;
    }
}
