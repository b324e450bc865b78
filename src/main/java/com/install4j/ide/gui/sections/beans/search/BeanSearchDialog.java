/*
 * Finds beans whose ID contains the search text, ignoring case, and reports each match with the
 * bean path that leads to it. Properties are not checked, so the visitor acts only in visitBean.
 */
package com.install4j.ide.gui.sections.beans.search;

import com.install4j.beancatalog.BeanSelector;
import com.install4j.build.Messages2;
import com.install4j.config.application.BeanConfig2;
import com.install4j.ide.gui.dialogs.path.PathElement;
import com.install4j.ide.views.beans.traversal.PropertyVisitor;

import java.awt.Window;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Searches the beans of a selector by their ID.
 */
public class BeanSearchDialog extends SearchDialog {

    public BeanSearchDialog(BeanSelector beanSelector, Window parent) {
        super(beanSelector, parent);
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("bean.search.idDialog.title", "Search IDs");
    }

    @NotNull
    @Override
    protected PropertyVisitor createVisitor(String searchText, SearchResults results) {
        // Both sides are lowered with Locale.ROOT, so the match does not depend on the user's
        // locale; for example "Ab" finds the ID "myAbc".
        String text = searchText.toLowerCase(Locale.ROOT);
        return new PropertyVisitor() {
            @Override
            public void visitBean(BeanConfig2 config, Deque<PathElement> path) {
                // Once the search is cancelled, later beans add nothing.
                if (!results.isCancelled() && config.getId().toLowerCase(Locale.ROOT).contains(text)) {
                    // The deque is copied so the result keeps the path as it was at this bean,
                    // whatever the walk does with the deque afterwards.
                    results.add(new SearchResult(new ArrayList<>(path)));
                }
            }

            @Override
            public void visitProperty(PropertyDescriptor descriptor, BeanConfig2 config, Deque<PathElement> path) {
            }
        };
    }
}
