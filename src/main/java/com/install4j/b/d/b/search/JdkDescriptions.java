/*
 * Holds localized HTML help texts for the minimum-version, maximum-version and beta-version
 * settings as constants, resolved once when the class is initialized.
 */
package com.install4j.b.d.b.search;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.launcher.Messages2;

public class JdkDescriptions {

    @NonLocalized
    public static final String MINIMUM_VERSION_DESCRIPTION =
            Messages2.html("jdk.minimum.version.description", "The minimum Java version for your installer and your launchers. The version number can have arbitrary detail, like <tt>11</tt>, <tt>1.8.0</tt> or <tt>1.8.0_171</tt>.");

    /**
     * The example in this text shows that a maximum with fewer version parts caps the major
     * release, not an exact build: 11 as maximum admits every 11.0.x from 11.0.1 up but no 12.
     */
    @NonLocalized
    public static final String MAXIMUM_VERSION_DESCRIPTION =
            Messages2.html("jdk.maximum.version.description",  "The maximum Java version for your installer and your launchers." +
                    "<p>The maximum Java version can be entered with less numeric detail than the minimum Java version to prevent the use of a higher major or minor release. " +
                    "For example, a minimum version of <tt>11.0.1</tt> and a maximum version of <tt>11</tt> ensures that the highest available <tt>11.0.x &gt;= 11.0.1</tt> JRE is used, but not a <tt>12+</tt> JRE.</p>");

    @NonLocalized
    public static final String BETA_VERSIONS_DESCRIPTION =
            Messages2.html("jdk.beta.versions.description", "By default, JREs with a beta version number or JREs from an early access release cycle will not be used by the launcher. If you would like to enable the use of these JREs, select this option.");

}
