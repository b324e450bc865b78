/*
 * Holds a ProgressChangeType, starting as SET_PERCENT, and three int values: percentValue,
 * timerPeriod and timerMaxPercentValue. Accessors store and return them unchanged, and nothing
 * here ties a value to the chosen type or limits its range.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the set progress action, with the properties that SetProgressActionBeanInfo describes.
 */
public class SetProgressAction extends AbstractInstallOrUninstallAction {

    private ProgressChangeType progressChangeType = ProgressChangeType.SET_PERCENT;
    /**
     * Plain int starting at 0; no check keeps it within 0 to 100, so a setter call with 150 or -5
     * is stored as is.
     */
    private int percentValue;
    private int timerPeriod;
    private int timerMaxPercentValue;

    public ProgressChangeType getProgressChangeType() {
        return progressChangeType;
    }

    public void setProgressChangeType(ProgressChangeType progressChangeType) {
        this.progressChangeType = progressChangeType;
    }

    public int getPercentValue() {
        return percentValue;
    }

    public void setPercentValue(int percentValue) {
        this.percentValue = percentValue;
    }

    public int getTimerPeriod() {
        return timerPeriod;
    }

    public void setTimerPeriod(int timerPeriod) {
        this.timerPeriod = timerPeriod;
    }

    public int getTimerMaxPercentValue() {
        return timerMaxPercentValue;
    }

    public void setTimerMaxPercentValue(int timerMaxPercentValue) {
        this.timerMaxPercentValue = timerMaxPercentValue;
    }
}
