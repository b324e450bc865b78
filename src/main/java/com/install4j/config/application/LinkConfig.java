/*
 * Stands in a screen list for a bean defined elsewhere. That bean is identified by targetId and,
 * when mergedProjectId is not blank, by a merged project of the root project. resolveProject and
 * resolveTarget resolve the target lazily and cache it in a transient field. Type, display, undo
 * and search queries delegate to the target, falling back to the raw target id or to null while it
 * cannot be resolved. Resolution problems go to System.err once per distinct message. Only the two
 * ids are stored in XML; when the root holds application templates, Java serialization writes the
 * resolved target in place of the link.
 */
package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.api.beans.Bean;
import com.install4j.launcher2.ProjectFile;
import com.install4j.config.ConfigMessages;
import com.install4j.config.Install4JConfig;
import com.install4j.config.jre.MergedProject;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.HashSet;
import java.util.Set;

import org.jdom2.Element;

@XsdComplexType
public class LinkConfig extends BeanConfig2<Bean> {
    @XsdElementName
    @XsdDoc("Reference to a screen, action, or form component defined elsewhere (in this project or in a merged project) instead of duplicating the definition. → doc/concepts/screensAndActions.md, doc/concepts/mergedProjects.md")
    public static final String LINK_ELEMENT = "link";

    @XsdDoc("Id of the target bean to link to. Resolved against the local or merged project as selected by mergedProjectId.")
    private static final String TARGET_ID_ELEMENT = "targetId";
    @XsdDoc("Id of the merged project that owns the target. Empty when the target lives in the local project.")
    private static final String MERGED_PROJECT_ID_ELEMENT = "mergedProjectId";

    private static final String DEFAULT_TARGET_ID = "";
    private static final String DEFAULT_MERGED_PROJECT_ID = DEFAULT_TARGET_ID;

    private String targetId = DEFAULT_TARGET_ID;
    private String mergedProjectId = DEFAULT_MERGED_PROJECT_ID;
    /**
     * Cached resolution result. The target constructor sets it directly; otherwise the first
     * successful resolveTarget fills it. It is transient, so it is not carried through Java
     * serialization.
     */
    private transient BeanConfig2 target;
    /**
     * Built lazily by getBeanInfo; transient like target.
     */
    private transient BeanInfo beanInfo;

    // Messages already printed, so each error is reported only once
    private transient Set<String> reportedErrors = new HashSet<>();

    /**
     * target must be non-null because its id is read here; caching it spares the later lookup by
     * id.
     */
    public LinkConfig(ProjectFile root, BeanConfig2 target, String mergedProjectId) {
        super(root, LINK_ELEMENT);
        this.target = target;
        this.mergedProjectId = mergedProjectId;
        this.targetId = target.getId();
    }

    public LinkConfig(ProjectFile root) {
        super(root, LINK_ELEMENT);
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Uses the resolved target's displayed id, or the raw target id when resolution fails.
     */
    public String getDisplayName() {
        BeanConfig2 target = resolveTarget();
        return target == null ? getTargetId() : target.getDisplayedId();
    }

    public String getMergedProjectId() {
        return mergedProjectId;
    }

    @Override
    protected Bean toBean(Object o) {
        return (Bean) o;
    }

    @Override
    public boolean requiresBean() {
        return false;
    }

    @Override
    protected boolean isCopyable() {
        return false;
    }

    @Override
    public BeanType getConfigType() {
        // When the target resolves, the second resolveTarget call returns the target cached by the
        // first, so no second lookup happens.
        return resolveTarget() != null ? resolveTarget().getConfigType() : null;
    }

    @Override
    public BeanType getChildType() {
        return resolveTarget() != null ? resolveTarget().getChildType() : null;
    }

    /**
     * A link stands for what its target stands for in a selection.
     */
    @Override
    public BeanType getContentType() {
        return resolveTarget() != null ? resolveTarget().getContentType() : null;
    }

    /**
     * A link exposes no bean properties of its own, so a SimpleBeanInfo with no property
     * descriptors is created once and reused.
     */
    @Override
    public BeanInfo getBeanInfo() {
        if (beanInfo == null) {
            beanInfo = new SimpleBeanInfo() {
                @Override
                public PropertyDescriptor[] getPropertyDescriptors() {
                    return new PropertyDescriptor[0];
                }
            };
        }
        return beanInfo;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * Looks up targetId in the installer GUI of the project returned by resolveProject. A failed
     * lookup leaves target null, so later calls retry, while reportError keeps the missing-target
     * message from repeating.
     */
    public BeanConfig2 resolveTarget() {
        if (target == null) {
            Install4JConfig config = resolveProject();
            if (config != null) {
                target = config.getInstallerGui().findBeanById(targetId);
                if (target == null) {
                    reportError(ConfigMessages.formatMessage("link.target.notFound.error", "Missing target config with ID {0,comment:target ID}", targetId), null);
                }
            }
        }
        return target;
    }

    public MergedProject findMergedProject() {
        return ((Install4JConfig) getRoot()).getGeneralConfig().getMergedProjects().getById(mergedProjectId);
    }

    /**
     * A blank merged project id means the local root. Otherwise the merged project is looked up by
     * id and loaded, and a missing entry or a load exception is reported and turns into null.
     */
    private Install4JConfig resolveProject() {
        if (isLocal()) {
            return (Install4JConfig) getRoot();
        } else {
            MergedProject mergedProject = findMergedProject();
            if (mergedProject == null) {
                reportError(ConfigMessages.formatMessage("link.mergedProject.notFound.error",
                        "Missing merged project with ID {0,comment:merged project ID} for link with ID {1,comment:link ID}", mergedProjectId, getId()), null);
                return null;
            } else {
                try {
                    return ((Install4JConfig) getRoot()).getMergedProject(mergedProject);
                } catch (Exception e) {
                    reportError(ConfigMessages.formatMessage("link.mergedProject.load.error", "Could not load merged project \"{0,comment:merged project name}\" triggered by link with ID {1,comment:link ID}",
                            mergedProject.getName(false), getId()), e);
                    return null;
                }
            }
        }
    }

    private void reportError(String msg, Exception possibleException) {
        // This field is transient, so after Java deserialization it may be null; the set is
        // recreated on demand.
        if (reportedErrors == null) {
            reportedErrors = new HashSet<>();
        }
        // Duplicates are detected by exact message text within this link instance; a repeated
        // message is dropped together with its exception's stack trace.
        if (reportedErrors.contains(msg)) {
            return;
        }
        reportedErrors.add(msg);
        System.err.println(msg);
        if (possibleException != null) {
            possibleException.printStackTrace();
        }
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);

        targetId = readAttribute(element, TARGET_ID_ELEMENT, targetId);
        mergedProjectId = readAttribute(element, MERGED_PROJECT_ID_ELEMENT, mergedProjectId);
    }

    @Override
    public BeanConfig2 findConfig(ConfigVisitor configVisitor) {
        // A visitor that follows links searches inside the target instead of the link, and an
        // unresolved target ends that search with null. Otherwise the link itself is visited like
        // any other bean.
        if (configVisitor.followsLinks()) {
            BeanConfig2 resolvedTarget = resolveTarget();
            return resolvedTarget != null ? resolvedTarget.findConfig(configVisitor) : null;
        }
        return super.findConfig(configVisitor);
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);

        // Both attributes use DEFAULT_TARGET_ID as their default, the same value
        // DEFAULT_MERGED_PROJECT_ID is set from.
        writeAttribute(element, TARGET_ID_ELEMENT, targetId, DEFAULT_TARGET_ID);
        writeAttribute(element, MERGED_PROJECT_ID_ELEMENT, mergedProjectId, DEFAULT_TARGET_ID);
    }

    public boolean isLocal() {
        // Trims first, so a merged project id made only of spaces still counts as local.
        return mergedProjectId.trim().isEmpty();
    }

    @Override
    public String toString() {
        return ConfigMessages.formatMessage("link.config.toString", "Link to {0,comment:target bean}", resolveTarget() != null ? resolveTarget().toString() : getTargetId());
    }

    @Override
    public String getUndoName() {
        return ConfigMessages.formatMessage("link.config.undo", "link to {0,comment:target bean undo name}", resolveTarget() != null ? resolveTarget().getUndoName() : getTargetId());
    }

    @Override
    public String getUndoTypeName(boolean plural) {
        if (plural) {
            return ConfigMessages.formatMessage("link.config.undo.type.plural", "links");
        } else {
            return ConfigMessages.formatMessage("link.config.undo.type", "link");
        }
    }

    // Serializes the link as its target when writing application templates
    private Object writeReplace() {
        return ((Install4JConfig) getRoot()).isApplicationTemplates() ? resolveTarget() : this;
    }
}
