/*
 * Supplies a JDK release tree that is read lazily from a JSON index behind a URL. The first call
 * to getReleases, or to getDisplayName when a URL is set, runs load. load fetches the whole
 * response as UTF-8, parses it and caches the display name and the node tree, which later calls
 * reuse. Lookups by config key or category key walk that tree depth-first in listing order, so
 * "latest" means the first matching release in the index. Release nodes keep each platform's raw
 * JSON object and resolve its URLs against the index URL each time they are asked.
 */
package com.install4j.jdk.registry;

import com.install4j.jdk.JdkMessages;
import com.install4j.jdk.spi.JdkCategoryNode;
import com.install4j.jdk.spi.JdkNode;
import com.install4j.jdk.spi.JdkProvider;
import com.install4j.jdk.spi.JdkReleaseNode;
import com.install4j.jdk.spi.impl.VersionedJdkReleaseNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A JDK provider whose releases are listed in a JSON index at a URL. The index has a
 * "displayName" and a "releases" array. A category node has "name", "category" (its key) and
 * "children"; a release node has "name", "key", "javaVersion" and "downloads", an object that maps
 * platform IDs to objects with "url", "fileName" and optionally "jmodsUrl". Releases of a
 * category are listed newest first; relative URLs are resolved against the index URL.
 */
class IndexJdkProvider implements JdkProvider {
    /**
     * Used for both the connect and the read phase, so a stalled index server makes load fail
     * after 30 seconds in each phase instead of hanging.
     */
    private static final int TIMEOUT_MILLIS = 30_000;

    private final String id;
    private final String indexUrl;
    /**
     * Both this and releases stay null until a load succeeds, and a non-null releases marks the
     * index as loaded; the synchronized methods guard them.
     */
    private String displayName;
    private List<JdkNode> releases;

    IndexJdkProvider(@NotNull String id, @Nullable String indexUrl) {
        this.id = id;
        this.indexUrl = indexUrl;
    }

    /**
     * The registry uses this to decide whether a cached provider still matches the current URL
     * property; two null URLs count as equal.
     */
    boolean hasIndexUrl(@Nullable String url) {
        return Objects.equals(indexUrl, url);
    }

    @NotNull
    @Override
    public String getId() {
        return id;
    }

    @NotNull
    @Override
    public synchronized String getDisplayName() {
        // A load is only tried when a URL exists. With no URL, or when loading throws, the ID is
        // returned, so showing the name never fails.
        if (displayName == null && indexUrl != null) {
            try {
                load();
            } catch (RuntimeException e) {
                return id;
            }
        }
        return displayName != null ? displayName : id;
    }

    @NotNull
    @Override
    public synchronized Collection<JdkNode> getReleases() {
        // Throws IllegalStateException when no URL is set and UncheckedIOException on I/O errors;
        // after a failed load releases is still null, so the next call tries again.
        load();
        return releases;
    }

    @Nullable
    @Override
    public JdkReleaseNode getByConfigKey(@NotNull String configKey) {
        // Scans every release in the tree depth-first; if keys repeat, the first release in
        // listing order wins.
        for (JdkReleaseNode release : collectReleases(getReleases(), new ArrayList<>())) {
            if (release.getConfigKey().equals(configKey)) {
                return release;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public JdkReleaseNode getLatestByCategoryKey(@NotNull String categoryKey, @NotNull Collection<String> requiredPlatforms) {
        JdkCategoryNode category = findCategory(getReleases(), categoryKey);
        if (category != null) {
            for (JdkReleaseNode release : collectReleases(category.getChildren(), new ArrayList<>())) {
                // Because a category lists its releases newest first, the first release that
                // offers every required platform is the newest one that qualifies; an empty
                // requirement accepts the first release.
                if (release.getPlatforms().containsAll(requiredPlatforms)) {
                    return release;
                }
            }
        }
        return null;
    }

    @Nullable
    @Override
    public List<String> getPlatformsByCategoryKey(@NotNull String categoryKey) {
        // An empty platform list selects the category's first, and so newest, release, and that
        // release's platforms are reported.
        JdkReleaseNode latest = getLatestByCategoryKey(categoryKey, List.of());
        return latest != null ? latest.getPlatforms() : null;
    }

    /**
     * Archives hold the Java home in one top directory, which is removed.
     */
    @NotNull
    @Override
    public File removeArchivePrefix(@NotNull File relativeFile, @NotNull String release, @NotNull String platform) {
        // Example: "./jdk-21/bin/java" becomes "jdk-21/bin/java" and then "bin/java". An entry
        // with no slash, the top directory itself, maps to an empty path.
        String path = relativeFile.getPath().replace(File.separatorChar, '/');
        if (path.startsWith("./")) {
            path = path.substring(2);
        }
        int pos = path.indexOf('/');
        return new File(pos < 0 ? "" : path.substring(pos + 1));
    }

    private void load() {
        if (releases != null) {
            return;
        }
        if (indexUrl == null) {
            throw new IllegalStateException(JdkMessages.message("jdk.provider.noUrl", "No index URL is configured for the JDK provider {0,comment:provider ID}. Set the system property {1,comment:property name}.", id, JdkProviderRegistry.urlPropertyName(id)));
        }
        try {
            URLConnection connection = URI.create(indexUrl).toURL().openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            String text;
            try (InputStream in = connection.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject index = new JSONObject(text);
            // Without a "displayName" the provider ID is used, and a missing "releases" array
            // gives an empty tree through readNodes.
            displayName = index.optString("displayName", id);
            releases = readNodes(index.optJSONArray("releases"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private List<JdkNode> readNodes(@Nullable JSONArray array) {
        List<JdkNode> nodes = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Any object with "children" is a category, whatever else it holds. A category
                // without "category" gets a null key, which findCategory never matches.
                if (object.has("children")) {
                    nodes.add(new Category(object.optString("name"), object.optString("category", null), readNodes(object.getJSONArray("children"))));
                } else {
                    Map<String, JSONObject> downloads = new LinkedHashMap<>();
                    JSONObject downloadsObject = object.optJSONObject("downloads");
                    if (downloadsObject != null) {
                        for (String platform : downloadsObject.keySet()) {
                            downloads.put(platform, downloadsObject.getJSONObject(platform));
                        }
                    }
                    // A release must have "key", or getString throws a JSONException; the name
                    // defaults to the key, and javaVersion is null when absent.
                    String key = object.getString("key");
                    nodes.add(new Release(object.optString("name", key), key, object.optString("javaVersion", null), downloads));
                }
            }
        }
        return nodes;
    }

    @Nullable
    private static JdkCategoryNode findCategory(Collection<JdkNode> nodes, String categoryKey) {
        for (JdkNode node : nodes) {
            if (node instanceof JdkCategoryNode category) {
                if (categoryKey.equals(category.getCategoryKey())) {
                    return category;
                }
                // A category is searched only after its own key failed to match, so an outer
                // category wins over a nested one with the same key.
                JdkCategoryNode found = findCategory(category.getChildren(), categoryKey);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends to the caller's list and returns it, flattening nested categories in listing order.
     */
    private static List<JdkReleaseNode> collectReleases(Collection<JdkNode> nodes, List<JdkReleaseNode> result) {
        for (JdkNode node : nodes) {
            if (node instanceof JdkReleaseNode release) {
                result.add(release);
            } else if (node instanceof JdkCategoryNode category) {
                collectReleases(category.getChildren(), result);
            }
        }
        return result;
    }

    @Nullable
    private String resolveUrl(@Nullable String url) {
        // A missing or empty URL gives null. Absolute URLs pass through unchanged, and relative
        // ones resolve against the index: "21/jdk.zip" against ".../jdks/index.json" gives
        // ".../jdks/21/jdk.zip".
        return url == null || url.isEmpty() ? null : URI.create(indexUrl).resolve(url).toString();
    }

    /**
     * The component names equal the interface's accessor names, so the generated accessors
     * implement JdkCategoryNode directly.
     */
    private record Category(@NotNull String getDisplayName, @Nullable String getCategoryKey, @NotNull Collection<JdkNode> getChildren) implements JdkCategoryNode {
    }

    /**
     * An inner class so that its URL getters can use the enclosing provider's resolveUrl and index
     * URL.
     */
    private class Release implements VersionedJdkReleaseNode {
        private final String displayName;
        private final String configKey;
        private final String javaVersion;
        private final Map<String, JSONObject> downloads;

        Release(String displayName, String configKey, String javaVersion, Map<String, JSONObject> downloads) {
            this.displayName = displayName;
            this.configKey = configKey;
            this.javaVersion = javaVersion;
            this.downloads = downloads;
        }

        @NotNull
        @Override
        public String getDisplayName() {
            return displayName;
        }

        @NotNull
        @Override
        public String getConfigKey() {
            return configKey;
        }

        @Nullable
        @Override
        public String getJavaVersion() {
            return javaVersion;
        }

        @NotNull
        @Override
        public List<String> getPlatforms() {
            // A new list each call, so callers cannot change the download map through it.
            return new ArrayList<>(downloads.keySet());
        }

        @Nullable
        @Override
        public String getDownloadUrl(@NotNull String platform) {
            JSONObject download = downloads.get(platform);
            return download != null ? resolveUrl(download.optString("url", null)) : null;
        }

        @Nullable
        @Override
        public String getFileName(@NotNull String platform) {
            JSONObject download = downloads.get(platform);
            if (download == null) {
                return null;
            }
            String fileName = download.optString("fileName", null);
            // Without "fileName" the name is the last path segment of the resolved URL, with query
            // and fragment removed: ".../jdk.zip?x=1#y" gives "jdk.zip". A URL that ends in a
            // slash leaves an empty name, which is returned as null.
            if (fileName == null) {
                String url = getDownloadUrl(platform);
                fileName = url == null ? null : url.replaceFirst("[?#].*$", "").replaceFirst("^.*/", "");
            }
            return fileName == null || fileName.isEmpty() ? null : fileName;
        }

        @Nullable
        @Override
        public String getJmodsUrl(@NotNull String platform) {
            JSONObject download = downloads.get(platform);
            return download != null ? resolveUrl(download.optString("jmodsUrl", null)) : null;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }
}
