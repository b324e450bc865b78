package com.welneria.internal.gui.laf;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.EnumComboBox;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;
import org.jetbrains.annotations.NotNull;

import static com.welneria.internal.gui.SwingMessages.getMessage;

/**
 * Preferences section for the look and feel theme of the application windows. The theme is read
 * from the settings in {@link #load(LafConfig)} and written back in {@link #save(LafConfig)}; a
 * changed theme is installed at once, and the open windows follow it when they are activated.
 */
public class LookAndFeelPanel extends JPanel {
    private final EnumComboBox<LafConfig.Theme> themeBox = new EnumComboBox<>(LafConfig.Theme.values());

    public LookAndFeelPanel() {
        super(new MigLayout("insets 0, fillx", "[][grow]"));
        BorderUtil.setTitledBorder(this, getMessage("laf.title", "Look and Feel"));
        JLabel themeLabel = new JLabel(getMessage("laf.theme.label", "Theme:"));
        themeLabel.setLabelFor(themeBox);
        add(themeLabel);
        add(themeBox);
    }

    public void load(@NotNull LafConfig config) {
        themeBox.setSelectedValue(config.getLafTheme());
    }

    public void save(@NotNull LafConfig config) {
        LafConfig.Theme theme = themeBox.getSelectedValue();
        if (theme != null && theme != config.getLafTheme()) {
            config.setLafTheme(theme);
            // In size-only mode no look and feel is installed at all.
            if (!BorderUtil.isSizeOnly()) {
                LookAndFeelInstaller.install(config, false);
                BorderUtil.install();
            }
        }
    }
}
