/*
 * Shows a splash image with two labels layered over it, placed at the X/Y positions and in the
 * colors currently set in the status and version TextLinePanels. OK copies the labels' positions
 * back into the two panels' spinners, while colors and texts are not written back. Closing the
 * window asks whether to save, then runs doOk or doCancel accordingly.
 */
package com.install4j.splash.textline;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.LayeredPane;
import com.install4j.launcher.Dialogs;
import com.install4j.launcher.Messages2;
import com.install4j.config.editor.SplashTextLinesPage;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class TextLinePositionDialog extends BaseDialog {

    private Image image;
    private TextLinePanel statusLinePanel;
    private TextLinePanel versionLinePanel;
    private JLayeredPane layeredPane;
    private JLabel imageLabel;
    private TextLineLabel statusLineLabel;
    private TextLineLabel versionLineLabel;

    public TextLinePositionDialog(SplashTextLinesPage context, Image image, TextLinePanel statusLinePanel,
                                  final TextLinePanel versionLinePanel) {
        super(context.getOwnerWindow());
        this.image = image;
        this.statusLinePanel = statusLinePanel;
        this.versionLinePanel = versionLinePanel;

        // The four setup steps run in this order. createCenterPanel reads the labels and
        // layeredPane that setupControls creates, so setupControls has to come before anything
        // that builds the center panel.
        setupControls();
        setupComponent();
        setupEventHandlers();
        setupAccelerators();
    }

    protected String getTitleText() {
        return Messages2.message("text.lines.position.dialog.title", "Position text lines visually");
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    @Override
    protected int getFrameWidth() {
        return -1;
    }

    protected void setupControls() {
        super.setupControls();
        imageLabel = new JLabel(new ImageIcon(image));
        layeredPane = new LayeredPane();

        statusLineLabel = new TextLineLabel(
                " " + Messages2.message("text.lines.status.line.position.label", "Status line position")
        );
        versionLineLabel = new TextLineLabel(
                " " + Messages2.message("text.lines.version.line.position.label", "Version line position")
        );
    }

    @Override
    protected void setupComponent() {
        super.setupComponent();
        // Keeps the dialog at its built size around the layered pane, which is sized to the image.
        setResizable(false);
    }

    @Override
    protected void windowClosing() {
        String message = Messages2.message("text.lines.position.save.question", "Save the new text line positions?");
        // Yes saves through doOk, and any other answer discards through doCancel.
        if (Dialogs.showChoice(this, message, null,
                ConfirmChoice.YES,
                ConfirmChoice.NO, 3).isConfirmed()) {
            doOk();
        } else {
            doCancel();
        }
    }

    protected JComponent createCenterPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout(3, 3));

        // A null layout places the labels absolutely. That is why each label gets an explicit
        // setSize to its preferred size after setPosition; without it, a child of a null-layout
        // panel keeps zero size and is not drawn.
        JPanel linePanel = new JPanel(null);

        linePanel.add(statusLineLabel);
        linePanel.add(versionLineLabel);
        linePanel.setOpaque(false);

        statusLineLabel.setPosition(statusLinePanel.getXPosition(), statusLinePanel.getYPosition());
        statusLineLabel.setSize(statusLineLabel.getPreferredSize());
        statusLineLabel.setForeground(statusLinePanel.getColor());

        versionLineLabel.setPosition(versionLinePanel.getXPosition(), versionLinePanel.getYPosition());
        versionLineLabel.setSize(versionLineLabel.getPreferredSize());
        versionLineLabel.setForeground(versionLinePanel.getColor());

        // The image sits on DEFAULT_LAYER and the label panel on PALETTE_LAYER, a higher layer, so
        // the labels paint over the image. The label panel is non-opaque, so the image shows
        // through around them.
        layeredPane.add(imageLabel, JLayeredPane.DEFAULT_LAYER);
        layeredPane.add(linePanel, JLayeredPane.PALETTE_LAYER);
        // The pane takes the image label's preferred size, so the area matches the image.
        layeredPane.setPreferredSize(imageLabel.getPreferredSize());

        BorderUtil.applyBorder(layeredPane);
        contentPanel.add(layeredPane, BorderLayout.CENTER);

        return contentPanel;
    }

    @Override
    protected void doOk() {
        // Only positions are written back. This happens before super.doOk, so the panels already
        // hold the new values when the base class completes the OK action.
        statusLinePanel.setXPosition(statusLineLabel.getXPosition());
        statusLinePanel.setYPosition(statusLineLabel.getYPosition());

        versionLinePanel.setXPosition(versionLineLabel.getXPosition());
        versionLinePanel.setYPosition(versionLineLabel.getYPosition());

        super.doOk();
    }

    @Override
    protected String getToolTipHelpText() {
        return Messages2.html("text.lines.position.dialog.description", "You can position the selected text line on the image " +
                "by dragging it with the mouse or using the cursor keys. Pressing <tt>CTRL</tt> with the cursor keys " +
                "moves the text line in larger steps.");
    }
}
