package com.install4j.msix;

import com.install4j.compiler.CompilerMessages;
import com.install4j.config.Install4JConfig;
import com.install4j.config.media.msix.MsixConfig;
import com.install4j.launcher2.WindowsArchitecture;
import com.install4j.log.compile.BundleException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Identity values of an MSIX package that are derived from the media settings and the project.
 */
public final class MsixPackageInfo {

    private MsixPackageInfo() {
    }

    /**
     * The target of a URL handler: a web link (http or https, handled by the app instead of the
     * browser) or a protocol of its own.
     */
    public sealed interface UriTarget permits UriTarget.WebLink, UriTarget.Protocol {
        record WebLink(@NotNull String host) implements UriTarget {
        }

        record Protocol(@NotNull String scheme) implements UriTarget {
        }
    }

    /**
     * Parses the URL pattern of a URL handler.
     */
    @NotNull
    public static UriTarget parseUri(String uri) throws BundleException {
        try {
            String trimmed = uri == null ? "" : uri.trim();
            URI parsed = new URI(trimmed.isEmpty() || trimmed.indexOf(':') >= 0 ? trimmed : trimmed + ":/");
            String scheme = parsed.getScheme();
            if (scheme == null || scheme.isEmpty()) {
                throw new URISyntaxException(String.valueOf(uri), "no scheme");
            }
            if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                if (parsed.getHost() == null) {
                    throw new URISyntaxException(uri, "no host");
                }
                return new UriTarget.WebLink(parsed.getHost());
            }
            return new UriTarget.Protocol(scheme.toLowerCase());
        } catch (URISyntaxException e) {
            throw new BundleException(CompilerMessages.message("msix.uri.invalid.message", "Invalid URL pattern ''{0,comment:URL pattern}'': {1,comment:error message}", uri, e.getMessage()));
        }
    }

    /**
     * The identity name of the package: the configured one, or the short name of the application
     * with all characters other than letters, digits, '.' and '-' removed.
     */
    @NotNull
    public static String getPackageName(@NotNull MsixConfig config, String projectVersion) {
        String identityName = config.getIdentityName(true);
        if (identityName != null && !identityName.trim().isEmpty()) {
            return identityName.trim();
        }
        String shortName = ((Install4JConfig) config.getRoot()).getGeneralConfig().getShortName(true);
        return shortName.replaceAll("[^A-Za-z0-9.\\-]", "");
    }

    /**
     * The four-part package version: the configured one, or the first three numbers of the project
     * version with a revision of 0 (e.g. "2.1" gives "2.1.0.0", "3.4.5-beta" gives "3.4.5.0").
     */
    @NotNull
    public static String getPackageVersion(@NotNull MsixConfig config, String projectVersion) {
        String packageVersion = config.getPackageVersion(true);
        if (packageVersion != null && !packageVersion.trim().isEmpty()) {
            return packageVersion.trim();
        }
        List<String> parts = new ArrayList<>();
        for (String part : String.valueOf(projectVersion).split("[^0-9]+")) {
            if (!part.isEmpty() && parts.size() < 3) {
                parts.add(String.valueOf(Integer.parseInt(part.length() > 5 ? part.substring(0, 5) : part) & 0xFFFF));
            }
        }
        while (parts.size() < 3) {
            parts.add("0");
        }
        parts.add("0");
        return String.join(".", parts);
    }

    /**
     * The processor architecture as written in the manifest and App Installer file.
     */
    @NotNull
    public static String getProcessorArchitecture(@NotNull WindowsArchitecture architecture) {
        return switch (architecture) {
            case X86_32 -> "x86";
            case X86_64 -> "x64";
            case ARM64 -> "arm64";
        };
    }
}
