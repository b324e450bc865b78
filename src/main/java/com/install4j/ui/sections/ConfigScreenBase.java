/*
 * Builds a section out of WizardStep pages, with a step column on the left and the selected step's
 * content beside it. addSection works only between createComponents, which creates the list and
 * opens the container with beginAdding, and addListeners, which closes it and selects the first
 * view. Selecting a step initializes it, activates it and updates the frame header. Header text,
 * help topic and view title come from the selected step, falling back to the section itself.
 * Validation, refresh, reload and finishEditing are passed on to all steps.
 */
package com.install4j.ui.sections;

import com.welneria.internal.gui.nav.NavigableView;
import com.welneria.internal.gui.views.ViewContainer;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * A section that consists of several steps. The steps are listed in a column on the left and the
 * selected step is shown to its right. A step builds its components the first time it is shown or
 * validated.
 */
public abstract class ConfigScreenBase extends ConfigTreeProvider {
    /**
     * Width in pixels of the step column on the left.
     */
    private static final int STEP_COLUMN_WIDTH = 180;

    private List<WizardStep> steps;
    private ViewContainer stepContainer;

    /**
     * The title of a step as seen from outside its section, such as "General Settings → Languages".
     */
    @NotNull
    @Nls
    public static String sectionText(@NotNull String sectionTitle, @NotNull String stepTitle) {
        return Messages2.message("section.step.path", "{0,comment:section title} \u2192 {1,comment:step title}", sectionTitle, stepTitle);
    }

    public ConfigScreenBase(ProjectFrame frame) {
        super(frame);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        steps = new ArrayList<>();
        stepContainer = new ViewContainer(STEP_COLUMN_WIDTH);
        // Closed again by endAdding in addListeners. Subclasses therefore call addSection in their
        // createComponents override, after super.
        stepContainer.beginAdding();
    }

    /**
     * Adds a step. The factory gets false: the step is shown on its own, not stacked with the other
     * steps.
     */
    protected void addSection(@NotNull Function<Boolean, ? extends WizardStep> factory) {
        // The step object exists from here on, but its components are only built by lateInit.
        WizardStep step = factory.apply(false);
        steps.add(step);
        stepContainer.addView(step);
    }

    public List<WizardStep> getSteps() {
        // A read-only view of the live list, not a copy.
        return Collections.unmodifiableList(steps);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // Two columns: the step column at its natural width, an 8 pixel gap, then content that
        // takes the rest of the space.
        setLayout(new MigLayout("insets 0", "[]8[grow]", "[grow]"));
        add(stepContainer, "growy, aligny top");
        add(stepContainer.getContentPanel(), "grow, push");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Registered before the initial view is selected, so selection goes through the same
        // initialization path.
        stepContainer.addChangeListener(e -> {
            WizardStep step = getSelectedStep();
            if (step != null) {
                // lateInit runs before onActivated so that the step's components exist. revalidate
                // then lays out components that may have just been created.
                step.lateInit();
                step.onActivated();
                step.revalidate();
            }
            // The project window has no content view yet while it builds its sections.
            if (getFrame().getContentView() != null) {
                getFrame().getContentView().updateHeader();
            }
        });
        stepContainer.endAdding();
        stepContainer.selectInitialView();
    }

    public WizardStep getSelectedStep() {
        NavigableView view = stepContainer.getSelectedView();
        return view instanceof WizardStep step ? step : null;
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);
        // On the first load no step has been initialized yet. reload also skips steps that were
        // never initialized.
        if (!firstLoad) {
            for (WizardStep step : steps) {
                step.reload();
            }
        }
    }

    @Override
    public String getHeaderText() {
        WizardStep step = getSelectedStep();
        return step != null ? step.getHeaderText() : super.getHeaderText();
    }

    @Override
    public String getHelpTopic() {
        WizardStep step = getSelectedStep();
        String helpTopic = step != null ? step.getHelpTopic() : null;
        return helpTopic != null ? helpTopic : super.getHelpTopic();
    }

    @Override
    public String getViewTitle() {
        WizardStep step = getSelectedStep();
        return step != null ? sectionText(getTitle(), step.getViewTitle()) : getTitle();
    }

    @Override
    public boolean validateInput() {
        // Every step is initialized so that steps never shown are still checked. The check stops
        // at the first failing step in list order, and the section's own check runs last.
        for (WizardStep step : steps) {
            step.lateInit();
            if (!step.validateInput()) {
                return false;
            }
        }
        return super.validateInput();
    }

    @Override
    public void refresh() {
        super.refresh();
        for (WizardStep step : steps) {
            // Steps that were never shown are skipped rather than built just to refresh them.
            if (step.isInitialized()) {
                step.refresh();
            }
        }
    }

    @Override
    public void finishEditing() {
        super.finishEditing();
        for (WizardStep step : steps) {
            step.finishEditing();
        }
    }

    @Override
    public void stopEditing() {
        WizardStep step = getSelectedStep();
        if (step != null && step.isInitialized()) {
            step.stopEditing();
        }
    }

    @Override
    protected void updateEditable(boolean editable) {
        super.updateEditable(editable);
        stepContainer.setEnabled(editable);
    }

    @Override
    public boolean showStep(WizardStep step) {
        if (steps.contains(step)) {
            // The container selects by the step's class, not by the instance.
            stepContainer.showScreen(step.getClass());
            return true;
        }
        return false;
    }

    @Override
    public <T extends WizardStep> T getStep(Class<T> stepClass) {
        // Returns the first step in list order that is an instance of the class, subclasses
        // included, or null if there is none.
        for (WizardStep step : steps) {
            if (stepClass.isInstance(step)) {
                return stepClass.cast(step);
            }
        }
        return null;
    }
}
