/*
 * Implements JdkProvider for a bare provider ID. It returns the ID, lists no releases, answers
 * every lookup with null and returns files unchanged. JdkProviderRenderer checks for this type to
 * show a not-found message.
 */
package com.install4j.c.e.d.jdkselect

import com.install4j.jdk.spi.JdkNode
import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.JdkReleaseNode
import java.io.File

class UnresolvedJdkProvider(val providerId: String) : JdkProvider {
    override fun getId(): String {
        return providerId
    }

    override fun getReleases(): Collection<JdkNode> {
        return listOf<JdkNode>()
    }

    override fun getByConfigKey(configKey: String): JdkReleaseNode? {
        return null
    }

    override fun getLatestByCategoryKey(categoryKey: String, requiredPlatforms: Collection<String>): JdkReleaseNode? {
        return null
    }

    override fun getPlatformsByCategoryKey(categoryKey: String): List<String>? {
        return null
    }

    /**
     * The file is returned as given, so no prefix is stripped for any release or platform.
     */
    override fun removeArchivePrefix(relativeFile: File, release: String, platform: String): File {
        return relativeFile
    }
}
