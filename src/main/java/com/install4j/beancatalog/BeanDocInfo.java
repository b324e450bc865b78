/*
 * Wraps one bean's Install4JBeanInfo together with a package name and derives the values a
 * Markdown bean catalog needs: display and sort names, a category label, the target Markdown file
 * and the heading anchor. The methods that take a BeanCatalogIndex prefer the file and anchor
 * recorded there for the bean's class name. They fall back to package-based rules when the index
 * is null or has no entry. Those rules compare packageName with its last dot-separated segment
 * removed.
 */
package com.install4j.beancatalog;

import com.welneria.internal.util.DescriptorUtil;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.build.Messages2;
import com.install4j.config.ConfigMessages;

import java.beans.BeanDescriptor;
import java.util.Locale;

final class BeanDocInfo {
    private final Install4JBeanInfo beanInfo;
    private final String packageName;

    BeanDocInfo(Install4JBeanInfo beanInfo, String packageName) {
        this.beanInfo = beanInfo;
        this.packageName = packageName;
    }

    Install4JBeanInfo getBeanInfo() {
        return beanInfo;
    }

    BeanDescriptor getBeanDescriptor() {
        return beanInfo.getBeanDescriptor();
    }

    Class<?> getBeanClass() {
        return getBeanDescriptor().getBeanClass();
    }

    String getPackageName() {
        return packageName;
    }

    /**
     * Falls back to the simple class name when the descriptor has no display name.
     */
    String getDisplayName() {
        String displayName = getBeanDescriptor().getDisplayName();
        return displayName != null ? displayName : getBeanClass().getSimpleName();
    }

    String getSortName() {
        // Locale.ROOT keeps lowercasing independent of the default locale, so the sort order is
        // the same on every machine.
        return getDisplayName().toLowerCase(Locale.ROOT);
    }

    <T> T getBeanProperty(String name, Class<T> type) {
        // Reads a named attribute of the bean descriptor, passing null as the fallback together
        // with the expected value type.
        return DescriptorUtil.getAttribute(getBeanDescriptor(), name, null, type);
    }

    String getCategoryName() {
        // actions in sub-packages are reported as actions as well
        if (getPackagePrefix().startsWith("com.install4j.runtime.beans.actions")) {
            return ConfigMessages.formatMessageRef("bean.type.action");
        }
        // This is an exact match on the prefix, so beans in sub-packages of these packages get the
        // other label.
        return switch (getPackagePrefix()) {
            case "com.install4j.runtime.beans.screens" -> ConfigMessages.formatMessageRef("bean.type.screen");
            case "com.install4j.runtime.beans.formcomponents" -> ConfigMessages.formatMessageRef("bean.type.form.component");
            case "com.install4j.runtime.beans.applications" -> ConfigMessages.formatMessageRef("bean.type.application");
            case "com.install4j.runtime.beans.groups" -> ConfigMessages.formatMessageRef("bean.type.group");
            case "com.install4j.runtime.beans.styles" -> ConfigMessages.formatMessageRef("bean.type.screen.style");
            case "com.install4j.runtime.beans.widgets" -> ConfigMessages.formatMessageRef("bean.type.widget.style");
            default -> Messages2.message("bean.catalog.kind.other", "other", new Object[0]);
        };
    }

    String getMarkdownFile(BeanCatalogIndex beanCatalogIndex) {
        // The index entry takes precedence. Otherwise, prefix
        // com.install4j.runtime.beans.actions.files.copy has no exact case and reaches the default
        // branch, which yields actions-files.md, while any other unmatched prefix yields other.md.
        String category = getBeanCategory(beanCatalogIndex);
        if (category != null) {
            return category;
        }

        return switch (getPackagePrefix()) {
            case "com.install4j.runtime.beans.actions" -> "actions-top-level.md";
            case "com.install4j.runtime.beans.screens" -> "screens.md";
            // Form components are split into files by their beanCategory attribute, passed through
            // toSlug.
            case "com.install4j.runtime.beans.formcomponents" -> "form-components-" + toSlug(DescriptorUtil.getAttribute(getBeanDescriptor(), "beanCategory", null, String.class)) + ".md";
            case "com.install4j.runtime.beans.applications" -> "applications.md";
            case "com.install4j.runtime.beans.groups" -> "groups.md";
            case "com.install4j.runtime.beans.styles" -> "screen-styles.md";
            case "com.install4j.runtime.beans.widgets" -> "widget-styles.md";
            default -> getPackagePrefix().startsWith("com.install4j.runtime.beans.actions.")
                    ? "actions-" + getActionGroup() + ".md"
                    : "other.md";
        };
    }

    private String getBeanCategory(BeanCatalogIndex index) {
        return index != null ? index.getCategory(getBeanClass().getName()) : null;
    }

    String getAnchor(BeanCatalogIndex index) {
        String anchor = getBeanAnchor(index);
        // Without an index entry, the anchor is computed from the display name by
        // BeanCatalogGenerator.toAnchor.
        return anchor != null ? anchor : BeanCatalogGenerator.toAnchor(getDisplayName());
    }

    private String getBeanAnchor(BeanCatalogIndex index) {
        return index != null ? index.getAnchor(getBeanClass().getName()) : null;
    }

    String getHeading(BeanCatalogIndex index) {
        String displayName = getDisplayName();
        // Without an index the heading is the bare name; with one, an HTML anchor element carrying
        // getAnchor's value is placed before it.
        if (index == null) {
            return displayName;
        }
        return "<a name=\"" + getAnchor(index) + "\"></a>" + displayName;
    }

    /**
     * Turns a category name into a file-name slug. "(Text & Labels)" becomes "-text-labels-" after
     * runs of non-alphanumerics are replaced, then "text-labels" after the edge dashes are
     * trimmed. Null, blank or all-punctuation input gives "other".
     */
    private static String toSlug(String categoryName) {
        if (categoryName == null || categoryName.isBlank()) {
            return "other";
        }

        String slug = categoryName.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "-")
                .replaceAll("(^-|-$)", "");
        return slug.isEmpty() ? "other" : slug;
    }

    private String getPackagePrefix() {
        // Drops the last dot-separated segment: "a.b.c" gives "a.b", and a name without a dot
        // gives an empty string.
        int index = packageName.lastIndexOf('.');
        return index < 0 ? "" : packageName.substring(0, index);
    }

    private String getActionGroup() {
        // Only called when the prefix starts with the actions package plus a dot, so the substring
        // stays in range. It keeps the first segment after that, so "files.copy" gives "files".
        String actionGroup = getPackagePrefix().substring("com.install4j.runtime.beans.actions.".length());
        int index = actionGroup.indexOf('.');
        return index > 0 ? actionGroup.substring(0, index) : actionGroup;
    }
}
