/*
 * Describes one installation type as a serializable bean: its IDs, name, description, display
 * flags and how it picks components. The setters turn null into a default (the empty string,
 * DEFAULT or an empty list), so values set through them are never null. getDisplayedId chooses
 * between the two IDs, and toString gives the name.
 */
package com.install4j.runtime.beans.screens.installationtype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An installation type offered on the installation type screen, with the installation components
 * that it selects.
 */
public class InstallationTypeConfig implements Serializable {

    private String id = "";
    /**
     * An empty value means no customized ID, and getDisplayedId then falls back to id.
     */
    private String customizedId = "";
    private String name = "";
    private String description = "";
    private boolean displayDescription = true;
    private boolean userCanCustomize;
    private boolean hideHelpButton;
    private ComponentsSelectionType componentsSelectionType = ComponentsSelectionType.DEFAULT;
    private List<String> selectedComponentIds = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getCustomizedId() {
        return customizedId;
    }

    public void setCustomizedId(String customizedId) {
        this.customizedId = customizedId == null ? "" : customizedId;
    }

    /**
     * The customized ID if one is set, otherwise the generated ID.
     */
    public String getDisplayedId() {
        // Example: id "t1" with customizedId "" gives "t1", and with customizedId "basic" it gives
        // "basic". A customizedId of only spaces is not empty, so it is the one returned.
        return customizedId.isEmpty() ? id : customizedId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public boolean isDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(boolean displayDescription) {
        this.displayDescription = displayDescription;
    }

    public boolean isUserCanCustomize() {
        return userCanCustomize;
    }

    public void setUserCanCustomize(boolean userCanCustomize) {
        this.userCanCustomize = userCanCustomize;
    }

    public boolean isHideHelpButton() {
        return hideHelpButton;
    }

    public void setHideHelpButton(boolean hideHelpButton) {
        this.hideHelpButton = hideHelpButton;
    }

    public ComponentsSelectionType getComponentsSelectionType() {
        return componentsSelectionType;
    }

    public void setComponentsSelectionType(ComponentsSelectionType componentsSelectionType) {
        // Null becomes DEFAULT, so callers can switch on the result without a null check.
        this.componentsSelectionType = componentsSelectionType == null ? ComponentsSelectionType.DEFAULT : componentsSelectionType;
    }

    /**
     * The IDs of the selected installation components; only used with
     * ComponentsSelectionType.SPECIFIC.
     */
    public List<String> getSelectedComponentIds() {
        // Returns the internal list, so adding through it changes this config; only the setter
        // makes a copy.
        return selectedComponentIds;
    }

    public void setSelectedComponentIds(List<String> selectedComponentIds) {
        // Copies the given list, so later changes to the caller's list do not reach this config,
        // and null becomes a new empty list.
        this.selectedComponentIds = selectedComponentIds == null ? new ArrayList<>() : new ArrayList<>(selectedComponentIds);
    }

    @Override
    public String toString() {
        // The name, which is the empty string if none was set.
        return name;
    }
}
