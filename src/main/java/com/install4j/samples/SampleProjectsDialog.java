/*
 * Shows a modal dialog from which the user opens a bundled sample project or the jvmguard showcase
 * project. A click on a link does not act at once: runOnClose stores the action in pendingAction
 * and hides the dialog. show runs the action only after setVisible returns and the dialog is
 * disposed. The left section lists one link per SampleProject constant. The right section
 * describes the showcase and offers Open or Download and open, depending on whether its project
 * file existed when the dialog was built. Escape and the Close button hide the dialog without an
 * action.
 */
package com.install4j.samples;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.ScaledIcon;
import com.welneria.internal.gui.TitleLabel;
import com.welneria.internal.gui.commandlink.CommandLink;
import com.welneria.internal.gui.commandlink.CommandLinkDescription;
import com.welneria.internal.gui.commandlink.CommandLinkPanels;
import com.formdev.flatlaf.ui.FlatLineBorder;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.runtime.util.AlertLafHelper;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

import static com.install4j.build.Messages2.html;
import static com.install4j.build.Messages2.message;

public class SampleProjectsDialog extends BaseDialog {

    private static final int DIALOG_WIDTH = 900;

    public static final String CLOSE_BUTTON_NAME = "close";
    public static final String JVMGUARD_NAME = "jvmguard";

    /**
     * Loaded once at class initialization and shared by every dialog instance.
     */
    public static final AppIcon OPEN_ICON = AppUi.loadIconVariant("open_sample_large.svg", 48);

    private final ProjectFrame mainFrame;
    /**
     * Set only by runOnClose; it stays null when Escape or the Close button hides the dialog.
     */
    private Runnable pendingAction;

    public static void show(ProjectFrame mainFrame) {
        SampleProjectsDialog dialog = new SampleProjectsDialog(mainFrame);
        // Because the dialog is modal, setVisible blocks here until the dialog is hidden.
        dialog.setVisible(true);
        // the action chosen in the modal dialog runs only after the dialog has been disposed
        Runnable action = dialog.pendingAction;
        dialog.dispose();
        // Null means the dialog was closed without choosing a link.
        if (action != null) {
            action.run();
        }
    }

    private SampleProjectsDialog(ProjectFrame mainFrame) {
        super(mainFrame);
        this.mainFrame = mainFrame;
        setTitle(Messages2.messageRef("project.sample.action"));
        setModal(true);
        buildLayout();
        setBounds(getFrameBounds());
        setBounds(getFrameBounds());
    }

    @Override
    protected int getFrameWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    @Override
    protected @NotNull Color getTitleBarBackgroundColor() {
        return BorderUtil.getDialogBackground();
    }

    private void buildLayout() {
        // Two columns: the icon spans the first two rows of column one, while the title and
        // description sit in column two above the sections row.
        JPanel layout = new JPanel(new MigLayout("insets 10, wrap", "[]para[grow]", "[][]para[]"));
        layout.setOpaque(true);
        layout.setBackground(BorderUtil.getDialogBackground());
        // Escape hides the dialog like the Close button and leaves pendingAction unset.
        KeyStrokeText.registerAction(1, layout, layout, e -> setVisible(false), KeyEvent.VK_ESCAPE, 0);

        layout.add(new JLabel(OPEN_ICON), "spany 2");
        layout.add(AlertLafHelper.makeAlertTitleLabel(new TitleLabel(message("sample.projects.title", "Sample Projects"))));

        layout.add(new CommandLinkDescription(html("sample.projects.description",
                "install4j comes with a number of sample projects that demonstrate its features. The first time you open a sample project, the samples are copied to your documents directory, so you can modify them freely.")).createComponent(),
                "skip");

        // Two columns separated by an unrelated gap; sgx groups on both cells puts them in one
        // size group, so they share a width.
        JPanel sections = new JPanel(new MigLayout("insets 0", "[grow,fill]unrel[grow,fill]", "[]"));
        sections.setOpaque(false);
        sections.add(createBundledPanel(), "aligny top, growy, sgx groups");
        sections.add(createShowcasePanel(), "aligny top, growy, sgx groups");
        layout.add(sections, "growx, spanx");
        AlertLafHelper.applyBottomSeparator(layout);

        JPanel outer = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]unrel[]unrel"));
        outer.setFocusable(true);
        // Sets the content width to DIALOG_WIDTH, the same 900 the dialog reports as its frame
        // width.
        outer.add(layout, "growx, w " + DIALOG_WIDTH);

        JButton closeButton = (JButton)AlertLafHelper.alertFont(new JButton(message("sample.projects.close.action", "Close")));
        closeButton.setName(CLOSE_BUTTON_NAME);
        closeButton.addActionListener(e -> setVisible(false));
        // gapleft push pushes the button to the right edge below the content.
        outer.add(closeButton, "gapleft push, gapright unrel");

        setContentPane(outer);
    }

    private JPanel createBundledPanel() {
        JPanel panel = CommandLinkPanels.createTitledPanel(message("sample.projects.bundled.title", "Bundled sample projects"));
        List<CommandLink> links = new ArrayList<>();
        // One link per enum constant, in declaration order.
        for (SampleProject project : SampleProject.values()) {
            CommandLink link = project.createCommandLink();
            // Each lambda captures its own loop variable, so each link opens its own sample, and
            // the open is deferred until the dialog has closed.
            link.addActionListener(e -> runOnClose(() -> SampleProjects.openSampleProject(mainFrame, project)));
            links.add(link);
        }
        for (CommandLink link : links) {
            panel.add(link, "growx");
        }
        return panel;
    }

    private JPanel createShowcasePanel() {
        JPanel panel = CommandLinkPanels.createTitledPanel(message("sample.projects.showcase.title", "Showcase real-world example"));
        // Checked once while the dialog is built, so the link text reflects the state when the
        // dialog opened.
        boolean installed = SampleProjects.isJvmguardInstalled();

        HtmlLabel description = new HtmlLabel(html("sample.projects.jvmguard.description",
                "<b>jvmguard</b> is an open source JVM monitoring and profiling server with a browser-based UI. " +
                        "Its installers are built with install4j and showcase the capabilities of install4j." +
                        "<p>The project is on GitHub at <a href=\"https://github.com/jvmguard/jvmguard\">github.com/jvmguard/jvmguard</a>. " +
                        "We recommend starring the repository, so you can easily find it later when you want to experiment with the installer.</p>"));
        panel.add(description, "gapleft unrel, growx, wrap para");

        JLabel imageLabel = new JLabel(new ScaledIcon(AppUi.loadImageIcon("jvmguard_github.png"), BorderUtil.scale(350)));
        // A one-pixel line in the separator color with rounded corners of arc 8 frames the image.
        imageLabel.setBorder(new FlatLineBorder(new Insets(1, 1, 1, 1), UIManager.getColor("Separator.foreground"), 1, 8));
        // push on both sides of the single column centers the image in its row.
        JPanel imagePanel = new JPanel(new MigLayout("insets 0", "push[]push"));
        imagePanel.setOpaque(false);
        imagePanel.add(imageLabel);
        panel.add(imagePanel, "alignx center, wrap unrel");

        CommandLink actionLink;
        // Both branches end in openJvmguardProject, which downloads only when the project file is
        // missing, so only the link text differs.
        if (installed) {
            actionLink = new CommandLink(message("sample.projects.jvmguard.open.action", "Open"))
                    .withDescription(html("sample.projects.jvmguard.open.description",
                            "The jvmguard sources have been downloaded to the sample projects directory. Click to open the install4j project."));
        } else {
            actionLink = new CommandLink(message("sample.projects.jvmguard.download.action", "Download and open"))
                    .withDescription(html("sample.projects.jvmguard.download.description",
                            "Downloads the jvmguard sources from GitHub into the sample projects directory and opens the install4j project."));
        }
        actionLink.withName(JVMGUARD_NAME);
        actionLink.addActionListener(e -> runOnClose(() -> SampleProjects.openJvmguardProject(mainFrame)));
        panel.add(actionLink, "growx, aligny bottom");

        return panel;
    }

    /**
     * Hiding the modal dialog returns control to show, which then disposes the dialog and runs the
     * stored action.
     */
    private void runOnClose(Runnable action) {
        pendingAction = action;
        setVisible(false);
    }
}
