/*
 * Base button that shows a JDK's modules in a read-only list dialog. Its action listener first
 * checks that the JDK source has a release, then showModules asks the subclass's listModules for
 * names. A null result aborts silently, an empty list shows the non-modular dialog, and any other
 * list opens ModuleListDialog. BundleException and IOException are reported as error messages.
 */
package com.install4j.c.e.d.jdkselect

import com.welneria.internal.gui.AppWindows
import com.welneria.internal.gui.ListSelectionDialog
import com.install4j.AppUi
import com.install4j.build.Messages2
import com.install4j.jdk.DialogProgressListener
import com.install4j.jdk.JdkBundleSource
import com.install4j.jdk.JdkCache
import com.install4j.log.compile.BundleException
import java.awt.Window
import java.io.IOException
import javax.swing.JButton
import javax.swing.JOptionPane

abstract class ModuleListButton(title: String, val dialogTitle: String, val headerText: String) : JButton(title) {

    init {
        addActionListener {
            // When the release is blank, only a warning is shown and listModules is never called.
            if (getJdkSource().getRelease().isBlank()) {
                    AppUi.showMessage(this, Messages2.message("modules.release.missing.title", "No JDK release configured"),
                        Messages2.message("modules.release.missing.message", "The available modules are determined from the selected JDK. Please select a JDK release first."),
                        JOptionPane.WARNING_MESSAGE)

            } else {
                showModules()
            }
        }
    }

    protected abstract fun getJdkSource(): JdkBundleSource
    /**
     * Return null to show nothing, or an empty list for a JDK without modules.
     */
    protected abstract fun listModules(): List<String>?

    protected fun getSelectedJdk() =
            JdkCache.resolveJdkDownload(getJdkSource(), DialogProgressListener(AppWindows.getActiveWindow()))

    /**
     * A BundleException or a failed download (IOException) is reported here; any other exception
     * propagates out of the action listener.
     */
    protected open fun showModules() {
        try {
            val moduleList = listModules() ?: return
            if (moduleList.isEmpty()) {
                ModuleDialogs.showNonModularDialog()
            } else  {
                ModuleListDialog(moduleList, AppWindows.getActiveWindow(), dialogTitle, headerText).isVisible = true
            }

        } catch (exception: BundleException) {
            // Only the exception message is shown here. The IOException branch below uses
            // toString, which also includes the exception class name.
            AppUi.showMessage(this, Messages2.message("modules.determine.error.title", "Error determining modules"), exception.message, JOptionPane.ERROR_MESSAGE)
        } catch (exception: IOException) {
            AppUi.showMessage(this, Messages2.message("modules.determine.error.title", "Error determining modules"), exception.toString(), JOptionPane.ERROR_MESSAGE)
        }
    }

    class ModuleListDialog(list: List<String>, w: Window?, title: String, headerText: String) : ListSelectionDialog<String>(w, list, title,
            headerText, -400, 500) {
        init {
            // Cancel is hidden because the list is only for viewing: items are selectable but not
            // editable.
            cancelButton.isVisible = false
        }

        override fun isSelectable() = true

        override fun isEditable() = false
    }
}
