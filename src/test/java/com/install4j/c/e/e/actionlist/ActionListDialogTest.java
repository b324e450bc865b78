package com.install4j.c.e.e.actionlist;

import com.install4j.TestInstallation;
import com.install4j.api.beans.ActionList;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.bean.property.editor.ActionListEditorContext;
import com.install4j.build.ProjectFrame;
import com.install4j.build.gui.dialogs.actions.ActionEntry;
import com.install4j.config.application.ActionBean;
import com.install4j.runtime.beans.actions.control.SleepAction;
import com.jidesoft.grid.Property;
import com.welneria.internal.DialogCloser;
import com.welneria.internal.TestHooks;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class ActionListDialogTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
        TestHooks.install();
    }

    @Test
    void actionsEnteredInTheDialogAreRegisteredAsAnActionList() throws Exception {
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        AtomicReference<Object> value = new AtomicReference<>();
        try (DialogCloser closer = new DialogCloser()) {
            SwingUtilities.invokeAndWait(() -> {
                frame.set(new ProjectFrame(null, null, false));
                ScreensAndActionsStep step = frame.get().getStep(ScreensAndActionsStep.class);
                step.activate();
                // As the property table hands an action list property without a value to its editor.
                Property property = new Property() {
                    private Object value;

                    @Override
                    public Object getValue() {
                        return value;
                    }

                    @Override
                    public void setValue(Object value) {
                        this.value = value;
                    }
                };
                property.setType(ActionList.class);
                property.setEditorContext(new ActionListEditorContext());
                ActionListDialog dialog = new ActionListDialog(step);
                dialog.setProperty(property);
                dialog.setValue(null);
                dialog.setActions(List.of(new ActionEntry(SleepAction.class)));
                Timer user = new Timer(100, e -> {
                    if (dialog.isShowing()) {
                        ((Timer) e.getSource()).stop();
                        dialog.getRootPane().getDefaultButton().doClick();
                    }
                });
                user.start();
                dialog.setVisible(true);
                user.stop();
                value.set(dialog.getValue());
            });
            assertEquals(List.of(), closer.getMessages());
        }
        ActionList actionList = (ActionList) value.get();
        com.install4j.config.actions.ActionList registered = frame.get().getConfig().getActionListRegistry().find(actionList.getId());
        List<ActionBean> actions = registered.getActions();
        assertEquals(1, actions.size());
        assertInstanceOf(SleepAction.class, actions.getFirst().getOrInstantiateBean());
        SwingUtilities.invokeAndWait(frame.get()::dispose);
    }
}
