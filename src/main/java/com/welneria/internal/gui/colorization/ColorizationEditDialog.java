/*
 * Collects one colorization rule (a pattern, match options and a color) through a dialog that is
 * reused for both adding and editing. The controls are created once in setupControls and kept in
 * fields. add and edit only preset them, and showRuleDialog shows the dialog and turns the control
 * states into a new ColorizationRule unless it was canceled. doOk refuses a pattern that is empty
 * after trimming, and the Enter key in the pattern field runs the same check.
 */
package com.welneria.internal.gui.colorization;

import static com.welneria.internal.gui.SwingMessages.getHtml;
import static com.welneria.internal.gui.SwingMessages.getMessage;
import static com.welneria.internal.gui.SwingMessages.getMessageRef;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.EnumComboBox;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.welneria.internal.util.TextFilter;
import com.jidesoft.combobox.ColorExComboBox;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ColorizationEditDialog extends BaseDialog {

    public static final String PATTERN_FIELD_NAME = "patternTextField";
    public static final String COLOR_FIELD_NAME = "colorComboBox";


    private TextField patternField;
    private JCheckBox excludeCheckBox;
    private JCheckBox caseSensitiveCheckBox;
    private EnumComboBox<TextFilter.MatchMode> matchModeCombo;
    private ColorExComboBox colorCombo;

    public ColorizationEditDialog(Window owner) {
        super(owner);
        initDialog();
    }



    /**
     * @return the added rule, or {@code null} if the dialog was canceled
     */
    @Nullable
    public ColorizationRule add(@NotNull String initialPattern, @Nullable Color initialColor) {
        // A null color keeps the combo's current selection, which is blue at first and otherwise
        // the color chosen last time; the match mode and checkboxes are not reset here either, so
        // they keep their previous states.
        if (initialColor != null) {
            colorCombo.setSelectedColor(initialColor);
        }
        return showRuleDialog(initialPattern, getMessageRef("add.colorization.action"));
    }

    /**
     * @return the edited rule, or {@code null} if the dialog was canceled
     */
    @Nullable
    public ColorizationRule edit(@NotNull ColorizationRule rule) {

        TextFilter options = rule.getOptions();
        matchModeCombo.setSelectedValue(options.getMatchMode());
        excludeCheckBox.setSelected(options.isExclude());
        caseSensitiveCheckBox.setSelected(options.isCaseSensitive());
        colorCombo.setSelectedColor(rule.getColor());
        return showRuleDialog(rule.getPattern(), getMessageRef("edit.colorization.action"));
    }

    @Nullable
    private ColorizationRule showRuleDialog(@NotNull String initialPattern, @Nls String title) {
        setTitle(title);
        patternField.setText(initialPattern);

        // The controls are read only after setVisible returns, and isCanceled decides between
        // building a rule and returning null.
        setVisible(true);
        if (!isCanceled()) {
            TextFilter filter = new TextFilter()
                    .setMatchMode(matchModeCombo.getSelectedValue())
                    .setExclude(excludeCheckBox.isSelected())
                    .setCaseSensitive(caseSensitiveCheckBox.isSelected());
            // The pattern is trimmed, so "  foo " is stored as "foo"; a fresh TextFilter is built
            // each time, so the result never shares the options object of the rule that was
            // edited.
            return new ColorizationRule(patternField.getText().trim(), filter, colorCombo.getSelectedColor());
        } else {
            return null;
        }
    }


    @Nls
    @Override
    protected String getTitleText() {
        // Empty because showRuleDialog sets the real title for each add or edit.
        return "";
    }

    @Override
    protected int getFrameWidth() {
        return 600;
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }


    @Override
    protected void setupControls() {
        super.setupControls();

        patternField = new TextField();
        patternField.setName(PATTERN_FIELD_NAME);
        // Enter triggers doOk, so an empty pattern brings up the same warning as the OK button.
        patternField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // confirm the dialog when pressing return in the pattern field
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    doOk();
                }
            }
        });
        excludeCheckBox = new JCheckBox(getMessageRef("exclude.checkbox"));
        // A new dialog starts case sensitive, with STARTS_WITH matching and blue as the color, and
        // the default-color entry disabled.
        caseSensitiveCheckBox = new JCheckBox(getMessageRef("case.sensitive.checkbox"), true);
        matchModeCombo = new EnumComboBox<>(TextFilter.MatchMode.values());
        matchModeCombo.setSelectedValue(TextFilter.MatchMode.STARTS_WITH);

        colorCombo = new ColorExComboBox();
        colorCombo.setName(COLOR_FIELD_NAME);
        colorCombo.setAllowDefaultColor(false);
        colorCombo.setSelectedColor(Color.BLUE);
        colorCombo.setColorValueVisible(false);
    }


    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();

        // Each time the window is activated, focus moves to the pattern field so typing can start
        // right away.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                patternField.requestFocus();
            }
        });
    }

    @Override
    protected JComponent createCenterPanel() {
        // Three columns that wrap: the label, the match-mode combo, then the growing pattern
        // field; the checkboxes skip the first two cells and split the third, and the color combo
        // spans the rest of its row.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][][grow]"));
        panel.add(new JLabel(getMessage("pattern.label", "Pattern:")));
        panel.add(matchModeCombo);
        LayoutHelper.addWithDescription(patternField, "growx|", panel, getHtml("flame.graph.pattern.description",
                "If multiple patterns are matched, the color of the first pattern is used. When adding a pattern from the "
                + "context menu, it is added at the top, so that the selected node is always colorized accordingly."));
        panel.add(excludeCheckBox, "skip 2, split 2");
        panel.add(caseSensitiveCheckBox);
        panel.add(new JLabel(getMessage("color.label", "Color:")));
        panel.add(colorCombo, "spanx");
        return panel;
    }


    @Override
    protected void doOk() {
        // Whitespace-only input counts as empty; the dialog then stays open after the warning
        // because super.doOk is not called.
        if (patternField.getText().trim().isEmpty()) {
            // cannot have an empty pattern
            InstallerApplication2.getInstance().showMessage(this, getMessage("no.empty.pattern.alert", "The pattern cannot be empty."),
                    null, JOptionPane.WARNING_MESSAGE);
        } else {
            super.doOk();
        }
    }
}
