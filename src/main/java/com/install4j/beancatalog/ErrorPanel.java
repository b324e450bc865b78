/*
 * Swing panel that reports a bean configuration whose class could not be instantiated. An HTML
 * message sits on top, and the exception's stack trace appears below in a read-only, scrollable
 * text area. showError fills both from a BeanConfig2 and can be called again to replace the
 * contents.
 */
package com.install4j.beancatalog;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.util.TextUtils;
import com.install4j.build.Messages2;
import com.install4j.ui.sections.InstallerSection;
import com.install4j.ide.views.installer.CustomCodePanel;
import com.install4j.config.application.BeanConfig2;

import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ErrorPanel extends JPanel {
    private JTextArea stackTraceArea;
    private ScrollPane stackTraceScroll;
    private HtmlLabel messageLabel;

    public ErrorPanel() {
        // Uses one growing column; the second row, which holds the stack trace, takes the extra
        // height and is separated from the message by an unrelated gap.
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[]unrel[grow]"));

        stackTraceArea = new JTextArea();
        stackTraceArea.setEditable(false);
        // Uses a monospaced font sized like the default text field font, so stack trace columns
        // line up at normal text size.
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, new JTextField().getFont().getSize());
        stackTraceArea.setFont(font);
        stackTraceScroll = new ScrollPane(stackTraceArea);

        messageLabel = new HtmlLabel("");
        add(messageLabel, "growx");
        add(stackTraceScroll, "grow");
    }

    public void showError(BeanConfig2 config) {
        messageLabel.setText(Messages2.buildHtml("error.panel.message",
                "This  {0,comment:bean type name} of class <tt>{1,comment:bean class name}</tt> could not be instantiated.<br/><br/>Please check the stack trace below. If a class was not found, check the class path in the <b>{2,comment:section title}-&gt;{3,comment:view title}</b> step.")
                .format(config.getConfigType().getLabel(false), config.getBeanClassName(),
                        InstallerSection.title, CustomCodePanel.label));
        stackTraceArea.setText(TextUtils.stackTraceToString(config.getInstantiationException()));
        // Deferred to the event queue so the scroll back to the top-left runs after the new text
        // has been processed.
        EventQueue.invokeLater(() -> stackTraceArea.scrollRectToVisible(BorderUtil.TOP_LEFT_RECT));
    }
}
