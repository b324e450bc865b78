/*
 * Shows the code snippet that the wizard generates, with a button that copies it to the system
 * clipboard. The snippet is fetched from the dialog again each time the page is activated, so it
 * reflects the choices made on the earlier pages. Only the OK button is left among the navigation
 * buttons.
 */
package com.install4j.applications.ui.integration.phases;

import com.welneria.internal.gui.HtmlLabel;
import com.install4j.build.Messages2;
import com.install4j.applications.ui.integration.IntegrationWizard;
import com.install4j.editor.gallery.dialog.ScriptPreviewArea;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CodeSnippetPage extends WizardPage {
    private static final String PAGE_ID = CodeSnippetPage.class.getName();
    private ScriptPreviewArea snippetArea;
    private JButton copyButton;

    public CodeSnippetPage(IntegrationWizard dialog) {
        super(dialog, PAGE_ID);
        onRefresh();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("launcherIntegration.codeSnippet.title", "Copy and paste the generated code snippet");
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        snippetArea = new ScriptPreviewArea();
        copyButton = new JButton(Messages2.message("launcherIntegration.codeSnippet.copyButton.label", "Copy To Clipboard"));
        // WizardPage.createComponents hides OK, so this call must come after the super call for OK
        // to be shown here.
        okButton.setVisible(true);

        cancelButton.setVisible(false);
        nextButton.setVisible(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        // Copy clicks reach this page's actionPerformed, which separates them from the inherited
        // button events.
        copyButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == copyButton) {
            copyToClipboard();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void activate() {
        // The text is replaced before the base activation runs, so the area never shows the
        // snippet from an earlier visit.
        snippetArea.setText(getDialog().buildCodeSnippet());
        super.activate();
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel center = new JPanel(new MigLayout("insets 0", "[grow]", "[][grow][]"));
        center.add(new HtmlLabel(
                Messages2.html("launcherIntegration.codeSnippet.content",
                        "Below, you can copy the generated code snippet. Note that the import statements have to be moved to the top of the <tt>.java</tt> file.<br/><br/>")), "growx");
        center.add(snippetArea, "newline, grow");
        center.add(copyButton, "newline, align right");

        return center;
    }

    private void copyToClipboard() {
        StringSelection data = new StringSelection(snippetArea.getText());
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The StringSelection is also passed as the clipboard owner, since it implements
        // ClipboardOwner.
        clipboard.setContents(data, data);
    }
}
