/*
 * Checks message lookup and language mapping. The English default is formatted with its arguments
 * while the ",comment:..." notes inside the placeholders are dropped. A key looked up by name
 * takes its text from the bundle. A bare "zh-Hant" locale maps to no language, while "zh" maps to
 * simplified Chinese.
 */
package com.welneria.internal.i18n;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class MessagesTest {

    @Test
    void englishDefaultIsFormattedWithoutTheTranslatorNotes() {
        assertEquals("Could not load config file a.xml. Reason: gone",
                UtilMessages.get("test.load.error", "Could not load config file {0,comment:config file name}. Reason: {1,comment:reason}", "a.xml", "gone"));
        // The expected text keeps both the apostrophe and the brace group that holds no argument
        // index unchanged.
        assertEquals("Don't touch {braces}", UtilMessages.get("test.plain", "Don't touch {braces}"));
    }

    @Test
    void aKeyReferencedByNameTakesItsTextFromTheBundle() {
        assertEquals("Please choose an installer type.",
                com.install4j.build.Messages2.messageRef("media.platform.choose.missing.installer", "Please choose an installer type."));
    }

    @Test
    void traditionalChineseWithoutACountryIsNotTakenForSimplifiedChinese() {
        assertNull(Language.fromLocale(Locale.forLanguageTag("zh-Hant")));
        assertEquals(Language.SIMPLIFIED_CHINESE, Language.fromLocale(Locale.forLanguageTag("zh")));
    }
}
