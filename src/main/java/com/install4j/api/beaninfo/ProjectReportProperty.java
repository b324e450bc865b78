package com.install4j.api.beaninfo;

/**
 * A row that a customizer contributes to the HTML project report.
 */
public class ProjectReportProperty {

    private final String propertyName;
    private String reportValue;

    /**
     * @param propertyName the label of the row
     * @param reportValue  the value, may contain HTML
     */
    public ProjectReportProperty(String propertyName, String reportValue) {
        this.propertyName = propertyName;
        this.reportValue = reportValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getReportValue() {
        return reportValue;
    }

    /**
     * Null leaves the row out of the report.
     */
    public void setReportValue(String reportValue) {
        this.reportValue = reportValue;
    }
}
