package com.welneria.codeeditor.analysis;

import org.jetbrains.annotations.Nullable;

/**
 * The documentation of an element: a title, HTML text and, if known, the URL of its Javadoc page.
 */
public record Documentation(String title, String html, @Nullable String url) {

    public String getHtml() {
        return html;
    }

    @Nullable
    public String getUrl() {
        return url;
    }
}
