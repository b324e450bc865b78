/*
 * Finds, downloads, unpacks and caches JDK archives for a provider release and a platform, under
 * the application's cached JRE directory. The public resolve methods funnel into
 * resolveJdkForPlatform. It first asks findCachedJdkDir for a completed cache directory.
 * Otherwise, if the printer agrees to a download, it calls resolveJdkRelease, which downloads to
 * temp files, moves them into the cache directory, processes the archive and writes marker and
 * info files. Release keys ending in "/latest" are mapped to concrete releases through files in
 * the "latest" directory, which recordLatestMapping writes and getCacheDir and loadSourceConfig
 * read, plus the in-memory latestKeys set. On ARM macOS and Windows hosts, a native platform that
 * fails is retried with a platform that runs there in emulation.
 */
package com.install4j.jdk

import com.welneria.internal.gui.AppWindows
import com.welneria.internal.gui.ConfirmOption
import com.welneria.internal.io.PathUtil
import com.welneria.internal.gui.ProgressRunner
import com.install4j.launcher.Dialogs
import com.install4j.Install4JApplication
import com.install4j.api.context.ProgressInterface
import com.install4j.compiler.AbstractInstallerCompiler
import com.install4j.jdk.registry.JdkProviderRegistry
import com.install4j.jdk.spi.CommonPlatforms
import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.JdkReleaseNode
import com.install4j.jdk.spi.impl.VersionedJdkReleaseNode
import com.install4j.log.compile.BundleException
import com.install4j.log.dim
import com.install4j.runtime.installer.helper.InstallerUtil
import com.install4j.runtime.installer.helper.content.Downloader
import org.gjt.jclasslib.io.ClassFileReader
import java.awt.Component
import java.io.File
import java.io.IOException
import java.net.UnknownHostException
import java.time.Duration
import java.time.Instant
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipFile

object JdkCache {
    /**
     * Exposes the singleton to Java callers as a static field.
     */
    @JvmField
    val instance: JdkCache = this

    /**
     * Seconds before a cached download URL is checked again. The value comes from the system
     * property; if the property is absent or not a number, one day (86400) is used. Any value of
     * -1 or less turns the check off in findCachedJdkDir.
     */
    private val cacheValiditySeconds =
        System.getProperty("install4j.jdkUrlCacheValiditySeconds")?.toLongOrNull()
            ?: Duration.ofDays(1).toSeconds()

    /**
     * Cache keys of "/latest" configs whose mapping was recorded in this session; getCacheDir
     * follows the on-disk mapping for these keys even when overrideInstall4jLatest is false.
     */
    private val latestKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * Value-equality key for a source config, its fallback and a platform, so set lookups compare
     * by content.
     */
    private data class FallbackMemento(
        val jdkSourceConfig: JdkBundleSource,
        val fallbackJdkSourceConfig: JdkBundleSource?,
        val platform: String
    )
    /**
     * Holds combinations whose primary config threw PlatformNotFoundException and whose fallback
     * then resolved; later calls for the same key go straight to the fallback.
     */
    private val fallbackMementos = mutableSetOf<FallbackMemento>()

    @JvmStatic
    fun clearCaches() {
        // Only the in-memory state is reset; mapping files under the "latest" directory stay and
        // are then used only when overrideInstall4jLatest is set.
        latestKeys.clear()
        fallbackMementos.clear()
    }

    /**
     * Runs the function through resolveWithLock and sends its progress text to this progress
     * interface as status messages.
     */
    fun <T> ProgressInterface.resolveWithStatus(function: () -> T): T =
        resolveWithLock({ setStatusMessage(it) }, { function() })

    /**
     * Same as resolveWithStatus, but the text goes to the compiler's logger at info level.
     */
    fun <T> AbstractInstallerCompiler.resolveWithLog(function: () -> T): T =
        resolveWithLock({ logger.info(it) }, { function() })

    /**
     * Passes the cached JRE directory, a waiting message and the log sink to ProgressRunner.run,
     * and returns whatever the function returns.
     */
    private fun <T> resolveWithLock(log: (String) -> Unit, function: () -> T): T =
        ProgressRunner.run(
            Install4JApplication.getInstance().cachedJresDir,
            JdkMessages.message(
                "jdk.cache.lock.waiting", "Waiting for cache directory lock ..."
            ),
            { log(it) },
            { function() }
        )

    /**
     * Returns null for files outside the cache root. For a downloaded archive, the receiver has no
     * info file under it, so the parent (the cache directory that processJdkArchive wrote to)
     * supplies the value.
     */
    fun readPlatformInfo(file: File): String? = if (file.isInsideCacheRoot()) {
        file.readPlatformFile() ?: file.parentFile.readPlatformFile()
    } else {
        null
    }

    /**
     * The version file exists only when the release node was a VersionedJdkReleaseNode with a
     * javaVersion, so this can be null even inside the cache.
     */
    fun readVersionInfo(file: File): String? = if (file.isInsideCacheRoot()) {
        file.readVersionFile() ?: file.parentFile.readVersionFile()
    } else {
        null
    }

    /**
     * The check compares canonical path strings by prefix.
     */
    private fun File.isInsideCacheRoot(): Boolean {
        val canonicalPath = PathUtil.canonical(this)
        val cacheDirPath = PathUtil.canonical(Install4JApplication.getInstance().cachedJresDir).absolutePath
        return canonicalPath.startsWith(cacheDirPath)
    }

    private fun File.readPlatformFile(): String? = readInfoFile(resolve("install4j_platform_info"))

    private fun File.readVersionFile(): String? = readInfoFile(resolve("install4j_version_info"))

    /**
     * The timestamp is the file's modification time, which findCachedJdkDir resets after each URL
     * check. A missing file yields an empty URL with the current time, and the empty URL forces a
     * recheck.
     */
    private fun File.readUrlInfo(): UrlInfo {
        val urlInfoFile = resolve("install4j_url_info")
        val info = readInfoFile(urlInfoFile)
        return if (info != null) {
            UrlInfo(info, Instant.ofEpochMilli(urlInfoFile.lastModified()))
        } else {
            UrlInfo("", Instant.now())
        }
    }

    /**
     * Strips only spaces, CR and LF from both ends; returns null when the file is not a regular
     * file.
     */
    private fun readInfoFile(infoFile: File) = if (infoFile.isFile) {
        infoFile.readText().trim(' ', '\n', '\r')
    } else {
        null
    }

    /**
     * Returns the "extractedJre" subdirectory (written by extractJre for "1.x" archives) if it
     * exists, otherwise the receiver itself.
     */
    fun File.getExtractedJreDir(): File = resolveExtractedDir("extractedJre")

    /**
     * Files outside the cache root are returned unchanged; inside it, falls back to the receiver
     * when no "extracted" subdirectory exists.
     */
    fun File.getExtractedDir(): File = if (isInsideCacheRoot()) resolveExtractedDir("extracted") else this

    private fun File.resolveExtractedDir(dirName: String): File {
        val extractedJdkDir = resolve(dirName)
        return if (extractedJdkDir.exists()) extractedJdkDir else this
    }

    /**
     * Runs under resolveWithStatus, so the cache-directory wait and resolution happen inside
     * ProgressRunner. It returns the extracted JDK directory, or null when nothing was resolved.
     */
    fun resolveCachedJdkFile(
        sourceConfig: JdkBundleSource,
        fallbackSourceConfig: JdkBundleSource?,
        cachePrinter: CachePrinter,
        useCachedLatest: Boolean = false
    ): File? = cachePrinter.resolveWithStatus {
        findJdkFileForLatest(sourceConfig, fallbackSourceConfig, cachePrinter, useCachedLatest)
    }

    fun resolveLatestRelease(providerId: String, releaseKey: String, majorVersion: Int, cachePrinter: CachePrinter): File? {
        // a blank release key selects the latest release of the given major version
        val effectiveReleaseKey = releaseKey.ifBlank { "$majorVersion/latest" }
        // Passes no fallback and sets useCachedLatest, so a "/latest" key goes first to the
        // release mapped on disk. Example: a blank key with majorVersion 17 becomes "17/latest".
        return resolveCachedJdkFile(SimpleSourceConfig(providerId, effectiveReleaseKey), null, cachePrinter, true)
    }

    /**
     * Creates the directory only when asked; readers pass false and just test for files in it.
     */
    private fun getLatestDir(create: Boolean): File {
        return Install4JApplication.getInstance().cachedJresDir.resolve("latest").let {
            if (create) it.mkdirs()
            it
        }
    }

    /**
     * Tries the native platform first. After a BundleException on ARM macOS it retries macOS
     * AMD64, and on ARM Windows it retries windowsPlatform. An exception from the retry is dropped
     * and the original one is rethrown.
     */
    fun resolveJdkWithFallback(
        jdkSourceConfig: JdkBundleSource,
        fallbackSourceConfig: JdkBundleSource?,
        cachePrinter: CachePrinter,
        useCachedLatest: Boolean = false
    ): ExecutionJreDownload {
        try {
            return resolveJdkForPlatformWithFallback(
                jdkSourceConfig,
                fallbackSourceConfig,
                cachePrinter,
                JdkBundleUtil.currentPlatform(),
                useCachedLatest
            )
        } catch (e: BundleException) {
            // on ARM hosts, try a platform that can run there in emulation
            val nativePlatform = JdkBundleUtil.currentPlatform()
            if (nativePlatform == CommonPlatforms.MACOS_AARCH64) {
                try {
                    return resolveJdkForPlatformWithFallback(
                        jdkSourceConfig,
                        fallbackSourceConfig,
                        cachePrinter,
                        CommonPlatforms.MACOS_AMD64,
                        useCachedLatest
                    )
                } catch (ignore: BundleException) {
                }
            } else if (nativePlatform == CommonPlatforms.WINDOWS_AARCH64) {
                try {
                    return resolveJdkForPlatformWithFallback(
                        jdkSourceConfig,
                        fallbackSourceConfig,
                        cachePrinter,
                        windowsPlatform,
                        useCachedLatest
                    )
                } catch (ignore: BundleException) {
                }
            }
            throw e
        }
    }

    /**
     * On Windows 11 the AMD64 build is chosen for emulation; on other versions the x86 build is
     * chosen.
     */
    private val windowsPlatform: String
        get() = if (InstallerUtil.isWindows11()) CommonPlatforms.WINDOWS_AMD64 else CommonPlatforms.WINDOWS_X86

    /**
     * If this combination is already recorded in fallbackMementos, the fallback config is used
     * directly. The memento is added only after the fallback resolves without throwing, so a
     * failing fallback is tried again on the next call.
     */
    private fun resolveJdkForPlatformWithFallback(
        jdkSourceConfig: JdkBundleSource,
        fallbackSourceConfig: JdkBundleSource?,
        cachePrinter: CachePrinter,
        platform: String,
        useCachedLatest: Boolean = false
    ): ExecutionJreDownload {
        val mementoKey = FallbackMemento(jdkSourceConfig, fallbackSourceConfig, platform)
        return try {
            val sourceConfig =
                if (fallbackSourceConfig != null && fallbackMementos.contains(mementoKey)) fallbackSourceConfig else jdkSourceConfig
            val jdkLocation = resolveJdkForPlatform(sourceConfig, cachePrinter, platform, useCachedLatest)
            // The location's config is preferred because, for "/latest", it names the concrete
            // release. A null location (download declined or cancelled) yields a null file.
            ExecutionJreDownload(jdkLocation?.jdkFile, jdkLocation?.sourceConfig ?: sourceConfig)
        } catch (e: PlatformNotFoundException) {
            // With no fallback, the platform error propagates to resolveJdkWithFallback's ARM
            // retry logic.
            if (fallbackSourceConfig == null) {
                throw e
            }
            val sourceConfig = fallbackSourceConfig
            cachePrinter.setStatusMessage(
                JdkMessages.message(
                    "jdk.platform.fallback", "{0,comment:error message}, trying project configuration as fallback", e.message
                )
            )
            val jdkLocation = resolveJdkForPlatform(sourceConfig, cachePrinter, platform, useCachedLatest)
            fallbackMementos.add(mementoKey)
            ExecutionJreDownload(jdkLocation?.jdkFile, jdkLocation?.sourceConfig ?: sourceConfig)
        }
    }

    data class ExecutionJreDownload(val file: File?, val usedSourceConfig: JdkBundleSource)

    /**
     * Same ARM emulation retry as resolveJdkWithFallback, but with no fallback config; returns the
     * whole JdkLocation.
     */
    fun resolveJdkDownload(
        jdkSourceConfig: JdkBundleSource,
        cachePrinter: CachePrinter,
        useCachedLatest: Boolean = false
    ): JdkLocation? {
        try {
            return resolveJdkForPlatform(jdkSourceConfig, cachePrinter, JdkBundleUtil.currentPlatform(), useCachedLatest)
        } catch (e: BundleException) {
            val nativePlatform = JdkBundleUtil.currentPlatform()
            if (nativePlatform == CommonPlatforms.MACOS_AARCH64) {
                try {
                    return resolveJdkForPlatform(jdkSourceConfig, cachePrinter, CommonPlatforms.MACOS_AMD64, useCachedLatest)
                } catch (ignore: BundleException) {
                }
            } else if (nativePlatform == CommonPlatforms.WINDOWS_AARCH64) {
                try {
                    return resolveJdkForPlatform(jdkSourceConfig, cachePrinter, windowsPlatform, useCachedLatest)
                } catch (ignore: BundleException) {
                }
            }
            throw e
        }
    }

    /**
     * A completed cache hit returns at once. Otherwise askForDownload decides between downloading
     * and returning null. An UnknownHostException for a "/latest" key, when the cached mapping was
     * not already used, gets one more lookup through the persisted mapping before it is rethrown.
     */
    fun resolveJdkForPlatform(
        jdkSourceConfig: JdkBundleSource,
        cachePrinter: CachePrinter,
        platform: String,
        useCachedLatest: Boolean = false
    ): JdkLocation? {
        val jdkFile = findCachedJdkDir(jdkSourceConfig, platform, cachePrinter, useCachedLatest)
        return if (jdkFile != null) {
            // The parent is the cache directory; its name is the cache key that
            // resolveLatestConfig and readUrlInfo work from.
            val parent = jdkFile.parentFile
            JdkLocation(jdkFile, resolveLatestConfig(jdkSourceConfig, parent), parent.readUrlInfo())
        } else if (cachePrinter.askForDownload()) {
            try {
                downloadJdkRelease(jdkSourceConfig, cachePrinter, platform)
            } catch (e: UnknownHostException) {
                // With useCachedLatest already set, the first lookup has already followed the
                // mapping, so repeating it could not find anything new.
                if (jdkSourceConfig.release.endsWith("/latest") && !useCachedLatest) {
                    // provider not reachable, use the latest release that was resolved before
                    val cachedJdkFile = findCachedJdkDir(jdkSourceConfig, platform, cachePrinter, true)
                    if (cachedJdkFile != null) {
                        cachePrinter.showWarning(
                            JdkMessages.message(
                                "jdk.provider.not.reachable.cache",
                                "JDK provider {0,comment:provider error message} not reachable, resolved latest release from cache",
                                e.message
                            ),
                            "resolvedLatestFromCache"
                        )
                        // The cache directory name is the concrete cache key, under which
                        // recordLatestMapping stored the release config key.
                        val sourceConfig = loadSourceConfig(jdkSourceConfig, cachedJdkFile.parentFile.name)
                        return JdkLocation(cachedJdkFile, sourceConfig, cachedJdkFile.parentFile.readUrlInfo())
                    }
                }
                throw e
            }
        } else {
            null
        }
    }

    /**
     * For "/latest" keys, swaps in the concrete release stored under the directory's name; other
     * keys are returned unchanged.
     */
    private fun resolveLatestConfig(jdkSourceConfig: JdkBundleSource, jdkFile: File): JdkBundleSource {
        return if (jdkSourceConfig.release.endsWith("/latest")) {
            loadSourceConfig(jdkSourceConfig, jdkFile.name)
        } else {
            jdkSourceConfig
        }
    }

    /**
     * The file contents are a release config key written by recordLatestMapping. If the file is
     * missing, the input config is returned as is.
     */
    private fun loadSourceConfig(jdkSourceConfig: JdkBundleSource, configKey: String): JdkBundleSource {
        val file = getLatestDir(false).resolve(configKey)
        return if (file.exists()) {
            SimpleSourceConfig(jdkSourceConfig.jdkProviderId, file.readText())
        } else {
            jdkSourceConfig
        }
    }

    /**
     * Reads the "modules" file next to the archive, as written by processJdkArchive. For example,
     * "java.sql=java.logging,java.xml" maps to two names, and "java.base=" maps to an empty list.
     * A repeated name keeps its last line.
     */
    fun File.readModulesFile(): Map<String, List<String>>? {
        val modulesFile = resolveSibling("modules")
        if (!modulesFile.exists()) return null
        return buildMap {
            modulesFile.readLines().forEach {
                val name = it.substringBefore("=")
                put(name, it.substringAfter("=").takeIf { s -> s.isNotBlank() }?.split(",") ?: emptyList())
            }
        }
    }

    /**
     * Keys keep the file's line order, because buildMap preserves insertion order.
     */
    fun File.listModuleNames(): List<String>? = readModulesFile()?.keys?.toList()

    /**
     * Returns the first archive that listFiles yields in the cache directory. It first checks the
     * completion marker, then rechecks the download URL when the stored info is missing or older
     * than cacheValiditySeconds. Returning null sends the caller down the download path.
     */
    private fun findCachedJdkDir(
        sourceConfig: JdkBundleSource,
        platform: String,
        cachePrinter: CachePrinter,
        useCachedLatest: Boolean = false
    ): File? {
        val cacheDir: File = getCacheDir(sourceConfig, platform, overrideInstall4jLatest = useCachedLatest)
        // Setting the system property install4j.printCacheDir to "true" reports the directory that
        // is looked up.
        if (System.getProperty("install4j.printCacheDir") == "true") {
            cachePrinter.setStatusMessage(JdkMessages.message("jdk.cache.directory", "Cache directory: {0,comment:cache directory}", cacheDir))
        }
        return if (cacheDir.isDirectory) {
            val file = cacheDir.listFiles { file -> ArchiveDetector.detect(file) != null }?.firstOrNull()
            if (file != null) {
                // resolveJdkRelease creates this marker only after processing succeeds, so its
                // absence means an interrupted or failed download.
                val completedMarker = cacheDir.resolve("install4j_completed")
                if (!completedMarker.isFile) {
                    if (Install4JApplication.getInstance().isGuiMode) {
                        val mainWindow = AppWindows.mainWindow()
                        val result =
                            Dialogs.showChoice(
                                mainWindow as Component, JdkMessages.message("jdk.corrupted.title", "Corrupted JDK"),
                                JdkMessages.buildText(
                                    "jdk.corrupted.message",
                                    "The directory\n\n{0,comment:cache directory}\n\ncontains an invalid JDK download, it needs to be deleted and re-downloaded.\nIf you cancel, the JDK that is used to run the install4j IDE will be used."
                                ).format(cacheDir),
                                ConfirmOption.PROCEED, ConfirmOption.CANCEL, 0
                            ).isConfirmed()
                        // Confirming deletes the directory and returns null so that the JDK is
                        // downloaded again; cancelling, or any non-GUI run, falls through to the
                        // exception.
                        if (result) {
                            cacheDir.deleteRecursively()
                            return null
                        }
                    }
                    throw BundleException(
                        JdkMessages.message("jdk.corrupted.exception", "The directory {0,comment:cache directory} contains an invalid JDK download. Delete it and run the task again.", cacheDir)
                    )
                }
                if (cacheValiditySeconds > -1) {
                    val urlInfo = cacheDir.readUrlInfo()
                    // Example: with a validity of 86400 seconds and a url info file last touched
                    // two days ago, the timestamp is before now minus one day, so the provider is
                    // asked again.
                    if (urlInfo.url.isEmpty() || urlInfo.timestamp.isBefore(Instant.now().minusSeconds(cacheValiditySeconds))) {
                        // cached URL info is missing or expired, check if the download URL has changed
                        try {
                            val provider = JdkProviderRegistry.providerFor(sourceConfig.jdkProviderId, cachePrinter)
                            // Maps a "/latest" config to the concrete release the directory holds,
                            // so the URL is compared for that same release.
                            val latestSource = resolveLatestConfig(sourceConfig, cacheDir)
                            val releaseNode = findReleaseNode(provider, latestSource.release, listOf(platform))
                            val newUrl = releaseNode.getDownloadUrl(platform)
                            // A null URL from the provider also differs from the stored one, so
                            // the directory is removed as well.
                            if (newUrl != urlInfo.url) {
                                cachePrinter.setDetailMessage(JdkMessages.message("jdk.url.changed", "Changed download URL for JDK."))
                                cacheDir.deleteRecursively()
                                return null
                            }
                        } catch (e: Exception) {
                            cachePrinter.setDetailMessage(
                                JdkMessages.message(
                                    "jdk.url.refresh.failed", "Could not refresh JDK download URL: {0,comment:error message}", e
                                )
                            )
                        }
                        // Touching the file restarts the validity period, so even a failed check
                        // is not repeated until it expires again.
                        cacheDir.resolve("install4j_url_info").setLastModified(Instant.now().toEpochMilli())
                    }
                }
                file
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * For a "/latest" key that is in latestKeys, or when overridden, follows latest/<cacheKey> to
     * the concrete directory if the file exists. Otherwise it uses original/<cacheKey>, and with
     * create set it makes the directory or throws IOException.
     */
    private fun getCacheDir(
        sourceConfig: JdkBundleSource,
        platform: String,
        create: Boolean = false,
        overrideInstall4jLatest: Boolean = false
    ): File {
        val cacheKey = CacheKeys.keyFor(sourceConfig, platform)
        if (sourceConfig.release.endsWith("/latest") && (overrideInstall4jLatest || latestKeys.contains(cacheKey))) {
            val file = getLatestDir(false).resolve(cacheKey)
            if (file.exists()) {
                return getOriginalDir(file.readText())
            }
        }
        val dir = getOriginalDir(cacheKey)
        if (!dir.exists() && create && !dir.mkdirs()) {
            throw IOException(
                JdkMessages.message("jdk.cache.dir.create.failed", "JRE cache directory {0,comment:cache directory} cannot be created", dir)
            )
        }
        return dir
    }

    private fun getOriginalDir(cacheKey: String) =
        File(Install4JApplication.getInstance().cachedJresDir, "original/$cacheKey")

    /**
     * Runs resolveJdkRelease under the printer's progress display, labelled with the release and
     * platform.
     */
    private fun downloadJdkRelease(
        jdkSourceConfig: JdkBundleSource,
        cachePrinter: CachePrinter,
        platform: String
    ): JdkLocation? =
        cachePrinter.executeWithProgress(
            JdkMessages.message(
                "jdk.finding.release", "Finding JDK release {0,comment:release} [{1,comment:platform}]", jdkSourceConfig.release,
                platform
            )
        ) {
            resolveJdkRelease(
                jdkSourceConfig,
                cachePrinter,
                platform
            )
        }

    /**
     * Renames first. If renameTo fails (for example across file systems), copies with overwrite
     * and deletes the source.
     */
    private fun moveFile(fromFile: File, toFile: File) {
        if (!fromFile.renameTo(toFile)) {
            fromFile.copyTo(toFile, overwrite = true)
            fromFile.delete()
        }
    }

    /**
     * Declared as Nothing so it can sit on the right of an elvis operator. The cache directory
     * travels with the exception.
     */
    private fun throwPlatformNotFound(platform: String, cacheDir: File): Nothing {
        throw PlatformNotFoundException(
            JdkMessages.message("jdk.platform.not.found", "Platform {0,comment:platform} not found in JDK release", platform),
            cacheDir
        )
    }

    /**
     * Writes two files: latest/<original key> holds the concrete cache key, read by getCacheDir,
     * and latest/<concrete key> holds the release config key, read by loadSourceConfig. Example:
     * "17/latest" maps to the key of the release found.
     */
    private fun recordLatestMapping(
        originalJdkSourceConfig: JdkBundleSource,
        latestJdkSourceConfig: JdkBundleSource,
        platform: String,
        releaseNode: JdkReleaseNode
    ) {
        val originalCacheKey = CacheKeys.keyFor(originalJdkSourceConfig, platform)
        latestKeys.add(originalCacheKey)
        val latestCacheKey = CacheKeys.keyFor(latestJdkSourceConfig, platform)
        val latestDir = getLatestDir(true)
        latestDir.resolve(originalCacheKey).writeText(latestCacheKey)
        val latestFile = latestDir.resolve(latestCacheKey)
        latestFile.writeText(releaseNode.configKey)
    }

    private fun resolveReleaseConfig(
        releaseKey: String,
        jdkSourceConfig: JdkBundleSource,
        releaseNode: JdkReleaseNode
    ): JdkBundleSource {
        // Only "/latest" keys are replaced by the node's concrete config key; explicit keys are
        // kept.
        return if (releaseKey.endsWith("/latest")) {
            SimpleSourceConfig(jdkSourceConfig.jdkProviderId, releaseNode.configKey)
        } else {
            jdkSourceConfig
        }
    }

    /**
     * For "/latest" the suffix is stripped and the rest is used as a category key ("17/latest"
     * gives category "17"), filtered by the platforms. Other keys are looked up directly. Both
     * paths throw BundleException when nothing matches.
     */
    fun findReleaseNode(provider: JdkProvider, releaseKey: String, platforms: List<String>): JdkReleaseNode {
        return if (releaseKey.endsWith("/latest")) {
            provider.getLatestByCategoryKey(releaseKey.removeSuffix("/latest"), platforms)
                ?: throw BundleException(
                    JdkMessages.message(
                        "jdk.release.not.found.for.platforms",
                        "No JDK release in {0,comment:release} found for platforms {1,comment:list of platforms}",
                        releaseKey,
                        platforms
                    )
                )
        } else {
            provider.getByConfigKey(releaseKey)
                ?: throw BundleException(JdkMessages.message("jdk.release.not.found", "JDK release with key {0,comment:release} not found", releaseKey))
        }
    }

    /**
     * Unpacks the archive into its own directory and writes the platform, URL and optional version
     * info files. It then branches on the Java version: "1.x" archives get a separate JRE
     * extraction. Newer ones get a "modules" index from their jmods directory, or, if there is
     * none, a full copy in "extracted".
     */
    private fun processJdkArchive(
        jdkFile: File,
        jdkSourceConfig: JdkBundleSource,
        platform: String,
        releaseKey: String,
        downloadUrl: String,
        versionedReleaseNode: VersionedJdkReleaseNode?,
        cachePrinter: CachePrinter
    ) {
        val archiveHandler = ArchiveDetector.detect(jdkFile)
        if (archiveHandler != null) {
            extractArchive(jdkFile, archiveHandler, jdkSourceConfig, platform, releaseKey, cachePrinter)
            jdkFile.resolveSibling("install4j_platform_info").writeText(platform)
            val urlInfoFile = jdkFile.resolveSibling("install4j_url_info")
            urlInfoFile.writeText(downloadUrl)
            // Stamps the URL info with the current time, starting the validity period that
            // findCachedJdkDir checks.
            urlInfoFile.setLastModified(Instant.now().toEpochMilli())
            versionedReleaseNode?.javaVersion?.let {
                jdkFile.resolveSibling("install4j_version_info").writeText(it)
            }
            val majorVersion = JdkBundleUtil.readJavaVersion(jdkFile)
            if (majorVersion.startsWith("1.")) {
                // archive contains a JDK distribution, extract the JRE into a separate folder
                extractJre(jdkFile, jdkSourceConfig, platform, releaseKey, cachePrinter)
            } else {
                val originalJmodsDir = jdkFile.resolveSibling("jmods")
                if (originalJmodsDir.isDirectory) {
                    val jmods = originalJmodsDir.listFiles()
                    // A null listing (for example an I/O error) yields no modules and so no
                    // modules file.
                    val moduleNamesByJmods = jmods?.associateWith { jmod ->
                        jmod.readModuleNames()
                    } ?: emptyMap()
                    // Keys drop the extension ("java.base.jmod" becomes "java.base") and are
                    // sorted, so the file lists modules alphabetically.
                    val sortedModules =
                        moduleNamesByJmods.mapKeys { it.key.nameWithoutExtension }.toSortedMap()
                    if (sortedModules.isNotEmpty()) {
                        val modulesFile = jdkFile.resolveSibling("modules")
                        // Writes one "name=dep1,dep2" line per module, the format readModulesFile
                        // parses.
                        modulesFile.writeText(sortedModules.entries.joinToString("\n") {
                            "${it.key}=${it.value.joinToString(",")}"
                        })
                    }
                } else {
                    // The identity mapping keeps each entry at its archive path.
                    extractArchiveTo(jdkFile, "extracted", jdkSourceConfig, platform, releaseKey, cachePrinter) { p, _ -> p }
                }
            }
        }
    }

    /**
     * Extracts beside the archive using a mapping from each entry to a target path. "release" and
     * jmods entries keep their relative path. Windows DLLs and EXEs go under i4j_signed_files.
     * Top-level plist files keep their archive path. JavaNativeFoundation framework files, except
     * _CodeSignature ones, go under i4j_additional_files. Every other entry maps to null.
     */
    private fun extractArchive(
        jdkFile: File,
        archiveHandler: ArchiveHandler,
        jdkSourceConfig: JdkBundleSource,
        platform: String,
        releaseKey: String,
        cachePrinter: CachePrinter
    ) {
        val extractionDir = jdkFile.parentFile
        archiveHandler.extract(jdkFile, extractionDir, jdkSourceConfig, platform, releaseKey, cachePrinter) { entryPath, relativePath ->
            if (relativePath != "release" && relativePath?.startsWith("jmods") != true) {
                when {
                    // Example: on a Windows platform, "bin/java.exe" becomes
                    // "i4j_signed_files/bin/java.exe".
                    platform.startsWith("windows") && isWindowsBinary(entryPath) -> "i4j_signed_files/$entryPath"
                    isMacInfoPlist(entryPath) -> entryPath
                    entryPath.startsWith("Contents/Frameworks/JavaNativeFoundation.framework") &&
                        !entryPath.contains("_CodeSignature") -> "i4j_additional_files/$entryPath"
                    relativePath?.startsWith("lib/JavaNativeFoundation.framework") == true &&
                        !entryPath.contains("_CodeSignature") -> "i4j_additional_files/Contents/Home/$relativePath"
                    else -> null
                }
            } else {
                relativePath
            }
        }
        val extractedJmodsDir = jdkFile.resolveSibling("jmods")
        // Passes the archive and its sibling jmods directory to JmodsHelper after extraction.
        JmodsHelper.relocateJmods(jdkFile, extractedJmodsDir)
    }

    /**
     * The check ignores case, so "JAVA.EXE" counts as a binary.
     */
    fun isWindowsBinary(f: String): Boolean =
        f.lowercase().run { endsWith(".dll") || endsWith(".exe") }

    /**
     * Keeps only entries under jre/, the release file and the top-level plist, stripping the jre/
     * prefix. On macOS the result is placed under Contents/Home/. Example: "jre/lib/rt.jar"
     * becomes "Contents/Home/lib/rt.jar".
     */
    private fun extractJre(
        jdkFile: File,
        jdkSourceConfig: JdkBundleSource,
        platform: String,
        releaseKey: String,
        cachePrinter: CachePrinter
    ) {
        val prefix = "jre/"
        val macPathPrefix = if (platform.startsWith("macos-")) "Contents/Home/" else ""
        extractArchiveTo(
            jdkFile,
            "extractedJre",
            jdkSourceConfig,
            platform,
            releaseKey,
            cachePrinter,
            JdkMessages.message("jdk.extracting.jre", "Extracting JRE")
        ) { entryPath, relativePath ->
            if (relativePath?.startsWith(prefix) == true) {
                macPathPrefix + relativePath.substringAfter(prefix)
            } else if (relativePath == "release") {
                macPathPrefix + "release"
            } else if (isMacInfoPlist(entryPath)) {
                entryPath
            } else {
                null
            }
        }
    }

    private fun isMacInfoPlist(archiveEntryPath: String): Boolean {
        // Requires exactly one slash: "Contents/Info.plist" matches, but "Contents/Home/a.plist"
        // does not.
        return archiveEntryPath.startsWith("Contents") && archiveEntryPath.endsWith(".plist") && archiveEntryPath.count { it == '/' } == 1
    }

    /**
     * If the target directory already exists, it is returned without extracting again. Otherwise
     * the archive is extracted with the given mapping, and the jmods under Contents/Home on macOS
     * layouts, or under the top level otherwise, are handed to JmodsHelper.
     */
    private fun extractArchiveTo(
        jdkFile: File,
        destDir: String,
        jdkSourceConfig: JdkBundleSource,
        platform: String,
        releaseKey: String,
        cachePrinter: CachePrinter,
        message: String = JdkMessages.message("jdk.extracting.jdk", "Extracting JDK"),
        pathMapping: (String, String?) -> String?
    ): File {
        val extractionDir = jdkFile.resolveSibling(destDir)
        if (!extractionDir.exists()) {
            cachePrinter.setStatusMessage(message)
            val archiveHandler = ArchiveDetector.detect(jdkFile)
                ?: throw BundleException(JdkMessages.message("jdk.not.an.archive", "Bundle file {0,comment:archive file} is not a JDK archive", jdkFile))
            archiveHandler.extract(jdkFile, extractionDir, jdkSourceConfig, platform, releaseKey, cachePrinter, pathMapping)
            val jmodsDir = if (platform.startsWith("macos-") && extractionDir.resolve("Contents/Home").isDirectory) {
                "Contents/Home/jmods"
            } else {
                "jmods"
            }
            JmodsHelper.relocateJmods(jdkFile, extractionDir.resolve(jmodsDir))
        }
        return extractionDir
    }

    /**
     * Opens the jmod as a zip, parses classes/module-info.class with jclasslib, and returns the
     * names ModuleInfoReader produces. A missing entry or any exception yields an empty list.
     */
    private fun File.readModuleNames(): List<String> =
        try {
            ZipFile(this).use { jmod ->
                Collections.list(jmod.entries()).find {
                    it.name == "classes/module-info.class"
                }?.let {
                    ModuleInfoReader.fromClassFile(
                        ClassFileReader.readFromInputStream(
                            jmod.getInputStream(it)
                        )
                    )
                } ?: emptyList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }

    /**
     * Registers cancel on the printer so that the user can abort the download. On failure it shows
     * the last URL tried as a dimmed status and then rethrows.
     */
    private fun downloadFile(url: String, jdkFile: File, fileName: String, cachePrinter: CachePrinter) {
        cachePrinter.setStatusMessage(JdkMessages.message("jdk.downloading", "Downloading {0,comment:file name}", fileName))
        val downloader = Downloader(downloadRetries(), cachePrinter)
        downloader.use {
            cachePrinter.setCancelAction { downloader.cancel() }
            try {
                downloader.connect(url).download(jdkFile, -1, false)
            } catch (e: Exception) {
                downloader.lastUrl?.let {
                    cachePrinter.setStatusMessage(
                        JdkMessages.message("jdk.download.error", "Error downloading {0,comment:download URL}", it)
                            .dim()
                    )
                }
                throw e
            }
        }
    }

    /**
     * GUI runs use one retry and other runs use three.
     */
    private fun downloadRetries(): Int = if (Install4JApplication.getInstance().isGuiMode) 1 else 3

    /**
     * Looks up the release node first and stops with null if the run was cancelled. A "/latest"
     * key whose concrete release is already cached is recorded and returned without a download.
     * Otherwise it downloads the archive, plus any jmods, to temp files, moves them into the cache
     * directory and processes them, writing the completion marker last.
     */
    private fun resolveJdkRelease(
        jdkSourceConfig: JdkBundleSource,
        cachePrinter: CachePrinter,
        platform: String
    ): JdkLocation? {
        val releaseKey = jdkSourceConfig.release
        val provider = JdkProviderRegistry.providerFor(jdkSourceConfig.jdkProviderId, cachePrinter)
        val releaseNode = findReleaseNode(provider, releaseKey, listOf(platform))
        if (cachePrinter.isCancelled()) {
            return null
        }
        val latestJdkSourceConfig = resolveReleaseConfig(releaseKey, jdkSourceConfig, releaseNode)
        if (releaseKey.endsWith("/latest")) {
            val cachedJdkFile = findCachedJdkDir(latestJdkSourceConfig, platform, cachePrinter)
            if (cachedJdkFile != null) {
                recordLatestMapping(jdkSourceConfig, latestJdkSourceConfig, platform, releaseNode)
                return JdkLocation(cachedJdkFile, latestJdkSourceConfig, cachedJdkFile.parentFile.readUrlInfo())
            }
        }
        val downloadUrl = releaseNode.getDownloadUrl(platform)
            ?: throwPlatformNotFound(platform, getCacheDir(latestJdkSourceConfig, platform, false))
        val fileName = releaseNode.getFileName(platform)
            ?: throw BundleException(JdkMessages.message("jdk.file.name.unknown", "File name for {0,comment:download URL} cannot be determined", downloadUrl))
        val tempFile = File.createTempFile("install4j_jdk", "")
        try {
            downloadFile(downloadUrl, tempFile, fileName, cachePrinter)
        } catch (e: Exception) {
            // The temp file is removed before rethrowing, so failed downloads leave nothing
            // behind.
            tempFile.delete()
            throw e
        }
        val jmodsDownloadUrl = releaseNode.getJmodsUrl(platform)
        val tempJmodsFile = jmodsDownloadUrl?.let {
            val file = File.createTempFile("install4j_jmods", "")
            try {
                // The file name is the URL's last segment without a query: a URL ending in
                // "pkg.zip?token=1" gives "pkg.zip". A failure here also removes the already
                // downloaded archive.
                downloadFile(it, file, jmodsDownloadUrl.substringAfterLast("/").substringBefore("?"), cachePrinter)
            } catch (e: Exception) {
                file.delete()
                tempFile.delete()
                throw e
            }
            file
        }
        // The directory is created only now, after both downloads have succeeded.
        val cacheDir = getCacheDir(latestJdkSourceConfig, platform, true)
        val jdkFile = File(cacheDir, fileName)
        moveFile(tempFile, jdkFile)
        if (tempJmodsFile != null) {
            moveFile(tempJmodsFile, JmodsHelper.jmodsDirOf(jdkFile))
        }
        // Clears the download detail line before processing.
        cachePrinter.setDetailMessage("")
        cachePrinter.setStatusMessage(
            JdkMessages.message(
                "jdk.processing.archive", "Processing downloaded JDK archive"
            )
        )
        try {
            processJdkArchive(
                jdkFile,
                latestJdkSourceConfig,
                platform,
                releaseKey,
                downloadUrl,
                releaseNode as? VersionedJdkReleaseNode,
                cachePrinter
            )
            // The marker is written last, so findCachedJdkDir treats any directory without it as
            // corrupted.
            File(jdkFile.parentFile, "install4j_completed").createNewFile()
        } catch (e: Exception) {
            // The directory is deleted unless the system property install4j.keepCacheDirOnError is
            // true.
            if (!java.lang.Boolean.getBoolean("install4j.keepCacheDirOnError")) {
                cacheDir.deleteRecursively()
            }
            throw e
        }

        // The mapping is recorded only after successful processing, so a failed download never
        // redirects "/latest".
        if (releaseKey.endsWith("/latest")) {
            recordLatestMapping(jdkSourceConfig, latestJdkSourceConfig, platform, releaseNode)
        }
        return JdkLocation(jdkFile, latestJdkSourceConfig, cacheDir.readUrlInfo())
    }

    /**
     * Resolves with fallback and ARM retries, then returns an "extracted" directory for the
     * current platform. An existing directory is reused. Returns null when no archive was
     * obtained.
     */
    private fun findJdkFileForLatest(
        sourceConfig: JdkBundleSource,
        fallbackSourceConfig: JdkBundleSource?,
        cachePrinter: CachePrinter,
        useCachedLatest: Boolean
    ): File? {
        val executionJreDownload = resolveJdkWithFallback(sourceConfig, fallbackSourceConfig, cachePrinter, useCachedLatest)
        val jdkFile = executionJreDownload.file ?: return null
        // On macOS every entry is placed under Contents/Home/: "bin/java" becomes
        // "Contents/Home/bin/java". Entries with no relative path map to null.
        val macPathPrefix = if (JdkBundleUtil.currentPlatform().startsWith("macos-")) "Contents/Home/" else ""
        return extractArchiveTo(
            jdkFile,
            "extracted",
            sourceConfig,
            JdkBundleUtil.currentPlatform(),
            executionJreDownload.usedSourceConfig.release,
            cachePrinter
        ) { _, relativePath -> relativePath?.let { macPathPrefix + it } }
    }

}
