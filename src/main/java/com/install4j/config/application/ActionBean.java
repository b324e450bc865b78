/*
 * Holds the settings of one action config: its failure strategy, whether it runs more than once,
 * which choices are offered when the user is asked, whether it is attached, and its error message.
 * reset assigns fixed defaults, and applyBeanInfo can replace the elevation, failure strategy and
 * error message with values from the bean descriptor. loadFromElement passes each field's current
 * value as the fallback, so anything missing from the file keeps the value the field already
 * holds. Each setter fires a property change under the key that is also used in the XML.
 */
package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.config.ConfigMessages;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.beans.actions.FailureStrategy;

import java.beans.BeanInfo;

import org.jdom2.Element;

/**
 * An action of a screen, of the startup sequence or of an action group, with what happens when
 * it fails and whether it may run more than once.
 */
@XsdComplexType
public class ActionBean extends RollbackBarrierAction<Action> {
    @XsdElementName
    public static final String ACTION_ELEMENT = "action";

    /**
     * This label is paired with the errorMessage key when writeProperties hands the message to the
     * config writer.
     */
    public static final String ERROR_MESSAGE_LABEL = ConfigMessages.formatMessage("action.config.property.error.message", "Error message");
    /**
     * This is the value reset assigns and also the default passed to writeAttribute when the
     * failure strategy is saved.
     */
    public static final FailureStrategy DEFAULT_FAILURE_STRATEGY = FailureStrategy.CONTINUE;

    @XsdDoc("What happens when the action fails: continue, ask the user, return to the screen, or quit.")
    private static final String FAILURE_STRATEGY_KEY = "failureStrategy";
    @XsdDoc("When true, the action runs again each time its screen is left.")
    private static final String MULTI_EXEC_KEY = "multiExec";
    @XsdDoc("Choices offered when the failure strategy asks the user.")
    private static final String ASK_RETRY_KEY = "askRetry";
    /**
     * Like askRetry, these two flags are set to true by reset and are saved with true as their
     * default.
     */
    private static final String ASK_QUIT_KEY = "askQuit";
    private static final String ASK_IGNORE_KEY = "askIgnore";
    @XsdDoc("When true, the action belongs to a form component rather than to the screen's action list.")
    private static final String ATTACHED_KEY = "attached";
    @XsdDoc("Message shown when the action fails.")
    private static final String ERROR_MESSAGE_ELEMENT = "errorMessage";

    private FailureStrategy failureStrategy;
    private boolean multiExec;
    private boolean askRetry;
    private boolean askQuit;
    private boolean askIgnore;
    private boolean attached;
    private String errorMessage;

    public ActionBean(ProjectFile root) {
        super(root, ACTION_ELEMENT);
    }

    public ActionBean(ProjectFile root, Action action) {
        super(root, action, ACTION_ELEMENT);
    }

    @Override
    protected void reset() {
        super.reset();
        failureStrategy = DEFAULT_FAILURE_STRATEGY;
        multiExec = false;
        askRetry = true;
        askQuit = true;
        askIgnore = true;
        attached = false;
        // The message starts as an empty string rather than null, so saveToElement always has text
        // to put into the errorMessage element.
        errorMessage = "";
    }

    /**
     * The defaults of the action's BeanInfo: elevation, failure strategy and error message.
     */
    @Override
    protected void applyBeanInfo(BeanInfo beanInfo) {
        super.applyBeanInfo(beanInfo);
        // With no BeanInfo or no descriptor, the values set by reset and by the superclass stay as
        // they are.
        if (beanInfo == null || beanInfo.getBeanDescriptor() == null) {
            return;
        }
        var descriptor = beanInfo.getBeanDescriptor();
        // Each default is used only if the descriptor holds a value of the expected type. A
        // missing or differently typed value leaves the field unchanged.
        if (descriptor.getValue(ActionBeanInfo.ATTRIBUTE_DEFAULT_ACTION_ELEVATION_TYPE) instanceof ActionElevationType elevationType) {
            // The descriptor's elevation type is mapped to the config's own ElevationType through
            // its id.
            setActionElevationType(ElevationType.fromId(elevationType.getId()));
        }
        if (descriptor.getValue(ActionBeanInfo.ATTRIBUTE_DEFAULT_FAILURE_STRATEGY) instanceof FailureStrategy defaultStrategy) {
            failureStrategy = defaultStrategy;
        }
        if (descriptor.getValue(ActionBeanInfo.ATTRIBUTE_DEFAULT_ERROR_MESSAGE) instanceof String defaultMessage) {
            errorMessage = defaultMessage;
        }
    }

    @Override
    public BeanType getConfigType() {
        return BeanType.ACTION;
    }

    public FailureStrategy getFailureStrategy() {
        return failureStrategy;
    }

    public void setFailureStrategy(FailureStrategy failureStrategy) {
        // The event is fired before the assignment, and every setter here uses that order.
        // Listeners therefore get the new value only through the event.
        firePropertyChange(FAILURE_STRATEGY_KEY, this.failureStrategy, failureStrategy);
        this.failureStrategy = failureStrategy;
    }

    public boolean isMultiExec() {
        return multiExec;
    }

    public void setMultiExec(boolean multiExec) {
        firePropertyChange(MULTI_EXEC_KEY, this.multiExec, multiExec);
        this.multiExec = multiExec;
    }

    public boolean isAskRetry() {
        return askRetry;
    }

    public void setAskRetry(boolean askRetry) {
        firePropertyChange(ASK_RETRY_KEY, this.askRetry, askRetry);
        this.askRetry = askRetry;
    }

    public boolean isAskQuit() {
        return askQuit;
    }

    public void setAskQuit(boolean askQuit) {
        firePropertyChange(ASK_QUIT_KEY, this.askQuit, askQuit);
        this.askQuit = askQuit;
    }

    public boolean isAskIgnore() {
        return askIgnore;
    }

    public void setAskIgnore(boolean askIgnore) {
        firePropertyChange(ASK_IGNORE_KEY, this.askIgnore, askIgnore);
        this.askIgnore = askIgnore;
    }

    public boolean isAttached() {
        return attached;
    }

    public void setAttached(boolean attached) {
        firePropertyChange(ATTACHED_KEY, this.attached, attached);
        this.attached = attached;
    }

    public String getErrorMessage(boolean resolve) {
        return resolveValue(errorMessage, resolve);
    }

    public void setErrorMessage(String errorMessage) {
        firePropertyChange(ERROR_MESSAGE_ELEMENT, this.errorMessage, errorMessage);
        this.errorMessage = errorMessage;
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        // The default given for each attribute is the same value that reset assigns to that field.
        writeAttribute(element, FAILURE_STRATEGY_KEY, failureStrategy, DEFAULT_FAILURE_STRATEGY);
        writeAttribute(element, MULTI_EXEC_KEY, multiExec, false);
        writeAttribute(element, ASK_RETRY_KEY, askRetry, true);
        writeAttribute(element, ASK_QUIT_KEY, askQuit, true);
        writeAttribute(element, ASK_IGNORE_KEY, askIgnore, true);
        writeAttribute(element, ATTACHED_KEY, attached, false);
        // Always written: an empty message in the file must not fall back to the BeanInfo default.
        Element messageElement = new Element(ERROR_MESSAGE_ELEMENT);
        messageElement.setText(errorMessage);
        addChild(messageElement, element);
    }

    @Override
    public void loadFromElement(Element element) {
        super.loadFromElement(element);
        // The field's current value is the fallback, so an attribute missing from the element
        // keeps whatever value the field already held.
        failureStrategy = readAttribute(element, FAILURE_STRATEGY_KEY, failureStrategy);
        multiExec = readAttribute(element, MULTI_EXEC_KEY, multiExec);
        askRetry = readAttribute(element, ASK_RETRY_KEY, askRetry);
        askQuit = readAttribute(element, ASK_QUIT_KEY, askQuit);
        askIgnore = readAttribute(element, ASK_IGNORE_KEY, askIgnore);
        attached = readAttribute(element, ATTACHED_KEY, attached);
        Element messageElement = element.getChild(ERROR_MESSAGE_ELEMENT);
        // The message is replaced only when the element is present. An empty element gives an
        // empty message, which is kept in place of any BeanInfo default.
        if (messageElement != null) {
            errorMessage = messageElement.getText();
        }
    }

    @Override
    public void writeProperties(ConfigWriter configWriter) {
        super.writeProperties(configWriter);
        // This class adds only the error message to the written properties. The flags and the
        // failure strategy are not written here.
        configWriter.writeProperty(ERROR_MESSAGE_ELEMENT, ERROR_MESSAGE_LABEL, errorMessage);
    }
}
