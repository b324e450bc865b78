/*
 * Describes screen groups for the editor: it names the bean, binds it to ScreenGroup and
 * BeanType.SCREEN, and sets its icon. The overridden getters supply screen-specific wording for
 * the condition, loop, loop expression and loop index properties whose descriptors the
 * ControlFlowGroupBeanInfo superclass builds.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.AppUi;
import com.install4j.config.application.BeanType;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanIconHolder;

@BeanInfo
public class ScreenGroupBeanInfo extends ControlFlowGroupBeanInfo {
    /**
     * Loaded once when the class initializes and shared by every instance through setIcons.
     */
    public final static BeanIconHolder ICON = AppUi.loadBeanIconHolder("screen_group.svg");

    public ScreenGroupBeanInfo() {
        super(GroupBeanMessages.message("screen.group.name", "Screen group"),
                GroupBeanMessages.html("screen.group.description", "A screen group contains multiple screens that can be disabled with a single condition expression on the group."),
                ScreenGroup.class, BeanType.SCREEN);
        setIcons(ICON);
    }

    @Override
    protected String getConditionExpressionDescription() {
        return GroupBeanMessages.html("screen.group.condition.expression.description", "This expression is evaluated just before the screen is displayed. If the expression or script returns <tt>false</tt>, the entire screen group will be skipped.");
    }

    /**
     * The shared LOOP_NOTE from the superclass is appended after the screen-specific text.
     */
    @Override
    protected String getLoopDescription() {
        return GroupBeanMessages.html("screen.group.loop.description", "If selected, the screen group will be looped. With the child properties you can set an expression that terminates the loop and configure a loop index that is available inside the loop.")
                + LOOP_NOTE;
    }

    @Override
    protected String getLoopExpressionDescription() {
        return GroupBeanMessages.html("screen.group.loop.expression.description", "This expression is evaluated when the end of the screen group is reached. If it returns <tt>true</tt>, all screens will be repeated. If you leave the expression empty, no loop will be performed.");
    }

    /**
     * The help text tells users the loop index is saved as a java.lang.Integer.
     */
    @Override
    protected String getLoopIndexVariableNameDescription() {
        return GroupBeanMessages.html("screen.group.loop.index.variable.name.description", "If you want to use the loop index in a screen that is contained in the group, you can optionally save the value to an installer variable. Specify the variable name to which the value should be saved as a <tt>java.lang.Integer</tt>.");
    }
}
