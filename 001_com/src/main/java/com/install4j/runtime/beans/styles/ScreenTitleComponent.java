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

    @Override
    public JComponent createCenterComponent() {
        JLabel label = new JLabel(titleType == TitleType.SUBTITLE ? "[Subtitle]" : "[Title]");
        if (titleType != TitleType.SUBTITLE) {
            label.setFont(label.getFont().deriveFont(Font.BOLD));
        }
        return label;
    }
}
