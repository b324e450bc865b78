/*
 * Loads the English reference catalog's Markdown files into two lookups keyed by fully qualified
 * bean class name: the category file of each bean, from the table rows of bean-index.md, and its
 * heading anchor, from the contents links in each Markdown file under beans. Only open builds an
 * instance, and it fills both maps before returning, so the getters and requireEntries work on
 * state that nothing changes afterwards. A missing directory or an unreadable file stops loading
 * with an exception, so no partial index is returned.
 */
package com.install4j.beancatalog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.stream.Stream;

final class BeanCatalogIndex {
    /**
     * Matches a whole table row whose first cell is a back-quoted class name and whose last cell
     * links into beans/; for example "| `a.b.Foo` | text | [beans/actions.md](beans/actions.md) |"
     * gives group 1 "a.b.Foo" and group 2 "actions.md".
     */
    private static final java.util.regex.Pattern BEAN_ROW_PATTERN = java.util.regex.Pattern.compile(
            "^\\|\\s*`([^`]+)`\\s*\\|.*\\[beans/([^]()]+)\\]\\(beans/[^)]+\\)\\s*\\|\\s*$");
    /**
     * Matches a list line such as "- [Foo](#foo-anchor) — `a.b.Foo`", giving the anchor in group 1
     * and the class name in group 2; the separator must be an em dash with single spaces around
     * it.
     */
    private static final java.util.regex.Pattern CATEGORY_LINK_PATTERN = java.util.regex.Pattern.compile(
            "^-\\s*\\[[^]]+]\\(#([^)]+)\\) — `([^`]+)`\\s*$");

    private final Path root;
    private final Map<String, String> beanCategories = new HashMap<>();
    private final Map<String, String> beanAnchors = new HashMap<>();

    private BeanCatalogIndex(Path root) {
        this.root = root;
    }

    static BeanCatalogIndex open(Path englishReferenceCatalogDir) {
        if (!Files.isDirectory(englishReferenceCatalogDir)) {
            throw new IllegalArgumentException("The English reference catalog directory does not exist: " + englishReferenceCatalogDir);
        }

        BeanCatalogIndex index = new BeanCatalogIndex(englishReferenceCatalogDir);
        index.readBeanIndex(englishReferenceCatalogDir.resolve("bean-index.md"));

        // Files.list is not recursive, and try-with-resources closes the stream; a missing beans
        // directory shows up as an IOException here.
        try (Stream<Path> paths = Files.list(englishReferenceCatalogDir.resolve("beans"))) {
            // Sorting fixes the read order, so when a class name is linked from several files, the
            // anchor from the alphabetically last file wins because put overwrites earlier
            // entries.
            for (Path path : paths.filter(path -> path.getFileName().toString().endsWith(".md")).sorted().toList()) {
                index.readCategoryFile(path);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the category files of the English reference catalog: " +
                    englishReferenceCatalogDir.resolve("beans"), e);
        }

        return index;
    }

    private void readBeanIndex(Path beanIndex) {
        for (String line : readLines(beanIndex)) {
            Matcher matcher = BEAN_ROW_PATTERN.matcher(line);
            if (matcher.matches()) {
                // A class listed twice keeps the category from its last row.
                beanCategories.put(matcher.group(1), matcher.group(2));
            }
        }

        // A file with no matching rows fails loading here, instead of leaving every category
        // lookup null.
        if (beanCategories.isEmpty()) {
            throw new IllegalStateException("No bean entries were parsed from " + beanIndex);
        }
    }

    /**
     * A category file without matching lines adds nothing and is not an error, unlike
     * bean-index.md.
     */
    private void readCategoryFile(Path categoryFile) {
        for (String line : readLines(categoryFile)) {
            Matcher matcher = CATEGORY_LINK_PATTERN.matcher(line);
            if (matcher.matches()) {
                beanAnchors.put(matcher.group(2), matcher.group(1));
            }
        }
    }

    private static List<String> readLines(Path path) {
        try {
            return Files.readAllLines(path, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }

    String getCategory(String className) {
        return beanCategories.get(className);
    }

    String getAnchor(String className) {
        return beanAnchors.get(className);
    }

    Path getRoot() {
        return root;
    }

    /**
     * Checks every given class name against both maps and fails with one exception that lists both
     * kinds of gap; an empty collection always passes.
     */
    void requireEntries(java.util.Collection<String> classNames) {
        List<String> missingCategories = new ArrayList<>();
        List<String> missingAnchors = new ArrayList<>();

        for (String className : classNames) {
            if (!beanCategories.containsKey(className)) {
                missingCategories.add(className);
            }
            if (!beanAnchors.containsKey(className)) {
                missingAnchors.add(className);
            }
        }

        if (!missingCategories.isEmpty() || !missingAnchors.isEmpty()) {
            throw new IllegalStateException("The English reference catalog " + root + " is incomplete. " +
                    "Regenerate the English catalog and rerun localized generation. " +
                    "Missing bean-index.md entries: " + limitList(missingCategories) + ". " +
                    "Missing Contents anchors: " + limitList(missingAnchors) + ".");
        }
    }

    /**
     * Caps each list at its first 10 names to keep the message short; subList returns a view of
     * the original list.
     */
    private static List<String> limitList(List<String> values) {
        return values.size() > 10 ? values.subList(0, 10) : values;
    }
}
