package com.install4j.compiler.macos.icon

import com.welneria.internal.io.ProcessUtil
import com.install4j.compiler.CompilerMessages
import com.install4j.runtime.installer.helper.InstallerUtil
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import kotlin.system.exitProcess

/**
 * Holds the input .icon bundle and the two destination files for one compilation; instances are
 * made only through the companion's compile, which calls compileIcon once.
 */
class MacosCarCompiler private constructor(
    val iconBundle: File,
    val carFile: File,
    val icnsFile: File
) {

    /**
     * Stays null until verifyToolchain's first xcodebuild probe fails; it is then set to
     * defaultDeveloperDir, and every later runTool call passes it to the child process as
     * DEVELOPER_DIR.
     */
    private var developerDir: String? = null

    /**
     * Returns null on success or an error text on failure, so no exception reaches the caller. A
     * CompileException gives its own message; any other exception has its stack trace printed and
     * its toString returned.
     */
    private fun compileIcon(): String? {
        return try {
            verifyToolchain()
            val tempDir = Files.createTempDirectory("i4j_convert_icon.").toFile()
            try {
                // The bundle is copied under the fixed name AppIcon.icon, so that "--app-icon
                // AppIcon" matches it whatever the input bundle is called.
                val appIconBundle = tempDir.resolve("$appIconName.icon")
                val copyResult = runTool("/usr/bin/ditto", iconBundle.absolutePath, appIconBundle.absolutePath)
                if (copyResult.code != 0) {
                    throw CompileException(
                        CompilerMessages.message("macos.car.copyFailed.message", "Could not copy {0,comment:source file} to {1,comment:target file}", iconBundle, appIconBundle)
                    )
                }

                // actool writes its results into tempDir. The deployment target comes from the
                // install4j.carMinimumDeploymentTarget system property, which defaults to 10.15.
                val result = runTool(xcrunPath, actoolName, appIconBundle.absolutePath,
                    "--compile", tempDir.absolutePath, "--platform", "macosx", "--target-device", "mac",
                    "--app-icon", appIconName,
                    "--minimum-deployment-target", minimumDeploymentTarget,
                    "--output-partial-info-plist", tempDir.resolve("partial-info.plist").absolutePath)
                if (result.code != 0) {
                    throw CompileException(
                        CompilerMessages.message("macos.car.actoolFailed.message", "{0,comment:tool name} failed: {1,comment:tool error output}", actoolName, result.error)
                    )
                }
                // A zero exit code is not enough on its own. Both Assets.car and AppIcon.icns must
                // exist in tempDir, and the tool's stderr and stdout go into the message if either
                // one is missing.
                val carFile = tempDir.resolve("Assets.car")
                if (!carFile.isFile) {
                    throw CompileException(
                        CompilerMessages.message("macos.car.fileNotCreated.message", "{0,comment:generated file} was not created by {1,comment:tool name}\n{2,comment:tool error output}\n{3,comment:tool output}", carFile, actoolName, result.error, result.output)
                    )
                }
                val icnsFile = tempDir.resolve("$appIconName.icns")
                if (!icnsFile.isFile) {
                    throw CompileException(
                        CompilerMessages.messageRef("macos.car.fileNotCreated.message", icnsFile, actoolName, result.error, result.output)
                    )
                }
                // Both copies happen inside the inner try, before the finally block deletes
                // tempDir. They overwrite the caller's destination files.
                copyFile(carFile, this.carFile)
                copyFile(icnsFile, this.icnsFile)
            } finally {
                // Runs on both success and failure, so the temporary directory is removed even
                // when a CompileException propagates.
                tempDir.deleteRecursively()
            }
            null
        } catch (ce: CompileException) {
            ce.message
        } catch (e: Exception) {
            e.printStackTrace()
            e.toString()
        }
    }

    /**
     * Turns an IOException into a CompileException, so compileIcon reports a failed copy as a
     * readable message and not as a stack trace.
     */
    private fun copyFile(source: File, target: File) {
        try {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
        } catch (e: IOException) {
            throw CompileException(CompilerMessages.message(
                "macos.car.copyFailedReason.message",
                "Could not copy {0,comment:source file} to {1,comment:target file}: {2,comment:error message}",
                source, target, e.message
            ))
        }

    }

    /**
     * Checks run in order: the platform, then xcodebuild, then the Xcode version, then actool. The
     * first failure throws a CompileException.
     */
    private fun verifyToolchain() {
        if (!InstallerUtil.isMacOS())  {
            throw CompileException(CompilerMessages.message("macos.car.macosOnly.message", "This operation can only be performed on macOS"))
        }
        var xcodeVersionResult = runTool(xcrunPath, "xcodebuild", "-version")
        if (xcodeVersionResult.code != 0) {
            // If the Xcode developer tools cannot be found, retry with the default Xcode location
            developerDir = defaultDeveloperDir
            xcodeVersionResult = runTool(xcrunPath, "xcodebuild", "-version")
            if (xcodeVersionResult.code != 0) {
                throw CompileException(CompilerMessages.message("macos.car.xcodeNotFound.message", "Could not find XCode installation."))
            }
        }
        
        // For xcodebuild output such as "Xcode 26.0.1\nBuild version ...", the group captures
        // "26.0.1".
        val versionMatch = Regex("Xcode\\s+([0-9.]+)", RegexOption.MULTILINE).find(xcodeVersionResult.output)

        val xcodeVersion = versionMatch?.groupValues?.get(1) ?: ""
        // With "26.0.1", the major version is 26, which is not below 26, so the check passes.
        // "15.4" gives 15 and throws. If nothing matched, xcodeVersion is empty, toIntOrNull gives
        // null, the expression is not true, and the check is skipped.
        if (xcodeVersion.substringBefore(".").toIntOrNull()?.let { it < minimumXcodeMajor } == true) {
            throw CompileException(CompilerMessages.message("macos.car.xcodeTooOld.message", "At least XCode {0,comment:required XCode major version} required, found {1,comment:found XCode version}.", minimumXcodeMajor, xcodeVersion))
        }
        // "xcrun -f" looks up the tool's path. A nonzero exit means actool is not available, for
        // example when only the command line tools are installed.
        val actoolExist = runTool(xcrunPath, "-f", actoolName).code == 0
        if (!actoolExist) {
            throw CompileException(CompilerMessages.message("macos.car.actoolNotFound.message", "Did not find {0,comment:tool name}. A full XCode installation is required.", actoolName))
        }
    }

    /**
     * Runs a command and collects its exit code, stderr and stdout. Only an IOException from
     * starting or reading the process becomes a CompileException, whose message shows the
     * arguments joined by spaces.
     */
    private fun runTool(vararg args: String): Result {
        try {
            val builder = ProcessBuilder(*args)
            developerDir?.let {
                builder.environment()["DEVELOPER_DIR"] = it
            }
            val p = builder.start()
            val output = StringBuffer()
            val error = StringBuffer()
            // Both streams are read into the buffers before waiting for the exit code.
            ProcessUtil.readOutput(p, output, error, true)
            val exitCode = p.waitFor()
            return Result(exitCode, error.toString(), output.toString())
        } catch (e: IOException) {
            throw CompileException(CompilerMessages.message("macos.car.executionFailed.message", "Failed to execute ''{0,comment:command line}'': {1,comment:error message}", args.joinToString(separator = " "), e.message))
        }
    }

    /**
     * Holds the exit code, the stderr text and the stdout text, in the order runTool builds them.
     */
    private data class Result (val code: Int, val error: String, val output: String)
    /**
     * Marks expected failures whose message is shown to the user as it is.
     */
    private class CompileException(message: String) : Exception(message)

    companion object CommandLine {

        private val minimumDeploymentTarget = System.getProperty("install4j.carMinimumDeploymentTarget", "10.15")

        private const val appIconName = "AppIcon"
        private const val actoolName = "actool"
        private const val minimumXcodeMajor = 26
        private const val xcrunPath = "/usr/bin/xcrun"
        private const val defaultDeveloperDir = "/Applications/Xcode.app/Contents/Developer"

        @JvmStatic
        fun compile(iconBundle: File, carFile: File, icnsFile: File): String? {
            return MacosCarCompiler(iconBundle, carFile, icnsFile).compileIcon()
        }

        /**
         * Command line interface that creates a .car and an .icns file from a .icon bundle.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            // i is the index of the file argument. ["--force", "App.icon"] gives i = 1, and
            // ["App.icon"] gives i = 0.
            val i = if (args.size == 2 && args[0] == "--force") 1 else 0
            // Any other argument count, or a first argument of "--help", prints usage and exits
            // with code 1.
            if (args.size != i + 1 || args[0] == "--help") {
                printUsage()
            }
            val icon = File(args[i])
            // The input must be an existing directory whose name ends with ".icon". Anything else
            // falls through to the error at the end.
            if (icon.isDirectory && icon.getName().endsWith(".icon")) {
                // Outputs are placed next to the input. For /x/App.icon they are /x/App.car and
                // /x/App.icns.
                val carFile = icon.resolveSibling(icon.nameWithoutExtension + ".car")
                // Overwriting is allowed only when --force was given, which is the case exactly
                // when i is 1.
                checkOutputFile(carFile, i == 1)
                val icnsFile = icon.resolveSibling(icon.nameWithoutExtension + ".icns")
                checkOutputFile(icnsFile, i == 1)
                val error = compile(icon, carFile, icnsFile)
                if (error != null) {
                    System.err.println(error)
                    exitProcess(1)
                } else {
                    println(CompilerMessages.message("macos.car.created.message", "Created {0,comment:file path}", carFile.absolutePath))
                    println(CompilerMessages.messageRef("macos.car.created.message", *arrayOf<Any?>(icnsFile.absolutePath)))
                }
                // Exits explicitly after success, so the "not a .icon bundle" message below is
                // reached only for invalid input.
                exitProcess(0)
            }
            printUsage(CompilerMessages.message("macos.car.notIconBundle.message", "{0,comment:file path} is not a .icon bundle", icon.absolutePath))
        }

        /**
         * Exits through printUsage if the target is a directory, or if it already exists and force
         * is false.
         */
        private fun checkOutputFile(file: File, force: Boolean) {
            if (file.isDirectory) {
                printUsage(CompilerMessages.message("macos.car.isDirectory.message", "{0,comment:file path} is a directory.", file.absolutePath))
            }
            if (file.exists() && !force) {
                printUsage(CompilerMessages.message("macos.car.alreadyExists.message", "{0,comment:file path} already exists.", file.absolutePath))
            }
        }

        /**
         * Declared to return Nothing because it always ends the process with code 1. This lets
         * callers use it as a terminating branch.
         */
        private fun printUsage(error : String? = null): Nothing {
            if (error != null) {
                println(error)
                println()
            }
            println(CompilerMessages.message("macos.car.usage.label", "Usage: iconcompiler [--force] filename.icon"))
            println()
            println(CompilerMessages.message("macos.car.usage.description.message", "Create filename.car and filename.icns from a filename.icon bundle."))
            println(CompilerMessages.message("macos.car.usage.overwrite.message", "If the output files exist, they won't be overwritten unless --force is specified."))
            println(CompilerMessages.message("macos.car.usage.xcodeVersion.message", "Requires XCode 26 or newer."))
            exitProcess(1)
        }
    }

}
