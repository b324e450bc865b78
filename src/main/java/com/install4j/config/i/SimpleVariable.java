/*
 * Plain VariableInfo holding a name, a description and a category string; nothing reassigns them
 * after construction. The two-argument form uses an empty category, and the VariableCategory form
 * stores that category's toString, which is its display label.
 */
package com.install4j.config.i;

import com.welneria.internal.annotations.NonLocalized;

public class SimpleVariable implements VariableInfo {
    private String name;
    @NonLocalized
    private String description;
    private String category;

    public SimpleVariable(String name, @NonLocalized String description) {
        this(name, description, "");
    }

    public SimpleVariable(String name, @NonLocalized String description, String category) {
        this.name = name;
        this.description = description;
        this.category = category;
    }

    public SimpleVariable(String name, @NonLocalized String description, VariableCategory category) {
        this(name, description, category.toString());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getCategory() {
        return category;
    }
}
