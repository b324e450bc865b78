/*
 * Builds a sentence list from any objects by their string form, with the joining word taken from
 * UtilMessages through Conjunction.
 */
package com.welneria.internal.text;

import java.util.List;

import com.welneria.internal.i18n.UtilMessages;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Joins words into a list for a sentence: "a", "a and b", "a, b and c".
 */
public final class ListFormatter {
    public enum Conjunction {
        AND,
        OR;

        @Nls
        String getWord() {
            return this == AND ? UtilMessages.get("list.conjunction.and", "and") : UtilMessages.get("list.conjunction.or", "or");
        }
    }

    private ListFormatter() {
    }

    @NotNull
    @Nls
    public static String join(@NotNull List<?> items, @NotNull Conjunction conjunction) {
        StringBuilder b = new StringBuilder();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                // Only the gap before the last item takes the conjunction: for a, b, c with AND,
                // i=1 appends ", " and i=2 appends " and "; an empty list gives "".
                b.append(i == size - 1 ? " " + conjunction.getWord() + " " : ", ");
            }
            b.append(items.get(i));
        }
        return b.toString();
    }
}
