/*
 * Edits which JDK provider and release a JRE bundle uses. A provider selector and a release text
 * field share one row, and a button beside the field opens a release selection dialog for the
 * chosen provider. bindConfig links both editors to a JreBundle so that they read and write its
 * provider id and release. The JdkBundleSource getters report the values currently on screen.
 * Subclasses can change the layout, tooltip and view selector through open hooks, which run during
 * construction.
 */
package com.install4j.c.e.d.jdkselect

import com.welneria.internal.annotations.NonLocalized
import com.welneria.internal.gui.AppWindows
import com.welneria.internal.gui.FileChooserDialogs
import com.welneria.internal.gui.LayoutHelper
import com.welneria.internal.gui.view.ViewSelectorItem
import com.install4j.AppUi
import com.install4j.build.Messages2
import com.install4j.config.jre.JreBundle
import com.install4j.entry.TableContext
import com.install4j.jdk.JdkBundleSource
import com.install4j.jdk.spi.JdkProvider
import com.install4j.undo.BoundTextField
import com.install4j.undo.ChangeTarget
import com.install4j.undo.UndoBinder
import java.awt.Component
import java.awt.event.ActionEvent
import javax.swing.JButton
import javax.swing.JOptionPane
import javax.swing.JPanel
import net.miginfocom.swing.MigLayout

open class JdkSelectionPanel(private val binding: TableContext, changeTarget: ChangeTarget) : JPanel(), JdkBundleSource {

    /**
     * This runs before any subclass finishes constructing, so getViewSelector overrides must not
     * depend on subclass fields.
     */
    private val providerSelector: JdkProviderSelector = JdkProviderSelector(getViewSelector(), changeTarget).apply {
        UndoBinder.setSubject(Messages2.message("jdk.provider.undo.subject", "JDK provider"), this)
    }
    val releaseField: BoundTextField = BoundTextField(getViewSelector(), changeTarget).apply {
        name = releaseFieldName
        UndoBinder.setSubject(Messages2.message("jdk.release.undo.subject", "JDK release"), this)
    }

    private val chooserButton: JButton = FileChooserDialogs.createChooserButton().apply {
        name = chooserButtonName
        addActionListener { onChooserClicked(this@JdkSelectionPanel, this, it) }
    }

    /**
     * The dialog is built on the first button click, with whatever window is active at that moment
     * as its owner, and later clicks reuse it.
     */
    private val dialog: ReleaseSelectionDialog by lazy { createDialog() }

    override fun getJdkProviderId(): String =
        providerSelector.selectedProvider.id

    override fun getRelease(): String =
        releaseField.text

    protected open fun getLayoutConstraints(): String =
        "[grow]"

    protected open fun getViewSelector(): ViewSelectorItem? =
        null

    protected open fun layoutComponents() {
        // With "split", the selector shares its cell with the next component added, the release
        // field, which grows to fill the row's width.
        add(providerSelector, "split")
        LayoutHelper.addWithTooltip(
            FileChooserDialogs.withButton(binding.decorate(releaseField), chooserButton),
            "growx",
            this,
            getReleaseTooltip()
        )
    }

    protected open fun getReleaseTooltip(): @NonLocalized String =
        Messages2.html(
            "jdk.release.tooltip",
            """
            The release is not a Java version number, but a release identifier specific to the the selected JDK provider.
            Use the selection button to select a specific releases or a release category for the latest contained release."""
        )

    protected open fun setRelease(release: String?) {
        releaseField.setValue(release)
    }

    // Connects the provider selector and the release field to the values stored in the bundle
    open fun bindConfig(bundle: JreBundle) {
        // The getter lambdas turn the stored id into a provider and print lookup errors to
        // standard error. The setter lambdas write the chosen id or release back into the bundle.
        providerSelector.bind({ Companion.resolveSelectedProvider(this, bundle, it) }, { Companion.storeProviderId(bundle, it) })
        releaseField.bind({ Companion.resolveProvider(bundle, it) }, { Companion.writeRelease(bundle, it) })
    }

    companion object {
        const val releaseFieldName: String = "jdkReleaseTextField"

        const val chooserButtonName: String = "jdkChooserButton"

        private fun onChooserClicked(panel: JdkSelectionPanel, button: JButton, event: ActionEvent) {
            val selectedProvider = panel.providerSelector.selectedProvider
            // The dialog opens only for a resolved provider. Otherwise a warning asks the user to
            // pick a valid provider first.
            if (selectedProvider is UnresolvedJdkProvider) {
                AppUi.showInfo(button, Messages2.message("jdk.release.invalidProvider.message", "Please select a valid JDK provider first."), null, JOptionPane.WARNING_MESSAGE)
            } else {
                // If the dialog returns null, the release field stays unchanged. Otherwise the
                // result goes through setRelease, which subclasses may override.
                panel.dialog.selectRelease(selectedProvider)?.let { panel.setRelease(it) }
            }
        }

        private fun createDialog(): ReleaseSelectionDialog =
            ReleaseSelectionDialog(AppWindows.activeWindow())

        private fun printError(msg: String) {
            System.err.println(msg)
        }

        private fun resolveSelectedProvider(panel: JdkSelectionPanel, bundle: JreBundle, forLaunch: Boolean): JdkProvider =
            panel.providerSelector.findProvider(bundle.getJdkProviderId(), { printError(it) })

        /**
         * Returns the bundle's release text and passes the binding's flag through to
         * getResolvedRelease.
         */
        private fun resolveProvider(bundle: JreBundle, forLaunch: Boolean): String =
            bundle.getResolvedRelease(forLaunch)

        private fun storeProviderId(
            bundle: JreBundle,
            providerSelector: JdkProvider
        ) {
            bundle.setJdkProviderId(providerSelector.id)
        }

        private fun writeRelease(bundle: JreBundle, release: String?) {
            bundle.setRelease(release)
        }
    }

    /**
     * Ignores the requested size and reports the release field's baseline at its preferred size,
     * so baseline-aligned layouts line the panel up with the text in the field.
     */
    override fun getBaseline(width: Int, height: Int): Int =
        releaseField.getBaseline(releaseField.preferredSize.width, releaseField.preferredSize.height)

    override fun getBaselineResizeBehavior(): Component.BaselineResizeBehavior =
        releaseField.baselineResizeBehavior

    /**
     * This block comes after all property initializers so that the selector, field and button
     * already exist when layoutComponents adds them. Zero insets keep the panel flush with its
     * cell.
     */
    init {
        layout = MigLayout("insets 0", getLayoutConstraints())
        layoutComponents()
    }
}
