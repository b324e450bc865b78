/*
 * Links plain message text to i18n keys in the custom localization files. findOrCreateKey returns
 * an existing key whose principal-language message matches, or asks the user for a new key and
 * appends key=message to the principal language's file and then to each additional language's
 * file. Keys are escaped by escapeKey and values by CustomLocalizationFiles.escapeValue before
 * they are appended. updateReplaceButton uses the same lookup to show either a create action or a
 * replace action with the ${i18n:...} placeholder.
 */
package com.install4j.variables.i18n;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.launcher.Dialogs;
import com.install4j.config.project.ProjectConfig;
import com.install4j.config.i.SimpleVariable;
import com.install4j.config.i.VariableKind;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.TextFieldBuilder;
import com.install4j.settings.config.LanguageSetting;

import java.io.File;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class I18nKeys {
    /**
     * Caps the suggested key length; the check runs before each word is appended, so the result
     * can go past this limit by one word.
     */
    private static final int MAX_KEY_LENGTH = 100;

    private I18nKeys() {}

    /**
     * Returns null when there is no message, no custom file for the principal language, the dialog
     * gives no key, or the principal file cannot be written.
     */
    public static String findOrCreateKey(@Nullable String message, ProjectConfig projectConfig) {
        if (message == null) {
            return null;
        }

        LanguageSetting languageSetting = projectConfig.getPrincipalLanguage();
        // When this lookup fails, the missing-file dialog is shown and no key is created.
        if (CustomLocalizationFiles.getFile(languageSetting) == null) {
            return null;
        }

        // Lookup is by exact message equality in the principal language's custom bundle, so
        // matching text is reused instead of adding a duplicate key.
        String key = findKeyForMessage(message, languageSetting);
        if (key != null) {
            return key;
        }

        String newKey = (new TextFieldBuilder(AppWindows.getActiveWindow())
                .setHeader(Messages2.message("variables.i18n.createKey.dialog.header", "Choose an i18n key for the message:"))
                .setFooter(Messages2.message("variables.i18n.createKey.dialog.footer", "The key will be added to all custom localization files."))
                .setTitle(Messages2.message("variables.i18n.createKey.dialog.title", "I18N key"))
                .setInitialValue(keyFromMessage(message))
                .setValidator((key1, component) -> {
                    String trimmedKey = key1.trim();
                    if (trimmedKey.isEmpty()) {
                        Dialogs.showMessage(component, Messages2.message("variables.i18n.createKey.empty.message", "The i18n key must not be empty"), null, JOptionPane.ERROR_MESSAGE);
                        return false;
                    } else if (languageSetting.getResourceBundle().containsKey(trimmedKey)) {
                        Dialogs.showMessage(component, Messages2.message("variables.i18n.createKey.exists.message", "This i18n key already exists"), null, JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    return true;
                })
        )
                .showDialog();

        if (newKey != null) {
            newKey = newKey.trim();
            // Additional languages are updated only after the principal file write succeeds, and
            // their results are ignored, so the new key is returned even if one of them fails.
            if (appendKeyToFiles(newKey, message, languageSetting)) {
                for (LanguageSetting setting : projectConfig.getAdditionalLanguages()) {
                    appendKeyToFiles(newKey, message, setting);
                }
                return newKey;
            }
        }

        return null;
    }

    @NotNull
    public static String toVariable(String key) {
        // For example, key "app.title" becomes the I18N placeholder for that key, the ${i18n:...}
        // form that updateReplaceButton checks for.
        return VariableKind.I18N.toPlaceholder(new SimpleVariable(key, ""));
    }

    @Nullable
    private static String findKeyForMessage(@Nullable String message, LanguageSetting languageSetting) {
        if (message != null) {
            // Returns the first key found whose value equals the message; when several keys share
            // a message, which one is found depends on the bundle's enumeration order.
            ResourceBundle resourceBundle = languageSetting.loadBundle(null);
            if (resourceBundle != null) {
                for (Enumeration<String> keys = resourceBundle.getKeys(); keys.hasMoreElements(); ) {
                    String key = keys.nextElement();
                    if (message.equals(resourceBundle.getString(key))) {
                        return key;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The missing-file dialog is suppressed here, so a language without a custom file is skipped
     * silently.
     */
    private static boolean appendKeyToFiles(String key, @Nullable String message, LanguageSetting languageSetting) {
        File file = CustomLocalizationFiles.getFileOrWarn(languageSetting, false);
        if (file != null) {
            String content = CustomLocalizationFiles.readFile(file);
            if (content != null) {
                // CRLF is changed to LF first, so the whole file ends up with LF line endings
                // after the write.
                content = content.replace("\r\n", "\n");
                // A newline is added only when the file has content that does not already end in
                // one, so the new pair starts on its own line without leaving a blank line.
                content += (content.isEmpty() || content.endsWith("\n")) ? "" : "\n";
                content += escapeKey(key) + "=" + CustomLocalizationFiles.escapeValue(message);
                return CustomLocalizationFiles.writeFile(file, content);
            }
        }
        return false;
    }

    /**
     * Escapes the characters that the properties format treats as separators, comment markers or
     * escapes: "a b=c" becomes "a\ b\=c", and a tab becomes "\t".
     */
    private static String escapeKey(String key) {
        StringBuilder sb = new StringBuilder();
        for (char c : key.toCharArray()) {
            switch (c) {
                case '\\': case ' ': case '=': case ':': case '#': case '!':
                    sb.append('\\').append(c);
                    break;
                case '\t': sb.append("\\t"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\f': sb.append("\\f"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // Suggests a dotted, lower-case key built from the words of the message
    private static String keyFromMessage(String message) {
        // Messages containing a variable reference get no suggested key, so the user starts from
        // an empty field.
        if (message.contains("${")) {
            return "";
        }
        // Splitting on non-word characters turns "Hello, World!" into "Hello", "", "World"; the
        // empty piece is skipped, giving "hello.world".
        String[] split = message.split("\\W");
        StringBuilder sb = new StringBuilder();
        for (String s : split) {
            if (sb.length() > MAX_KEY_LENGTH) {
                break;
            }
            if (!s.isEmpty()) {
                if (!sb.isEmpty()) {
                    sb.append(".");
                }
                sb.append(s.toLowerCase(Locale.ROOT));
            }
        }
        return sb.toString();
    }

    public static void updateReplaceButton(Action replaceButtonAction, @Nullable String message, LanguageSetting languageSetting) {
        // Messages that already start with an i18n placeholder, as well as empty ones, hide the
        // button.
        boolean visible = message != null && !message.isEmpty() && !message.startsWith("${i18n:");
        replaceButtonAction.putValue(LocalizedAction.BUTTON_VISIBLE_KEY, visible);
        if (visible) {
            // The label depends on the lookup: no matching key gives the create label, and a match
            // gives a replace label showing that key's placeholder.
            replaceButtonAction.putValue(Action.NAME, I18nKeys.buttonLabel(I18nKeys.findKeyForMessage(message, languageSetting)));
        }
    }

    @NotNull
    private static String buttonLabel(String key) {
        return key == null ? Messages2.message("variables.i18n.createKey.action", "Create I18N Key")
                : Messages2.message("variables.i18n.replaceWithKey.action", "Replace with {0,comment:i18n variable}", toVariable(key));
    }
}
