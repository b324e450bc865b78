package com.install4j.runtime.beans.screens.components;

/**
 * A program group entry that links to a web page.
 */
public class ProgramGroupUrlConfig extends ProgramGroupWithIconConfig {

    private String url = "";
    private boolean favicon;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    /**
     * Whether the icon of the link is the favicon of the web site.
     */
    public boolean isFavicon() {
        return favicon;
    }

    public void setFavicon(boolean favicon) {
        this.favicon = favicon;
    }
}
