/*
 * Describes each kind of configurable installer bean: a localized singular and plural label, an
 * optional clipboard DataFlavor, and per-InstallerMode phase names and class-relation lists. The
 * constructors chain from two arguments up to seven. A constant that gives one phase name and one
 * relation list reuses them for every mode, and a constant that gives none maps every mode to
 * null. A flavor maps back to its constant through fromDataFlavor. Labels, phase names, bean
 * classes and relation lists are read per mode from maps filled once at construction.
 */
package com.install4j.config.application;

import com.welneria.internal.types.ClassRelation;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.api.styles.AbstractStyle;
import com.install4j.api.styles.Style;
import com.install4j.api.styles.WrapperStyle;
import com.install4j.config.ConfigMessages;
import com.install4j.runtime.beans.widgets.WidgetStyleCollection;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;

public enum BeanType {
    APPLICATION(ConfigMessages.formatMessage("bean.type.application", "application", new Object[0]), ConfigMessages.formatMessage("bean.type.application.plural", "applications", new Object[0]), new DataFlavor(ApplicationConfig.class, "application/x-install4j.applications")),
    /**
     * SCREEN and ACTION are the only constants with separate install and uninstall phase names and
     * relation lists. Each of their uninstall lists also repeats the abstract base class that the
     * install list names.
     */
    SCREEN(ConfigMessages.formatMessage("bean.type.screen", "screen", new Object[0]), ConfigMessages.formatMessage("bean.type.screen.plural", "screens", new Object[0]), new DataFlavor(ScreenConfig.class, "application/x-install4j.screens"), "Installer-Screen", "Uninstaller-Screen", ClassRelation.listOf(Bean.class, ClassRelation.of(InstallerScreen.class, ClassRelation.Kind.INTERFACE), ClassRelation.of(AbstractInstallerScreen.class, ClassRelation.Kind.SUPERCLASS), ClassRelation.of(AbstractInstallerOrUninstallerScreen.class, ClassRelation.Kind.SUPERCLASS)), ClassRelation.listOf(Bean.class, ClassRelation.of(UninstallerScreen.class, ClassRelation.Kind.INTERFACE), ClassRelation.of(AbstractUninstallerScreen.class, ClassRelation.Kind.SUPERCLASS), ClassRelation.of(AbstractInstallerOrUninstallerScreen.class, ClassRelation.Kind.SUPERCLASS))),
    ACTION(ConfigMessages.formatMessage("bean.type.action", "action", new Object[0]), ConfigMessages.formatMessage("bean.type.action.plural", "actions", new Object[0]), new DataFlavor(ActionBean.class, "application/x-install4j.actions"), "Install-Action", "Uninstall-Action", ClassRelation.listOf(Bean.class, ClassRelation.of(InstallAction.class, ClassRelation.Kind.INTERFACE), ClassRelation.of(AbstractInstallAction.class, ClassRelation.Kind.SUPERCLASS), ClassRelation.of(AbstractInstallOrUninstallAction.class, ClassRelation.Kind.SUPERCLASS)), ClassRelation.listOf(Bean.class, ClassRelation.of(UninstallAction.class, ClassRelation.Kind.INTERFACE), ClassRelation.of(AbstractUninstallAction.class, ClassRelation.Kind.SUPERCLASS), ClassRelation.of(AbstractInstallOrUninstallAction.class, ClassRelation.Kind.SUPERCLASS), ClassRelation.of(AutoUninstallAction.class, ClassRelation.Kind.INTERFACE))),
    /**
     * FORM_COMPONENT, STYLE and WIDGET_STYLE pass one phase name and one list, which the
     * five-argument constructor copies to both the install and uninstall slots.
     */
    FORM_COMPONENT(ConfigMessages.formatMessage("bean.type.form.component", "form component", new Object[0]), ConfigMessages.formatMessage("bean.type.form.component.plural", "form components", new Object[0]), new DataFlavor(ReferenceConfig.class, "application/x-install4j.formcomponents"), "Form-Component", ClassRelation.listOf(Bean.class, ClassRelation.of(FormComponent.class, ClassRelation.Kind.INTERFACE), ClassRelation.of(AbstractFormComponent.class, ClassRelation.Kind.SUPERCLASS))),
    STYLE(ConfigMessages.formatMessage("bean.type.screen.style", "screen style", new Object[0]), ConfigMessages.formatMessage("bean.type.screen.style.plural", "screen styles", new Object[0]), new DataFlavor(ScreenStyle.class, "application/x-install4j.styles"), "Screen Style", ClassRelation.listOf(Bean.class, ClassRelation.of(Style.class, ClassRelation.Kind.INTERFACE), ClassRelation.of(AbstractStyle.class, ClassRelation.Kind.SUPERCLASS), ClassRelation.of(WrapperStyle.class, ClassRelation.Kind.SUPERCLASS))),
    /**
     * STYLE and WIDGET_STYLE share the ScreenStyle representation class but differ in MIME type,
     * so their flavors stay distinct for fromDataFlavor.
     */
    WIDGET_STYLE(ConfigMessages.formatMessage("bean.type.widget.style", "widget style", new Object[0]), ConfigMessages.formatMessage("bean.type.widget.style.plural", "widget styles", new Object[0]), new DataFlavor(ScreenStyle.class, "application/x-install4j.widget-styles"), "Widget Style", ClassRelation.listOf(Bean.class, ClassRelation.of(WidgetStyleCollection.class, ClassRelation.Kind.INTERFACE))),
    /**
     * GROUP has neither a flavor nor phase data, so every mode maps to a null phase name and a
     * null relation list, and fromDataFlavor can never return it.
     */
    GROUP(ConfigMessages.formatMessage("bean.type.group", "group", new Object[0]), ConfigMessages.formatMessage("bean.type.group.plural", "groups", new Object[0]));

    private final String label;
    private final String pluralLabel;
    /**
     * Null only for GROUP, the one constant built through the two-label constructor.
     */
    private final DataFlavor dataFlavor;

    /**
     * Linear scan in declaration order that skips constants without a flavor. It returns null when
     * no flavor equals the argument, including when the argument is null.
     */
    public static BeanType fromDataFlavor(DataFlavor dataFlavor) {
        for (BeanType beanType : values()) {
            if (beanType.getDataFlavor() != null && beanType.getDataFlavor().equals(dataFlavor)) {
                return beanType;
            }
        }
        return null;
    }

    /**
     * Both maps are filled in the constructor body; instance field initializers run before that
     * body, so the maps exist when the puts happen even though they are declared further down.
     */
    private final EnumMap<InstallerMode, String> phaseNames = new EnumMap<>(InstallerMode.class);
    private final EnumMap<InstallerMode, List<ClassRelation<? extends Bean>>> phaseBeanTypes = new EnumMap<>(InstallerMode.class);

    private BeanType(@Nls String label, @Nls String pluralLabel) {
        this(label, pluralLabel, null);
    }

    private BeanType(@Nls String label, @Nls String pluralLabel, DataFlavor dataFlavor) {
        this(label, pluralLabel, dataFlavor, null, null);
    }

    /**
     * Single-phase form: the same name and list serve both install and uninstall.
     */
    private BeanType(@Nls String label, @Nls String pluralLabel, DataFlavor dataFlavor, String phaseName, List<ClassRelation<? extends Bean>> beanTypes) {
        this(label, pluralLabel, dataFlavor, phaseName, phaseName, beanTypes, beanTypes);
    }

    /**
     * CUSTOM and ANY take the install values, so only UNINSTALL can differ. All four keys are
     * always put, so their values are present even when they are null.
     */
    private BeanType(@Nls String label, @Nls String pluralLabel, DataFlavor dataFlavor, String installPhaseName, String uninstallPhaseName, List<ClassRelation<? extends Bean>> beanTypes, List<ClassRelation<? extends Bean>> uninstallTypes) {
        this.label = label;
        this.pluralLabel = pluralLabel;
        this.dataFlavor = dataFlavor;
        phaseNames.put(InstallerMode.INSTALL, installPhaseName);
        phaseNames.put(InstallerMode.CUSTOM, installPhaseName);
        phaseNames.put(InstallerMode.UNINSTALL, uninstallPhaseName);
        phaseNames.put(InstallerMode.ANY, installPhaseName);
        phaseBeanTypes.put(InstallerMode.INSTALL, beanTypes);
        phaseBeanTypes.put(InstallerMode.CUSTOM, beanTypes);
        phaseBeanTypes.put(InstallerMode.UNINSTALL, uninstallTypes);
        phaseBeanTypes.put(InstallerMode.ANY, beanTypes);
    }

    public String getLabel(boolean plural) {
        return plural ? pluralLabel : label;
    }

    /**
     * Fixed English names, independent of the localized labels. The switch expression has no
     * default, so adding a constant without a matching case will not compile.
     */
    @NonNls
    public String getTypeName() {
        return switch (this) {
            case APPLICATION -> "application";
            case SCREEN -> "screen";
            case ACTION -> "action";
            case FORM_COMPONENT -> "form component";
            case STYLE -> "screen style";
            case WIDGET_STYLE -> "widget style";
            case GROUP -> "group";
        };
    }

    /**
     * Collects phase names in EnumMap key order and keeps only the first occurrence of each.
     * SCREEN yields the two names Installer-Screen and Uninstaller-Screen, and FORM_COMPONENT's
     * four equal entries collapse to one. APPLICATION and GROUP give a one-element array holding
     * null.
     */
    public String[] getDistinctNames() {
        List<String> names = new ArrayList<>();
        for (String name : phaseNames.values()) {
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * Picks the interface-kind relation from the mode's list. For example, SCREEN in INSTALL mode
     * gives InstallerScreen, and FORM_COMPONENT gives FormComponent in any mode. The result is
     * null when the list has no interface relation.
     */
    public Class<? extends Bean> getBeanClass(InstallerMode mode) {
        return findInterfaceClass(getBeanTypes(mode));
    }

    /**
     * Unlike getPhaseName, a null mode is not defaulted here; EnumMap.get returns null for a null
     * key.
     */
    public List<ClassRelation<? extends Bean>> getBeanTypes(InstallerMode installerMode) {
        return phaseBeanTypes.get(installerMode);
    }

    /**
     * A null mode falls back to INSTALL and gets the install-side name.
     */
    public String getPhaseName(InstallerMode installerMode) {
        return phaseNames.get(Objects.requireNonNullElse(installerMode, InstallerMode.INSTALL));
    }

    /**
     * String conversion shows the singular localized label, not the constant name.
     */
    @Override
    public String toString() {
        return label;
    }

    public DataFlavor getDataFlavor() {
        return dataFlavor;
    }

    /**
     * The first relation of kind INTERFACE wins. ACTION's uninstall list holds two interface
     * relations, so the one earlier in list order is returned.
     */
    private Class<? extends Bean> findInterfaceClass(List<ClassRelation<? extends Bean>> beanTypes) {
        for (ClassRelation beanType : beanTypes) {
            if (beanType.getKind() == ClassRelation.Kind.INTERFACE) {
                return beanType.getType();
            }
        }
        return null;
    }

}
