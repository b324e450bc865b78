package com.install4j.jdk

/**
 * A fixed provider id and release key, used where the cache resolves a release on its own.
 */
data class SimpleSourceConfig(private val providerId: String, private val releaseKey: String) : JdkBundleSource {
    override fun getJdkProviderId(): String = providerId

    override fun getRelease(): String = releaseKey
}
