/*
 * Draws each MergedProject in a list as a two-row cell: an icon spanning both rows, the name
 * followed by the project file path, and below that a sentence built by describeMergedItems from
 * the four merge flags. One renderer instance serves every row, so getListCellRendererComponent
 * overwrites each label's text, enabled state and colors on every call. For the same reason,
 * getPreferredSize and validate redo the MigLayout each time. Colors, background and border are
 * copied from a DefaultListCellRenderer configured for the same cell, and disabled entries are
 * drawn with all three labels disabled.
 */
package com.install4j.mergedprojects;

import com.welneria.internal.gui.GuiUtil;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.welneria.internal.gui.list.StyledRendererLabel;
import com.install4j.AppUi;
import com.install4j.config.jre.MergedProject;
import com.install4j.build.Messages2;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

import net.miginfocom.swing.MigLayout;

public class MergedProjectRenderer extends StyledListRenderer {
    private static final Icon mergedProjectIcon = AppUi.loadTreeIcon("merged_project.svg");
    /**
     * Color of the file path suffix on unselected rows; selected rows pass no explicit color for
     * it.
     */
    private static final Color mutedColor = Theme.getDisabledColor();

    /**
     * Never returned. It is only configured for each cell so that its colors and border can be
     * copied.
     */
    private DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();
    private JLabel iconLabel = new JLabel();
    private StyledLabel descriptionLabel;

    public MergedProjectRenderer() {
        StyledRendererLabel nameLabel = GuiUtil.setupLabel(getTitleLabel());
        nameLabel.setBackground(GuiUtil.getTransparentColor());
        descriptionLabel = new StyledLabel();
        descriptionLabel.setBackground(GuiUtil.getTransparentColor());
        // Gives the description the same border, and so the same insets, as the name label.
        descriptionLabel.setBorder(nameLabel.getBorder());
        // The first column holds the icon spanning both rows, and wrap places the name and the
        // description on successive rows of the growing second column, 6 pixels apart.
        setLayout(new MigLayout("fillx, insets 4, wrap", "[]8[grow, fill]", "[]6[]"));
        add(iconLabel, "spany 2");
        add(nameLabel);
        add(descriptionLabel);
    }

    @Override
    public Dimension getPreferredSize() {
        // The size of the child labels, not of this label's own empty text.
        ((MigLayout) getLayout()).invalidateLayout(this);
        return getLayout().preferredLayoutSize(this);
    }

    @Override
    public void validate() {
        // The list cell renderer does not validate, so the child labels are laid out here for the
        // current row.
        ((MigLayout) getLayout()).invalidateLayout(this);
        doLayout();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Only selected rows paint their own background; unselected rows show what the list paints
        // beneath them.
        setOpaque(isSelected);
        // The default renderer supplies the look-and-feel colors and border for this cell
        listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The list must hold only MergedProject values, since any other element fails this cast.
        MergedProject mergedProject = (MergedProject) value;
        boolean enabled = mergedProject.isEnabled();
        StyledRendererLabel nameLabel = getTitleLabel();
        nameLabel.setEnabled(enabled);
        descriptionLabel.setEnabled(enabled);
        iconLabel.setEnabled(enabled);
        StyledLabelBuilder builder = new StyledLabelBuilder();
        builder.add(mergedProject.getName(false));
        // For example, an entry named Core with file core.install4j shows Core followed by " [
        // core.install4j]", and the bracketed part is muted unless the row is selected.
        Color suffixColor = isSelected ? null : mutedColor;
        builder.add(Messages2.message("mergedProjects.renderer.fileSuffix", " [ {0,comment:project file path}]", mergedProject.getProjectFile()), suffixColor);
        // Style ranges left over from the previous row are cleared before the builder applies the
        // new ones.
        nameLabel.clearStyleRanges();
        builder.configure(nameLabel);
        prepareForList(list, index);
        descriptionLabel.setText(describeMergedItems(mergedProject));
        iconLabel.setIcon(mergedProjectIcon);
        // Copied after the default renderer has been configured for this row, so the selection
        // colors and the focus border match the rest of the list.
        setBackground(listRenderer.getBackground());
        Color foreground = listRenderer.getForeground();
        iconLabel.setForeground(foreground);
        nameLabel.setForeground(foreground);
        descriptionLabel.setForeground(foreground);
        setBorder(listRenderer.getBorder());
        return this;
    }

    public static String describeMergedItems(MergedProject mergedProject) {
        List list = new ArrayList();
        if (mergedProject.isMergeFiles()) {
            list.add(Messages2.message("mergedProjects.renderer.description.files", "files"));
        }
        if (mergedProject.isMergeLaunchers()) {
            list.add(Messages2.message("mergedProjects.renderer.description.launchers", "launchers"));
        }
        if (mergedProject.isMergeInstallerApplications()) {
            list.add(Messages2.message("mergedProjects.renderer.description.installerApplications", "custom installer applications"));
        }
        if (mergedProject.isMergeStyles()) {
            list.add(Messages2.message("mergedProjects.renderer.description.styles", "styles"));
        }
        // When none of the four flags is set, nothing is merged automatically, so a separate
        // message takes the place of the joined list.
        if (list.isEmpty()) {
            return Messages2.message("mergedProjects.renderer.description.none", "No automatic merging, only selected screens and actions");
        }
        // The items are joined by ListFormatter with its AND conjunction, so an entry with files
        // and styles set yields Merge followed by those two items joined together.
        return Messages2.message("mergedProjects.renderer.description.prefix", "Merge {0,comment:merged settings list}", com.welneria.internal.text.ListFormatter.join(list, com.welneria.internal.text.ListFormatter.Conjunction.AND));
    }
}
