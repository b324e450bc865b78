/*
 * Edits the launcher's AOT cache options: one check box that turns cache creation on, and an
 * optional custom base path for the cache file. createComponents builds the widgets and
 * addListeners wires both check boxes to updateEnabledState. loadSettings copies the
 * JavaLauncherConfig values into the widgets, and saveSettings writes them back. Enabled states
 * depend on both check boxes, so each load and each click re-derives them.
 */
package com.install4j.config.editor;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.install4j.launcher2.JavaLauncherConfig;
import com.install4j.launcher3.ConfigPage;
import com.install4j.launcher3.LauncherPage;
import com.install4j.launcher.Messages2;
import com.welneria.internal.gui.text.TextField;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Configuration page for AOT (ahead-of-time) cache settings.
 */
public class AotCachePanel extends ConfigPage {
    /**
     * Public component names that createComponents assigns to the three widgets with setName.
     */
    public static final String AOT_CACHE_CHECKBOX_NAME = "aotCacheCheckBox";
    public static final String USE_AOT_CACHE_PATH_CHECKBOX_NAME = "useAotCachePathCheckBox";
    public static final String AOT_CACHE_PATH_FIELD_NAME = "aotCachePathTextField";
    private static final String CLASS_NAME = AotCachePanel.class.getName();

    /**
     * Protected, unlike the other two widgets, so subclasses can reach it as well.
     */
    protected JCheckBox createAotCheckBox;
    private JCheckBox useCustomPathCheckBox;
    private JTextField customPathField;

    public AotCachePanel(LauncherPage page) {
        super(page, CLASS_NAME);
        onRefresh();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("aot.cache.title", "Configure AOT cache");
    }

    @Override
    public boolean validateInput() {
        // The path is required only while the custom path box is selected. The create box is not
        // consulted, so a custom path box that is selected but disabled, with an empty field,
        // still fails validation.
        return !useCustomPathCheckBox.isSelected()
                || checkNotEmpty("aotCache", customPathField, Messages2.message("aot.cache.path.required.message", "Please enter the base path for the AOT cache file"));
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        JavaLauncherConfig config = getLauncher().getJavaLauncherConfig();
        createAotCheckBox.setSelected(config.isAotCache());
        useCustomPathCheckBox.setSelected(config.isUseAotCachePath());
        customPathField.setText(config.getAotCachePath(false));
        // Setting a check box's selection in code fires no action event, so the enabled states are
        // refreshed here explicitly.
        updateEnabledState();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        JavaLauncherConfig config = getLauncher().getJavaLauncherConfig();
        config.setAotCache(createAotCheckBox.isSelected());
        config.setUseAotCachePath(useCustomPathCheckBox.isSelected());
        // The path is stored trimmed. Disabled widgets still contribute their values, so a path
        // typed earlier is kept when the custom path is switched off.
        config.setAotCachePath(customPathField.getText().trim());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        createAotCheckBox = new JCheckBox(Messages2.message("aot.cache.create.label", "Create AOT cache on first run"));
        createAotCheckBox.setName(AOT_CACHE_CHECKBOX_NAME);
        useCustomPathCheckBox = new JCheckBox(Messages2.message("aot.cache.custom.path.label", "Custom base path for cache:"));
        useCustomPathCheckBox.setName(USE_AOT_CACHE_PATH_CHECKBOX_NAME);
        customPathField = new TextField();
        customPathField.setName(AOT_CACHE_PATH_FIELD_NAME);
        // Boolean client properties keyed by name: the launcher runtime and environment variable
        // keys are on, and the i18n key is off.
        customPathField.putClientProperty("showLauncherRuntimeVariables", Boolean.TRUE);
        customPathField.putClientProperty("environmentVariables", Boolean.TRUE);
        customPathField.putClientProperty("showI18nVariables", Boolean.FALSE);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        createAotCheckBox.addActionListener(e -> updateEnabledState());
        useCustomPathCheckBox.addActionListener(e -> updateEnabledState());
    }

    /**
     * Example: with create off, the custom path box and the field are both disabled whatever the
     * custom box holds. With create on and custom off, the box is enabled and the field is
     * disabled. With both on, both are enabled. Selections are never cleared when a widget is
     * disabled.
     */
    protected void updateEnabledState() {
        useCustomPathCheckBox.setEnabled(createAotCheckBox.isSelected());
        customPathField.setEnabled(createAotCheckBox.isSelected() && useCustomPathCheckBox.isSelected());
    }

    /**
     * Empty hook. createContentPanel calls it after the create row and before the custom path row,
     * so an override adds rows at that spot in the same two-column layout.
     */
    protected void addExtraControls(JPanel panel) {
    }

    @Override
    protected JPanel createContentPanel() {
        // Two columns with wrap, the second one growing, so each row holds a check box or label
        // followed by a widened component.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));

        HtmlLabel info = new HtmlLabel(Messages2.html("aot.cache.description", "On Java25+, the launcher can optionally create an <a href=\"https://docs.oracle.com/en/java/javase/25/docs/specs/man/java.html#ahead-of-time-cache\">AOT cache</a> in a per-user cache directory when the application is first run and pass it to the JVM on subsequent runs.<p>This can significantly reduce the startup time for further launches.</p>"));
        panel.add(info.getComponent(), "spanx, growx, wrap para");

        LayoutHelper.addRow(createAotCheckBox, "spanx", panel,
                Messages2.html("aot.cache.create.description", "On the first run with Java 25 or higher, the launcher passes <tt>-XX:AOTCacheOutput=&lt;cache file&gt;</tt> to the JVM and the JVM writes the AOT cache when it exits. In addition, the system property <tt>-Dinstall4j.aotTraining=true</tt> is set, so you can check if the current invocation is a training run. <p>On subsequent runs, the launcher passes <tt>-XX:AOTCache=&lt;cache file&gt;</tt> so the JVM loads the previously created cache.</p><p>With Java 26 and 25.0.4+, your application can use the standard <tt>HotSpotAOTCacheMXBean</tt> during the training run to end the recording at a chosen point via <tt>endRecording</tt>.</p>")
        );

        addExtraControls(panel);

        // The custom path box sits in the first column, indented by the theme's check box gap, and
        // the field row follows in the growing second column.
        panel.add(useCustomPathCheckBox, "gapleft " + Theme.checkBoxIndentGap());
        LayoutHelper.addRow(decorate(customPathField), "growx|", panel,
                Messages2.html("aot.cache.path.description", "If selected, the AOT cache file is created below the configured base path instead of the default per-user cache directory.<p>The default base path is <tt>%LOCALAPPDATA%\\install4j\\aot</tt> on Windows,</p><tt>~/Library/Caches/install4j/aot</tt> on macOS and <tt>$XDG_CACHE_HOME/install4j/aot</tt> or <tt>~/.cache/install4j/aot</tt> on Linux and Unix.<p>A build UUID and the \".aot\" extension are appended to the configured base path.</p>")
        );

        return panel;
    }

}
