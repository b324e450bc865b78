/*
 * Tests the language choice in LocaleSettingsPanel. The stored preference is cleared first, so the
 * panel starts on auto-detection. Choosing a language that needs confirmation is refused when its
 * message dialog is closed, and nothing is stored. Choosing English is applied and stored as "en".
 * DialogCloser closes each message dialog as a user would and counts the messages: one for each
 * apply.
 */
package com.welneria.internal.gui.locale;

import com.welneria.internal.DialogCloser;
import com.welneria.internal.TestHooks;
import com.welneria.internal.gui.EnumComboBox;
import com.welneria.internal.i18n.Language;
import com.welneria.internal.i18n.LocaleOption;
import com.welneria.internal.i18n.LocalePreferences;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LocaleSettingsPanelTest {

    @Test
    void unreadableLanguageNeedsConfirmationAndAReadableOneIsStored() throws Exception {
        TestHooks.install();
        Language.ENGLISH.setActive(true);
        // Saving null clears the stored choice, so resetToCurrent selects AUTO_DETECT and load
        // returns null.
        LocalePreferences.save(null);
        try (DialogCloser closer = new DialogCloser()) {
            SwingUtilities.invokeAndWait(() -> {
                LocaleSettingsPanel panel = new LocaleSettingsPanel(EnumSet.of(LocaleOption.ENGLISH, LocaleOption.JAPANESE));
                EnumComboBox<?> combo = findCombo(panel);
                panel.resetToCurrent();
                assertEquals(LocaleOption.AUTO_DETECT, combo.getSelected());

                combo.setSelectedItem(LocaleOption.JAPANESE);
                // The confirmation dialog is closed without agreement, so the change is refused
                // and nothing is stored.
                assertFalse(panel.applyLocaleChange());
                assertNull(LocalePreferences.load());

                combo.setSelectedItem(LocaleOption.ENGLISH);
                assertTrue(panel.applyLocaleChange());
                assertEquals("en", LocalePreferences.load());
            });
            // Exactly two messages are shown, one for each applyLocaleChange call.
            assertEquals(2, closer.getMessages().size(), closer.getMessages().toString());
        }
    }

    /**
     * Returns the first EnumComboBox among the direct children, or null; nested containers are not
     * searched.
     */
    private static EnumComboBox<?> findCombo(java.awt.Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof EnumComboBox<?> combo) {
                return combo;
            }
        }
        return null;
    }
}
