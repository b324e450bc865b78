/*
 * Builds the property sheet rows that control an action's error handling and repeat execution.
 * Each row reads and writes its value directly on the action bean being edited. addProperties lets
 * the parent add its rows first, then adds the multi-exec flag, the failure strategy with its
 * three ask-the-user children, and the error message. The child rows depend on the ASK_USER
 * discriminator. Changing the strategy to RETURN_TO_SCREEN makes onPropertyChanged offer to turn
 * multi-exec on. Subclasses drop rows by overriding the protected add methods.
 */
package com.install4j.actioncreator;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.ConfirmChoice;
import com.install4j.AppUi;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.TypedBeanProperty;
import com.install4j.beancatalog.ControlFlowPanel;
import com.install4j.ide.gui.beans.editors.ChoiceLabelProvider;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.FailureStrategy;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.util.List;

public class FailureStrategyProperties extends ControlFlowPanel<ActionBean> {
    public static final String CATEGORY_ERROR_HANDLING = Messages2.message("action.panel.category.errorHandling", "Error Handling");
    public static final String MULTI_EXEC_NAME = Messages2.message("action.panel.multiExec.name", "Can be executed multiple times");

    /**
     * onPropertyChanged compares event property names with FAILURE_STRATEGY_KEY and looks up a row
     * by MULTI_EXEC_KEY, so these keys also act as the lookup names of their rows.
     */
    public static final String MULTI_EXEC_KEY = "__install4j$multiExec";

    public static final String FAILURE_STRATEGY_KEY = "__install4j$failureStrategy";
    public static final String FAILURE_ASK_RETRY_KEY = "__install4j$failureAskRetry";
    public static final String FAILURE_ASK_QUIT_KEY = "__install4j$failureAskQuit";
    public static final String FAILURE_ASK_IGNORE_KEY = "__install4j$failureAskIgnore";

    public static final String ASK_RETRY_NAME = Messages2.message("action.panel.askRetry.name", "Ask whether to retry the action");
    public static final String ASK_QUIT_NAME = Messages2.message("action.panel.askQuit.name", "Ask whether to quit");
    public static final String ASK_IGNORE_NAME = Messages2.message("action.panel.askIgnore.name", "Ask whether to ignore the failure");
    /**
     * Appended to the description of each of the three ask children, after that child's own
     * sentence.
     */
    @NonLocalized
    public static final String ASK_FAILURE_DESCRIPTION =
            Messages2.html("action.panel.askFailure.common.description", "<p>This is one button in a message dialog that shows the error message and the available options to react to the failure.</p>");

    /**
     * Passed as the third constructor argument of the rows: failure strategy 0, error message 10,
     * multi-exec 20. The three ask children are built without one.
     */
    private static final Integer MULTI_EXEC_SORT_INDEX = 20;

    private static final Integer FAILURE_STRATEGY_SORT_INDEX = 0;

    private static final Integer ERROR_MESSAGE_SORT_INDEX = 10;

    /**
     * Enum constants compare by identity, so this is true only for ASK_USER. Any other strategy,
     * or null, yields false for the three ask rows it is attached to.
     */
    private static final VisibilityDiscriminator ASK_USER_DISCRIMINATOR = (bean, value) -> value == FailureStrategy.ASK_USER;

    /**
     * Maps each of the four strategy constants to its translated label. A switch expression must
     * cover every constant, so adding a constant to FailureStrategy requires a case here. Markup
     * is disabled, so labels are shown as plain text.
     */
    private static final ChoiceLabelProvider FAILURE_STRATEGY_FORMATTER = new ChoiceLabelProvider() {
        @Override
        public String decorateLabel(Object value, String propertyName) {
            return switch ((FailureStrategy) value) {
                case CONTINUE -> ActionBeanMessages.autoTranslateEnumMessageRef(FailureStrategy.class, FailureStrategy.CONTINUE);
                case QUIT -> ActionBeanMessages.autoTranslateEnumMessageRef(FailureStrategy.class, FailureStrategy.QUIT);
                case ASK_USER -> ActionBeanMessages.autoTranslateEnumMessageRef(FailureStrategy.class, FailureStrategy.ASK_USER);
                case RETURN_TO_SCREEN -> ActionBeanMessages.autoTranslateEnumMessageRef(FailureStrategy.class, FailureStrategy.RETURN_TO_SCREEN);
            };
        }

        @Override
        public boolean isMarkupEnabled() {
            return false;
        }
    };

    public FailureStrategyProperties(BasePanel editor) {
        super(editor);
    }

    @Override
    public BeanType getBeanType() {
        return BeanType.ACTION;
    }

    @Override
    protected String getActivationLabel() {
        return Messages2.message("action.panel.activation.executed.fragment", "is executed");
    }

    /**
     * Throws ClassCastException for any config that is not an ActionBean. resolveBean sends every
     * config through here.
     */
    protected ActionBean castToActionConfig(BeanConfig2 beanConfig) {
        return (ActionBean) beanConfig;
    }

    /**
     * The failure strategy row must exist before the ask children can be attached to it. A
     * subclass whose addStyleProperties returns null therefore gets none of the three children.
     */
    @Override
    protected void addProperties(List properties) {
        super.addProperties(properties);
        // Adds the multi-exec row. Overriding this method is how a subclass leaves that row out.
        addElevationProperty(properties);
        Property errorHandling = addStyleProperties(properties);
        if (errorHandling != null) {
            addAskRetryChild(errorHandling);
            addAskQuitChild(errorHandling);
            addAskIgnoreChild(errorHandling);
        }
        addErrorMessageProperty(properties);
    }

    protected void addElevationProperty(List properties) {
        // Values are read from and written to the edited ActionBean, so the row keeps no value of
        // its own. The row reports false as its default.
        Property multiExec = new TypedBeanProperty<Boolean>(MULTI_EXEC_KEY, Boolean.class, MULTI_EXEC_SORT_INDEX) {
            @Override
            public Boolean getDefaultValue() {
                return false;
            }

            @Override
            public void setTypedValue(Boolean o) {
                ((ActionBean) FailureStrategyProperties.this.getBeanConfig()).setMultiExec(o);
            }

            @Override
            public Boolean getTypedValue() {
                return ((ActionBean) FailureStrategyProperties.this.getBeanConfig()).isMultiExec();
            }
        };
        // Placed in the parent's control flow category rather than the error handling category
        // used by the failure strategy and error message rows.
        multiExec.setCategory(FailureStrategyProperties.CONTROL_FLOW_CATEGORY_NAME);
        multiExec.setDisplayName(MULTI_EXEC_NAME);
        multiExec.setDescription(Messages2.text("action.panel.multiExec.description", "If the action can be executed multiple times. If unselected, the"
                + " action will only be executed once and do nothing for subsequent invocations of the containing screen. The default settings for screens ensure that a screen with actions that"
                + " cannot be executed multiple times is only shown once. However, if the \"Back button\" property is changed of if you skip screens programmatically, a screen might be shown multiple times."));
        properties.add(multiExec);
    }

    /**
     * Builds the failure strategy row with an enum editor and returns it, so the caller can attach
     * the ask children to it.
     */
    protected Property addStyleProperties(List<Property> properties) {
        // getEnumConstants returns every constant in declaration order, so the editor offers all
        // four strategies.
        EditorContext errorStrategyContext = createEnumEditorContext(FailureStrategy.class, FailureStrategy.class.getEnumConstants(), FAILURE_STRATEGY_FORMATTER);
        Property failureStrategy = new TypedBeanProperty<FailureStrategy>(FAILURE_STRATEGY_KEY, FailureStrategy.class, FAILURE_STRATEGY_SORT_INDEX) {
            @Override
            public FailureStrategy getDefaultValue() {
                return ActionBean.DEFAULT_FAILURE_STRATEGY;
            }

            @Override
            public void setTypedValue(FailureStrategy o) {
                ((ActionBean) FailureStrategyProperties.this.getBeanConfig()).setFailureStrategy(o);
            }

            @Override
            public FailureStrategy getTypedValue() {
                return ((ActionBean) FailureStrategyProperties.this.getBeanConfig()).getFailureStrategy();
            }
        };
        failureStrategy.setCategory(FailureStrategyProperties.CATEGORY_ERROR_HANDLING);
        failureStrategy.setDisplayName(Messages2.message("action.panel.failureStrategy.name", "Failure strategy"));
        // These two labels fill placeholders {0} and {1} of the description, so the help text
        // names the strategies exactly as the editor's labels show them.
        String continueFormatted = ActionBeanMessages.autoTranslateEnumMessageRef(FailureStrategy.class, FailureStrategy.CONTINUE);
        String returnFormatted = ActionBeanMessages.autoTranslateEnumMessageRef(FailureStrategy.class, FailureStrategy.RETURN_TO_SCREEN);
        failureStrategy.setDescription(Messages2.buildHtml("action.panel.failureStrategy.description", "If an action fails (i.e. returns <tt>false</tt>),"
                + " the installer or uninstaller can continue, quit, or ask the user what to do. If you select something other than \"{0,comment:failure strategy value}\","
                + " you should enter an error message in the \"Error message\" property unless the action displays the error itself."
                + "<p>For \"{1,comment:failure strategy value}\", no further actions will be executed and the previous screen will be displayed again. If the action is contained in the "
                + "\"Startup\" node, the first screen will be shown and in unattended mode the application will quit.</p>").format(continueFormatted, returnFormatted));
        failureStrategy.setEditorContext(errorStrategyContext);
        properties.add(failureStrategy);
        return failureStrategy;
    }

    /**
     * Adds a child row that toggles whether the failure dialog offers a retry. The row defaults to
     * true, has no sort index, and is governed by the ASK_USER discriminator.
     */
    private void addAskRetryChild(Property errorHandling) {
        TypedBeanProperty<Boolean> retry = new TypedBeanProperty<Boolean>(FAILURE_ASK_RETRY_KEY, Boolean.class) {
            @Override
            public Boolean getDefaultValue() {
                return true;
            }

            @Override
            public void setTypedValue(Boolean o) {
                ((ActionBean) FailureStrategyProperties.this.getBeanConfig()).setAskRetry(o);
            }

            @Override
            public Boolean getTypedValue() {
                return ((ActionBean) FailureStrategyProperties.this.getBeanConfig()).isAskRetry();
            }
        };
        retry.setDisplayName(ASK_RETRY_NAME);
        retry.setDescription(Messages2.html("action.panel.askRetry.description", "If the action fails, ask the user whether to retry the action.") + ASK_FAILURE_DESCRIPTION);
        retry.setVisibilityDiscriminator(ASK_USER_DISCRIMINATOR);
        errorHandling.addChild(retry);
    }

    /**
     * Follows the same pattern as addAskRetryChild, bound to the action's ask-quit flag.
     */
    private void addAskQuitChild(Property errorHandling) {
        TypedBeanProperty<Boolean> quit = new TypedBeanProperty<Boolean>(FAILURE_ASK_QUIT_KEY, Boolean.class) {
            @Override
            public Boolean getDefaultValue() {
                return true;
            }

            @Override
            public void setTypedValue(Boolean o) {
                ((ActionBean) FailureStrategyProperties.this.getBeanConfig()).setAskQuit(o);
            }

            @Override
            public Boolean getTypedValue() {
                return ((ActionBean) FailureStrategyProperties.this.getBeanConfig()).isAskQuit();
            }
        };
        quit.setDisplayName(ASK_QUIT_NAME);
        quit.setDescription(Messages2.html("action.panel.askQuit.description", "If the action fails, ask the user whether to quit the installer application.") + ASK_FAILURE_DESCRIPTION);
        quit.setVisibilityDiscriminator(ASK_USER_DISCRIMINATOR);
        errorHandling.addChild(quit);
    }

    /**
     * Follows the same pattern again, bound to the action's ask-ignore flag.
     */
    private void addAskIgnoreChild(Property errorHandling) {
        TypedBeanProperty<Boolean> ignore = new TypedBeanProperty<Boolean>(FAILURE_ASK_IGNORE_KEY, Boolean.class) {
            @Override
            public Boolean getDefaultValue() {
                return true;
            }

            @Override
            public void setTypedValue(Boolean o) {
                ((ActionBean) FailureStrategyProperties.this.getBeanConfig()).setAskIgnore(o);
            }

            @Override
            public Boolean getTypedValue() {
                return ((ActionBean) FailureStrategyProperties.this.getBeanConfig()).isAskIgnore();
            }
        };
        ignore.setDisplayName(ASK_IGNORE_NAME);
        ignore.setDescription(Messages2.html("action.panel.askIgnore.description", "If the action fails, ask the user whether to ignore the failure and continue.") + ASK_FAILURE_DESCRIPTION);
        ignore.setVisibilityDiscriminator(ASK_USER_DISCRIMINATOR);
        errorHandling.addChild(ignore);
    }

    /**
     * The parent's handling runs first; only failure strategy changes are handled here. For
     * example, if the strategy changes to RETURN_TO_SCREEN while multi-exec is false, the user is
     * asked. If they confirm, the multi-exec row is set to true. When multi-exec is already true,
     * nothing is asked.
     */
    @Override
    protected void onPropertyChanged(PropertyChangeEvent evt, PropertyDescriptor pd) {
        super.onPropertyChanged(evt, pd);
        if (evt.getPropertyName().equals(FAILURE_STRATEGY_KEY)) {
            FailureStrategy newFailureStrategy = (FailureStrategy) evt.getNewValue();
            if (newFailureStrategy == FailureStrategy.RETURN_TO_SCREEN) {
                // returning to the screen re-executes the action, so offer to enable multiple execution
                Property multiExec = findProperty(MULTI_EXEC_KEY);
                // findProperty can return null when a subclass did not add the multi-exec row, and
                // in that case no question is shown.
                if (multiExec != null && !((Boolean) multiExec.getValue())) {
                    ConfirmChoice choice = AppUi.showChoice(AppWindows.getActiveWindow(),
                            Messages2.message("action.panel.singleExec.title", "Action only executes once"),
                    Messages2.buildText("action.panel.singleExec.message", "This setting only makes sense if the action can execute multiple times.\nDo you want to set the " +
                    "\"{0,comment:property name}\" property of the action to \"true\"?").format(multiExec.getDisplayName()),
                            ConfirmChoice.YES, ConfirmChoice.NO, 3);
                    if (choice.isConfirmed()) {
                        // The value reaches the bean through the row's typed setter before the row
                        // is refreshed.
                        multiExec.setValue(true);
                        refreshProperty(multiExec);
                    }
                }
            }
        }
    }

    private void addErrorMessageProperty(List<Property> properties) {
        // Unlike the other rows, this key has no public constant, so any code that looks this row
        // up must repeat the literal.
        Property errorMessage = new TypedBeanProperty<String>("__install4j$errorMessage", String.class, ERROR_MESSAGE_SORT_INDEX) {
            @Override
            public String getDefaultValue() {
                return "";
            }

            @Override
            public void setTypedValue(String o) {
                ((ActionBean) FailureStrategyProperties.this.getBeanConfig()).setErrorMessage(o);
            }

            @Override
            public String getTypedValue() {
                return ((ActionBean) FailureStrategyProperties.this.getBeanConfig()).getErrorMessage(false);
            }
        };
        // Shares the error handling category with the failure strategy row and takes sort index
        // 10.
        errorMessage.setCategory(FailureStrategyProperties.CATEGORY_ERROR_HANDLING);
        errorMessage.setDisplayName(ActionBean.ERROR_MESSAGE_LABEL);
        errorMessage.setDescription(Messages2.text("action.panel.errorMessage.description", "If the action fails,"
                + " this error message is displayed to the user. Otherwise the action fails silently."));
        properties.add(errorMessage);
    }

    /**
     * Narrows every config to an ActionBean, so this panel handles action configs only.
     */
    @Override
    protected BeanConfig2 resolveBean(BeanConfig2 cfg) {
        return castToActionConfig(cfg);
    }
}
