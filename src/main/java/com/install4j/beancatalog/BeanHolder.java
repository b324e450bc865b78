package com.install4j.beancatalog;

import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.TabbedPane;
import com.install4j.bean.property.editor.EnumComboCellEditor;
import com.install4j.bean.property.editor.EnumTableCellRenderer;
import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.bean.property.editor.BeanPropertyTableModel;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.ScreenStyle;
import com.install4j.ide.gui.beans.editors.ChoiceLabelProvider;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.Property;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.bean.property.editor.ExternalFileConverter;
import com.install4j.bean.property.editor.FileObjectConverter;
import com.install4j.bean.property.editor.ListDialogCellEditor;
import com.install4j.bean.property.editor.TextListDialog;
import com.install4j.bean.property.editor.PropertyCustomizerCellEditor;
import com.install4j.bean.property.editor.ScriptEditorContext;
import com.install4j.bean.property.editor.ScriptPropertyCellEditor;
import com.install4j.filesedit.FileArrayConverter;
import com.install4j.filesedit.MultipleFilesEditorFactory;

import java.awt.BorderLayout;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The property sheet of one bean in a bean editor. {@link #initBean(BeanConfig2)} binds it to a
 * bean config; the properties come from the bean info of the bean and from
 * {@link #addProperties(List)}, and are edited in an {@link InputModePropertyTable}. Beans that
 * take comments get a second tab with a {@link CommentPanel}.
 */
public abstract class BeanHolder<T extends BeanConfig> extends JPanel implements com.install4j.ide.gui.dialogs.path.PathNavigable {
    private static final String STYLE_CONTEXT_PREFIX = "beanHolder.styles.";
    /**
     * The category of properties whose descriptor names none.
     */
    public static final String DEFAULT_CATEGORY = Messages2.message("bean.holder.category.default", "General Properties");
    /**
     * The category of the properties that make a form component parametrizable from a style.
     */
    public static final String PARAMETRIZATION_CATEGORY = Messages2.message("bean.holder.category.parametrization", "External Parametrization");
    private static int styleContextCounter;
    /**
     * The descriptor context of properties that hold installer variable names.
     */
    private static final String VARIABLE_NAME_CONTEXT = "variableName";
    private static final WeakHashMap<BasePanel, TextListDialog> textListDialogs = new WeakHashMap<>();
    private ScrollPane scrollPane;

    private final BasePanel owner;
    private final Set<String> collapsedCategories = new HashSet<>();
    private final Set<String> initializedCategories = new HashSet<>();
    private BeanConfig2 beanConfig;
    private BeanConfig2 bean;
    private List<Property> properties = new ArrayList<>();
    private InputModePropertyTable propertyTable;
    private CommentPanel commentPanel;
    private TabbedPane tabbedPane;
    private com.install4j.runtime.beans.customizers.AbstractCustomizer customizer;
    /**
     * Binds the sheet anew when the edited config's bean may have changed, so it edits the current instance.
     */
    private final PropertyChangeListener beanListener = evt -> initBean(beanConfig);
    /**
     * The editor context of the screen style choice; its choices are registered by
     * {@link #registerStyleChoices}.
     */
    protected final EditorContext styleEditorContext = new EditorContext(STYLE_CONTEXT_PREFIX + nextStyleContextId());

    protected BeanHolder(@NotNull BasePanel owner) {
        super(new BorderLayout());
        this.owner = owner;
        setOpaque(false);
        if (owner.getFrame() != null) {
            createComponents();
        }
    }

    private static synchronized int nextStyleContextId() {
        return styleContextCounter++;
    }

    /**
     * Builds the property table and, if the editor supports comments, the comment tab.
     */
    protected void createComponents() {
        propertyTable = new InputModePropertyTable(this, false);
        registerEditors();
        scrollPane = new ScrollPane(propertyTable);
        if (owner.hasCommentSupport()) {
            commentPanel = new CommentPanel(owner);
            addCategory(Messages2.message("bean.holder.comment.tab", "Comment"), null, commentPanel);
        } else {
            add(scrollPane, BorderLayout.CENTER);
        }
    }

    /**
     * Adds a further tab next to the properties, for example an editor of the bean's children.
     * The first one turns the sheet into tabs.
     */
    public void addCategory(String title, @Nullable Icon icon, JComponent component) {
        if (tabbedPane == null) {
            remove(scrollPane);
            tabbedPane = new TabbedPane();
            tabbedPane.addTab(Messages2.message("bean.holder.properties.tab", "Properties"), scrollPane);
            tabbedPane.addChangeListener(e -> {
                if (tabbedPane.getSelectedComponent() instanceof JComponent selected) {
                    onComponentActivated(selected);
                }
            });
            add(tabbedPane, BorderLayout.CENTER);
        }
        if (tabbedPane.indexOfComponent(component) < 0) {
            tabbedPane.addTab(title, icon, component);
        }
    }

    /**
     * Adds the panel that edits the children of the bean, such as its form components, as a tab.
     */
    public void customizePanel(JComponent panel) {
        addCategory(Messages2.message("bean.holder.customizer.tab", "Form Components"), null, panel);
    }

    @Override
    public void addElements(List<com.install4j.ide.gui.dialogs.path.PathElement> elements) {
        navigateTo(elements);
    }

    /**
     * Selects the property that the path leads to.
     *
     * @return whether the path named a property of the sheet
     */
    public boolean navigateTo(List path) {
        for (Object element : path) {
            if (element instanceof com.install4j.ide.views.beans.traversal.PropertyNode node) {
                Property property = findProperty(node.getPropertyName());
                if (property != null && propertyTable != null) {
                    int row = propertyTable.getPropertyModel().getRowIndex(property);
                    if (row >= 0) {
                        propertyTable.getSelectionModel().setSelectionInterval(row, row);
                        propertyTable.scrollRectToVisible(propertyTable.getCellRect(row, 0, true));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Registers the choices that depend on the other elements of the project before the
     * properties are built.
     */
    protected void refreshElementChoices() {
    }

    /**
     * The screen style whose widget styles the bean inherits, or null.
     */
    @Nullable
    protected ScreenStyle getParentWidgetStyle() {
        return null;
    }

    /**
     * Whether the sheet may be resized by the user.
     */
    protected boolean isResizable() {
        return true;
    }

    /**
     * The screen style that the sheet shows, or null if it shows none.
     */
    @Nullable
    protected ScreenStyle getScreenStyle() {
        return null;
    }

    /**
     * The display name of the project bean with the id, or the id if there is none.
     */
    protected String getBeanDisplayName(String id) {
        BeanConfig2 config = getConfig().getInstallerGui().findBeanMatching(new BeanConfig2.IdMatcher(id), true);
        if (config == null) {
            config = getConfig().getInstallerGui().findWidgetStyleById(id);
        }
        return config != null ? config.getDisplayName() : id;
    }

    /**
     * Called when the tab with the component is selected.
     */
    protected void onComponentActivated(JComponent invoker) {
    }

    /**
     * Called when the sheet is shown for a bean.
     */
    public void onShow() {
        refreshView();
    }

    /**
     * Registers the cell editors of the property types that this sheet shows in its own way.
     */
    protected void registerEditors() {
        CellEditorManager.registerEditor(com.install4j.api.beans.ActionList.class, () -> new com.install4j.bean.property.editor.ListValueEditor(owner, this), new com.install4j.bean.property.editor.ActionListEditorContext());
        ObjectConverterManager.registerConverter(com.install4j.api.beans.ActionList.class, new com.install4j.bean.property.editor.ActionListConverter(this), new ConverterContext(com.install4j.bean.property.editor.ActionListEditorContext.TYPE_ID));
        CellEditorManager.registerEditor(ScriptProperty.class, () -> new ScriptPropertyCellEditor(owner), new EditorContext(ScriptEditorContext.NAME));
        CellEditorManager.registerEditor(File[].class, () -> new MultipleFilesEditorFactory(owner));
        ObjectConverterManager.registerConverter(File[].class, new FileArrayConverter());
        ObjectConverterManager.registerConverter(ExternalFile.class, new ExternalFileConverter(), ConverterContexts.EXTERNAL_FILE);
        ObjectConverterManager.registerConverter(File.class, new FileObjectConverter());
        ObjectConverterManager.registerConverter(com.install4j.runtime.beans.formcomponents.BorderSides.class, new com.install4j.bean.property.editor.BorderSidesConverter());
        CellEditorManager.registerEditor(String[].class, () -> new ListDialogCellEditor(owner), new EditorContext(VARIABLE_NAME_CONTEXT));
        CellEditorManager.registerEditor(String[].class, () -> new ListDialogCellEditor(owner) {
            @Override
            protected WeakHashMap<BasePanel, TextListDialog> editorCache() {
                return textListDialogs;
            }

            @Override
            protected TextListDialog newDialog() {
                return new TextListDialog(getOwner());
            }
        });
    }

    // region bean

    public BasePanel getOwner() {
        return owner;
    }

    /**
     * The editor that shows this sheet.
     */
    public BasePanel getScreen() {
        return owner;
    }

    public ProjectFrame getFrame() {
        return owner.getFrame();
    }

    public Install4JConfig getConfig() {
        return owner.getProjectConfig();
    }

    /**
     * The config shown in the sheet, as the editor's tree holds it.
     */
    public BeanConfig2 getBeanConfig() {
        return beanConfig;
    }

    /**
     * The config whose properties are edited; see {@link #resolveBean(BeanConfig2)}.
     */
    @SuppressWarnings("unchecked")
    public T getBean() {
        return (T)(Object)bean;
    }

    public BeanType getBeanType() {
        return beanConfig == null ? null : beanConfig.getConfigType();
    }

    /**
     * The config whose properties are edited for the shown config; the shown config itself by
     * default.
     */
    protected BeanConfig2 resolveBean(BeanConfig2 config) {
        return config;
    }

    /**
     * A sheet of a read-only editor or of a project that is not shown in a window offers no
     * editing.
     */
    public boolean isReadOnly() {
        return owner.getFrame() == null || beanConfig == null || !beanConfig.isEditable();
    }

    /**
     * Binds the sheet to a bean config and builds its properties.
     */
    public void initBean(BeanConfig2 config) {
        stopEditing();
        saveComment();
        unbindBean();
        this.beanConfig = config;
        this.bean = resolveBean(config);
        if (bean != null) {
            bean.addPropertyChangeListener("bean", beanListener);
        }
        rebuildProperties();
        showCustomizer();
        if (commentPanel != null && config.isCommentSupported()) {
            commentPanel.showComment(config);
        }
    }

    /**
     * Shows the tabs of the customizer that the bean info of the bound bean names, created as the
     * report writer creates it, in place of the tabs of the previous bean's customizer.
     */
    private void showCustomizer() {
        if (customizer != null) {
            customizer.getTabs().forEach(tab -> tabbedPane.remove(tab.component()));
            customizer = null;
        }
        BeanInfo beanInfo = bean == null ? null : bean.getBeanInfo();
        Class<?> customizerClass = beanInfo == null ? null : beanInfo.getBeanDescriptor().getCustomizerClass();
        if (customizerClass == null || isReadOnly() || !com.install4j.runtime.beans.customizers.AbstractCustomizer.class.isAssignableFrom(customizerClass)) {
            return;
        }
        try {
            customizer = (com.install4j.runtime.beans.customizers.AbstractCustomizer)customizerClass.getDeclaredConstructor(BasePanel.class).newInstance(owner);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return;
        }
        customizer.setParentWindow(getFrame());
        customizer.setObject(bean.getOrInstantiateBean());
        customizer.getTabs().forEach(tab -> addCategory(tab.title(), tab.icon(), tab.component()));
    }

    /**
     * Builds the properties anew for the bound bean and shows them.
     */
    public void rebuildProperties() {
        List<Property> newProperties = new ArrayList<>();
        if (bean != null) {
            refreshElementChoices();
            addProperties(newProperties);
        }
        properties = newProperties;
        if (propertyTable != null) {
            BeanPropertyTableModel model = new BeanPropertyTableModel(properties, this);
            model.addPropertyChangeListener(evt -> {
                Property property = model.getProperty(evt.getPropertyName());
                PropertyDescriptor descriptor = property instanceof ActionBeanProperty ? ((ActionBeanProperty)property).getPropertyDescriptor() : null;
                String name = property != null ? property.getName() : evt.getPropertyName();
                onPropertyChanged(new PropertyChangeEvent(evt.getSource(), name, evt.getOldValue(), evt.getNewValue()), descriptor);
            });
            propertyTable.setModel(model);
            propertyTable.expandAll();
        }
    }

    /**
     * Called after a property was changed in the table; marks the project changed. The event carries
     * the property's name.
     *
     * @param descriptor the descriptor of the bean property, or null for a property the sheet adds
     */
    protected void onPropertyChanged(PropertyChangeEvent evt, @Nullable PropertyDescriptor descriptor) {
        markChanged();
        // Other properties may be shown or hidden by the new value.
        refreshView();
    }

    /**
     * Shows the current value of the property.
     */
    public void refreshProperty(Property property) {
        if (propertyTable != null) {
            propertyTable.refreshProperty(property);
        }
    }

    /**
     * The properties of the sheet: those of the bean, then the ones subclasses add.
     */
    protected void addProperties(List<Property> properties) {
        addBeanProperties(bean, properties, new LinkedHashMap<>(), null);
    }

    /**
     * Adds a property for each property of the bean info of the config that is not hidden and
     * passes the filter. Properties are grouped under category rows by their descriptor's
     * property category.
     *
     * @param categories the category rows made so far, by category name
     * @param nameFilter the names of the properties to add, or null for all
     */
    protected void addBeanProperties(BeanConfig2 config, List<Property> properties, Map<String, Property> categories, @Nullable Predicate<String> nameFilter) {
        BeanInfo beanInfo = config.getBeanInfo();
        Object instance = config.getOrInstantiateBean();
        if (beanInfo == null || instance == null) {
            return;
        }
        addBeanProperties(new ActionBeanIntrospector(config, instance.getClass(), beanInfo), instance, properties, nameFilter, null);
    }

    /**
     * Adds the properties of the bean instance that the introspector makes, as
     * {@link #addBeanProperties(BeanConfig2, List, Map, Predicate)} does. A property without a
     * display name is edited by the bean's customizer and left out, unless it holds a nested bean,
     * whose properties are added in its place.
     *
     * @param nestedCategory the category of the nested bean whose properties these are, or null
     */
    private void addBeanProperties(ActionBeanIntrospector introspector, Object instance, List<Property> properties, @Nullable Predicate<String> nameFilter, @Nullable String nestedCategory) {
        BeanInfo beanInfo = introspector.getBeanInfo();
        for (Property property : introspector.getProperties(instance)) {
            if (!(property instanceof ActionBeanProperty)) {
                continue;
            }
            PropertyDescriptor descriptor = ((ActionBeanProperty)property).getPropertyDescriptor();
            if (descriptor == null || descriptor.isHidden() || isHiddenProperty(descriptor) || !isIncluded(property)) {
                continue;
            }
            if (nameFilter != null && !nameFilter.test(property.getName())) {
                continue;
            }
            if (descriptor instanceof Install4JPropertyDescriptor install4JDescriptor && install4JDescriptor.isNested()) {
                addNestedProperties((ActionBeanProperty)property, install4JDescriptor, properties);
                continue;
            }
            if (descriptor.getDisplayName().isEmpty()) {
                continue;
            }
            if (property.getDisplayName() == null || property.getDisplayName().isEmpty()) {
                property.setDisplayName(descriptor.getDisplayName());
            }
            property.setDescription(descriptor.getShortDescription());
            property.setEditable(!isReadOnly() && descriptor.getWriteMethod() != null);
            String category = (String)descriptor.getValue(Install4JPropertyDescriptor.ATTRIBUTE_PROPERTY_CATEGORY);
            property.setCategory(category != null ? category : nestedCategory);
            if (descriptor instanceof com.install4j.api.beaninfo.ActionListPropertyDescriptor actionListDescriptor) {
                // The action list dialog reads the keys, allowed classes and script parameters of the list from here.
                property.setEditorContext(new com.install4j.bean.property.editor.ActionListEditorContext(actionListDescriptor.getAllowedActionClasses(),
                        actionListDescriptor.getActionKeys(), actionListDescriptor.getExtraScriptParameters(), actionListDescriptor.isConfigurableElevationType()));
                // The cell counts the actions of the list in the project of this sheet.
                property.setConverterContext(new ConverterContext(com.install4j.bean.property.editor.ActionListEditorContext.TYPE_ID, this));
            }
            setEditorContexts(property, descriptor, beanInfo);
            properties.add(property);
        }
    }

    /**
     * Adds the properties of the nested bean that the property holds, in the nested descriptor's
     * category and as far as its filter lets them through. Their defaults are read from the nested
     * bean of the config's default bean.
     */
    private void addNestedProperties(ActionBeanProperty holder, Install4JPropertyDescriptor nestedDescriptor, List<Property> properties) {
        Object nested = holder.getValue();
        BeanInfo nestedInfo;
        try {
            nestedInfo = nested == null ? null : (BeanInfo)Class.forName(nested.getClass().getName() + "BeanInfo", true, nested.getClass().getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return;
        }
        if (nestedInfo == null) {
            return;
        }
        ActionBeanIntrospector introspector = new ActionBeanIntrospector(holder.getConfigBean(), nested.getClass(), nestedInfo) {
            @Override
            protected com.jidesoft.introspector.BeanProperty createBeanProperty(PropertyDescriptor descriptor) {
                return new ActionBeanProperty(descriptor, this) {
                    @Override
                    public Object getDefaultValue() {
                        Object current = getInstance();
                        setInstance(holder.getDefaultValue());
                        try {
                            return getInstance() == null ? null : getValue();
                        } finally {
                            setInstance(current);
                        }
                    }
                };
            }
        };
        com.install4j.api.beaninfo.PropertyFilter filter = nestedDescriptor.getPropertyFilter();
        addBeanProperties(introspector, nested, properties, filter == null ? null : filter::isPropertyIncluded, nestedDescriptor.getPropertyCategory());
    }

    /**
     * Joins a property of the bean info to its editor: scripts open the code editor with the
     * descriptor's return type and parameters, external files are read from their path, values of
     * an enumeration mapper are shown and chosen by the mapper's labels, and values with a property
     * converter of the descriptor's context show the converter's text and open its customizer.
     */
    private void setEditorContexts(Property property, PropertyDescriptor descriptor, BeanInfo beanInfo) {
        Class<?> type = property.getType();
        if (descriptor instanceof ScriptPropertyDescriptor scriptDescriptor) {
            property.setEditorContext(new ScriptEditorContext(scriptDescriptor.getReturnType(), scriptDescriptor.getParameters()));
        } else if (type == ExternalFile.class) {
            property.setConverterContext(ConverterContexts.EXTERNAL_FILE);
        } else if (beanInfo instanceof Install4JBeanInfo install4JBeanInfo && type != null) {
            String context = descriptor instanceof Install4JPropertyDescriptor install4JDescriptor ? install4JDescriptor.getContext() : null;
            if (context != null && property.getEditorContext() == null) {
                property.setEditorContext(new EditorContext(context));
            }
            EnumerationMapper mapper = install4JBeanInfo.getEnumerationMapper(type, context);
            if (mapper != null) {
                EnumerationMapEntry[] entries = mapper.getEnumerationMapEntries();
                Object[] choices = new Object[entries.length];
                String[] labels = new String[entries.length];
                for (int i = 0; i < entries.length; i++) {
                    choices[i] = entries[i].getObject();
                    labels[i] = entries[i].getName();
                }
                property.setEditorContext(registerChoices(beanInfo.getClass().getName() + "#" + type.getName() + "#" + context, type, choices, labels, null));
            }
            for (PropertyConverter converter : install4JBeanInfo.getPropertyConverters()) {
                if (converter.getContext().equals(context) && converter.getPropertyClass().isAssignableFrom(type)) {
                    addPropertyConverter(converter);
                    property.setEditorContext(new EditorContext(context));
                    property.setConverterContext(new ConverterContext(context));
                }
            }
        }
    }

    /**
     * Whether a property of the bean info is left out of the sheet. Properties the descriptor
     * marks hidden are left out in any case.
     */
    protected boolean isHiddenProperty(PropertyDescriptor descriptor) {
        return descriptor.isHidden();
    }

    /**
     * Whether the properties of the sheet can be reset to their default values.
     */
    protected boolean allowsDefaultValues() {
        return true;
    }

    /**
     * See {@link #allowsDefaultValues()}; asked by the property table before it offers a reset.
     */
    public boolean isResetToDefaultAllowed() {
        return allowsDefaultValues();
    }

    /**
     * Whether a property is added to the sheet. Bean properties are added also while the value of
     * their parent property hides them: the table shows them once the value lets it.
     */
    protected boolean isIncluded(Property property) {
        return !property.isHidden() || property instanceof ActionBeanProperty;
    }

    /**
     * Called when a category row is first shown: it is expanded unless the user collapsed it
     * before.
     */
    public void initCategory(Property category) {
        String name = category.getName();
        if (initializedCategories.add(name)) {
            category.setExpanded(!collapsedCategories.contains(name));
        } else if (!category.isExpanded()) {
            collapsedCategories.add(name);
        } else {
            collapsedCategories.remove(name);
        }
    }

    public List<Property> getProperties() {
        return properties;
    }

    @Nullable
    public InputModePropertyTable getPropertyTable() {
        return propertyTable;
    }
    // endregion

    // region property information for reports

    @Nullable
    public Property findProperty(String name) {
        if (name == null) {
            return null;
        }
        List<Property> pending = new ArrayList<>(properties);
        while (!pending.isEmpty()) {
            Property property = pending.removeFirst();
            if (name.equals(property.getName())) {
                return property;
            }
            if (property.getChildren() != null) {
                for (Object child : property.getChildren()) {
                    if (child instanceof Property) {
                        pending.add((Property)child);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The display name of the property with the given name, null if the sheet has none.
     */
    @Nullable
    public String getLabel(String name) {
        Property property = findProperty(name);
        return property == null ? null : property.getDisplayName();
    }

    @Nullable
    public Class getPropertyClass(String name) {
        Property property = findProperty(name);
        return property == null ? null : property.getType();
    }

    /**
     * The text of a property value, or null if the value has no special form. Collections and
     * arrays are listed with commas.
     */
    @Nullable
    public String formatValue(String name, Object value) {
        if (value instanceof Collection<?> collection) {
            StringJoiner joiner = new StringJoiner(", ");
            for (Object element : collection) {
                joiner.add(String.valueOf(element));
            }
            return joiner.toString();
        }
        if (value instanceof Object[] array) {
            StringJoiner joiner = new StringJoiner(", ");
            for (Object element : array) {
                joiner.add(String.valueOf(element));
            }
            return joiner.toString();
        }
        return null;
    }
    // endregion

    // region editor contexts

    /**
     * An editor context under which the enum type is edited with a combo box.
     */
    public EditorContext createEditorContext(Class<? extends Enum<?>> enumClass) {
        return createEnumEditorContext(enumClass, enumClass.getEnumConstants(), null);
    }

    /**
     * An editor context under which the given choices of the type are offered, labelled by the
     * label provider if one is given.
     */
    public EditorContext createEnumEditorContext(Class<?> type, Object[] choices, @Nullable ChoiceLabelProvider labelProvider) {
        String[] labels = new String[choices.length];
        boolean markup = labelProvider != null && labelProvider.isMarkupEnabled();
        for (int i = 0; i < choices.length; i++) {
            String label = String.valueOf(choices[i]);
            // Styled labels are decorated by the combo and the cell renderer; plain ones are the converter's texts.
            labels[i] = labelProvider == null || markup ? label : labelProvider.decorateLabel(choices[i], label);
        }
        return registerChoices(type.getName() + "#" + nextStyleContextId(), type, choices, labels, markup ? labelProvider : null);
    }

    private static EditorContext registerChoices(String contextName, Class<?> type, Object[] choices, String[] labels, @Nullable ChoiceLabelProvider formatter) {
        EditorContext context = new EditorContext(contextName);
        EnumConverter converter = new EnumConverter(contextName, type, choices, labels);
        CellEditorManager.registerEditor(type, () -> new EnumComboCellEditor(converter, formatter), context);
        CellRendererManager.registerRenderer(type, new EnumTableCellRenderer(converter, formatter), context);
        return context;
    }

    /**
     * Offers the ids of the styles in the style editor context, after an entry for no style of its
     * own that is shown with the given label.
     */
    protected void registerStyleChoices(String contextName, List<? extends BeanConfig2> styles, String inheritLabel) {
        registerStyleChoices(contextName, styles, inheritLabel, null);
    }

    /**
     * Like {@link #registerStyleChoices(String, List, String)}, with a further choice, the null
     * value, for a style that the bean defines itself.
     */
    protected void setChoicesWithCustom(String contextName, List<? extends BeanConfig2> styles, String inheritLabel, String customLabel) {
        registerStyleChoices(contextName, styles, inheritLabel, customLabel);
    }

    private void registerStyleChoices(String contextName, List<? extends BeanConfig2> styles, String inheritLabel, @Nullable String customLabel) {
        int offset = customLabel == null ? 1 : 2;
        Object[] ids = new Object[styles.size() + offset];
        String[] labels = new String[styles.size() + offset];
        ids[0] = "";
        labels[0] = inheritLabel;
        if (customLabel != null) {
            ids[1] = null;
            labels[1] = customLabel;
        }
        for (int i = 0; i < styles.size(); i++) {
            BeanConfig2 style = styles.get(i);
            ids[i + offset] = style.getId();
            labels[i + offset] = getStyleLabel(style, true);
        }
        // The inherit label carries "{text:style}" markup: the converter gets the plain text, the combo and the cell the styled one.
        Map<Object, String> styledLabels = new java.util.HashMap<>();
        for (int i = 0; i < ids.length; i++) {
            styledLabels.put(ids[i], labels[i]);
            labels[i] = labels[i].replaceAll("\\{(.*?):[^{}:]*(?::[^{}]*)?\\}", "$1");
        }
        registerChoices(contextName, String.class, ids, labels, new ChoiceLabelProvider() {
            @Override
            public String decorateLabel(Object value, String label) {
                return styledLabels.getOrDefault(value, label);
            }

            @Override
            public boolean isMarkupEnabled() {
                return true;
            }
        });
    }

    /**
     * The name of a style, with its id if ids are shown.
     */
    protected String getStyleLabel(BeanConfig2 style, boolean withId) {
        String name = style.toString();
        if (withId && com.install4j.config.ConfigDefaults.getInstance().isShowIds()) {
            return name + " " + Messages2.messageRef("common.item.id.label", style.getId());
        }
        return name;
    }
    // endregion

    // region editing

    /**
     * The descriptor of the named property, or null.
     */
    @Nullable
    public static PropertyDescriptor getDescriptor(String name, Map<String, PropertyDescriptor> descriptors) {
        return descriptors.get(name);
    }

    /**
     * The descriptor of the named property among the descriptors, or null.
     */
    @Nullable
    protected static PropertyDescriptor findDescriptor(String name, PropertyDescriptor[] descriptors) {
        for (PropertyDescriptor descriptor : descriptors) {
            if (descriptor.getName().equals(name)) {
                return descriptor;
            }
        }
        return null;
    }

    /**
     * The category a property is shown under: the category of its descriptor, else the category
     * the property names, else the default category.
     */
    protected static String groupFor(@Nullable PropertyDescriptor descriptor, Property property) {
        Object category = descriptor != null ? descriptor.getValue(Install4JPropertyDescriptor.ATTRIBUTE_PROPERTY_CATEGORY) : null;
        if (category instanceof String name && !name.isEmpty()) {
            return name;
        }
        return property.getCategory() != null && !property.getCategory().isEmpty() ? property.getCategory() : DEFAULT_CATEGORY;
    }

    /**
     * The child group of the name below the group, added if it does not exist yet.
     */
    protected static Property subgroupFor(Property group, String name) {
        List<?> children = group.getChildren();
        if (children != null) {
            for (Object child : children) {
                if (child instanceof com.welneria.internal.gui.property.SubcategoryProperty subgroup && name.equals(subgroup.getName())) {
                    return subgroup;
                }
            }
        }
        com.welneria.internal.gui.property.SubcategoryProperty subgroup = new com.welneria.internal.gui.property.SubcategoryProperty(name);
        group.addChild(subgroup);
        return subgroup;
    }

    /**
     * Shows the values of the properties in the converter's context with the converter's text.
     */
    protected void addPropertyConverter(com.install4j.api.beaninfo.PropertyConverter converter) {
        CellEditorManager.registerEditor(converter.getPropertyClass(), () -> new PropertyCustomizerCellEditor(owner, converter.getPropertyCustomizerClass()), new EditorContext(converter.getContext()));
        com.jidesoft.converter.ObjectConverterManager.registerConverter(converter.getPropertyClass(), new com.jidesoft.converter.ObjectConverter() {
            @Override
            public String toString(Object o, com.jidesoft.converter.ConverterContext context) {
                return converter.getDisplayText(o);
            }

            @Override
            public boolean supportToString(Object o, com.jidesoft.converter.ConverterContext context) {
                return true;
            }

            @Override
            public Object fromString(String s, com.jidesoft.converter.ConverterContext context) {
                return null;
            }

            @Override
            public boolean supportFromString(String s, com.jidesoft.converter.ConverterContext context) {
                return false;
            }
        }, new com.jidesoft.converter.ConverterContext(converter.getContext()));
    }

    /**
     * Marks the edited project as changed.
     */
    public void markChanged() {
        owner.modified();
    }

    /**
     * Ends pending edits before a property is changed from outside the editor.
     */
    public void prepareChange() {
        stopEditing();
    }

    public void stopEditing() {
        if (propertyTable != null && propertyTable.isEditing()) {
            propertyTable.getCellEditor().stopCellEditing();
        }
        if (customizer != null) {
            customizer.stopEditing();
        }
        saveComment();
    }

    private void saveComment() {
        if (commentPanel != null) {
            commentPanel.saveComment();
        }
    }

    /**
     * Drops the bound bean, for example after it was removed.
     */
    public void release() {
        if (propertyTable != null && propertyTable.isEditing()) {
            propertyTable.getCellEditor().cancelCellEditing();
        }
        unbindBean();
        beanConfig = null;
        bean = null;
        properties = new ArrayList<>();
        if (propertyTable != null) {
            propertyTable.setModel(new BeanPropertyTableModel(properties, this));
        }
    }

    private void unbindBean() {
        if (bean != null) {
            bean.removePropertyChangeListener("bean", beanListener);
        }
    }

    /**
     * Shows the comment tab.
     *
     * @param edit whether the comment is to be edited at once
     */
    public void showComments(boolean edit) {
        if (tabbedPane != null && commentPanel != null) {
            tabbedPane.setSelectedComponent(commentPanel);
            if (edit) {
                commentPanel.requestFocusInWindow();
            }
        }
    }

    /**
     * Shows the values of the bound bean again.
     */
    public void refreshView() {
        if (propertyTable != null) {
            propertyTable.getPropertyModel().refresh();
            propertyTable.repaint();
        }
    }
    // endregion
}
