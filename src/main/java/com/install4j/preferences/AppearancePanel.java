/*
 * Builds the appearance tab of the preferences dialog, covering language, look and feel, toolbar
 * icon mode and window size memory. The constructor creates the widgets, stacks them in four
 * full-width rows and wires the cache button. loadSettings copies values from the shared
 * ConfigDefaults instance into the widgets, and saveSettings writes them back. Saving stops before
 * anything is written if the language selector rejects the change. The clear-cache button acts at
 * once, independent of saving.
 */
package com.install4j.preferences;

import com.welneria.internal.i18n.LocaleOption;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DialogTab;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.WindowSizeCache;
import com.welneria.internal.gui.locale.LocaleSettingsPanel;
import com.welneria.internal.gui.laf.LookAndFeelPanel;
import com.welneria.internal.util.IconMode;
import com.install4j.AppUi;
import com.install4j.config.ConfigDefaults;

import java.util.EnumSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import static com.install4j.build.Messages2.message;

public class AppearancePanel extends DialogTab {
    private LocaleSettingsPanel languageSelector;
    private LookAndFeelPanel lookAndFeelPanel;
    private EnumRadioGroup<IconMode> iconModeSelector;

    private JCheckBox rememberWindowSizes;
    private JButton clearCacheButton;

    /**
     * Order matters: layoutComponents adds the fields that createComponents builds, and
     * addListeners needs clearCacheButton to exist.
     */
    public AppearancePanel(PreferencesDialog dialog) {
        super(dialog);
        createComponents();
        layoutComponents();
        addListeners();
    }

    @Override
    protected void loadSettings() {
        ConfigDefaults cd = ConfigDefaults.getInstance();
        // Language is not read from ConfigDefaults; the selector resets itself to the locale
        // currently in effect.
        languageSelector.resetToCurrent();
        lookAndFeelPanel.load(cd);
        iconModeSelector.setSelectedValue(cd.getIconMode());
        rememberWindowSizes.setSelected(cd.isRememberWindowSizes());
    }

    @Override
    public boolean saveSettings() {
        // A false return aborts saving before any other setting is touched, so look and feel, icon
        // mode and the window size flag stay as they were.
        if (!languageSelector.applyLocaleChange()) {
            return false;
        }
        ConfigDefaults config = ConfigDefaults.getInstance();
        lookAndFeelPanel.save(config);
        // The new mode is compared with the stored one, so the global action icons are reset and
        // all buttons refreshed only when the user picked a different mode.
        IconMode iconMode = config.getIconMode(), newIconMode = iconModeSelector.getSelectedValue();
        if (iconMode != newIconMode) {
            config.setIconMode(newIconMode);
            LocalizedAction.setIconMode(null, newIconMode);
            LocalizedAction.updateAllButtons(null);
        }
        config.setRememberWindowSizes(rememberWindowSizes.isSelected());

        return true;
    }

    private void createComponents() {
        // Only these four locales are offered in the language selector.
        languageSelector = new LocaleSettingsPanel(EnumSet.of(LocaleOption.ENGLISH, LocaleOption.SIMPLIFIED_CHINESE, LocaleOption.JAPANESE, LocaleOption.KOREAN));
        lookAndFeelPanel = new LookAndFeelPanel();
        iconModeSelector = new EnumRadioGroup<>(IconMode.values());
        rememberWindowSizes = new JCheckBox(message("preferences.remember.window.sizes.label", "Remember window sizes"));
        clearCacheButton = new JButton(message("preferences.clear.window.size.cache.action", "Clear Cache"));
    }

    private void layoutComponents() {
        // A single growing column with wrap puts each add call below on its own full-width row.
        setLayout(new MigLayout("insets 0, fillx, wrap", "[grow, fill]"));

        add(languageSelector);
        add(lookAndFeelPanel);
        add(createToolbarPanel());
        add(createWindowSizesPanel());
    }

    private void addListeners() {
        clearCacheButton.addActionListener(e -> {
            // Clears the cache immediately, without waiting for saveSettings, then confirms with
            // an information message anchored to this tab.
            WindowSizeCache.clear();
            AppUi.showMessage(AppearancePanel.this, message("preferences.window.size.cache.cleared.message", "The cache of the remembered window sizes has been cleared."), null, JOptionPane.INFORMATION_MESSAGE);
        });
    }


    private JPanel createToolbarPanel() {
        JPanel toolbarPanel = LayoutHelper.createSectionPanel(message("preferences.toolbar.icons.title", "Toolbar Icons For Main Window"));
        // The group was built from IconMode.values(), so it adds one radio button per constant.
        iconModeSelector.addTo(toolbarPanel);
        return toolbarPanel;
    }

    private JPanel createWindowSizesPanel() {
        JPanel sizesPanel = BorderUtil.createTitledPanel(message("preferences.window.sizes.title", "Window Sizes"));
        sizesPanel.setLayout(new MigLayout("insets 0", "[][]", "[]"));
        sizesPanel.add(BorderUtil.createHorizontalPanel(clearCacheButton, rememberWindowSizes));
        return sizesPanel;
    }
}
