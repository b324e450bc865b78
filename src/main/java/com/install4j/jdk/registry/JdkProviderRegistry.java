package com.install4j.jdk.registry;

import com.install4j.jdk.CachePrinter;
import com.install4j.jdk.JdkMessages;
import com.install4j.jdk.spi.JdkProvider;
import com.install4j.log.compile.BundleException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Finds JDK providers by ID. Each provider reads its release index from the URL in the system
 * property "install4j.jdkProvider.&lt;ID&gt;.url"; further provider IDs besides the default one
 * are listed comma-separated in "install4j.jdkProviders". A label that is itself a URL names a
 * provider with that index.
 */
public final class JdkProviderRegistry {
    public static final String DEFAULT_PROVIDER_ID = "Adoptium";
    private static final String PROVIDERS_PROPERTY = "install4j.jdkProviders";

    private static final Map<String, JdkProvider> PROVIDERS = new ConcurrentHashMap<>();

    private JdkProviderRegistry() {
    }

    @NotNull
    static String urlPropertyName(@NotNull String id) {
        return "install4j.jdkProvider." + id + ".url";
    }

    /**
     * The providers offered for selection.
     */
    @NotNull
    public static List<JdkProvider> defaultProviders() {
        List<JdkProvider> providers = new ArrayList<>();
        providers.add(providerWithId(DEFAULT_PROVIDER_ID));
        for (String id : System.getProperty(PROVIDERS_PROPERTY, "").split(",")) {
            id = id.trim();
            if (!id.isEmpty() && !id.equalsIgnoreCase(DEFAULT_PROVIDER_ID)) {
                providers.add(providerWithId(id));
            }
        }
        return providers;
    }

    /**
     * The default providers and those that were resolved from URLs in this session.
     */
    @NotNull
    public static List<JdkProvider> allProviders() {
        List<JdkProvider> providers = defaultProviders();
        for (JdkProvider provider : PROVIDERS.values()) {
            if (!providers.contains(provider)) {
                providers.add(provider);
            }
        }
        return providers;
    }

    /**
     * The known provider with this ID (ignoring case), or null.
     */
    @Nullable
    public static JdkProvider lookupProvider(@NotNull String label, @Nullable Consumer<String> log) {
        for (JdkProvider provider : allProviders()) {
            if (provider.getId().equalsIgnoreCase(label)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * A provider for a label that is not a known ID: the label must be the URL of a release
     * index.
     */
    @NotNull
    public static JdkProvider resolveProvider(@NotNull String label, @Nullable Consumer<String> log) throws BundleException {
        String lowerLabel = label.toLowerCase(Locale.ROOT);
        if (lowerLabel.startsWith("http://") || lowerLabel.startsWith("https://") || lowerLabel.startsWith("file:")) {
            if (log != null) {
                log.accept(JdkMessages.message("jdk.provider.resolving", "Using JDK provider index {0,comment:URL}", label));
            }
            return PROVIDERS.computeIfAbsent(label, url -> new IndexJdkProvider(url, url));
        }
        throw new BundleException(JdkMessages.message("jdk.provider.notFound", "JDK provider with ID \"{0,comment:provider ID}\" not found", label));
    }

    @NotNull
    public static JdkProvider providerFor(@NotNull String id, @Nullable Consumer<String> log) throws BundleException {
        JdkProvider provider = lookupProvider(id, log);
        return provider != null ? provider : resolveProvider(id, log);
    }

    @NotNull
    public static JdkProvider providerFor(@NotNull String id, @NotNull CachePrinter cachePrinter) throws BundleException {
        return providerFor(id, cachePrinter::setDetailMessage);
    }

    private static JdkProvider providerWithId(String id) {
        // A changed URL property replaces the provider, so its index is read from the new URL.
        String url = System.getProperty(urlPropertyName(id));
        return PROVIDERS.compute(id.toLowerCase(Locale.ROOT), (key, provider) ->
                provider instanceof IndexJdkProvider indexProvider && indexProvider.hasIndexUrl(url) ? provider : new IndexJdkProvider(id, url));
    }
}
