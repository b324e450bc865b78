/*
 * Checks TextFilter's XML round trip, the parsing of match modes from command values, and
 * NumberRangeMode's tests and descriptions. Writing leaves out settings that keep their defaults,
 * so reading an element without attributes puts a filter back to its defaults, as the REGEX filter
 * read from an empty element shows.
 */
package com.welneria.internal.util;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TextFilterTest {

    @Test
    void filterSettingsSurviveTheXmlElementAndDefaultsAreLeftOut() {
        TextFilter filter = new TextFilter().setMatchMode(TextFilter.MatchMode.ENDS_WITH).setExclude(true).setCaseSensitive(true);
        Element element = new Element("filter");
        filter.writeXml(element);
        assertEquals("endWidth", element.getAttributeValue("matchMode"));

        TextFilter read = new TextFilter();
        read.readXml(element);
        assertEquals(filter, read);

        Element defaults = new Element("filter");
        new TextFilter().writeXml(defaults);
        assertTrue(defaults.getAttributes().isEmpty());
        TextFilter readDefaults = new TextFilter().setMatchMode(TextFilter.MatchMode.REGEX);
        readDefaults.readXml(defaults);
        assertEquals(new TextFilter(), readDefaults);
    }

    @Test
    void matchModesFromCommandValues() {
        // A null value gives CONTAINS. Lookup is case-sensitive, so "Regex" gives null. With the
        // flag true, "regex" gives null while "startswith" gives STARTS_WITH.
        assertEquals(TextFilter.MatchMode.CONTAINS, TextFilter.MatchMode.fromValue(null, false));
        assertEquals(TextFilter.MatchMode.REGEX, TextFilter.MatchMode.fromValue("regex", false));
        assertNull(TextFilter.MatchMode.fromValue("regex", true));
        assertNull(TextFilter.MatchMode.fromValue("Regex", false));
        assertEquals(TextFilter.MatchMode.STARTS_WITH, TextFilter.MatchMode.fromValue("startswith", true));
    }

    @Test
    void numberRangesTestTheirOwnBoundsAndDescribeThem() {
        // BETWEEN includes both bounds: 5 lies in 1 to 5, but 6 does not.
        assertTrue(NumberRangeMode.BETWEEN.matches(5, 1, 5));
        assertFalse(NumberRangeMode.BETWEEN.matches(6, 1, 5));
        // LESS_THAN_OR_EQUAL tests against the second bound and ignores the first: 4 ≤ 4 holds
        // despite the 9. GREATER_THAN_OR_EQUAL uses the first bound, so 2.5 ≥ 3.0 fails. EQUALS
        // also uses the first bound.
        assertTrue(NumberRangeMode.LESS_THAN_OR_EQUAL.matches(4L, 9L, 4L));
        assertFalse(NumberRangeMode.GREATER_THAN_OR_EQUAL.matches(2.5, 3.0, 1.0));
        assertTrue(NumberRangeMode.EQUALS.matches(3, 3, 0));

        // The unit follows the number with no space, and EQUALS shows only its first value.
        assertEquals("1MB to 5MB", NumberRangeMode.BETWEEN.describe(1, 5, "MB"));
        assertEquals("≤ 5MB", NumberRangeMode.LESS_THAN_OR_EQUAL.describe(1, 5, "MB"));
        assertEquals("2.5s", NumberRangeMode.EQUALS.describe(2.5, 9.0, "s"));
    }
}
