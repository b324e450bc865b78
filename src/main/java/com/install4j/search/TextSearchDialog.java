/*
 * Searches the bean tree for text in element names, descriptions, comments and property values.
 * setupControls creates the match-mode combo, the case checkbox and the type filter, so it must
 * run before setupEventHandlers and addControls, which use those fields. Any change to the match
 * mode, the case checkbox or the type selection starts a new search. createVisitor turns the
 * search string and the current control state into matchers and returns a PropertyVisitor. For
 * each bean and property it visits, the visitor adds a SearchResult whose path starts with the
 * matched part and ends with the bean's description. SearchType holds the matching rule for each
 * kind of search, and TypeFilter chooses which kinds apply.
 */
package com.install4j.search;

import com.welneria.internal.gui.EnumComboBox;
import com.welneria.internal.gui.MultiSelectionComboBox;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.util.AbstractFileSpec;
import com.welneria.internal.util.TextFilter;
import com.install4j.build.Messages2;
import com.install4j.ide.gui.dialogs.path.PathElement;
import com.install4j.ide.gui.sections.beans.search.SearchDialog;
import com.install4j.ide.views.beans.traversal.CommentPart;
import com.install4j.ide.views.beans.traversal.PropertyNode;
import com.install4j.ide.views.beans.traversal.PropertyVisitor;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.formcomponents.ExternalParametrizationType;
import com.install4j.config.application.BeanConfig2;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextSearchDialog extends SearchDialog {

    /**
     * Starts at CONTAINS and is read only when a visitor is created.
     */
    private EnumComboBox<TextFilter.MatchMode> matchMode;
    /**
     * Starts selected, so a new dialog searches case-sensitively.
     */
    private JCheckBox caseSensitiveBox;

    /**
     * Its selected SearchType values decide which checks the visitor runs.
     */
    private TypeFilter typeFilter;

    public TextSearchDialog(BeanSelector beanContainer, Window parentFrame) {
        super(beanContainer, parentFrame);
    }

    @Override
    protected @Nls
    String getTitleText() {
        return Messages2.message("bean.search.textDialog.title", "Search Names, Comments And Properties");
    }

    @Override
    protected void setupControls() {
        // Calls super first, so the base controls exist before this dialog's own controls are
        // added next to them.
        super.setupControls();
        matchMode = new EnumComboBox<>(TextFilter.MatchMode.values());
        matchMode.setSelectedValue(TextFilter.MatchMode.CONTAINS);
        caseSensitiveBox = new JCheckBox(SwingMessages.getMessageRef("case.sensitive.checkbox"), true);

        typeFilter = new TypeFilter();
        // Every type starts selected, so a new dialog searches names, comments and properties.
        typeFilter.setSelectedItems(Arrays.asList(TextSearchDialog.SearchType.values()));
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        // One listener serves both controls. The matchers are built only in createVisitor, so
        // restarting the search is what makes a new mode or case setting take effect.
        final ActionListener listener = actionEvent -> startSearch();
        matchMode.addValueListener(listener);
        caseSensitiveBox.addActionListener(listener);
    }

    @Override
    protected void addControls(JPanel panel) {
        // The match-mode combo is added with "split" before the base controls, so it shares their
        // row. The case box follows them, and "newline, split" starts a second row for the type
        // filter.
        panel.add(matchMode, "split");
        super.addControls(panel);
        panel.add(caseSensitiveBox);
        panel.add(new JLabel(Messages2.message("bean.search.searchIn.label", "Search in:")), "newline, split");
        panel.add(typeFilter, "wmin 200");
    }

    @Override
    protected @NotNull PropertyVisitor createVisitor(String s, SearchResults results) {
        // Matchers are built once from the control state when the visitor is created, so a running
        // visitor is not affected by later control changes. They reach across line breaks, so a
        // text is found on any line of a multi-line value.
        final Matcher[] matchers = AbstractFileSpec.createMatchers(s, new TextFilter().setMatchMode(matchMode.getSelectedValue()).setCaseSensitive(caseSensitiveBox.isSelected()), false, true, true);

        // Changes to the type selection made after this point do not reach the visitor. The types
        // are tried in list order, and an empty selection means no bean or property can match.
        List<SearchType> searchTypes = typeFilter.getSelectedItems();
        return new PropertyVisitor() {
            @Override
            public void visitBean(BeanConfig2 config, Deque<PathElement> description) {
                // Each callback checks for cancellation first, so a cancelled search adds no
                // further results.
                if (results.isCancelled()) {
                    return;
                }
                // Only the first matching type in selection order gives a bean result, so a bean
                // is listed at most once here. For example, with [NAME, COMMENT] selected and both
                // matching, NAME wins; its addResults adds nothing, so the path is just the bean
                // description. If COMMENT won, a CommentPart would come first.
                SearchType matchingType = findMatchingType(config, searchTypes);
                if (matchingType != null) {
                    // The type's parts go first and the bean's description elements follow in
                    // deque order, so the matched part leads the result path.
                    ArrayList<PathElement> parts = new ArrayList<>();
                    matchingType.addResults(config, parts);
                    parts.addAll(description);
                    results.add(new SearchResult(parts));
                }
                // Property values are checked only for enabled beans, and only when PROPERTY is
                // selected. A disabled bean can still match through its name or comment above.
                if (config.isEnabled() && searchTypes.contains(SearchType.PROPERTY)) {
                    // reports every property value of the bean that matches
                    config.writeProperties(new BeanConfig2.ConfigWriter() {
                        @Override
                        public boolean writeProperty(String propertyName, String propertyDisplayName, String getterResult) {
                            boolean matches = AbstractFileSpec.matches(getterResult, matchers);
                            if (matches) {
                                addPropertyResult(propertyName, propertyDisplayName, getterResult, description);
                            }
                            return matches;
                        }

                        @Override
                        public BeanConfig2 getOwner() {
                            return config;
                        }

                        @Override
                        public ExternalParametrizationType getParametrizationType() {
                            return TextSearchDialog.this.getBeanSelector().getParametrizationType();
                        }
                    });
                }
            }

            // Returns null when no type in the list matches, which includes an empty list.
            private @Nullable TextSearchDialog.SearchType findMatchingType(BeanConfig2 config, List<SearchType> visibleSearchTypes) {
                for (SearchType searchType : visibleSearchTypes) {
                    if (searchType.matches(config, matchers)) {
                        return searchType;
                    }
                }
                return null;
            }

            @Override
            public void visitProperty(PropertyDescriptor descriptor, BeanConfig2 config, Deque<PathElement> description) {
                if (results.isCancelled()) {
                    return;
                }
                // Only PROPERTY overrides matchesProperty; NAME and COMMENT inherit the default
                // that always returns false. The value text is fetched again after the match, and
                // a null value adds no result.
                if (findMatchingPropertyType(descriptor, config, searchTypes) != null) {
                    String getterResult = config.getPropertyValueText(descriptor);
                    if (getterResult != null) {
                        addPropertyResult(descriptor.getName(), descriptor.getDisplayName(), getterResult, description);
                    }
                }
            }

            // Shared by visitBean's property writer and by visitProperty, so both produce the same
            // shape: a PropertyNode holding name, display name and value, followed by the bean
            // description.
            final void addPropertyResult(String propertyName, String propertyDisplayName, @NotNull String getterResult, Deque<PathElement> beanDescription) {
                ArrayList<PathElement> parts = new ArrayList<>();
                parts.add(new PropertyNode(propertyName, propertyDisplayName, getterResult));
                parts.addAll(beanDescription);
                results.add(new SearchResult(parts));
            }

            private SearchType findMatchingPropertyType(PropertyDescriptor descriptor, BeanConfig2 config, List<SearchType> visibleTypes) {
                for (SearchType searchType : visibleTypes) {
                    if (searchType.matchesProperty(descriptor, config, matchers)) {
                        return searchType;
                    }
                }
                return null;
            }
        };
    }

    /**
     * Each constant overrides only the checks that apply to it. The base methods return false or
     * add nothing, so a type without an override never matches at that level. The label is the
     * text that TypeFilter shows.
     */
    enum SearchType {
        NAME(Messages2.message("bean.search.type.elementNames", "Element names")) {
            @Override
            public boolean matches(BeanConfig2<?> config, Matcher[] matchers) {
                // The display name is tested first. Because of the short-circuit, the description
                // is read only when the display name fails.
                return matchesName(config, matchers) ||
                        matchesDescription(config, matchers);
            }

            private boolean matchesName(BeanConfig2 config, Matcher[] matchers) {
                return AbstractFileSpec.matches(config.getDisplayName(), matchers);
            }

            private boolean matchesDescription(BeanConfig2 config, Matcher[] matchers) {
                final String s = config.getName(false);
                // A blank name is never passed to the matchers, so it cannot produce a match.
                return !s.isBlank() && AbstractFileSpec.matches(s, matchers);
            }
        },
        COMMENT(Messages2.messageRef("bean.panel.tab.comments")) {
            @Override
            public boolean matches(BeanConfig2<?> config, Matcher[] matchers) {
                final String s = config.getComment();
                // A blank comment is skipped in the same way as a blank name in NAME.
                return !s.isBlank() && AbstractFileSpec.matches(s, matchers);
            }

            @Override
            public void addResults(BeanConfig2<?> config, ArrayList<PathElement> parts) {
                // Puts the comment text at the head of the result path, so the result shows the
                // comment that matched.
                parts.add(new CommentPart(config.getComment()));
            }
        },
        PROPERTY(Messages2.messageRef("sample.project.properties.label")) {
            @Override
            public boolean matchesProperty(PropertyDescriptor descriptor, BeanConfig2<?> config, Matcher[] matchers) {
                final String getterResult = config.getPropertyValueText(descriptor);
                // Matches only when the property has value text and the matchers accept it; a null
                // value never matches.
                if (getterResult != null && AbstractFileSpec.matches(getterResult, matchers)) {
                    return true;
                }
                return false;
            }
        };

        /**
         * Returned by toString, so this is the text TypeFilter shows for each selected item.
         */
        private final String label;

        SearchType(String label) {
            this.label = label;
        }

        public boolean matches(BeanConfig2<?> config, Matcher[] matchers) {
            return false;
        }

        public boolean matchesProperty(PropertyDescriptor descriptor, BeanConfig2<?> config, Matcher[] matchers) {
            return false;
        }

        public void addResults(BeanConfig2<?> config, ArrayList<PathElement> parts) {

        }

        @Override
        public String toString() {
            return label;
        }
    }

    private class TypeFilter extends MultiSelectionComboBox {
        /**
         * A multi-selection combo over all SearchType values. Two selected types are shown as
         * their labels joined by ", ", and an empty selection shows the none-selected message.
         */
        public TypeFilter() {
            super();
            setItems(Arrays.asList(SearchType.values()));
        }

        @Override
        protected String getDisplayText(List list) {
            if (list.isEmpty()) {
                return Messages2.message("bean.search.type.noneSelected", "(none selected)");
            }
            return (String) list.stream().map(Object::toString).collect(Collectors.joining(", "));
        }

        protected SearchType asSearchType(Object o) {
            return (SearchType) o;
        }

        @Override
        protected void selectionChanged() {
            // Posts startSearch to the event queue instead of calling it directly, so it runs
            // after the current selection event has finished.
            EventQueue.invokeLater(TextSearchDialog.this::startSearch);
        }

        @Override
        protected Object convertItem(Object o) {
            // Every item passes through the cast in asSearchType, so an item that is not a
            // SearchType throws ClassCastException.
            return asSearchType(o);
        }
    }
}
