/*
 * Builds the two base addresses of the online help for a product, one for the Javadoc and one for
 * the manual, in the constructor; getUrl appends a topic and ".html" to the manual base.
 */
package com.welneria.internal.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.welneria.internal.i18n.Language;

public class HelpUrls {
	private final String javadocUrl;
	private final String docUrl;

	public HelpUrls(String name, String version, boolean apiOnly) {
		// The first run of digits, a dot and digits becomes the version segment: "10.0.3" gives
		// "/v/10.0/"; with no dot, versionPart stays "/".
		final Matcher matcher = Pattern.compile("[0-9]*\\.[0-9]*").matcher(version);
		String versionPart = "/";
		if (matcher.find()) {
			versionPart = "/v/" + matcher.group() + "/";
		}

		final String base = "https://www.vendor.example/resources/"
		                    + name.toLowerCase() + versionPart + "help";
		this.javadocUrl = base + (apiOnly ? "/api" : "") + "/javadoc/";
		this.docUrl = base + Language.getPathSuffix() + "/doc/";
	}

	public String getJavadocUrl() {
		return javadocUrl;
	}

	public String getDocUrl() {
		return docUrl;
	}

	/**
	 * The page of a help topic such as "install4j.concepts.files" in the documentation.
	 */
	public String getUrl(String topic) {
		return docUrl + topic + ".html";
	}
}
