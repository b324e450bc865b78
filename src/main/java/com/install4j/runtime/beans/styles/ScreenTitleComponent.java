package com.install4j.runtime.beans.styles;

import com.install4j.runtime.beans.formcomponents.AbstractLabelComponent;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Bean for the screen title component, with the properties that ScreenTitleComponentBeanInfo describes.
 */
public class ScreenTitleComponent extends AbstractLabelComponent {

    private TitleType titleType = TitleType.TITLE;

    public TitleType getTitleType() {
        return titleType;
    }

    public void setTitleType(TitleType titleType) {
        this.titleType = titleType;
    }

    private transient JLabel label;

    @Override
    public JComponent createCenterComponent() {
        label = new JLabel(titleType == TitleType.SUBTITLE ? "[Subtitle]" : "[Title]");
        if (titleType != TitleType.SUBTITLE) {
            label.setFont(label.getFont().deriveFont(Font.BOLD));
        }
        return label;
    }

    /**
     * Shows the title or subtitle of the current screen.
     */
    public void setDisplayedText(String text) {
        if (label != null) {
            label.setText(text);
        }
    }
}
