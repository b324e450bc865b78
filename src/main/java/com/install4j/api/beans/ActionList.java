package com.install4j.api.beans;

import java.io.Serializable;
import java.util.Objects;

/**
 * Reference from a bean property to a list of actions. The actions themselves are kept in the
 * project's action list registry under the ID of this reference.
 */
public class ActionList implements Serializable {

    private String id = "";
    private boolean breakOnError = true;

    public ActionList() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    /**
     * Whether the remaining actions are skipped after an action in the list has failed.
     */
    public boolean isBreakOnError() {
        return breakOnError;
    }

    public void setBreakOnError(boolean breakOnError) {
        this.breakOnError = breakOnError;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ActionList && Objects.equals(id, ((ActionList)o).id) && breakOnError == ((ActionList)o).breakOnError;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, breakOnError);
    }

    @Override
    public String toString() {
        return id;
    }
}
