package com.install4j.config.application;

import com.welneria.internal.util.ChangeTracker;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.config.CustomizableConfigItem;
import com.install4j.config.Install4JConfig;
import com.install4j.formcomponents.ExternalParametrizationType;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.installer.config.FormComponentProvider;

import java.beans.BeanInfo;
import java.beans.DefaultPersistenceDelegate;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jetbrains.annotations.Nullable;

/**
 * Base of every entry of the screen, action, form component and style trees. It holds the id,
 * the enabled flag and the comment of the entry and, for entries with a bean, the bean class and
 * the bean itself. The bean's properties are stored in a "serializedBean" child through the
 * property descriptors of the bean's BeanInfo; the bean is created from them on first use.
 * Subclasses add their attributes in saveToElement and loadFromElement.
 */
@XsdComplexType
public abstract class BeanConfig2<C extends Bean> extends CustomizableConfigItem implements FormComponentProvider {
    @XsdDoc("Fully qualified class name of the bean.")
    public static final String BEAN_CLASS_KEY = "beanClass";
    @XsdDoc("When false, the entry is skipped at runtime.")
    private static final String ENABLED_KEY = "enabled";
    @XsdDoc("Free comment shown in the IDE.")
    private static final String COMMENT_ELEMENT = "comment";
    @XsdDoc("The bean's properties, as written by java.beans.XMLEncoder through the bean's BeanInfo.")
    private static final String SERIALIZED_BEAN_ELEMENT = "serializedBean";
    @XsdDoc("When true, the entry is turned into a comment: kept in the project but not run.")
    private static final String COMMENTED_KEY = "commented";
    @XsdDoc("A bean property given as text (with variables) instead of a value; attribute property names it.")
    private static final String TEXT_OVERRIDE_ELEMENT = "textOverride";
    private static final String PROPERTY_KEY = "property";
    // What encodeBean writes for bean properties, for decodeBean to allow.
    private static final Set<String> ENCODED_ELEMENTS = Set.of("java", "object", "void", "array", "class", "null", "string", "char",
            "boolean", "byte", "short", "int", "long", "float", "double");
    // Only value and collection classes of the JDK: others, like java.util.Formatter, write files when created.
    private static final Set<String> ENCODED_CLASSES = Set.of("java.lang.Object", "java.lang.String", "java.lang.Enum",
            "java.lang.Boolean", "java.lang.Byte", "java.lang.Short", "java.lang.Character", "java.lang.Integer", "java.lang.Long",
            "java.lang.Float", "java.lang.Double", "boolean", "byte", "short", "char", "int", "long", "float", "double",
            "java.util.ArrayList", "java.util.LinkedList", "java.util.Vector", "java.util.HashSet", "java.util.LinkedHashSet",
            "java.util.TreeSet", "java.util.HashMap", "java.util.LinkedHashMap", "java.util.TreeMap", "java.util.Hashtable",
            "java.util.Properties", "java.util.Date", "java.io.File", "java.awt.Color", "java.awt.Font", "java.awt.Insets");

    private String beanClassName = "";
    private boolean enabled = true;
    private String comment = "";
    private transient C bean;
    // The stored properties of a bean that has not been created yet
    private Element serializedBean;
    // The id this config had before it was moved to another project with a new id
    private String originalId;
    private transient boolean modified;
    private boolean commented;
    // Property name -> text typed instead of a value
    private java.util.Map<String, String> textOverrides = new java.util.LinkedHashMap<>();
    private transient Throwable instantiationException;
    private transient Object defaultBean;

    protected BeanConfig2(ProjectFile root, String elementName) {
        super(root, elementName);
        reset();
    }

    protected BeanConfig2(ProjectFile root, C bean, String elementName) {
        super(root, elementName);
        setBeanInstance(bean);
    }

    protected BeanConfig2(ProjectFile root, C bean, String elementName, String id) {
        super(root, elementName, id);
        setBeanInstance(bean);
    }

    private void setBeanInstance(C bean) {
        this.bean = bean;
        if (bean != null) {
            beanClassName = bean.getClass().getName();
            BeanInfo beanInfo = getBeanInfo();
            applyBeanInfo(beanInfo);
            // A config made for a new bean lets the bean's BeanInfo set up its starting values.
            if (beanInfo instanceof BeanInitializer initializer) {
                initializer.initializeBean(bean);
            }
        }
    }

    /**
     * Casts an object created from the bean class to the bean type of this config.
     */
    protected abstract C toBean(Object o);

    /**
     * Sets the fields of this config to their starting values. It runs from the constructor, so
     * fields set here must not have initializers in subclasses.
     */
    protected void reset() {
        enabled = true;
        comment = "";
        commented = false;
        textOverrides = new java.util.LinkedHashMap<>();
    }

    /**
     * Takes the defaults that the bean's BeanInfo declares for this config.
     */
    protected void applyBeanInfo(BeanInfo beanInfo) {
        reset();
    }

    public abstract BeanType getConfigType();

    /**
     * The type of the entries this config contains, or null.
     */
    public BeanType getChildType() {
        return null;
    }

    /**
     * The kind of entries this config stands for in a selection: its own type; groups give the
     * type of their entries.
     */
    public BeanType getContentType() {
        return getConfigType();
    }

    public String getBeanClassName() {
        return beanClassName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        firePropertyChange(ENABLED_KEY, this.enabled, enabled);
        this.enabled = enabled;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        firePropertyChange(COMMENT_ELEMENT, this.comment, comment);
        this.comment = comment;
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        firePropertyChange(COMMENTED_KEY, this.commented, commented);
        this.commented = commented;
    }

    /**
     * Whether the entry has a comment text of its own.
     */
    public boolean isCommentSupported() {
        return true;
    }

    /**
     * Whether the entry can be turned into a comment and back.
     */
    public boolean isCommentable() {
        return isEditable();
    }

    /**
     * The texts given instead of values for bean properties, by property name. The map is live.
     */
    public java.util.Map<String, String> getTextOverrides() {
        return textOverrides;
    }

    /**
     * Why the bean could not be created, or null if it can be.
     */
    @Nullable
    public Throwable getInstantiationException() {
        if (bean == null && instantiationException == null && requiresBean()) {
            try {
                if (getOrInstantiateBean() == null) {
                    instantiationException = new ClassNotFoundException(beanClassName);
                }
            } catch (RuntimeException e) {
                instantiationException = e.getCause() != null ? e.getCause() : e;
            }
        }
        return instantiationException;
    }

    /**
     * Whether this config cannot exist without its bean; links have none.
     */
    public boolean requiresBean() {
        return true;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * The id before the config was copied into a project with a new id; the id itself if it was
     * never copied.
     */
    public String getOriginalId() {
        return originalId != null ? originalId : getId();
    }

    @Override
    public void setRoot(ProjectFile root, boolean deep) {
        if (deep) {
            originalId = getId();
        }
        super.setRoot(root, deep);
    }

    /**
     * Stores the properties of the bean with the config, so that a serialized copy carries them.
     */
    public void prepareForSerialization() {
        if (bean != null) {
            serializedBean = encodeBean(bean);
        }
    }

    /**
     * A deep copy through a serialization round trip that keeps the ids and belongs to the same
     * project, for example to restore the state before an edit.
     */
    public BeanConfig2<C> createCopy() {
        prepareForSerialization();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (java.io.ObjectOutputStream oos = new java.io.ObjectOutputStream(out)) {
                oos.writeObject(this);
            }
            try (java.io.ObjectInputStream ois = new java.io.ObjectInputStream(new ByteArrayInputStream(out.toByteArray()))) {
                @SuppressWarnings("unchecked")
                BeanConfig2<C> copy = (BeanConfig2<C>) ois.readObject();
                copy.setRoot(getRoot(), false);
                return copy;
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value of a bean property as text, or null if it has none or cannot be read.
     */
    @Nullable
    public String getPropertyValueText(PropertyDescriptor descriptor) {
        C bean = getOrInstantiateBean();
        if (bean == null || descriptor.getReadMethod() == null) {
            return null;
        }
        try {
            Object value = descriptor.getReadMethod().invoke(bean);
            // Arrays list their elements, as lists do.
            return value == null ? null : value instanceof Object[] array ? java.util.Arrays.toString(array) : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Whether equals tells if two values of this kind are the same: null, texts, numbers, enums,
     * files, colors, scripts and collections of them.
     */
    public static boolean isValueComparable(@Nullable Object value) {
        if (value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum || value instanceof File
                || value instanceof java.awt.Color || value instanceof java.awt.Font
                || value instanceof com.install4j.api.beans.ScriptProperty) {
            return true;
        }
        if (value instanceof Collection<?> collection) {
            for (Object element : collection) {
                if (!isValueComparable(element)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean isEditable() {
        return true;
    }

    protected boolean isCopyable() {
        return true;
    }

    public boolean isStyleContainer() {
        return false;
    }

    public String getUndoName() {
        return getDisplayName();
    }

    public String getUndoTypeName(boolean plural) {
        BeanType type = getConfigType();
        String name = type == null ? "entry" : type.name().toLowerCase(java.util.Locale.ROOT).replace('_', ' ');
        return plural ? name + "s" : name;
    }

    /**
     * The bean's display name from its BeanInfo, or the simple class name.
     */
    public String getDisplayName() {
        return getDisplayName(false);
    }

    public String getDisplayName(boolean resolveVariables) {
        String name = getName(resolveVariables);
        if (!name.isEmpty()) {
            return name;
        }
        BeanInfo beanInfo = getBeanInfo();
        if (beanInfo != null && beanInfo.getBeanDescriptor() != null) {
            return beanInfo.getBeanDescriptor().getDisplayName();
        }
        int index = beanClassName.lastIndexOf('.');
        return index < 0 ? beanClassName : beanClassName.substring(index + 1);
    }

    /**
     * The BeanInfo of the bean class, or null if the class cannot be loaded. The bean's own
     * BeanInfo class is returned as such (callers test it for BeanValidator and the like); the
     * Introspector's merged info stands only for beans without one.
     */
    @Nullable
    public BeanInfo getBeanInfo() {
        Class<?> beanClass = getBeanClass();
        if (beanClass == null) {
            return null;
        }
        try {
            BeanInfo beanInfo = (BeanInfo) Class.forName(beanClass.getName() + "BeanInfo", true, beanClass.getClassLoader()).getDeclaredConstructor().newInstance();
            if (beanInfo instanceof BeanConfigAware beanConfigAware) {
                beanConfigAware.setBeanConfig(this);
            }
            return beanInfo;
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            // no BeanInfo class of its own
        }
        try {
            return Introspector.getBeanInfo(beanClass);
        } catch (IntrospectionException e) {
            return null;
        }
    }

    @Nullable
    protected Class<?> getBeanClass() {
        if (bean != null) {
            return bean.getClass();
        }
        if (beanClassName.isEmpty()) {
            return null;
        }
        try {
            return Class.forName(beanClassName, true, getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    protected ClassLoader getClassLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : BeanConfig2.class.getClassLoader();
    }

    @Nullable
    public C getBean() {
        return bean;
    }

    /**
     * The bean, created from the bean class and the stored properties on first use.
     */
    @Override
    public C getOrInstantiateBean() {
        if (bean == null) {
            bean = instantiateBean();
        }
        return bean;
    }

    /**
     * A bean of the same class with the values a new bean has, to read the default of the named
     * property from. Null if the class cannot be created.
     */
    @Nullable
    public Object getDefaultBean(String propertyName) {
        if (defaultBean == null) {
            Class<?> beanClass = getBeanClass();
            if (beanClass != null) {
                try {
                    defaultBean = beanClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException | RuntimeException e) {
                    return null;
                }
            }
        }
        return defaultBean;
    }

    @Nullable
    private C instantiateBean() {
        if (serializedBean != null) {
            Object decoded = decodeBean(serializedBean);
            if (decoded != null) {
                return toBean(decoded);
            }
        }
        Class<?> beanClass = getBeanClass();
        if (beanClass == null) {
            return null;
        }
        try {
            return toBean(beanClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create bean " + beanClassName, e);
        }
    }

    /**
     * Stores the bean's properties and drops the instance; the next getOrInstantiateBean creates it
     * again from them. Returns true if an instance was released.
     */
    public boolean releaseBeanInstance(boolean keepProperties) {
        if (bean == null) {
            return false;
        }
        if (keepProperties) {
            serializedBean = encodeBean(bean);
        }
        bean = null;
        return true;
    }

    public void setBean(C bean) {
        firePropertyChange("bean", this.bean, bean);
        this.bean = bean;
        this.serializedBean = null;
        if (bean != null) {
            beanClassName = bean.getClass().getName();
        }
    }

    /**
     * Expands compiler variables in the value if asked.
     */
    protected String resolveValue(String value, boolean resolve) {
        return expandVariable(value, resolve);
    }

    protected String getPath(String path, boolean resolve) {
        return expandPath(path, resolve);
    }

    /**
     * Property changes between startTracking and stopTracking are reported to the tracker.
     */
    protected void startTracking(ChangeTracker tracker) {
        addPropertyChangeListener(tracker);
    }

    protected void stopTracking(ChangeTracker tracker) {
        removePropertyChangeListener(tracker);
    }

    /**
     * Makes the file properties of the bean relative to the new base. Returns true if any changed.
     */
    public boolean makeAllPathsRelative(File absoluteBase, File relativeBase) {
        C bean = getOrInstantiateBean();
        if (bean == null) {
            return false;
        }
        boolean changed = false;
        BeanInfo beanInfo = getBeanInfo();
        if (beanInfo == null) {
            return false;
        }
        for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
            if (descriptor.getReadMethod() == null || descriptor.getWriteMethod() == null) {
                continue;
            }
            try {
                Object value = descriptor.getReadMethod().invoke(bean);
                if (value instanceof File file) {
                    String resolved = Install4JConfig.resolvePath(file.getPath(), absoluteBase, relativeBase);
                    if (!Objects.equals(resolved, file.getPath())) {
                        descriptor.getWriteMethod().invoke(bean, new File(resolved));
                        changed = true;
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // A property that cannot be read or written keeps its value.
            }
        }
        return changed;
    }

    protected <E extends Enum<E>> E readEnumValue(Element element, String name, E fallback) {
        return readAttribute(element, name, fallback);
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeAttribute(element, BEAN_CLASS_KEY, beanClassName, "");
        writeAttribute(element, ENABLED_KEY, enabled, true);
        writeAttribute(element, COMMENTED_KEY, commented, false);
        for (java.util.Map.Entry<String, String> entry : textOverrides.entrySet()) {
            Element overrideElement = new Element(TEXT_OVERRIDE_ELEMENT);
            overrideElement.setAttribute(PROPERTY_KEY, entry.getKey());
            overrideElement.setText(entry.getValue());
            addChild(overrideElement, element);
        }
        if (!comment.isEmpty()) {
            Element commentElement = new Element(COMMENT_ELEMENT);
            commentElement.setText(comment);
            addChild(commentElement, element);
        }
        Element beanElement = bean != null ? encodeBean(bean) : serializedBean;
        if (beanElement != null) {
            addChild(beanElement.clone(), element);
        }
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        beanClassName = readAttribute(element, BEAN_CLASS_KEY, beanClassName);
        enabled = readAttribute(element, ENABLED_KEY, enabled);
        commented = readAttribute(element, COMMENTED_KEY, commented);
        for (Element overrideElement : element.getChildren(TEXT_OVERRIDE_ELEMENT)) {
            textOverrides.put(overrideElement.getAttributeValue(PROPERTY_KEY, ""), overrideElement.getText());
        }
        Element commentElement = element.getChild(COMMENT_ELEMENT);
        if (commentElement != null) {
            comment = commentElement.getText();
        }
        Element beanElement = element.getChild(SERIALIZED_BEAN_ELEMENT);
        if (beanElement != null) {
            serializedBean = beanElement.clone();
            bean = null;
        }
    }

    /**
     * Writes the bean's properties with java.beans.XMLEncoder, which takes them from the property
     * descriptors of the bean's BeanInfo and leaves out the ones at their default value.
     */
    @Nullable
    private Element encodeBean(C bean) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
        try (XMLEncoder encoder = new XMLEncoder(out, StandardCharsets.UTF_8.name(), true, 0)) {
            encoder.setExceptionListener(e -> System.err.println("Could not write property of " + beanClassName + ": " + e));
            // Files have no constructor without arguments: they are written as new File(path), which XMLDecoder reads back.
            encoder.setPersistenceDelegate(File.class, new DefaultPersistenceDelegate(new String[] {"path"}));
            encoder.setPersistenceDelegate(ExternalFile.class, new DefaultPersistenceDelegate(new String[] {"path"}));
            encoder.writeObject(bean);
        } finally {
            Thread.currentThread().setContextClassLoader(oldLoader);
        }
        try {
            Document document = new SAXBuilder().build(new ByteArrayInputStream(out.toByteArray()));
            Element element = new Element(SERIALIZED_BEAN_ELEMENT);
            element.addContent(document.getRootElement().detach());
            return element;
        } catch (JDOMException | IOException e) {
            return null;
        }
    }

    @Nullable
    private Object decodeBean(Element serializedBean) {
        Element javaElement = serializedBean.getChild("java");
        // The bean may be custom code with property types of its own, so its package is allowed once it is known to be a bean.
        Class<?> beanClass = getBeanClass();
        if (javaElement == null || !isEncodedBean(javaElement, beanClass != null && Bean.class.isAssignableFrom(beanClass)
                ? beanClassName.substring(0, beanClassName.lastIndexOf('.') + 1) : null)) {
            return null;
        }
        String xml = new XMLOutputter(Format.getRawFormat()).outputString(new Document(javaElement.clone()));
        try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null,
                e -> System.err.println("Could not read property of " + beanClassName + ": " + e), getClassLoader())) {
            return decoder.readObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Whether the tree holds only what encodeBean writes. XMLDecoder creates any object and calls any
     * method the XML names, so anything else in a project file is refused. Classes of custom code outside
     * the bean's own package are refused too: custom code may list whole libraries.
     */
    private static boolean isEncodedBean(Element element, @Nullable String ownPackage) {
        String name = element.getName();
        // A class element names its class in its text; child elements would add to that name.
        String className = name.equals("class") ? (element.getChildren().isEmpty() ? element.getTextTrim() : "") : element.getAttributeValue("class");
        String method = element.getAttributeValue("method");
        if (!ENCODED_ELEMENTS.contains(name)
                || className != null && !(name.equals("java") ? className.equals("java.beans.XMLDecoder")
                        : ENCODED_CLASSES.contains(className) || className.startsWith("com.install4j.") || ownPackage != null && className.startsWith(ownPackage))
                || method != null && !method.matches("valueOf|add|put|remove|clear|(get|is)([A-Z]\\w*)?")) {
            return false;
        }
        return element.getChildren().stream().allMatch(child -> isEncodedBean(child, ownPackage));
    }

    /**
     * Puts the properties of this entry that are not properties of its bean to the writer (the bean's
     * properties go to PropertyVisitor.visitProperty through BeanTraversal); subclasses add their own.
     */
    public void writeProperties(ConfigWriter configWriter) {
    }

    /**
     * This entry if the visitor matches it, else null; containers also search their children.
     */
    public BeanConfig2 findConfig(ConfigVisitor configVisitor) {
        if (configVisitor.shouldVisit(this) && configVisitor.visit(this)) {
            return this;
        }
        return null;
    }

    protected BeanConfig2 findConfig(ConfigVisitor configVisitor, Collection<? extends BeanConfig2> configs) {
        return find(configVisitor, configs);
    }

    /**
     * The first entry in the given configs, or below them, that the visitor matches.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BeanConfig2> T find(ConfigVisitor configVisitor, Collection<? extends BeanConfig2> configs) {
        for (BeanConfig2 config : configs) {
            BeanConfig2 found = config.findConfig(configVisitor);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Visits the entries of a tree; a visit that returns true ends the search with that entry.
     */
    public abstract static class ConfigVisitor {
        public abstract boolean visit(BeanConfig2 config);

        /**
         * Whether the config and its children are visited at all.
         */
        public boolean shouldVisit(BeanConfig2 config) {
            return true;
        }

        /**
         * Whether links are searched as their targets.
         */
        public boolean followsLinks() {
            return false;
        }
    }

    public static class IdMatcher extends ConfigVisitor {
        private final String id;

        public IdMatcher(String id) {
            this.id = id;
        }

        @Override
        public boolean visit(BeanConfig2 config) {
            return config.getId().equals(id);
        }
    }

    public static class ClassMatcher extends ConfigVisitor {
        private final Class<?> beanClass;

        public ClassMatcher(Class<?> beanClass) {
            this.beanClass = beanClass;
        }

        @Override
        public boolean visit(BeanConfig2 config) {
            return config.getBeanClassName().equals(beanClass.getName());
        }
    }

    /**
     * Receives the properties of an entry, for example for a report.
     */
    public interface ConfigWriter {
        /**
         * The config whose properties are written.
         */
        BeanConfig2 getOwner();

        /**
         * Returns true if the writer took the value.
         */
        boolean writeProperty(String key, String title, String value);

        /**
         * The view whose externally parametrized properties are written; null for none.
         */
        default ExternalParametrizationType getParametrizationType() {
            return null;
        }
    }
}
