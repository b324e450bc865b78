/*
 * The constructor builds the controls, then lays them out, and only then registers the color
 * button listener, since layoutComponents and addListeners both use fields set by createControls.
 * The one handled action opens a color chooser, whose choice is kept in a ColorIcon shown through
 * a label. The position getters and setters let TextLinePositionDialog read the spinners and write
 * dragged positions back into them.
 */
package com.install4j.splash.textline;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ColorIcon;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.install4j.launcher.Messages2;
import com.install4j.config.editor.SplashTextLinesPage;
import com.install4j.core.project.settings.SplashTextLine;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * Editor row for one splash text line. It covers text, X/Y position, font size, bold flag and
 * colour, and is copied to and from a SplashTextLine by loadSettings and saveSettings.
 */
public class TextLinePanel extends JPanel implements ActionListener {

    /**
     * These bound the font size spinner, in points as shown by the "pt" label that follows it.
     */
    private static final int MIN_FONT_SIZE = 4;
    private static final int MAX_FONT_SIZE = 72;

    private JTextField textField;
    private JSpinner xSpinner;
    private JSpinner ySpinner;
    private JCheckBox boldCheckBox;
    private JSpinner sizeSpinner;
    private JLabel colorLabel;
    private ColorIcon colorSwatch;
    private JButton colorButton;
    private SplashTextLinesPage context;
    private String label;
    private String colorName;
    @NonLocalized
    private String helpKey;

    public TextLinePanel(SplashTextLinesPage context, String label, String colorName, @NonLocalized String helpKey) {
        this.context = context;
        this.label = label;
        this.colorName = colorName;
        this.helpKey = helpKey;
        createControls();
        layoutComponents();
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == colorButton) {
            chooseColor();
        }
    }

    public void loadSettings(SplashTextLine data) {
        // Colors are stored as strings and converted with toColor here and toColorString in
        // saveSettings, so a load followed by a save passes the color through both conversions.
        textField.setText(data.getText(false));
        xSpinner.setValue(data.getX());
        ySpinner.setValue(data.getY());
        boldCheckBox.setSelected(data.isBold());
        sizeSpinner.setValue(data.getFontSize());
        colorSwatch.setColor(FileChooserDialogs.toColor(data.getFontColor()));
    }

    public void saveSettings(SplashTextLine data) {
        data.setText(textField.getText());
        // These casts rely on the spinner models holding Integer values. They do, because
        // createSpinner starts from an integer SpinnerNumberModel and every setter passes int
        // values.
        data.setX((Integer) xSpinner.getValue());
        data.setY((Integer) ySpinner.getValue());
        data.setBold(boldCheckBox.isSelected());
        data.setFontSize((Integer) sizeSpinner.getValue());
        data.setFontColor(FileChooserDialogs.toColorString(colorSwatch.getColor()));
    }

    public Color getColor() {
        return colorSwatch.getColor();
    }

    public int getXPosition() {
        return (Integer) xSpinner.getValue();
    }

    public void setXPosition(int xPosition) {
        xSpinner.setValue(xPosition);
    }

    public int getYPosition() {
        return (Integer) ySpinner.getValue();
    }

    public void setYPosition(int yPosition) {
        ySpinner.setValue(yPosition);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Forwards the flag to each input control, including the color button, so a disabled row
        // cannot be edited or recolored.
        textField.setEnabled(enabled);
        xSpinner.setEnabled(enabled);
        ySpinner.setEnabled(enabled);
        boldCheckBox.setEnabled(enabled);
        sizeSpinner.setEnabled(enabled);
        colorButton.setEnabled(enabled);
    }

    private void createControls() {
        textField = new TextField();
        textField.putClientProperty("showI18nVariables", Boolean.TRUE);
        xSpinner = createSpinner(0, 1000, 1);
        ySpinner = createSpinner(0, 1000, 1);
        boldCheckBox = new JCheckBox(Messages2.message("text.lines.font.bold.label", "Bold"));
        sizeSpinner = createSpinner(MIN_FONT_SIZE, MAX_FONT_SIZE, 1);
        // The swatch is kept in a field as well as shown in the label, because chooseColor changes
        // the swatch and then repaints the label.
        colorLabel = new JLabel(colorSwatch = createColorSwatch());
        colorButton = FileChooserDialogs.createColorButton();
    }

    private JSpinner createSpinner(int min, int max, int step) {
        // The default SpinnerNumberModel starts with the Integer value 0; the given bounds and
        // step are then applied. Four text columns fit the widest bound used here, 1000.
        SpinnerNumberModel model = new SpinnerNumberModel();
        model.setMinimum(min);
        model.setMaximum(max);
        model.setStepSize(step);
        JSpinner spinner = new JSpinner(model);
        final JTextField valueField = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
        valueField.setColumns(4);
        return spinner;
    }

    private void addListeners() {
        colorButton.addActionListener(this);
    }

    private void layoutComponents() {
        // Three MigLayout rows hold the text, the position and the font. Each "newline" constraint
        // starts the next row.
        setLayout(new MigLayout("insets 0", "[][grow]", "[][][]"));
        add(BorderUtil.labelFor(new JLabel(label), textField));
        JComponent comp = context.getLauncherPage().decorate(textField);
        // With a help key, LayoutHelper adds the decorated text field along with its help; without
        // one, the field is added plainly.
        if (helpKey != null) {
            LayoutHelper.addWithHelp(comp, "growx", this, helpKey);
        } else {
            add(comp, "growx");
        }

        add(BorderUtil.labelFor(new JLabel(Messages2.message("text.lines.position.label", "Position:")), xSpinner), "newline");

        add(BorderUtil.decorateLabel(BorderUtil.labelFor(new JLabel("X ="), xSpinner)),
            "split");

        add(xSpinner);

        add(BorderUtil.decorateLabel(BorderUtil.labelFor(new JLabel("Y ="), ySpinner)),
            "gapleft 10"
        );

        // buildHtml returns a formatter, so the position action's label is filled into {0} here
        // rather than passed as a parameter to message.
        LayoutHelper.addWithHelpText(ySpinner, this, Messages2.buildHtml("text.lines.spinner.description",
                "The origin of the coordinate system is the top left corner of the splash screen window." +
                        "<p>" +
                        "Use the \"{0,comment:button text}\" button below to position the text line interactively on the splash screen image."
                +
                        "</p>").format(SplashTextLinesPage.POSITION_ACTION_LABEL));

        add(BorderUtil.labelFor((JComponent) new JLabel(Messages2.message("text.lines.font.label", "Font:")), (JComponent) boldCheckBox),
                "newline"
        );

        add(sizeSpinner, "split");

        add(BorderUtil.labelFor(new JLabel("pt "), sizeSpinner), "split");

        add(boldCheckBox, "split, gapleft unrel");

        add(BorderUtil.labelFor(new JLabel(Messages2.message("text.lines.color.label", "Color:")), colorButton), "gapleft para");
        add(colorLabel);
        add(colorButton);
    }

    private void chooseColor() {
        Color newColor = JColorChooser.showDialog(context.getOwnerWindow(), Messages2.message("text.lines.color.chooser.title",
                "Choose color for the {0,comment:text line}", colorName),
                colorSwatch.getColor());
        // JColorChooser.showDialog returns null when canceled, and in that case the swatch keeps
        // its color. The label is repainted because changing the icon's color does not repaint the
        // label that displays it.
        if (newColor != null) {
            colorSwatch.setColor(newColor);
        }
        colorLabel.repaint();
    }

    private ColorIcon createColorSwatch() {
        ColorIcon swatch = new ColorIcon(Color.BLACK, Color.BLACK);

        // The swatch is a square as tall as a one-space TextField after BorderUtil.adjustSize,
        // minus 2, so it sits within a text-field row.
        int height = BorderUtil.adjustSize(new TextField(" ").getPreferredSize().height) - 2;

        swatch.setIconWidth(height);
        swatch.setIconHeight(height);

        return swatch;
    }
}
