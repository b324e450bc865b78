package com.install4j.ide.gui.sections.beans.collect;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.ScrollPane;
import com.install4j.api.beans.Bean;
import com.install4j.bean.selector.scan.ClassScanner;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.ScreenRenderer;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.InstallerMode;
import com.install4j.runtime.beans.common.BeanIconHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The dialog from which a new bean is chosen in a bean editor. It lists the bean classes of a
 * bean info manifest (and of the extensions) that fit the bean type, the installer mode and the
 * required classes, and creates an instance of the chosen class.
 */
public abstract class BeanCollector extends BaseDialog implements IdVisibility {
    private final BasePanel editor;
    private final BeanType beanType;
    private final InstallerMode installerMode;
    private final Class[] requiredClasses;
    private final String id;
    private final List<Class<?>> beanClasses = new ArrayList<>();
    private JList<Class<?>> list;
    private JCheckBox insertAfterSelectionCheckBox;
    private ScreenRenderer itemRenderer;

    protected BeanCollector(BasePanel editor, BeanType beanType, @Nullable InstallerMode installerMode, @Nullable Class[] requiredClasses, @Nullable String id) {
        super(editor.getDialogOwner());
        this.editor = editor;
        this.beanType = beanType;
        this.installerMode = installerMode;
        this.requiredClasses = requiredClasses;
        this.id = id;
        collectClasses();
        initDialog();
    }

    // region hooks

    /**
     * The class path resource of the manifest that lists the bean classes.
     */
    protected abstract String getBeanInfoPath();

    /**
     * The name of the kind of bean, for the title.
     */
    @Nls
    protected abstract String getTypeName();

    /**
     * The text above the list.
     */
    @Nls
    protected abstract String getHeaderText();

    /**
     * The renderer whose icons are shown in the list.
     */
    protected abstract ScreenRenderer createItemHandler();

    /**
     * Whether a bean class of the given name is offered.
     */
    protected boolean acceptsName(String beanName) {
        return true;
    }
    // endregion

    public BasePanel getEditor() {
        return editor;
    }

    @Nullable
    public String getId() {
        return id;
    }

    /**
     * The classes a bean must extend to be offered; null for no restriction.
     */
    @Nullable
    public Class[] getRequiredClasses() {
        return requiredClasses;
    }

    @Override
    public boolean isShowIds() {
        return ConfigDefaults.getInstance().isShowIds();
    }

    private void collectClasses() {
        Class<?> modeClass = installerMode == null ? null : beanType.getBeanClass(installerMode);
        ClassScanner scanner = new ClassScanner(new String[] {getBeanInfoPath()}, beanType.getDistinctNames(), (entry, cls) -> {
            if (isOffered(cls, modeClass)) {
                beanClasses.add(cls);
                return true;
            }
            return false;
        }) {
            @Override
            protected void reset() {
                beanClasses.clear();
            }
        };
        scanner.scan();
        beanClasses.sort(Comparator.comparing(BeanCollector::getDisplayName, String.CASE_INSENSITIVE_ORDER));
    }

    private boolean isOffered(Class<?> cls, @Nullable Class<?> modeClass) {
        if (!Bean.class.isAssignableFrom(cls) || cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) {
            return false;
        }
        if (modeClass != null && !modeClass.isAssignableFrom(cls)) {
            return false;
        }
        if (requiredClasses != null) {
            boolean fits = requiredClasses.length == 0;
            for (Class<?> requiredClass : requiredClasses) {
                fits |= requiredClass.isAssignableFrom(cls);
            }
            if (!fits) {
                return false;
            }
        }
        return acceptsName(cls.getName());
    }

    private static String getDisplayName(Class<?> cls) {
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(cls);
            String displayName = beanInfo.getBeanDescriptor().getDisplayName();
            if (displayName != null && !displayName.isBlank()) {
                return displayName;
            }
        } catch (IntrospectionException e) {
            // the plain class name is shown instead
        }
        return cls.getSimpleName();
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("bean.collector.title", "Add {0,comment:bean type name}", getTypeName());
    }

    @Override
    protected JComponent createCenterPanel() {
        itemRenderer = createItemHandler();
        DefaultListModel<Class<?>> model = new DefaultListModel<>();
        beanClasses.forEach(model::addElement);
        list = new JList<>(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel)super.getListCellRendererComponent(list, getDisplayName((Class<?>)value), index, isSelected, cellHasFocus);
                BeanIconHolder icons = itemRenderer.getIcon(value, null);
                label.setIcon(icons == null ? null : icons.small());
                return label;
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
                    doOk();
                }
            }
        });
        if (!model.isEmpty()) {
            list.setSelectedIndex(0);
        }
        insertAfterSelectionCheckBox = new JCheckBox(Messages2.message("bean.collector.insertAfterSelection", "Insert after the selected element"), true);

        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(new JLabel(getHeaderText()), BorderLayout.NORTH);
        panel.add(new ScrollPane(list), BorderLayout.CENTER);
        panel.add(insertAfterSelectionCheckBox, BorderLayout.SOUTH);
        return panel;
    }

    @Override
    protected void doOk() {
        if (list.getSelectedValue() != null) {
            super.doOk();
        }
    }

    /**
     * Shows the dialog and creates a bean of the chosen class.
     *
     * @return the new bean, null if the dialog was canceled or the bean could not be created
     */
    @Nullable
    public Bean selectBean() {
        setVisible(true);
        if (isCanceled()) {
            return null;
        }
        Class<?> beanClass = list.getSelectedValue();
        if (beanClass == null) {
            return null;
        }
        try {
            return (Bean)beanClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whether the user wants the new bean after the selected row rather than at the default place.
     */
    public boolean isInsertAfterSelection() {
        return insertAfterSelectionCheckBox != null && insertAfterSelectionCheckBox.isSelected();
    }

    @NotNull
    public List<Class<?>> getBeanClasses() {
        return beanClasses;
    }
}
