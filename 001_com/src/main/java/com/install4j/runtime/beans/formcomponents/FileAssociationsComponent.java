package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;

/**
 * Bean for the file associations component, with the properties that FileAssociationsComponentBeanInfo describes.
 */
public class FileAssociationsComponent extends AbstractFormComponent {

    private boolean showSelectionButtons;
    private VerticalDockingPosition selectionButtonPosition;
    private boolean fillVertical;

    public boolean isShowSelectionButtons() {
        return showSelectionButtons;
    }

    public void setShowSelectionButtons(boolean showSelectionButtons) {
        this.showSelectionButtons = showSelectionButtons;
    }

    public VerticalDockingPosition getSelectionButtonPosition() {
        return selectionButtonPosition;
    }

    public void setSelectionButtonPosition(VerticalDockingPosition selectionButtonPosition) {
        this.selectionButtonPosition = selectionButtonPosition;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }
}
