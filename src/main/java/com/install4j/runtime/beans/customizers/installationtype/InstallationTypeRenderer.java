/*
 * List cell renderer for installation type configs. It shows the name next to a large icon chosen
 * by whether the user can customize components and, when the IdVisibility provider says so, adds a
 * coloured ID suffix. The static getIcon is also used by the customizer's report to pick the same
 * icon at the small size.
 */
package com.install4j.runtime.beans.customizers.installationtype;

import com.welneria.internal.gui.list.StyledListRenderer;
import com.install4j.AppUi;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.Icon;
import javax.swing.JList;

public class InstallationTypeRenderer extends StyledListRenderer {

    public final static BeanIconHolder ICON_DEFAULT = AppUi.loadBeanIconHolder("installation_type_default.svg");
    public final static BeanIconHolder ICON_CUSTOMIZE = AppUi.loadBeanIconHolder("installation_type_customize.svg");

    private IdVisibility renderingConfigProvider;

    public InstallationTypeRenderer(IdVisibility renderingConfigProvider) {
        this.renderingConfigProvider = renderingConfigProvider;
    }

    /**
     * Picks the customize icon when user customization is on and the default icon otherwise; large
     * chooses between the two sizes of that icon.
     */
    public static Icon getIcon(InstallationTypeConfig configuration, boolean large) {
        if (large) {
            return configuration.isUserCanCustomize() ? ICON_CUSTOMIZE.large() : ICON_DEFAULT.large();
        } else {
            return configuration.isUserCanCustomize() ? ICON_CUSTOMIZE.small() : ICON_DEFAULT.small();
        }
    }

    protected void customizeStyledLabel(JList list, Object v, int index, boolean sel, boolean f) {
        // Cleared first because one renderer component draws every cell, and style ranges left
        // from the previous cell would otherwise carry over.
        clearStyleRanges();
        StyledLabelBuilder sb = new StyledLabelBuilder();
        if (v instanceof InstallationTypeConfig) {
            InstallationTypeConfig configuration = (InstallationTypeConfig) v;
            sb.add(configuration.getName());
            setIcon(getIcon(configuration, true));
            if (renderingConfigProvider.isShowIds()) {
                // The placeholder takes the displayed ID, so a type with ID "typical" renders as
                // its name followed by " [ID typical]" in the ID colour.
                sb.add(BeanMessages.message("installation.type.renderer.id.suffix", " [ID {0,comment:configuration ID}]", configuration.getDisplayedId()), IdVisibility.DEFAULT_COLOR);
            }
        }
        sb.configure(this);
    }
}
