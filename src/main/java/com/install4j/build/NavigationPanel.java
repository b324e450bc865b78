package com.install4j.build;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.TitleLabel;

import java.awt.Component;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

/**
 * The header above the content of the project window: the back button, the title of the selected
 * section and its explanation.
 */
public class NavigationPanel extends JPanel {
    private final MainViewPanel viewPanel;
    private final TitleLabel titleLabel = new TitleLabel("");
    private final DescriptionLabel textLabel = new DescriptionLabel();

    public NavigationPanel(MainViewPanel viewPanel) {
        super(new MigLayout("insets 8 8 8 8, wrap", "[][grow]"));
        this.viewPanel = viewPanel;
        setOpaque(false);
        add(viewPanel.getContainer().getNavigationButton(), "aligny top");
        add(titleLabel, "growx");
        add(textLabel, "skip 1, growx, wmin 0");
    }

    /**
     * Shows the title and the explanation; a null text leaves the explanation empty.
     */
    public void setHeader(@Nls String title, @Nls String text) {
        titleLabel.setText(title != null ? title : "");
        textLabel.setText(text != null ? text : "");
        textLabel.setVisible(text != null && !text.isEmpty());
        revalidate();
        repaint();
    }

    /**
     * Enables or disables switching sections, for example while a build is running.
     */
    public void setNavigationEnabled(boolean enabled) {
        for (Component component : viewPanel.getContainer().getComponents()) {
            component.setEnabled(enabled);
        }
    }
}
