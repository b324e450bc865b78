package com.welneria.internal.i18n;

import com.welneria.internal.annotations.NonLocalized;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Messages of the framework's utility classes (filters, modes, option labels).
 */
public class UtilMessages extends AbstractMessages {
    @NonLocalized
    public static final String BUNDLE_NAME = "com.welneria.internal.i18n.messages.Util";

    private static final UtilMessages INSTANCE = new UtilMessages();

    private UtilMessages() {
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    @NotNull
    public static AbstractMessages getInstance() {
        return INSTANCE;
    }

    /**
     * The translation of key, or englishText where there is none, with args filled in.
     */
    @NotNull
    @Nls
    public static String get(@NotNull @NonLocalized String key, @NotNull @Localized String englishText, Object... args) {
        return INSTANCE.messageInternal(key, englishText, args);
    }
}
