/*
 * Builds the wizard step where the user picks the JDK release used to generate JRE bundles and
 * edits the additional modules added to those bundles. Every read and write goes through
 * getProjectConfig(): load binds the release panel to the project's JRE bundle settings and fills
 * the module list, refresh refills the list, and a release change calls back into refresh. Inner
 * classes adapt generic widgets to this step: a JDK source button, the release panel, a button
 * that lists included modules using the project's launchers, and a module list that marks the
 * frame modified when the config changes. validateInput rejects a blank release if any media file
 * being built uses a generated bundle, or if no minimum Java version is set.
 */
package com.install4j.c.e.d.jdkselect

import com.welneria.internal.gui.BorderUtil
import com.welneria.internal.gui.HtmlLabel
import com.welneria.internal.gui.LayoutHelper
import com.welneria.internal.gui.NumberBadge
import com.welneria.internal.annotations.NonLocalized
import com.install4j.build.Messages2.buildHtml
import com.install4j.build.Messages2.buildText
import com.install4j.build.Messages2.html
import com.install4j.build.Messages2.messageRef
import com.install4j.build.Messages2.message
import com.install4j.build.Messages2.text
import com.install4j.build.ProjectFrame
import com.install4j.ui.sections.WizardStep
import com.install4j.ui.sections.GeneralScreen
import com.install4j.c.e.g.media.JreBundleScreen
import com.install4j.c.e.jresearch.SearchSequenceView
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import com.install4j.undo.ChangeTarget
import com.install4j.undo.ViewActivator
import com.install4j.undo.ViewActivatorProvider
import com.install4j.config.Install4JConfig
import com.install4j.config.options.JreBundleSettings
import com.install4j.config.jrebundle.JreBundleSource
import com.install4j.config.launcher.Launcher
import com.install4j.config.media.Config
import com.install4j.jdk.JdkBundleSource

import java.beans.PropertyChangeEvent

import javax.swing.JLabel
import javax.swing.JPanel

import net.miginfocom.swing.MigLayout

class JreBundleStep(frame: ProjectFrame, stackedView: Boolean) : WizardStep(frame, stackedView) {
    /**
     * All four widgets are created lazily on first use; jdkSource is first touched when
     * JdkReleasePanel.layoutComponents adds it.
     */
    private val jdkSource: JdkSourcePanel by lazy { JdkSourcePanel() }
    /**
     * The step passes itself in so that setRelease on the panel can call back into this step's
     * refresh.
     */
    private val jdkReleasePanel: JdkReleasePanel by lazy {
        JdkReleasePanel(
            frame,
            this
        )
    }
    private val moduleSource: ModuleListSource by lazy { ModuleListSource() }
    /**
     * The ConfigProvider resolves the project config on every call instead of keeping a copy.
     */
    private val moduleListPanel: ModuleListPanel by lazy {
        ModuleListPanel(
            frame,
            ConfigProvider()
        )
    }

    override fun isOptional(): Boolean = false

    override fun getTitle(): String {
        return TITLE
    }

    override fun getHeaderText(): String = text(
            "jre.bundles.view.header.description",
            "In this step, you configure the JDK that will be used for generating JRE bundles that can be distributed with your media files."
        )

    /**
     * A non-blank release skips both checks and goes straight to super.validateInput. Example: the
     * release is blank, bundling is enabled, buildAll is false and one of the two selected media
     * sets uses GENERATED, so the first error is shown and false is returned.
     */
    override fun validateInput(): Boolean {
        val release: String = getProjectConfig().getGeneralConfig().getJreBundles().getRelease()
        if (release.isBlank()) {
            if (!getProjectConfig().getBuildConfig().getDisableJreBundling()) {
                // media files that take part in the build
                val selectedEntries: List<Config> = getProjectConfig().getMediaSets().getItems()
                    .filter { e: Config ->
                        getProjectConfig().getBuildConfig().getBuildAll() ||
                                getProjectConfig().getBuildConfig().getSelectedMediaSets().contains(e)
                    }
                // The filter keeps every media set when buildAll is true; otherwise it keeps only
                // the selected ones, and a single GENERATED bundle source among them is enough to
                // fail.
                if (selectedEntries.any { e: Config ->
                        e.getJreBundleConfig().getBundleSource() === JreBundleSource.GENERATED
                    }) {
                    // Both error branches call lateInit() before showValidationError, which is
                    // given the release field.
                    lateInit()
                    showValidationError(
                        text(
                            "jre.bundles.view.release.missing.generatedBundle.message",
                            "No JDK release has been specified.\n\nSome media files that will be built are configured to include a generated JRE bundle."
                        ), jdkReleasePanel.releaseField
                    )
                    return false
                }
            }
            // This check runs even when bundling is disabled or no generated bundle is used, so a
            // blank release passes only if a minimum Java version is set. Example: blank release,
            // bundling disabled, minimum version "11" falls through to super.validateInput.
            val version: String = getProjectConfig().getGeneralConfig().getJavaMinVersion(false)
            if (version.isBlank()) {
                lateInit()
                // The {0} placeholder is filled with the general text of the search sequence
                // view's title, which names the step to visit.
                showValidationError(
                    buildText(
                        "jre.bundles.view.release.missing.minJava.message",
                        "No JDK release has been specified.\n\nInstead of specifying a JRE release, you can also configure the minimum Java version in the \"{0,comment:view title}\" step."
                    )
                        .format(GeneralScreen.getGeneralText(SearchSequenceView.viewTitle)),
                    jdkReleasePanel.releaseField
                )
                return false
            }
        }
        return super.validateInput()
    }

    /**
     * The release panel gets its own row followed by an unrelated gap, and the modules panel below
     * it takes all remaining vertical space.
     */
    override fun layoutComponents() {
        super.layoutComponents()
        setupLayout()
        add(jdkReleasePanel, "wrap unrel")
        add(buildModulesPanel(), "growy, pushy")
    }

    /**
     * The release panel is bound to the live settings object, and the list is seeded from that
     * object's module list.
     */
    override fun load(oneTimeOnly: Boolean) {
        super.load(oneTimeOnly)
        val bundle: JreBundleSettings = getProjectConfig().getGeneralConfig().getJreBundles()
        jdkReleasePanel.bindConfig(bundle)
        moduleListPanel.setElements(bundle.getModules().getModules())
    }

    /**
     * Re-reads the settings on every call, so the list shows edits made elsewhere;
     * JdkReleasePanel.setRelease and ModuleListSource.showModules both lead here.
     */
    override fun refresh() {
        super.refresh()
        val jdkBundle: JreBundleSettings = getProjectConfig().getGeneralConfig().getJreBundles()
        moduleListPanel.fillListWithElements(jdkBundle.getModules().getModules())
    }

    /**
     * Lays out the modules area in two columns: the description and the moduleSource button share
     * the first row through "split", then each of the three bullets puts a badge in column one and
     * its label in column two, and the list comes last.
     */
    private fun buildModulesPanel(): JPanel {
        val modulesPanel: JPanel =
            BorderUtil.createTitledPanel(messageRef("modules.included.title"))
        // "wrap" with two column specs starts a new row after every second component, and the
        // first column stays narrow for the badges.
        modulesPanel.layout = MigLayout("insets 0, wrap", "[]unrel[grow]")
        modulesPanel.add(
            HtmlLabel(
                html(
                    "jre.bundles.view.modules.description",
                    "Which modules are included in a JRE bundle is determined from 3 sources, separately for each media file. "
                )
            ),
            "spanx, split"
        )
        modulesPanel.add(moduleSource, "wrap unrel")
        addBullet(
            modulesPanel, 1, message(
                "jre.bundles.view.bullet.runtimeModules.title",
                "The minimum module requirements of the install4j runtime"
            ), html(
                "jre.bundles.view.bullet.runtimeModules.help", "" +
                        "Launchers created by install4j, including the installer, the uninstaller as well as generated launchers need\n" +
                        "certain modules from the JDK in order to function. In particular, the <tt>java.desktop</tt> module is required\n" +
                        "under all circumstances and cannot be excluded."
            )
        )
        addBullet(
            modulesPanel, 2, message(
                "jre.bundles.view.bullet.launcherModules.title",
                "The module graph of all included launchers"
            ), html(
                "jre.bundles.view.bullet.launcherModules.help", "" +
                        "Starting with the modules that are configured on the module paths of all included launchers,\n" +
                        "install4j will build a module graph and include all transitively required modules from the JDK ."
            )
        )
        addBullet(
            modulesPanel, 3, message(
                "jre.bundles.view.bullet.additionalModules.title",
                "Selected additional modules"
            ),
            buildHtml(
                "jre.bundles.view.bullet.additionalModules.help",
                "Modules can be included from the selected JDK or from external JMOD files." +
                        "<p>Selecting modules manually is required if the classpath is used instead of the module path.</p>" +
                        "<p>Platform-specific modules can be configured on the \"{0,comment:media file wizard step}\"\nstep of the media wizard.</p>"
            )
                .format(JreBundleScreen.jreBundleTitle)
        )
        // "skip" leaves the badge column empty so the list lines up under the bullet labels.
        modulesPanel.add(moduleListPanel, "skip, grow, pushy")
        return modulesPanel
    }

    /**
     * The badge starts a new row after an unrelated gap, then LayoutHelper adds the label together
     * with its HTML help.
     */
    private fun addBullet(modulesPanel: JPanel, number: Int, text: String, @NonLocalized help: String) {
        modulesPanel.add(createNumberBadge(number), "newline unrel")
        LayoutHelper.addWithHelp(JLabel(text), modulesPanel, help)
    }

    private fun createNumberBadge(number: Int): NumberBadge {
        val badge = NumberBadge(0)
        badge.setNumber(number)
        return badge
    }

    /**
     * Reports the project's JRE bundle settings as the JDK source, read fresh on each call.
     */
    private inner class JdkSourcePanel : AllModulesButton() {
        override fun getJdkSource(): JdkBundleSource {
            return getProjectConfig().getGeneralConfig().getJreBundles()
        }
    }

    /**
     * Adds a leading label column to the generic JDK selection panel and places the JDK source
     * button after the parent's own components.
     */
    private inner class JdkReleasePanel(frame: ProjectFrame, private val step: JreBundleStep) : JdkSelectionPanel(
        frame,
        frame
    ) {

        /**
         * The extra "[]" column holds the "JDK release:" label added before
         * super.layoutComponents.
         */
        override fun getLayoutConstraints(): String =
            "[]" + super.getLayoutConstraints()

        override fun layoutComponents() {
            add(JLabel(message("jre.bundles.view.jdkRelease.label", "JDK release:")))
            super.layoutComponents()
            add(this@JreBundleStep.jdkSource)
        }

        /**
         * The parent stores the release first, and then the step's module list is refilled from
         * the settings.
         */
        override fun setRelease(release: String?) {
            super.setRelease(release)
            step.refresh()
        }

        /**
         * Appends an HTML paragraph to the parent tooltip, with {0} filled by the media wizard's
         * JRE bundle screen title.
         */
        @NonLocalized
        override fun getReleaseTooltip(): String {
            val releaseTooltip = super.getReleaseTooltip()
            return releaseTooltip + buildHtml(
                "jre.bundles.view.generatedBundle.tooltip",
                "<p>For all media files that are configured to use a generated bundle on the \"{0,comment:media file wizard step}\" step,\n" +
                        "the selected JDK will be downloaded for the corresponding platform and the required modules will be linked into\n" +
                        "a JRE.</p>"
            ).format(JreBundleScreen.jreBundleTitle)
        }

        protected fun getStep(): JreBundleStep {
            return step
        }

        override fun getViewSelector(): JreBundleStep {
            return getStep()
        }
    }

    /**
     * Gives the module list access to the current project config, which getBaseConfig returns as
     * the base ProjectFile.
     */
    private inner class ConfigProvider : JdkSourceHost {
        override fun getBaseConfig(): ProjectFile {
            return config
        }

        val config: Install4JConfig
            get() = getProjectConfig()
    }

    /**
     * Supplies the include-modules button with the configured modules, the project's launchers and
     * the JDK source, all read from the current project config at call time.
     */
    private inner class ModuleListSource : IncludedModulesButton() {
        override fun getContext(): ProjectFrame {
            return frame
        }

        protected fun getJdkConfig(): JreBundleSettings {
            return getProjectConfig().getGeneralConfig().getJreBundles()
        }

        override fun getDefaultItems(): List<ProjectNode> {
            return getJdkConfig().getModules().getModules()
        }

        override fun getLauncherEntries(): List<Launcher> {
            return getProjectConfig().getLaunchers().getItems()
        }

        /**
         * refresh() runs before the parent's showModules.
         */
        override fun showModules() {
            refresh()
            super.showModules()
        }

        override fun getJdkSource(): JdkBundleSource {
            return getJdkConfig()
        }
    }

    /**
     * Keeps its own reference to the frame for onConfigModified and marks the frame modified on
     * every "configModified" property change.
     */
    private inner class ModuleListPanel(private val frame: ProjectFrame, host: ConfigProvider) :
        ModuleSelector(this@JreBundleStep, frame, host) {
        init {
            addPropertyChangeListener("configModified", ::onConfigModified)
        }

        override fun getViewActivatorProvider(item: ChangeTarget): ViewActivatorProvider? {
            return ViewActivator.providerForViewSelectorItem(this@JreBundleStep, item)
        }

        /**
         * The choice pattern picks the wording from count. Example: 1 gives "Removed additional
         * module" and 3 gives "Removed 3 additional modules"; the removed list itself is ignored.
         */
        override fun getUndoRemovedText(count: Int, removedElements: MutableList<ProjectNode>): String {
            return message(
                "jre.bundles.module.undo.removed",
                "Removed {0,choice,1#additional module|1<{0} additional modules}",
                count
            )
        }

        override fun getUndoMovedUpText(count: Int, movedElements: MutableList<ProjectNode>): String {
            return message(
                "jre.bundles.module.undo.movedUp",
                "Moved up {0,choice,1#additional module|1<{0} additional modules}",
                count
            )
        }

        override fun getUndoMovedDownText(count: Int, movedElements: MutableList<ProjectNode>): String {
            return message(
                "jre.bundles.module.undo.movedDown",
                "Moved down {0,choice,1#additional module|1<{0} additional modules}",
                count
            )
        }

        /**
         * Single-item undo texts ignore the item and use a fixed message.
         */
        override fun getUndoAddedText(item: ProjectNode): String {
            return message(
                "jre.bundles.module.undo.added",
                "Added additional module"
            )
        }

        override fun getUndoEditedText(item: ProjectNode): String {
            return message(
                "jre.bundles.module.undo.edited",
                "Edited additional module"
            )
        }

        /**
         * The event's old and new values are ignored; only the fact that an event arrived matters.
         */
        private fun onConfigModified(evt: PropertyChangeEvent) {
            frame.setModified(true)
        }
    }

    companion object {
        @JvmField
        val TITLE: String = message("jre.bundles.view.title", "JRE Bundles")
        @JvmField
        val formattedTitle: String = GeneralScreen.getGeneralText(TITLE)
    }
}
