/*
 * Lays out a style as a form: the wizard hands in the form panel and FormEnvironment, and the
 * style fills its content and title components from the StyleContext and drives its control button
 * components. setFormPanel and setStyleContext both end in applyStyleContext, which acts only once
 * both the environment and a context are present, so either call may come first. The control
 * button calls work through the environment and do nothing before setFormPanel. getAnchor merges
 * the fill and anchor properties into one Anchor.
 */
package com.install4j.runtime.beans.styles;

import com.install4j.api.beans.Anchor;
import com.install4j.api.context.ControlButtonType;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.styles.StyleContext;
import com.install4j.runtime.beans.screens.SystemStyle;

import java.awt.BorderLayout;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Bean for the form style, with the properties that FormStyleBeanInfo describes.
 */
public class FormStyle extends SystemStyle implements FormPanelContainer {

    private boolean standalone;
    private boolean fillHorizontal = true;
    private Anchor horizontalAnchor = Anchor.CENTER;
    private boolean fillVertical = true;
    private Anchor verticalAnchor = Anchor.CENTER;

    public boolean isStandalone() {
        return standalone;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public boolean isFillHorizontal() {
        return fillHorizontal;
    }

    public void setFillHorizontal(boolean fillHorizontal) {
        this.fillHorizontal = fillHorizontal;
    }

    public Anchor getHorizontalAnchor() {
        return horizontalAnchor;
    }

    public void setHorizontalAnchor(Anchor horizontalAnchor) {
        this.horizontalAnchor = horizontalAnchor;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    public Anchor getVerticalAnchor() {
        return verticalAnchor;
    }

    public void setVerticalAnchor(Anchor verticalAnchor) {
        this.verticalAnchor = verticalAnchor;
    }

    private transient JPanel formPanel;
    /**
     * Null until setFormPanel, which is why forControlButtons and applyStyleContext check it and
     * return early.
     */
    private transient FormEnvironment formEnvironment;

    @Override
    public void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment) {
        this.formPanel = formPanel;
        this.formEnvironment = formEnvironment;
        // Refreshes the content and titles in case the style context was set before the form
        // existed.
        applyStyleContext();
    }

    /**
     * The form panel handed over by the wizard, or an empty panel before that.
     */
    protected JPanel getFormPanel() {
        if (formPanel == null) {
            formPanel = new JPanel();
            formPanel.setOpaque(false);
        }
        return formPanel;
    }

    @Override
    public boolean isScrollFormPanel() {
        return false;
    }

    @Override
    public Anchor getAnchor() {
        // A filled axis, or a null anchor, counts as centered on that axis.
        Anchor vertical = fillVertical || verticalAnchor == null ? Anchor.CENTER : verticalAnchor;
        Anchor horizontal = fillHorizontal || horizontalAnchor == null ? Anchor.CENTER : horizontalAnchor;
        // Example: fillVertical false with a verticalAnchor whose isNorth is true, and
        // fillHorizontal true, gives NORTH. With fillHorizontal false and a horizontalAnchor whose
        // isEast is true, it gives NORTHEAST.
        if (vertical.isNorth()) {
            return horizontal.isWest() ? Anchor.NORTHWEST : horizontal.isEast() ? Anchor.NORTHEAST : Anchor.NORTH;
        } else if (vertical.isSouth()) {
            return horizontal.isWest() ? Anchor.SOUTHWEST : horizontal.isEast() ? Anchor.SOUTHEAST : Anchor.SOUTH;
        } else {
            return horizontal.isWest() ? Anchor.WEST : horizontal.isEast() ? Anchor.EAST : Anchor.CENTER;
        }
    }

    @Override
    public JComponent createComponent() {
        JPanel panel = new JPanel(new BorderLayout());
        // A Swing component has only one parent, so adding the form panel here takes it out of any
        // wrapper returned by an earlier call.
        panel.add(getFormPanel(), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Applies a change to the control button components of the given type in this style's form.
     */
    private void forControlButtons(ControlButtonType controlButtonType, Consumer<StandardControlButtonComponent> consumer) {
        if (formEnvironment == null) {
            return;
        }
        // Every matching component of the given type is changed, so duplicates all follow the
        // change. With no match the call has no effect and is not remembered for later.
        for (StandardControlButtonComponent component : formEnvironment.getFormComponents(StandardControlButtonComponent.class)) {
            if (component.getControlButtonType() == controlButtonType) {
                consumer.accept(component);
            }
        }
    }

    @Override
    public void setControlButtonEnabled(ControlButtonType controlButtonType, boolean enabled) {
        forControlButtons(controlButtonType, component -> component.setButtonEnabled(enabled));
    }

    @Override
    public void setControlButtonVisible(ControlButtonType controlButtonType, boolean visible) {
        forControlButtons(controlButtonType, component -> component.setButtonVisible(visible));
    }

    @Override
    public void setControlButtonText(ControlButtonType controlButtonType, String text) {
        forControlButtons(controlButtonType, component -> component.setDisplayedText(text));
    }

    @Override
    public void focusControlButton(ControlButtonType controlButtonType) {
        forControlButtons(controlButtonType, StandardControlButtonComponent::requestButtonFocus);
    }

    @Override
    public void setStyleContext(StyleContext styleContext) {
        super.setStyleContext(styleContext);
        // Runs after super.setStyleContext so that applyStyleContext reads the context through
        // getStyleContext after super has handled it.
        applyStyleContext();
    }

    /**
     * Puts the content of the current screen and its title and subtitle into the content and
     * title components of this style's form.
     */
    private void applyStyleContext() {
        StyleContext styleContext = getStyleContext();
        if (styleContext == null || formEnvironment == null) {
            return;
        }
        for (ContentComponent component : formEnvironment.getFormComponents(ContentComponent.class)) {
            // ContentComponent.setContent ignores the call if its panel has not been created yet,
            // and it leaves the panel empty when the context's content component is null.
            component.setContent(styleContext.getContentComponent());
        }
        for (ScreenTitleComponent component : formEnvironment.getFormComponents(ScreenTitleComponent.class)) {
            // Only TitleType.SUBTITLE gets the subtitle, and every other title type shows the
            // title.
            component.setDisplayedText(component.getTitleType() == TitleType.SUBTITLE ? styleContext.getSubTitle() : styleContext.getTitle());
        }
    }
}
