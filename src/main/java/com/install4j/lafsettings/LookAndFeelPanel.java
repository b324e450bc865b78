/*
 * Swing panel that edits a LookAndFeelConfig. It offers a choice of look and feel type, and
 * FlatLaf options for dark mode strategy, light and dark themes with custom theme path rows, and
 * UI scaling, plus a handler class for the custom type. The constructor builds the controls, lays
 * them out and then adds listeners. loadSettings must be called afterwards to bind each control to
 * getter and setter pairs of the config. updateEnabledStates recomputes which theme boxes are
 * enabled and which custom path rows are visible. It runs whenever the strategy, a theme, the type
 * or the panel's enabled state changes. validate checks the fields in a fixed order and stops at
 * the first failure.
 */
package com.install4j.lafsettings;

import static com.install4j.build.Messages2.message;
import static com.install4j.build.Messages2.messageRef;
import static com.install4j.undo.UndoBinder.registerSubject;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.api.laf.LookAndFeelHandler;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.ValidationErrorListener;
import com.install4j.ide.views.installer.CustomCodePanel;
import com.install4j.config.LookAndFeelConfig;
import com.install4j.editor.variables.TextVariableChooserButton;
import com.install4j.runtime.installer.config.laf.DarkModeStrategy;
import com.install4j.runtime.installer.config.laf.FlatLafDarkTheme;
import com.install4j.runtime.installer.config.laf.FlatLafLightTheme;
import com.install4j.runtime.installer.config.laf.LookAndFeelType;
import com.install4j.undo.ChangeTarget;
import com.install4j.common.undo.UndoEnumSelector;
import com.install4j.undo.UndoEnumRadioButtons;
import com.install4j.common.undo.UndoSpinner;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

public class LookAndFeelPanel extends JPanel {

    public static final String DARK_MODE_STRATEGY_COMBO_NAME = "darkModeStrategyComboBox";
    public static final String LIGHT_THEME_COMBO_NAME = "lightThemeComboBox";
    public static final String DARK_THEME_COMBO_NAME = "darkThemeComboBox";
    public static final String LIGHT_THEME_FIELD_NAME = "lightThemeTextField";
    public static final String DARK_THEME_FIELD_NAME = "darkThemeTextField";
    /**
     * Also used by IntelliJThemeChooser for its download help, so both help texts point to the
     * same theme search page.
     */
    public static final String THEME_SEARCH_URL = "https://plugins.jetbrains.com/search?tags=Theme";
    private UndoEnumRadioButtons<LookAndFeelType> lookAndFeelTypeGroup;
    private UndoEnumSelector<DarkModeStrategy> darkModeStrategyBox;
    private UndoEnumSelector<FlatLafLightTheme> lightThemeBox;
    private ThemeClassFieldBase lightThemeField;
    private UndoEnumSelector<FlatLafDarkTheme> darkThemeBox;
    private ThemeClassFieldBase darkThemeField;
    private UndoSpinner uiScalingSpinner;
    private LookAndFeelHandlerField handlerField;
    private ProjectFrame frame;
    /**
     * Called again on every getConfig, so each call sees whatever config the supplier currently
     * returns.
     */
    private Supplier<LookAndFeelConfig> configSupplier;
    @Nullable
    private ViewSelectorItem lafContext;

    /**
     * The order matters: layout adds the controls and evaluates their selections, so they must
     * exist first, and listeners are added last. Config values are only bound later, by
     * loadSettings.
     */
    public LookAndFeelPanel(ProjectFrame frame, Supplier<LookAndFeelConfig> configSupplier, @Nullable ViewSelectorItem lafContext) {
        this.frame = frame;
        this.configSupplier = configSupplier;
        this.lafContext = lafContext;
        createControls();
        layoutControls();
        bindListeners();
    }

    private void createControls() {
        // Built first because its cross-platform button is needed to bind the strategy box and the
        // scaling spinner below.
        lookAndFeelTypeGroup = new LookAndFeelTypeCombo(lafContext, frame);
        JRadioButton crossPlatformRadioButton = lookAndFeelTypeGroup.getRadioButton(LookAndFeelType.CROSS_PLATFORM);
        darkModeStrategyBox = BorderUtil.bindEnabled(new UndoEnumSelector<>(DarkModeStrategy.values(), lafContext, frame), crossPlatformRadioButton);
        darkModeStrategyBox.setName(DARK_MODE_STRATEGY_COMBO_NAME);
        // Shows each strategy through getStrategyLabel instead of the constant name.
        darkModeStrategyBox.setRenderer(new FunctionListCellRenderer<>(LookAndFeelPanel::getStrategyLabel));
        lightThemeBox = new UndoEnumSelector<>(FlatLafLightTheme.values(), lafContext, frame);
        lightThemeBox.setName(LIGHT_THEME_COMBO_NAME);
        lightThemeBox.setRenderer(new FunctionListCellRenderer<>(LookAndFeelPanel::getLightThemeLabel));
        lightThemeField = new LightThemeClassField(frame, lafContext, LIGHT_THEME_FIELD_NAME, configSupplier);
        darkThemeBox = new UndoEnumSelector<>(FlatLafDarkTheme.values(), lafContext, frame);
        darkThemeBox.setName(DARK_THEME_COMBO_NAME);
        darkThemeBox.setRenderer(new FunctionListCellRenderer<>(LookAndFeelPanel::getDarkThemeLabel));
        darkThemeField = new DarkThemeClassField(frame, lafContext, DARK_THEME_FIELD_NAME, configSupplier);
        uiScalingSpinner = BorderUtil.bindEnabled(new UndoSpinner(30, lafContext, frame), crossPlatformRadioButton);
        handlerField = new LookAndFeelHandlerField(frame, lafContext, configSupplier);
    }

    /**
     * A switch expression without default must cover every constant, so adding a strategy constant
     * stops compilation until a label is added here.
     */
    private static String getStrategyLabel(DarkModeStrategy darkModeStrategy) {
        return switch (darkModeStrategy) {
            case AUTO_DETECT -> message("laf.darkModeStrategy.autoDetect", "Auto-detect if light or dark mode should be used");
            case ALWAYS_LIGHT -> message("laf.darkModeStrategy.alwaysLight", "Always use light mode");
            case ALWAYS_DARK -> message("laf.darkModeStrategy.alwaysDark", "Always use dark mode");
        };
    }

    private static String getLightThemeLabel(FlatLafLightTheme lightTheme) {
        return switch (lightTheme) {
            case LIGHT -> message("laf.lightTheme.flat", "Flat Light");
            case LIGHT_INTELLIJ -> message("laf.lightTheme.flatIntelliJ", "Flat IntelliJ");
            case CUSTOM -> message("laf.theme.fromCustomCode", "IntelliJ theme from custom code");
        };
    }

    private static String getDarkThemeLabel(FlatLafDarkTheme darkTheme) {
        return switch (darkTheme) {
            case DARK -> message("laf.darkTheme.flat", "Flat Dark");
            case DARCULA -> message("laf.darkTheme.flatDarcula", "Flat Darcula");
            // Reuses the message key defined for the light CUSTOM label, so both boxes show the
            // same text for a custom theme.
            case CUSTOM -> messageRef("laf.theme.fromCustomCode");
        };
    }

    private LookAndFeelConfig getConfig() {
        return configSupplier.get();
    }

    private void layoutControls() {
        // With "wrap" and no count, MigLayout starts a new row after every two cells: labels in
        // the first column, editors in the second, growing one.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        // spanx lets the radio button, and after the bar its description, take the whole row.
        lookAndFeelTypeGroup.addButton(this, LookAndFeelType.CROSS_PLATFORM, "spanx|spanx");

        // Indent applied to the first-column labels so they sit under the option they belong to.
        String cmpStyle = "gapleft " + Theme.getIndent();
        // registerSubject returns the label text, which is then used for the label itself.
        String labelText = registerSubject(message("laf.darkOrLightMode.label", "Dark or light mode"), darkModeStrategyBox);
        add(BorderUtil.bindEnabled(new JLabel(labelText), darkModeStrategyBox), cmpStyle);
        add(darkModeStrategyBox);

        String lightThemeText = registerSubject(message("laf.lightTheme.label", "Light theme"), lightThemeBox);
        addThemeRow(lightThemeText, lightThemeBox, lightThemeField);
        String darkThemeText = registerSubject(message("laf.darkTheme.label", "Dark theme"), darkThemeBox);
        addThemeRow(darkThemeText, darkThemeBox, darkThemeField);

        String scalingLabelText = registerSubject(message("laf.uiScaling.label", "UI scaling"), uiScalingSpinner.getTextField());
        add(BorderUtil.bindEnabled(new JLabel(scalingLabelText), uiScalingSpinner), cmpStyle);
        Box hbox = Box.createHorizontalBox();
        // The scaling field is combined with a variable chooser button acting on the spinner's
        // text field, so variables can be entered as well as numbers.
        hbox.add(FileChooserDialogs.createFieldPanel(uiScalingSpinner, new TextVariableChooserButton(uiScalingSpinner.getTextField(), frame, false)));
        hbox.add(BorderUtil.bindEnabled(new JLabel(" " + message("laf.uiScaling.percent.suffix", "%")), uiScalingSpinner));
        // "split 2" shares the second-column cell between the spinner box and its help.
        LayoutHelper.addWithHelp(hbox, "split 2", this, Messages2.html("laf.uiScaling.tooltip",
                "This setting will scale fonts and sizes of all widgets by the specified percentage." +
                        "<p>On some platforms, file choosers and alerts are implemented by system dialogs. In that case,"
                        + "those dialogs are not scalable.</p>"));

        // "newline para" starts a new row with a paragraph gap, separating the native option from
        // the FlatLaf block above.
        lookAndFeelTypeGroup.addButton(this, LookAndFeelType.NATIVE, "spanx, newline para|spanx");

        lookAndFeelTypeGroup.addButton(this, LookAndFeelType.CUSTOM, "spanx, newline para|spanx");
        String handlerText = registerSubject(message("laf.handler.class.label", "Look and Feel handler class"), handlerField.getTextField());
        add(BorderUtil.bindEnabled(new JLabel(handlerText), handlerField.getPanel()), cmpStyle);
        // The handler panel is bound to the CUSTOM radio button, and its help names the
        // LookAndFeelHandler interface and the custom code step.
        LayoutHelper.addWithHelp(BorderUtil.bindEnabled(handlerField.getPanel(), lookAndFeelTypeGroup.getRadioButton(LookAndFeelType.CUSTOM)), "growx", this,
                Messages2.buildHtml("laf.customProvider.help",
                        "Use a custom look and feel provider developed with the install4j API. Classes implementing " +
                                "<tt>{0,comment:look and feel handler class name} </tt> that have been added in the " +
                                "\"{1,comment:custom code view title}\" step are shown in the chooser dialog.").format(LookAndFeelHandler.class.getName(),
                        CustomCodePanel.label));

        // Run once after layout so enabled states and row visibility match the current selections
        // before any listener has fired.
        updateEnabledStates();
    }

    /**
     * "sgx theme" puts the labels of the light and dark theme rows into one horizontal size group,
     * so both rows get the same label width.
     */
    private void addThemeRow(String labelText, UndoEnumSelector<?> themeBox, ThemeClassFieldBase themeField) {
        final String subConstraints = "sgx theme";
        add(BorderUtil.bindEnabled(new JLabel(labelText), themeBox), subConstraints + ", gapleft " + Theme.getIndent());
        // "split 2" puts the combo box and the row of the path field with its help into the same cell.
        add(themeBox, "split 2");
        // The path panel is bound to its theme box. Whether the row shows at all is set separately
        // by updateEnabledStates through setRowVisible.
        LayoutHelper.addWithHelp(BorderUtil.bindEnabled(themeField.getPanel(), themeBox), "growx|", this,
                Messages2.buildHtml("laf.theme.path.help",
                        "Enter a resource path to the <tt>.json</tt> file of an IntelliJ theme in the custom code configuration or select it with the chooser button." +
                                "<p>You can download an IntelliJ theme from <a href=\"{0,comment:themes URL}\">{0}</a> and add the JAR file on the \"{1,comment:custom code view title}\" step or design your own theme." +
                                "If the downloaded theme is a ZIP package, you have to extract it and add the contained JAR files.</p>")
                        .format(THEME_SEARCH_URL, CustomCodePanel.label));
    }

    private void bindListeners() {
        // One listener serves all four controls, because each of them can change the outcome of
        // updateEnabledStates.
        ActionListener actionListener = e -> updateEnabledStates();
        darkModeStrategyBox.addSelectionListener(actionListener);
        darkThemeBox.addSelectionListener(actionListener);
        lightThemeBox.addSelectionListener(actionListener);
        lookAndFeelTypeGroup.addSelectionListener(actionListener);
    }

    private void updateEnabledStates() {
        DarkModeStrategy darkModeStrategy = darkModeStrategyBox.getSelected();
        // Includes the panel's own enabled state, so disabling the panel also disables both theme
        // boxes.
        boolean cp = isEnabled() && lookAndFeelTypeGroup.isSelected(LookAndFeelType.CROSS_PLATFORM);
        // A theme box is enabled only for FlatLaf in an enabled panel and only when the strategy
        // does not force the other mode. For example, with ALWAYS_DARK only the dark box stays enabled.
        lightThemeBox.setEnabled(cp && darkModeStrategy != DarkModeStrategy.ALWAYS_DARK);
        darkThemeBox.setEnabled(cp && darkModeStrategy != DarkModeStrategy.ALWAYS_LIGHT);
        // Row visibility depends only on the selected theme, not on enabled state. For example,
        // with FlatLaf, AUTO_DETECT, light CUSTOM and dark DARK, both boxes are enabled, the light
        // path row shows and the dark path row is hidden.
        lightThemeField.setRowVisible(lightThemeBox.getSelected().isCustom());
        darkThemeField.setRowVisible(darkThemeBox.getSelected().isCustom());
    }

    /**
     * The config is fetched once here for the method references. If the supplier later returns
     * another config, call this again to rebind.
     */
    public void loadSettings() {
        LookAndFeelConfig config = getConfig();
        lookAndFeelTypeGroup.bindPrimitive(config::getLookAndFeelType, config::setLookAndFeelType);
        darkModeStrategyBox.bind(config::getDarkModeStrategy, config::setDarkModeStrategy);
        lightThemeBox.bind(config::getLightTheme, config::setLightTheme);
        lightThemeField.bindTextField();
        darkThemeBox.bind(config::getDarkTheme, config::setDarkTheme);
        darkThemeField.bindTextField();
        uiScalingSpinner.bind(config::getScaledUiScalingPercentage, config::setUiScalingPercentage);
        handlerField.bindTextField();
    }

    /**
     * The && chain runs in the order light theme, dark theme, handler, scaling and stops at the
     * first failure, so only one error is reported per call.
     */
    public boolean validate(ValidationErrorListener errorListener) {
        return lightThemeField.validate(errorListener) && darkThemeField.validate(errorListener) && handlerField.validate(errorListener) && validateUiScaling(errorListener);
    }

    private boolean validateUiScaling(ValidationErrorListener errorListener) {
        // Only blankness is checked here; isBlank treats text with only whitespace as blank.
        if (uiScalingSpinner.getText().isBlank()) {
            errorListener.validationError(message("laf.uiScaling.blank.error", "The UI scaling percentage must not be blank"), uiScalingSpinner);
            return false;
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The radio group is updated as well, and enabled states are recomputed because they read
        // isEnabled.
        super.setEnabled(enabled);
        lookAndFeelTypeGroup.setEnabled(enabled);
        updateEnabledStates();
    }

    /**
     * Shows the look and feel types as radio buttons, each placed in its own transparent panel
     * with its help.
     */
    private static final class LookAndFeelTypeCombo extends UndoEnumRadioButtons<LookAndFeelType> {

        private LookAndFeelTypeCombo(@Nullable ViewSelectorItem context, ChangeTarget target) {
            super(LookAndFeelType.values(), context, target);
            // Each button carries its help beside it.
            setDecorator(button -> {
                JPanel buttonPanel = new JPanel(new MigLayout("insets 0"));
                buttonPanel.setOpaque(false);
                // Requires each button's name to equal its constant's name, since valueOf throws
                // IllegalArgumentException for any other name.
                LayoutHelper.addWithHelp(button, buttonPanel, typeHelp(LookAndFeelType.valueOf(button.getName())));
                return buttonPanel;
            });
        }

        @Override
        protected String labelFor(LookAndFeelType lookAndFeelType) {
            return getTypeLabel(lookAndFeelType);
        }

        private String typeHelp(LookAndFeelType lookAndFeelType) {
            return getTypeHelp(lookAndFeelType);
        }

        @Override
        protected String descriptionFor(LookAndFeelType lookAndFeelType) {
            return labelFor(lookAndFeelType);
        }
    }

    private static String getTypeLabel(LookAndFeelType type) {
        return switch (type) {
            case CROSS_PLATFORM -> message("laf.type.crossPlatform", "FlatLaf cross platform Look and Feel");
            case NATIVE -> message("laf.type.native", "Java native Look and Feel");
            case CUSTOM -> message("laf.type.custom", "Look and feel from custom code");
        };
    }

    /**
     * CUSTOM has no help text and yields null, since its help is shown beside the handler field
     * instead.
     */
    @Nullable
    private static String getTypeHelp(LookAndFeelType type) {
        return switch (type) {
            case CROSS_PLATFORM -> Messages2.html("laf.type.crossPlatform.help",
                    "The <a href=\"https://www.formdev.com/flatlaf/\">FlatLaf</a> cross platform Look and Feel is a modern Look and Feel that works well on " +
                            "all supported platforms and includes a dark mode.<p>Please consider starring it on <a href=\"https://github.com/JFormDesigner/FlatLaf\">GitHub</a> " +
                            "as a token of appreciation for the author.</p>");
            case NATIVE -> Messages2.html("laf.type.native.help", "Java includes a native look and feel that resembles native UI for a specific version of " +
                    "the operating system.");
            case CUSTOM -> null;
        };
    }

    /**
     * Combo renderer that turns an enum constant into text through the given function, so one
     * class serves all three selector boxes.
     */
    private static final class FunctionListCellRenderer<E extends Enum<E>> extends DefaultListCellRenderer {
        private final Function<E, String> labelFunction;

        private FunctionListCellRenderer(Function<E, String> labelFunction) {
            this.labelFunction = labelFunction;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            // A null value renders as an empty string. Any other value is cast to E unchecked,
            // which assumes the list only holds constants of that enum.
            super.getListCellRendererComponent(list, value == null ? "" : labelFunction.apply((E) value), index, isSelected, cellHasFocus);
            // The base call has already set up this label with the text, so the label itself is
            // the rendered component.
            return this;
        }
    }

}
