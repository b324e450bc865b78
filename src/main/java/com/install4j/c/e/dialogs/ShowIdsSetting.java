package com.install4j.c.e.dialogs;

/**
 * An IdVisibility whose answer can be changed, for renderers and panels that follow a "show IDs"
 * option.
 */
public class ShowIdsSetting implements IdVisibility {
    private boolean showIds;

    public ShowIdsSetting(boolean showIds) {
        this.showIds = showIds;
    }

    @Override
    public boolean isShowIds() {
        return showIds;
    }

    public void setShowIds(boolean showIds) {
        this.showIds = showIds;
    }
}
