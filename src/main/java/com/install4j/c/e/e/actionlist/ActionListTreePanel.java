/*
 * Holds the tree of actions and action groups in the action list editor. The add menu and the
 * accepted bean types are limited to actions and groups, and every placement is accepted. New
 * actions are created with multi-exec on and may be initialized by an initializer named in their
 * bean descriptor, which receives the owning editor's list names. Transfers use
 * ActionListDefaultsHandler, and the installer mode always comes from the screens-and-actions
 * step.
 */
package com.install4j.c.e.e.actionlist;

import com.welneria.internal.util.DescriptorUtil;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionListInitializer;
import com.install4j.api.beans.Bean;
import com.install4j.undo.ViewActivator;
import com.install4j.undo.ViewActivatorProvider;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.jre.DisplaySettings;
import com.install4j.actioncreator.ActionCreationAdvisor;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.ExpandableRowHolder;
import com.install4j.ide.views.beans.common.BaseTreeTransferHandler;
import com.install4j.applications.linking.ApplicationLinkSelector;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.gui.dialogs.actions.ActionEntry;
import com.jidesoft.grid.ExpandableRow;

import java.util.List;

import javax.swing.JPopupMenu;

public class ActionListTreePanel extends ApplicationLinkSelector {

    public ActionListTreePanel(ScreensAndActionsPanel owner) {
        super(owner);
    }

    public ScreensAndActionsPanel getEditor() {
        return (ScreensAndActionsPanel) super.getOwner();
    }

    @Override
    protected void buildAddPopupMenu(JPopupMenu menu) {
        // Three entries only: add an action, add an action group, and search for actions.
        menu.add(createAddMenuItem(BeanType.ACTION));
        menu.add(createAddActionGroupItem());
        menu.add(createSearchMenuItem(BeanType.ACTION));
    }

    @Override
    protected boolean isTypeSupported(BeanType beanType) {
        switch (beanType) {
            case ACTION:
            case GROUP:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean isAcceleratorsEnabled() {
        return false;
    }

    @Override
    protected ExpandableRow placementMessage(boolean showScreenPlacementHints) {
        // Returns the first action row found, or the table root when there is none. insertEntries
        // passes this result to addBean as the target.
        ExpandableRow row = findRowOfType(BeanType.ACTION);
        return row != null ? row : getTableModel().getRoot();
    }

    @Override
    public boolean validatePlacement(BeanConfig2 actionConfig, ExpandableRow parent) {
        return true;
    }

    @Override
    public InstallerMode getInstallerMode(ExpandableRow node) {
        // Every node reports the same mode, read from the screens-and-actions step regardless of
        // the node passed.
        return getDefaultMode();
    }

    @Override
    protected InstallerMode getDefaultMode() {
        return getProjectFrame().getStep(ScreensAndActionsStep.class).getApplicationType();
    }

    @Override
    protected ActionCreationAdvisor createActionHelper() {
        return new ActionCreationAdvisor(this) {
            @Override
            protected boolean checkPrerequisites(ActionBean action, ExpandableRowHolder parent) {
                // No prerequisite check applies to actions in a list, so creation always proceeds.
                return true;
            }

            @Override
            protected ActionBean createActionConfig(Bean bean) {
                ActionBean action = super.createActionConfig(bean);
                // Multi-exec is turned on for every action created here, as
                // ActionListDefaultsHandler does for the configs it modifies.
                action.setMultiExec(true);
                // When the bean descriptor names an initializer, it receives the new action and
                // the names of the edited list. Otherwise the action stays as created.
                ActionListInitializer initializer = DescriptorUtil.getAttribute(action.getBeanInfo().getBeanDescriptor(), "actionListInitializer", null, ActionListInitializer.class);
                if (initializer != null)
                    initializer.initializeAction((Action) bean, ActionListTreePanel.this.getEditor().getConfig().getNames());
                return action;
            }

            @Override
            protected BeanConfig2 createConfig(Bean action) {
                // Routes generic config creation through createActionConfig, so those actions get
                // the same defaults.
                return createActionConfig(action);
            }
        };
    }

    @Override
    protected DisplaySettings getDisplaySettings() {
        return ConfigDefaults.getInstance().getDisplaySettings();
    }

    @Override
    protected boolean isShowIdsButtonVisible() {
        return true;
    }

    @Override
    protected BaseTreeTransferHandler<?> createTransferHandler() {
        return new ActionListDefaultsHandler(this);
    }

    @Override
    protected Class[] getRequiredClasses(BeanType beanType) {
        return switch (beanType) {
            // Actions offered are limited to the types the edited list's config declares. Other
            // bean types use the parent's classes.
            case ACTION -> getEditor().getConfig().getTypes();
            default -> super.getRequiredClasses(beanType);
        };
    }

    @Override
    public ViewActivatorProvider getViewActivatorProvider() {
        // Returns the no-op activator for every request.
        return ViewActivator::noop;
    }

    /**
     * Adds an action of each entry's class, in order, where new actions of this list go.
     */
    public void insertEntries(List<ActionEntry> entries) {
        for (ActionEntry entry : entries) {
            addBean(entry.getActionClass(), placementMessage(false), false);
        }
    }

    @Override
    public BasePanel getOwner() {
        return getEditor();
    }
}
