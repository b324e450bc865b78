/*
 * Holds, unchanged after construction, the component a style wraps and the screen's title and
 * subtitle, and hands them to a style through the StyleContext interface.
 */
package com.install4j.runtime.beans.styles;

import com.install4j.api.styles.StyleContext;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * What a style is told about the screen it decorates: the screen's component and its titles.
 */
public class StyleContextImpl implements StyleContext {
    /**
     * May be null. StyleManagerImpl.PlaceholderStyle then shows an empty JPanel instead.
     */
    @Nullable
    private final JComponent contentComponent;
    private final String title;
    private final String subTitle;

    public StyleContextImpl(@Nullable JComponent contentComponent, String title, String subTitle) {
        this.contentComponent = contentComponent;
        this.title = title;
        this.subTitle = subTitle;
    }

    @Override
    @Nullable
    public JComponent getContentComponent() {
        return contentComponent;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }
}
