/*
 * List panel of ServiceEntry items that draws each row with a custom renderer and creates a
 * ServiceEditorPanel to edit it. Each modification is forwarded to the owning ServicesScreen,
 * which marks the wizard context dirty. The screen is passed to the superclass, and it is also
 * kept here and exposed through getScreen.
 */
package com.install4j.msix.association;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.selector.editor.SelectorEditor;
import com.welneria.internal.gui.selector.elements.ElementListPanel;
import com.welneria.internal.gui.renderer.StyledTableRenderer;
import com.install4j.build.Messages2;
import com.install4j.launcher4.LauncherCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Dimension;

import javax.swing.JTable;

public class ServiceListPanel extends ElementListPanel<ServiceEntry> {
    private final ServicesScreen screen;

    public ServiceListPanel(ServicesScreen screen) {
        super(screen);
        this.screen = screen;
    }

    public ServicesScreen getScreen() {
        return screen;
    }

    @Override
    protected StyledTableRenderer createRenderer() {
        return new ServiceRenderer();
    }

    @Override
    protected SelectorEditor<ServiceEntry> createItemEditor(ServiceEntry item) {
        // A new editor is built on each call, and it receives this panel, not the item.
        return new ServiceEditorPanel(this);
    }

    @Override
    public void modified() {
        // The screen sets the wizard context's dirty flag.
        screen.markModified();
    }

    private static class ServiceRenderer extends StyledTableRenderer {
        @Override
        protected void customizeStyledLabel(JTable list, Object value, boolean isSelected, boolean cellHasFocus, int index,
                                            int column) {
            super.customizeStyledLabel(list, value, isSelected, cellHasFocus, index, column);
            // Values that are not a ServiceEntry keep the superclass rendering.
            if (value instanceof ServiceEntry) {
                ServiceEntry service = (ServiceEntry) value;
                AppIcon appIcon = LauncherCellRenderer.getIcon(service.getComponent(), false);
                // Installed services get the normal icon, which depends on selection. The others
                // get the disabled icon.
                setIcon(service.isInstalled() ? appIcon.getStateIcon(isSelected, list) : appIcon.getDisabledIcon());
                // The launcher name is escaped before it is combined with the style markup below.
                String name = StyledLabelUtil.escape(service.getComponent().getName(false));
                if (service.isInstalled()) {
                    StyledLabelBuilder.setStyledText(this, name);
                } else {
                    // The braces mark a styled segment. Here "not installed" is drawn in grey
                    // (128,128,128) after the name.
                    StyledLabelBuilder.setStyledText(this,
                            name + " {" + Messages2.message("media.wizard.screen.services.notInstalled.renderer", "not installed")
                                    + ":f:(128,128,128)}");
                }
            }
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension preferredSize = super.getPreferredSize();
            // Each row is 4 pixels taller than the superclass prefers.
            preferredSize.height += 4;
            return preferredSize;
        }
    }
}
