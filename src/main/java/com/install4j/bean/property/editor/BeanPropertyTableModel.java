/*
 * Backs the bean property table. Values are read with global i18n variable replacement turned off
 * for the read, and each change to the value column is recorded on the owner panel's undo manager.
 * buildProperties reshapes the flat list before the base model groups it: it first nests children
 * under their parents, then hands only top-level rows to the superclass, then swaps the
 * promoted-subcategories holder for its subcategories. describeProperty builds the property label
 * used in undo texts, here and in InputModePropertyTable.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.property.BasePropertyTableModel;
import com.welneria.internal.gui.property.SubcategoryProperty;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.ActionList;
import com.install4j.undo.ChangeTarget;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.ActionBeanProperty;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.undo2.ObjectPropertyChange;
import com.install4j.undo2.TableEditState;
import com.install4j.runtime.beans.LightOrDarkColor;
import com.install4j.runtime.installer.InstallerVariables;
import com.jidesoft.grid.Property;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Model that records undo edits for value changes, shows a bean property whose descriptor names a
 * parent property as a child row of that parent, and lifts the children of the
 * PROMOTED_SUBCATEGORIES property to top-level categories.
 */
public class BeanPropertyTableModel extends BasePropertyTableModel<Property> {
    /**
     * Name of a holder property whose subcategory children become top-level rows; the holder
     * itself is removed from the result.
     */
    public static final String PROMOTED_SUBCATEGORIES = "__i4j_promoted_subcategories";
    private BeanHolder<?> beanHolder;

    public BeanPropertyTableModel(List<Property> properties, BeanHolder<?> beanHolder) {
        super(properties);
        this.beanHolder = beanHolder;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Property bp = getPropertyAt(rowIndex);
        if (bp.isCategoryRow()) {
            // Every read of a category row first passes it to the holder's initCategory.
            beanHolder.initCategory(bp);
        }
        // i18n variables are shown unresolved while the value is read
        boolean replaceI18nVariables = InstallerVariables.isReplaceI18nVariables();
        // The flag is saved here and restored in finally, so an exception from the superclass
        // still leaves the global setting as it was. When the flag was already off, nothing is
        // touched.
        if (replaceI18nVariables) {
            InstallerVariables.setReplaceI18nVariables(false);
        }
        try {
            return super.getValueAt(rowIndex, columnIndex);
        } finally {
            if (replaceI18nVariables) {
                InstallerVariables.setReplaceI18nVariables(true);
            }
        }
    }

    @Override
    public void setValueAt(final Object newValue, int rowIndex, int columnIndex) {
        Property bp = getPropertyAt(rowIndex);
        // The old value is read before the superclass applies the new one, so that the undo edit
        // can restore it.
        final Object oldValue = bp.getValue();
        BasePanel basePanel = beanHolder.getOwner();
        ChangeTarget ct = basePanel.getChangeTarget();
        // The undo-enabled state is captured before the change and passed into the edit.
        final boolean undoEnabled = ct.isUndoEnabled();
        super.setValueAt(newValue, rowIndex, columnIndex);

        // ActionList-typed cells get an explicit cell update event after the change.
        if (bp.getType() == ActionList.class) {
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        // Undo is recorded only for the value column (index 1) and only when the values differ by
        // equals. Setting the same value, or null over null, adds no edit.
        if (columnIndex == 1 && !Objects.equals(oldValue, newValue)) {
            final String changedProperty = describeProperty(bp);
            ct.getUndoManager().addEdit(new ObjectPropertyChange(bp, oldValue, newValue, beanHolder.getPropertyTable(), Messages2.message("bean.property.changed.undo", "Changed property {0,comment:property name}", changedProperty),
                    new TableEditState(basePanel.getSelector()), ct, undoEnabled));
        }
    }

    @NotNull
    public String describeProperty(Property bp) {
        // The bean name comes from the owner panel's holder. For example, property "Title" of a
        // bean named Welcome gives "\"Title\" of Welcome".
        return "\"" + bp.getDisplayName() + "\" of " + beanHolder.getOwner().getBeanHolder().getBeanConfig().getDisplayName();
    }

    protected List<Property> buildProperties(List<Property> properties) {
        List<Property> topLevelProperties = new ArrayList<>();
        for (Property property : properties) {
            // Each property is matched against the full flat list, so a parent may come before or
            // after its child.
            Property parent = findParentProperty(property, properties);
            if (parent == null) {
                topLevelProperties.add(property);
            } else if (parent.getChildIndex(property) < 0) {
                parent.addChild(property);
            }
        }
        // Only top-level properties go to the superclass; children travel inside their parents.
        List<Property> normalProperties = super.buildProperties(topLevelProperties);
        for (Property normalProperty : normalProperties) {
            if (normalProperty.getName().equals(PROMOTED_SUBCATEGORIES) && normalProperty.hasChildren()) {
                for (Object o : normalProperty.getChildren()) {
                    // Each subcategory is inserted at the front, so children A then B end up as B,
                    // A, ahead of every other row.
                    if (o instanceof SubcategoryProperty) {
                        SubcategoryProperty subCategory = (SubcategoryProperty) o;
                        // promote the subcategory to a top-level category row
                        normalProperties.addFirst(subCategory);
                        // With the parent cleared and the category-row flag set, the subcategory
                        // stands as a top-level category.
                        subCategory.setParent(null);
                        subCategory.setCategoryRow(true);
                    }
                }
                // The outer loop ends right after this removal, so its iterator never moves over
                // the changed list. Only the first holder that has children is handled.
                normalProperties.remove(normalProperty);
                break;
            }
        }
        return normalProperties;
    }

    /**
     * The property of the same bean that the descriptor of the bean property names as its parent,
     * or null.
     */
    private static Property findParentProperty(Property property, List<Property> properties) {
        // Only an ActionBeanProperty with an Install4JPropertyDescriptor can name a parent;
        // otherwise parentName stays null and no candidate matches.
        String parentName = property instanceof ActionBeanProperty child && child.getPropertyDescriptor() instanceof Install4JPropertyDescriptor descriptor ? descriptor.getParentProperty() : null;
        for (Property candidate : properties) {
            // The parent must belong to the very same bean instance (compared by identity) and
            // carry the named property name.
            if (parentName != null && candidate instanceof ActionBeanProperty parent && parent.getInstance() == ((ActionBeanProperty)property).getInstance() && parentName.equals(parent.getName())) {
                return parent;
            }
        }
        return null;
    }

    /**
     * Overridden as synchronized. InputModePropertyTable.refreshProperty calls it from the same
     * package.
     */
    protected synchronized void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    protected boolean compares(Object oldValue, Object newValue) {
        // A LightOrDarkColor paired with a plain Color, in either order, gives false without
        // asking the superclass. All other pairs, and any pair that includes null, go to the
        // superclass.
        if (oldValue != null && newValue != null && ((oldValue.getClass() == LightOrDarkColor.class && newValue.getClass() == Color.class) || (newValue.getClass() == LightOrDarkColor.class && oldValue.getClass() == Color.class))) {
            return false;
        }
        return super.compares(oldValue, newValue);
    }
}
