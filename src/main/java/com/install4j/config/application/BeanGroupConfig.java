/*
 * Holds an ordered list of child bean configs and applies each lifecycle operation to the group
 * first (through super) and then to every child in list order: lookup, path relativizing, bean
 * release, serialization preparation and root assignment. Saving writes the children under one
 * "beans" element. Loading rebuilds them from that element, choosing each child's type from its
 * element name through createConfig. The static helpers are public and work on any config list.
 */
package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.api.beans.Bean;
import com.install4j.launcher2.ProjectFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.Nullable;

/**
 * A bean config that contains other bean configs: groups of screens, actions or form components,
 * and groups of styles. The contained configs are stored under a "beans" child in list order.
 */
@XsdComplexType
public abstract class BeanGroupConfig<T extends Bean> extends BeanConfig<T> {
    /**
     * saveToElement and loadFromElement both use this name, so changing it in one place only would
     * make loading find no child and keep the current list.
     */
    @XsdDoc("The contained entries, in order.")
    private static final String BEANS_ELEMENT = "beans";

    /**
     * getBeanConfigs returns this list itself, so add and edits made through the getter change it
     * without firing a property change; only setBeanConfigs fires one.
     */
    private List<BeanConfig2> beanConfigs = new ArrayList<>();

    protected BeanGroupConfig(ProjectFile root, String elementName) {
        super(root, elementName);
    }

    protected BeanGroupConfig(ProjectFile root, T bean, String elementName) {
        super(root, bean, elementName);
    }

    /**
     * The live list of the contained configs.
     */
    public List<BeanConfig2> getBeanConfigs() {
        return beanConfigs;
    }

    public void setBeanConfigs(List<BeanConfig2> beanConfigs) {
        // The event fires before the field is replaced, so it carries the previous list as the old
        // value and the new list as the new value.
        firePropertyChange("beanConfigs", this.beanConfigs, beanConfigs);
        this.beanConfigs = beanConfigs;
    }

    public void add(BeanConfig2 beanConfig) {
        beanConfigs.add(beanConfig);
    }

    public int getChildrenCount() {
        return beanConfigs.size();
    }

    /**
     * An index outside 0 to getChildrenCount() - 1 fails as List.get does.
     */
    public BeanConfig2 getChildAt(int index) {
        return beanConfigs.get(index);
    }

    @Override
    public BeanConfig2 findConfig(ConfigVisitor configVisitor) {
        // A visitor that rejects the group prunes the whole subtree. Otherwise a match on the
        // group itself wins, and the children are searched only when super finds nothing.
        if (!configVisitor.shouldVisit(this)) {
            return null;
        }
        BeanConfig2 found = super.findConfig(configVisitor);
        return found != null ? found : findConfig(configVisitor, beanConfigs);
    }

    @Override
    public boolean makeAllPathsRelative(File absoluteBase, File relativeBase) {
        boolean result = super.makeAllPathsRelative(absoluteBase, relativeBase);
        for (BeanConfig2 beanConfig : beanConfigs) {
            // The |= operator does not short-circuit, so every child is still processed after one
            // reports true. The result is true if the group or any child reported true.
            result |= beanConfig.makeAllPathsRelative(absoluteBase, relativeBase);
        }
        return result;
    }

    @Override
    public boolean releaseBeanInstance(boolean keepProperties) {
        boolean result = super.releaseBeanInstance(keepProperties);
        for (BeanConfig2 beanConfig : beanConfigs) {
            result |= beanConfig.releaseBeanInstance(keepProperties);
        }
        return result;
    }

    @Override
    public void prepareForSerialization() {
        super.prepareForSerialization();
        for (BeanConfig2 beanConfig : beanConfigs) {
            beanConfig.prepareForSerialization();
        }
    }

    @Override
    public void setRoot(ProjectFile root, boolean deep) {
        super.setRoot(root, deep);
        for (BeanConfig2 beanConfig : beanConfigs) {
            // Children get the root on every call, even when deep is false; the flag is only
            // passed down.
            beanConfig.setRoot(root, deep);
        }
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeConfigs(element, BEANS_ELEMENT, beanConfigs);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        // The existing list is refilled in place, and the children are created with the group's
        // root.
        readConfigs(element, BEANS_ELEMENT, beanConfigs, getRoot());
    }

    /**
     * Writes the configs as children of a new element with the given name.
     */
    public static void writeConfigs(Element parent, String name, List<? extends BeanConfig2> configs) {
        // An empty list still writes an empty element, so loading it clears the list instead of
        // keeping it.
        Element listElement = new Element(name);
        for (BeanConfig2 config : configs) {
            config.writeTo(listElement);
        }
        parent.addContent(listElement);
    }

    /**
     * Replaces the list with the configs stored under the child of the given name; without that
     * child the list is kept.
     */
    public static void readConfigs(Element parent, String name, List<BeanConfig2> configs, ProjectFile root) {
        Element listElement = parent.getChild(name);
        if (listElement == null) {
            // Without the child element, the list keeps whatever it already held.
            return;
        }
        configs.clear();
        for (Element child : listElement.getChildren()) {
            BeanConfig2 config = createConfig(root, child.getName());
            // Unknown element names are skipped. For children named screen, unknown and action,
            // the list ends with two configs.
            if (config != null) {
                config.readFrom(child);
                configs.add(config);
            }
        }
    }

    /**
     * An empty config for the element name it is stored under, or null for an unknown name.
     */
    @Nullable
    public static BeanConfig2 createConfig(ProjectFile root, String elementName) {
        return switch (elementName) {
            case ScreenConfig.SCREEN_ELEMENT -> new ScreenConfig(root);
            case ActionBean.ACTION_ELEMENT -> new ActionBean(root);
            case ReferenceConfig.FORM_COMPONENT_ELEMENT -> new ReferenceConfig(root);
            case GroupConfig.GROUP_ELEMENT -> new GroupConfig(root);
            case LinkConfig.LINK_ELEMENT -> new LinkConfig(root);
            case ScreenStyle.STYLE_ELEMENT -> new ScreenStyle(root);
            case WidgetStyle.WIDGET_STYLE_ELEMENT -> new WidgetStyle(root);
            case ApplicationConfig.APPLICATION_ELEMENT -> new ApplicationConfig(root);
            default -> null;
        };
    }
}
