/*
 * Lays out the main project panel: a ViewContainer of seven configuration screens on the left, and
 * on the right a panel with the NavigationPanel header above the container's content panel. The
 * constructor's order matters: initContainer creates the container and the navigation panel,
 * buildLayout places them, and setupListeners registers the change listener before selecting the
 * initial view. Each selection change refreshes the header from the selected ConfigScreen and
 * clears the frame's status unless the build toggle action is stopping. The remaining methods fan
 * out to every view, to finish editing, switch editing on or off, or find and show a wizard step.
 */
package com.install4j.build;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.nav.NavigableView;
import com.welneria.internal.gui.views.ViewContainer;
import com.install4j.api.Util;
import com.install4j.c.actions.BuildToggleAction;
import com.install4j.ui.sections.BuildScreen;
import com.install4j.ui.sections.CodeSigningScreen;
import com.install4j.ui.sections.ConfigScreen;
import com.install4j.ui.sections.ConfigTreeProvider;
import com.install4j.ui.sections.FilesScreen;
import com.install4j.ui.sections.GeneralScreen;
import com.install4j.ui.sections.InstallerSection;
import com.install4j.ui.sections.LauncherSection;
import com.install4j.ui.sections.MediaSection;
import com.install4j.ui.sections.WizardStep;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MainViewPanel extends JPanel {

    private static final String DEFAULT_TITLE_KEY = "install4j.introduction";

    private ProjectFrame frame;
    private ViewContainer viewContainer;
    private NavigationPanel navigationPanel;

    /**
     * 200 pixels on Windows and 220 pixels elsewhere; initContainer gives this width to the view
     * container.
     */
    public static int getPreferredWidth() {
        return 200 + (Util.isWindows() ? 0 : 20);
    }

    public static final String ROOT_PANEL_NAME = "rootViewPanel";

    public static final Color BACKGROUND_COLOR = BorderUtil.getPanelBackground();

    public MainViewPanel(ProjectFrame frame) {
        this.frame = frame;
        initContainer();
        buildLayout();
        setupListeners();
    }

    /**
     * The help topic of the selected screen, or DEFAULT_TITLE_KEY when that screen returns null.
     */
    public String getStartViewKey() {
        return Objects.requireNonNullElse(((ConfigScreen) viewContainer.getSelectedView().resolveDelegate()).getHelpTopic(), DEFAULT_TITLE_KEY);
    }

    public <T extends ConfigTreeProvider> T getDelegate(Class<T> delegateClass) {
        return delegateClass.cast(viewContainer.getView(delegateClass));
    }

    /**
     * Casts each view directly to ConfigScreen, so every view added in initContainer must be one.
     */
    public void refreshAll() {
        for (NavigableView view : viewContainer.getViews()) {
            ((ConfigScreen)view).finishEditing();
        }
    }

    /**
     * Switches editing off on every screen, resets the container's selection, and clears the
     * status only while no build is stopping.
     */
    public void resetNavigation() {
        for (NavigableView view : viewContainer.getViews()) {
            ((ConfigScreen)view).setEditing(false);
        }
        viewContainer.resetSelection();
        if (!frame.getAction(BuildToggleAction.class).isStopping()) {
            frame.clearStatus();
        }
    }

    public void enableAllPages() {
        for (NavigableView view : viewContainer.getViews()) {
            ((ConfigScreen)view).setEditing(true);
        }
    }

    private void initContainer() {
        viewContainer = new ViewContainer(getPreferredWidth());
        viewContainer.beginAdding();
        viewContainer.addView(new GeneralScreen(frame));
        viewContainer.addView(new FilesScreen(frame));
        viewContainer.addView(new LauncherSection(frame));
        viewContainer.addView(new InstallerSection(frame));
        viewContainer.addView(new MediaSection(frame));
        viewContainer.addView(new CodeSigningScreen(frame));
        viewContainer.addView(new BuildScreen(frame));
        viewContainer.endAdding();

        // Created last; updateHeader returns early for as long as this field is still null.
        navigationPanel = new NavigationPanel(this);
    }

    private void buildLayout() {
        // Two columns 8 pixels apart: the view container spans all rows on the left, and the help
        // panel grows to fill the rest.
        setLayout(new MigLayout("insets 0", "[]8[grow]"));
        add(viewContainer, "spany, growy");

        JPanel helpPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        helpPanel.setBackground(BorderUtil.getPanelBackground());
        helpPanel.add(navigationPanel, "growx");
        helpPanel.add(viewContainer.getContentPanel(), "newline 0, grow, push");

        BorderUtil.applyBorder(helpPanel);

        add(helpPanel, "grow, push");

        setName(ROOT_PANEL_NAME);
        setOpaque(false);
    }

    private void setupListeners() {
        viewContainer.addChangeListener(e -> {
            updateHeader();
            if (!frame.getAction(BuildToggleAction.class).isStopping()) {
                frame.clearStatus();
            }
        });
        // Runs after the listener is added, so a change event from this first selection reaches
        // updateHeader.
        viewContainer.selectInitialView();
        viewContainer.getSelectedView();
    }

    /**
     * Shows the title and the header text of the selected section (and of its selected step).
     */
    public void updateHeader() {
        if (navigationPanel == null || viewContainer.getSelectedView() == null) {
            return;
        }
        final ConfigScreen viewPanel = (ConfigScreen) viewContainer.getSelectedView().resolveDelegate();
        navigationPanel.setHeader(viewPanel.getViewTitle(), viewPanel.getHeaderText());
    }

    /**
     * Shows the section that holds the step and the step in it.
     */
    public void showStep(WizardStep step) {
        for (NavigableView view : viewContainer.getViews()) {
            // Asks each section in turn to show the step; the first one that accepts is brought to
            // the front by its class, and later sections are not asked.
            if (view.resolveDelegate() instanceof ConfigTreeProvider section && section.showStep(step)) {
                viewContainer.showScreen(section.getClass());
                return;
            }
        }
    }

    /**
     * The step of the given class in any section, or null.
     */
    public <T extends WizardStep> T getStep(Class<T> stepClass) {
        // Returns the first non-null match in view order, and skips views whose delegate is not a
        // ConfigTreeProvider.
        for (NavigableView view : viewContainer.getViews()) {
            if (view.resolveDelegate() instanceof ConfigTreeProvider section) {
                T step = section.getStep(stepClass);
                if (step != null) {
                    return step;
                }
            }
        }
        return null;
    }

    public ViewContainer getContainer() {
        return viewContainer;
    }

    public void setNavigationEnabled(boolean b) {
        navigationPanel.setNavigationEnabled(b);
    }
}
