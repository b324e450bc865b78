/*
 * Edits whether the executable may run only once, the scope of that check (per user or global) and
 * whether it is limited to the current Windows session. loadSettings fills the three widgets from
 * ExecutableSettings and saveSettings writes them back. The scope is stored as a single boolean
 * that is true only for GLOBAL. Subclasses supply extra help text through getApiDescription and
 * may replace the per-session label.
 */
package com.install4j.config.editor;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.Theme;
import com.install4j.launcher.Messages2;
import com.install4j.launcher3.ConfigPage;
import com.install4j.launcher3.LauncherPage;
import com.install4j.launcher2.ExecutableSettings;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public abstract class SingleInstancePage extends ConfigPage {

    /**
     * Resolved once when the class loads, not once per page instance.
     */
    public static final String singleInstanceLabel = Messages2.message("single.instance.label", "Allow only a single running instance of the application", new Object[0]);
    private static final String className = SingleInstancePage.class.getName();

    private JCheckBox singleInstanceBox;
    private EnumRadioGroup<SingleInstanceMode> scopeSelector;
    private JCheckBox perSessionBox;

    /**
     * The two constants map onto one stored boolean: GLOBAL is true and PER_USER is false.
     */
    public static enum SingleInstanceMode {
        PER_USER(Messages2.message("single.instance.mode.per.user.label", "Single instance per-user", new Object[0])),
        GLOBAL(Messages2.message("single.instance.mode.global.label", "Single instance globally", new Object[0]));

        private final String label;

        private SingleInstanceMode(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            // Returns the localized label rather than the constant name.
            return label;
        }
    }

    public SingleInstancePage(LauncherPage page) {
        super(page, className);
        onRefresh();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("single.instance.title", "Configure single instance mode for the executable", new Object[0]);
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        ExecutableSettings settings = getLauncher().getExecutableSettings();
        singleInstanceBox.setSelected(settings.isSingleInstance());
        // A false global flag selects PER_USER, so the radio group is never left without a value
        // after loading.
        scopeSelector.setValue(settings.isSingleInstanceGlobal() ? SingleInstanceMode.GLOBAL : SingleInstanceMode.PER_USER);
        perSessionBox.setSelected(settings.isSingleInstancePerSession());
    }

    @Override
    protected void saveSettings() {
        super.loadSettings();
        ExecutableSettings settings = getLauncher().getExecutableSettings();
        settings.setSingleInstance(singleInstanceBox.isSelected());
        // isSet(GLOBAL) turns the radio choice back into the same boolean that loadSettings read.
        settings.setSingleInstanceGlobal(scopeSelector.isSet(SingleInstanceMode.GLOBAL));
        settings.setSingleInstancePerSession(perSessionBox.isSelected());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        singleInstanceBox = new JCheckBox(singleInstanceLabel);
        scopeSelector = new EnumRadioGroup<SingleInstanceMode>(SingleInstanceMode.values());
        scopeSelector.bindCheckBox(singleInstanceBox);
        perSessionBox = new JCheckBox(getPerSessionLabel());
        BorderUtil.pair(perSessionBox, scopeSelector.getComponent(SingleInstanceMode.PER_USER));
    }

    /**
     * Overridable label for the session check box; the default text is "Per session".
     */
    protected @NotNull String getPerSessionLabel() {
        return Messages2.message("single.instance.windows.session.label", "Per session", new Object[0]);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new DescriptionLabel(Messages2.text("single.instance.description", "You can prevent the executable from being launched multiple times and send messages to the running instance if it is started again by the same user.")), "growx, wrap para");
        LayoutHelper.addWithDescription(singleInstanceBox, "", panel,
                Messages2.html("single.instance.checkbox.description",
                "If selected, the generated executable can only be started once. Subsequent user invocations will bring the application to the front.") +
                "<p>" + getApiDescription());

        // Indents the scope block by one theme gap under the main check box.
        String gapleft = "gapleft " + Theme.getGap();
        JLabel scopeDescLabel = new JLabel(Messages2.message("single.instance.scope.description", "The scope of the single instance check can be one of the following options:", new Object[0]));
        panel.add(BorderUtil.pair(scopeDescLabel, singleInstanceBox), "growx, newline unrel, wrap unrel, " + gapleft);
        // PER_USER is added first, then the per-session box, then GLOBAL, so the session option
        // sits between the two radio buttons, directly under PER_USER.
        scopeSelector.addToPanel(panel, SingleInstanceMode.PER_USER, gapleft);

        // The indent plus gap nests this box one level deeper than the radio buttons.
        LayoutHelper.addWithDescriptionAt(perSessionBox, "gapleft" + (Theme.getIndent() + Theme.getGap()), panel,
                Messages2.html("single.instance.windows.session.description",
                "Windows can support multiple RDP sessions for the same user. By default, the single instance mode only covers the current session. To ensure that only a single instance is " +
                 "started across all sessions for a user, deselect this check box."));

        scopeSelector.addToPanel(panel, SingleInstanceMode.GLOBAL, gapleft);

        return panel;
    }

    protected abstract @NotNull String getApiDescription();
}
