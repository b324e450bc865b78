package com.install4j.search;

import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.build.ProjectFrame;
import com.welneria.internal.gui.text.TextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TextSearchDialogTest {

    /**
     * J35: the text search of the Screens & Actions step finds a text of the new project.
     */
    @Test
    @Timeout(60)
    void theSearchFindsAScreenOfTheProject() throws Exception {
        TestInstallation.startApplication();
        List<String> found = new ArrayList<>();
        Timer user = new Timer(100, null);
        user.addActionListener(e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof TextSearchDialog dialog && dialog.isShowing()) {
                    user.stop();
                    find(dialog, TextField.class).setText("elcome");
                    JList<?> results = find(dialog, JList.class);
                    for (int i = 0; i < results.getModel().getSize(); i++) {
                        found.add(results.getModel().getElementAt(i).toString());
                    }
                    for (AbstractButton button : all(dialog, AbstractButton.class)) {
                        if ("Cancel".equals(button.getText())) {
                            button.doClick();
                        }
                    }
                }
            }
        });
        user.start();
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
            step.lateInit();
            BeanSelector selector = step.getSelector();
            selector.showFilterDialog();
            frame.dispose();
        });
        // the screen by its name
        assertTrue(found.contains("Installer > Welcome"), found::toString);
        // a property that holds the text (the label text ${form:welcomeMessage}), reported once
        assertEquals(1, found.stream().filter("Text: ${form:welcomeMessage} [Installer > Welcome > Multi-line label]"::equals).count(), found::toString);
    }

    static <T extends Component> T find(Container c, Class<T> type) {
        List<T> all = all(c, type);
        return all.isEmpty() ? null : all.get(0);
    }

    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
            if (child instanceof Container container) {
                result.addAll(all(container, type));
            }
        }
        return result;
    }
}
