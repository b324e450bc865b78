/*
 * Places a component and its explanation together in one cell of a MigLayout container. The many
 * public entry points differ only in defaults and all end in one of two private builders.
 * addHelpRow nests the component in a two-column row with a HelpLabel on its right, and
 * addDescribedCell stacks it over a DescriptionLabel. Both first split the constraint string with
 * splitConstraints: the component part decides whether the component grows inside the nested
 * panel, and the cell part is used when adding to the outer panel. With a null or empty text, no
 * nested panel is built and the component goes straight into the outer panel.
 */
package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds components to MigLayout form panels together with their explanation: either a help icon with the
 * text as tooltip to the right of the component ("help", "info", "tooltip", "note", "option"), or a
 * description label below the component ("description", "row", "field").
 * <p>
 * The component and its explanation take one cell of the panel. The constraints are the cell constraints;
 * a {@code |} separates the constraints of the component from further constraints of the cell, such as
 * {@code wrap}. If the constraints contain {@code grow}, the component takes the width of the cell.
 */
public final class LayoutHelper {
    /**
     * Only the first occurrence counts, because splitConstraints uses indexOf, so any later bar
     * stays inside the cell constraints.
     */
    private static final String SEPARATOR = "|";
    /**
     * Group 1 is the padding value up to the next comma; for example "growx, pad 0 0 0 5, wrap"
     * yields "0 0 0 5".
     */
    private static final Pattern PAD = Pattern.compile("pad ([^,]+)");

    private LayoutHelper() {
    }

    // ---------------------------------------------------------------- help icon to the right

    public static void addWithHelp(@NotNull Component component, @Nullable String constraints, @NotNull Container panel, @Nullable String help) {
        // A width of -1 (or any value of zero or less) leaves the help text unwrapped, since
        // addHelpRow only calls withWidth for a positive width.
        addHelpRow(component, constraints, panel, help, -1);
    }

    public static void addWithHelp(@NotNull Component component, @NotNull Container panel, @Nullable String help) {
        addHelpRow(component, null, panel, help, -1);
    }

    /**
     * The width is in pixels and fixes how wide the tooltip text wraps, through withWidth.
     */
    public static void addWithHelpWidth(@NotNull Component component, @Nullable String constraints, @NotNull Container panel, @Nullable String help, int width) {
        addHelpRow(component, constraints, panel, help, width);
    }

    public static void addWithHelpAndConstraints(@NotNull Component component, @Nullable String constraints, @NotNull Container panel, @Nullable String help) {
        addWithHelp(component, constraints, panel, help);
    }

    public static void addWithConstraintsAndHelp(@NotNull Component component, @Nullable String constraints, @NotNull Container panel, @Nullable String help) {
        addWithHelp(component, constraints, panel, help);
    }

    public static void addWithHelpText(@NotNull Component component, @NotNull Container panel, @Nullable String help) {
        addWithHelp(component, panel, help);
    }

    public static void addWithHelpUnconstrained(@NotNull Component component, @NotNull Container panel, @Nullable String help) {
        addWithHelp(component, panel, help);
    }

    public static void addHelp(@NotNull Component component, @NotNull Container panel, @Nullable String help) {
        addWithHelp(component, panel, help);
    }

    public static void addOption(@NotNull Component component, @NotNull Container panel, @Nullable String help) {
        addWithHelp(component, panel, help);
    }

    public static void addCheckBox(@NotNull Component checkBox, @Nullable String constraints, @NotNull Container panel, @Nullable String help) {
        addWithHelp(checkBox, constraints, panel, help);
    }

    public static void addCheckBoxWithHelp(@NotNull Component checkBox, @NotNull Container panel, @Nullable String help) {
        addWithHelp(checkBox, panel, help);
    }

    public static void addTextField(@NotNull Component field, @Nullable String constraints, @NotNull Container panel, @Nullable String help) {
        addWithHelp(field, constraints, panel, help);
    }

    public static void addRowWithHelp(@NotNull Component component, @Nullable String constraints, @NotNull Container panel, @Nullable String help) {
        addWithHelp(component, constraints, panel, help);
    }

    public static void addWithInfo(@NotNull Component component, @NotNull Container panel, @Nullable String info) {
        addWithHelp(component, panel, info);
    }

    public static void addWithInfoConstrained(@NotNull Component component, @Nullable String constraints, @NotNull Container panel, @Nullable String info) {
        addWithHelp(component, constraints, panel, info);
    }

    public static void addWithInlineHelp(@NotNull Component component, @NotNull Container panel, @Nullable String help) {
        addWithHelp(component, panel, help);
    }

    public static void addWithInlineHelp(@NotNull Component component, @Nullable String constraints, @NotNull Container panel, @Nullable String help) {
        addWithHelp(component, constraints, panel, help);
    }

    public static void addWithNote(@NotNull Component component, @NotNull Container panel, @Nullable String note) {
        addWithHelp(component, panel, note);
    }

    public static void addWithToolTip(@NotNull Component component, @NotNull Container panel, @Nullable String toolTip) {
        addWithHelp(component, panel, toolTip);
    }

    public static void addWithTooltip(@NotNull Component component, @Nullable String constraints, @NotNull Container panel, @Nullable String toolTip) {
        addWithHelp(component, constraints, panel, toolTip);
    }

    /**
     * Adds the check box in its own cell and the field, enabled while the check box is selected, with a help
     * icon in the next cell.
     */
    public static void addCheckBoxField(@NotNull AbstractButton checkBox, @NotNull Component field, @Nullable String constraints, @NotNull Container panel, @Nullable String help) {
        // The check box must be added before the field, because it takes its own cell ahead of the
        // field's cell in the panel's flow. What bindEnabled returns is what gets placed with the
        // help icon.
        panel.add(checkBox);
        addWithHelp(BorderUtil.bindEnabled(field, checkBox), constraints, panel, help);
    }

    public static void addCheckRow(@NotNull AbstractButton checkBox, @NotNull Component field, @Nullable String constraints, @NotNull Container panel, @Nullable String help) {
        addCheckBoxField(checkBox, field, constraints, panel, help);
    }

    public static void addCheckRowWithHelp(@NotNull AbstractButton checkBox, @NotNull Component field, @Nullable String constraints, @NotNull Container panel, @Nullable String help) {
        addCheckBoxField(checkBox, field, constraints, panel, help);
    }

    // ---------------------------------------------------------------- description below

    public static void addWithDescription(@NotNull Component component, @Nullable String constraints, @NotNull Container panel, @Nullable String description) {
        addDescribedCell(component, constraints, panel, description);
    }

    public static void addWithDescription(@NotNull Component component, @NotNull Container panel, @Nullable String description) {
        addDescribedCell(component, null, panel, description);
    }

    public static void addWithDescriptionAt(@NotNull Component component, @Nullable String constraints, @NotNull Container panel, @Nullable String description) {
        addDescribedCell(component, constraints, panel, description);
    }

    public static void addWithDescriptionOnly(@NotNull Component component, @NotNull Container panel, @Nullable String description) {
        addDescribedCell(component, null, panel, description);
    }

    public static void addDescribed(@NotNull Component component, @NotNull Container panel, @Nullable String description) {
        addDescribedCell(component, null, panel, description);
    }

    public static void addRow(@NotNull Component component, @Nullable String constraints, @NotNull Container panel, @Nullable String description) {
        addDescribedCell(component, constraints, panel, description);
    }

    /**
     * Without constraints the component stretches with its cell; splitConstraints turns "growx"
     * into the same value for both parts.
     */
    public static void addRow(@NotNull Component component, @NotNull Container panel, @Nullable String description) {
        addDescribedCell(component, "growx", panel, description);
    }

    public static void addField(@NotNull Component component, @Nullable String constraints, @NotNull Container panel, @Nullable String description) {
        addDescribedCell(component, constraints, panel, description);
    }

    public static void addField(@NotNull Component component, @NotNull Container panel, @Nullable String description) {
        addDescribedCell(component, "growx", panel, description);
    }

    public static void addCheckBoxRow(@NotNull Component checkBox, @NotNull Container panel, @Nullable String description) {
        // Trace: "spanx" has no separator, so both parts are "spanx". Since it does not contain
        // "grow", the check box keeps its preferred width ("growx 0"), while the described cell is
        // added with "spanx, growx".
        addDescribedCell(checkBox, "spanx", panel, description);
    }

    public static void addCheckBoxRow(@NotNull Component checkBox, @Nullable String constraints, @NotNull Container panel, @Nullable String description) {
        addDescribedCell(checkBox, constraints, panel, description);
    }

    public static void addComponent(@NotNull Component component, @Nullable String constraints, @NotNull Container panel, @Nullable String description) {
        addDescribedCell(component, constraints, panel, description);
    }

    /**
     * Adds the check box in its own cell and the field, enabled while the check box is selected, with its
     * description in the next cell.
     */
    public static void addComponent(@NotNull AbstractButton checkBox, @NotNull Component field, @Nullable String constraints, @NotNull Container panel, @Nullable String description) {
        panel.add(checkBox);
        // As in addCheckBoxField, the check box takes the cell before the field, so the call order
        // decides the column order.
        addDescribedCell(BorderUtil.bindEnabled(field, checkBox), constraints, panel, description);
    }

    // ---------------------------------------------------------------- panels and fields

    /**
     * A titled panel for a group of settings, with one column that takes the full width.
     */
    @NotNull
    public static JPanel createSectionPanel(@NotNull String title) {
        return BorderUtil.createTitledPanel(title);
    }

    /**
     * A titled panel that shows the component with the full width.
     */
    @NotNull
    public static JPanel createTitledPanel(@NotNull String title, @NotNull Component component) {
        JPanel panel = BorderUtil.createTitledPanel(title);
        // "grow" lets the component fill the titled panel in both directions.
        panel.add(component, "grow");
        return panel;
    }

    /**
     * A spinner for positive whole numbers with the given number of columns, starting at the minimum.
     */
    @NotNull
    public static JSpinner createSpinner(int columns, int minimum, @Nullable String name) {
        // The value starts at the minimum, the step is 1 and the upper bound is Integer.MAX_VALUE.
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(minimum, minimum, Integer.MAX_VALUE, 1));
        // Columns can only be set when the editor is a DefaultEditor with a text field; other
        // editors keep their own width.
        if (spinner.getEditor() instanceof JSpinner.DefaultEditor editor) {
            editor.getTextField().setColumns(columns);
        }
        spinner.setName(name);
        return spinner;
    }

    // ---------------------------------------------------------------- implementation

    private static void addHelpRow(Component component, @Nullable String constraints, Container panel, @Nullable String help, int helpWidth) {
        // parts[0] only decides whether the component grows inside the row; parts[1], minus any
        // pad clause, places the row in the outer panel.
        String[] parts = splitConstraints(constraints);
        if (help == null || help.isEmpty()) {
            panel.add(component, parts[1]);
            return;
        }
        // a padding of the cell pads the component and its help inside the row, so that both keep their width
        Matcher pad = PAD.matcher(parts[1]);
        // Trace for "growx, pad 0 0 0 5 | wrap": the row gets insets "0 0 0 5" and columns
        // "[grow][]", so the component stretches and the icon keeps its size. Without a pad clause
        // the insets are 0. The gap between component and icon comes from Theme.getGap().
        JPanel row = new JPanel(new MigLayout("insets " + (pad.find() ? pad.group(1) : "0") + ", gap " + Theme.getGap(), growsX(parts[0]) ? "[grow][]" : "[][]"));
        row.setOpaque(false);
        row.add(component, growsX(parts[0]) ? "growx" : "");
        HelpLabel helpLabel = new HelpLabel(helpWidth > 0 ? withWidth(help, helpWidth) : help);
        row.add(helpLabel, "aligny center");
        // the help is enabled while its component is, also beside a push button or an unchecked box
        helpLabel.setEnabled(component.isEnabled());
        component.addPropertyChangeListener("enabled", e -> helpLabel.setEnabled(component.isEnabled()));
        // the row shows and hides with its component
        component.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                row.setVisible(true);
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                row.setVisible(false);
            }
        });
        // The listener fires only on changes, so the state at the time of adding is copied once
        // here.
        row.setVisible(component.isVisible());
        // The pad clause is removed from the outer constraints because the row's insets already
        // apply it, so it is not added twice.
        panel.add(row, pad.replaceFirst(""));
    }

    private static void addDescribedCell(Component component, @Nullable String constraints, Container panel, @Nullable String description) {
        String[] parts = splitConstraints(constraints);
        if (description == null || description.isEmpty()) {
            panel.add(component, parts[1]);
            return;
        }
        // flowy puts the description under the component; fillx and the "[grow,fill]" column make
        // the description span the cell, with 2 pixels between them.
        JPanel cell = new JPanel(new MigLayout("insets 0, flowy, fillx, gapy 2", "[grow,fill]"));
        cell.setOpaque(false);
        // "growx 0" keeps a component such as a check box at its preferred width even though the
        // column fills.
        cell.add(component, growsX(parts[0]) ? "growx" : "growx 0");
        DescriptionLabel label = new DescriptionLabel(description);
        // The minimum width of 50 lets the description wrap in a narrow cell instead of forcing
        // the cell wider.
        cell.add(label, "growx, wmin 50");
        BorderUtil.bindEnabled(label, component);
        // The cell always grows horizontally so the description can use the width. For example,
        // empty constraints give "growx", "wrap" gives "wrap, growx", and "growx, wrap" stays as
        // it is. Any "grow" in the cell part, including "growy", suppresses the added growx.
        panel.add(cell, parts[1].isEmpty() ? "growx" : parts[1] + (parts[1].contains("grow") ? "" : ", growx"));
    }

    /**
     * Returns the component constraints and the cell constraints.
     */
    @NotNull
    private static String[] splitConstraints(@Nullable String constraints) {
        // Both parts are empty, so the component is added without constraints and does not grow.
        if (constraints == null) {
            return new String[]{"", ""};
        }
        int index = constraints.indexOf(SEPARATOR);
        if (index < 0) {
            // Without a separator the same text serves both parts; for example, "growx, wrap"
            // makes the component grow and also ends the row.
            return new String[]{constraints.trim(), constraints.trim()};
        }
        String componentConstraints = constraints.substring(0, index).trim();
        String rest = constraints.substring(index + 1).trim();
        // Trace: "growx | wrap" gives ["growx", "growx, wrap"], "| wrap" gives ["", "wrap"], and
        // "growx |" gives ["growx", "growx"], so the cell constraints always include the component
        // constraints.
        String cell = componentConstraints.isEmpty() ? rest : rest.isEmpty() ? componentConstraints : componentConstraints + ", " + rest;
        return new String[]{componentConstraints, cell};
    }

    private static boolean growsX(String constraints) {
        // This is a plain substring test, so "growx", "growy" and "grow" all count.
        return constraints.contains("grow");
    }

    private static String withWidth(String help, int width) {
        // A leading "<html>" (any case) and a trailing "</html>" are stripped so that the text
        // sits inside a single html wrapper. For example, "<html>A<br>B</html>" with 200 becomes
        // "<html><div style="width: 200px">A<br>B</div></html>".
        String body = help.regionMatches(true, 0, "<html>", 0, 6) ? help.substring(6).replaceFirst("(?i)</html>\\s*$", "") : help;
        return "<html><div style=\"width: " + width + "px\">" + body + "</div></html>";
    }

}
