/*
 * Dialog that lets the user pick a JDK release or category from a provider's tree and returns a
 * configuration key. selectRelease clears and reloads the tree only when the provider changes,
 * schedules the load on the event queue, then shows the dialog and reads the selection once it
 * closes. Loading runs fetchReleases under ProgressRunner, which builds JdkCategoryEntry and
 * ReleaseNode objects recursively and posts the finished tree back through showTree. The OK button
 * tracks the selection, and a double click on a release confirms.
 */
package com.install4j.c.e.d.jdkselect

import com.welneria.internal.gui.BaseDialog
import com.welneria.internal.gui.BorderUtil
import com.welneria.internal.gui.ScrollPane
import com.welneria.internal.gui.ProgressRunner
import com.welneria.internal.gui.tree.TreeDialog
import com.welneria.internal.gui.widgets.TreeComponent
import com.install4j.Install4JApplication
import com.install4j.build.Messages2
import com.install4j.jdk.spi.JdkCategoryNode
import com.install4j.jdk.spi.JdkNode
import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.JdkReleaseNode
import com.install4j.runtime.installer.frontend.GUIHelper
import com.jidesoft.swing.StyledLabelBuilder
import java.awt.EventQueue
import java.awt.Window
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.event.TreeSelectionEvent
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreeSelectionModel
import net.miginfocom.swing.MigLayout

class ReleaseSelectionDialog(parentWindow: Window?) : BaseDialog(parentWindow) {
  override fun getTitleText(): String =
    Messages2.message("jdk.release.selection.title", "Select Release")


  override fun getFrameWidth(): Int = 600

  override fun getFrameHeight(): Int = 400

  override fun createCenterPanel(): JComponent = createTreePanel()

  /**
   * The root is an empty placeholder and stays hidden; the top-level providers' nodes appear as
   * its children.
   */
  private val releaseTree: TreeComponent =
      TreeComponent(DefaultTreeModel(DefaultMutableTreeNode())).apply {
        selectionModel.selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION
        setCellRenderer(ReleaseTreeCellRenderer())
        isRootVisible = false
        showsRootHandles = true

        addMouseListener(object : MouseAdapter() {
          override fun mouseClicked(evt: MouseEvent) {
            // Confirms on any ReleaseNode, so a non-leaf release closes the dialog, but
            // selectRelease then returns null for it.
            if (evt.clickCount == 2 && getSelectedReleaseNode() != null) {
              doOk()
            }
          }
        })

        addTreeSelectionListener(this@ReleaseSelectionDialog::onSelectionChanged)
      }

  /**
   * Provider whose releases the tree holds, so showing the same provider again keeps the loaded
   * tree and its selection.
   */
  private var currentProvider: JdkProvider? = null

  init {
    // Runs after releaseTree is initialised, since createCenterPanel adds that tree to the panel.
    initDialog()
  }

  protected fun createTreePanel(): JPanel =
    JPanel().apply {
      layout = MigLayout("insets 0, wrap", "[grow]")
      add(ScrollPane(releaseTree), "grow, pushy")
    }

  fun selectRelease(provider: JdkProvider): String? {
    if (currentProvider != provider) {
      // Swaps in an empty model so the previous provider's releases are not shown while loading.
      releaseTree.setModel(DefaultTreeModel(DefaultMutableTreeNode()))

      currentProvider = provider

      // Deferred through the event queue so loading starts only after this call has made the
      // dialog visible.
      EventQueue.invokeLater {
        startLoading(provider)
      }
    }
    // Needed because a selection kept from an earlier call for the same provider may still be in
    // the tree.
    updateOkButton()
    isVisible = true
    // A leaf release returns its configKey; a category with key k returns "k/latest"; a non-leaf
    // release or a category without a key returns null.
    return if (!isCanceled) {
      when (val node = getSelectedNode()) {
        null -> null
        is ReleaseNode -> if (node.isLeaf) node.node.configKey else null
        is JdkCategoryEntry -> {
          val key = node.node.categoryKey
          key?.let { "$it/latest" }
        }
      }
    } else {
      null
    }
  }

  private fun getSelectedNode(): JdkTreeNode<*>? {
    val o = releaseTree.getSelectionPath()?.lastPathComponent
    return if (o is JdkTreeNode<*>) o else null
  }

  private fun getSelectedReleaseNode(): ReleaseNode? {
    val o = releaseTree.getSelectionPath()?.lastPathComponent
    return if (o is ReleaseNode) o else null
  }

  private fun loadReleases(provider: JdkProvider) {
    ProgressRunner.runWithProgress(Messages2.message("jdk.release.progress.title", "Getting releases ..."), this) {
      fetchReleases(provider)
    }
  }

  /**
   * Category children are built before the entry is added to its parent, and node types other than
   * category or release are skipped along with their subtrees.
   */
  private fun buildTree(nodes: Collection<JdkNode>, treeNode: DefaultMutableTreeNode) {
    for (node in nodes) {
      val childNode = when (node) {
        is JdkCategoryNode -> JdkCategoryEntry(node).also {
          buildTree(node.children, it)
        }

        is JdkReleaseNode -> ReleaseNode(node)
        else -> null
      }
      childNode?.let { treeNode.add(it) }
    }
  }

  private fun updateOkButton() {
    // Enabled only for a leaf release or a category that has a key, the same cases where
    // selectRelease returns a value.
    okButton.isEnabled = when (val node = getSelectedNode()) {
      null -> false
      is ReleaseNode -> node.isLeaf
      is JdkCategoryEntry -> node.node.categoryKey != null
    }
  }

  private fun startLoading(provider: JdkProvider) {
    loadReleases(provider)
  }

  private fun showTree(node: DefaultMutableTreeNode) {
    releaseTree.setModel(DefaultTreeModel(node))
    // Scrolls to the top-left corner after the model swap.
    releaseTree.scrollRectToVisible(BorderUtil.TOP_LEFT_RECT)
  }

  private fun onSelectionChanged(event: TreeSelectionEvent) {
    updateOkButton()
  }

  /**
   * Builds the tree away from the display and hands it to showTree on the event thread; on failure
   * the error is printed and shown, and the tree stays empty.
   */
  private fun fetchReleases(jdkProvider: JdkProvider) {
    val node = DefaultMutableTreeNode()
    try {
      var timeBegin = System.currentTimeMillis()
      val nodes = jdkProvider.getReleases()
      buildTree(nodes, node)
      // In test mode, wait at least two seconds
      timeBegin = System.currentTimeMillis() - timeBegin
      if (Install4JApplication.isTestEnvironment() && timeBegin < 2000) {
        Thread.sleep(2000 - timeBegin)
      }
      EventQueue.invokeLater {
        showTree(node)
      }
    } catch (e: Exception) {
      e.printStackTrace()
      GUIHelper.showMessage(
        this,
        Messages2.message("jdk.release.progress.error.title", "Error getting releases"),
        e.toString(),
        JOptionPane.ERROR_MESSAGE
      )
    }
  }

  /**
   * Renderer that lets each JdkTreeNode set its own icons and styled label.
   */
  private class ReleaseTreeCellRenderer : TreeDialog.NodeRenderer() {

    override fun beforeGetComponent(
          tree: JTree?,
          value: Any?,
          selected: Boolean,
          expanded: Boolean,
          leaf: Boolean,
          row: Int,
          hasFocus: Boolean
      ) {
      super.beforeGetComponent(tree, value, selected, expanded, leaf, row, hasFocus)
      if (value is JdkTreeNode<*>) {
        value.applyIcons(this)
      }
    }

    override fun customizeStyledLabel(
        tree: JTree,
        value: Any,
        selected: Boolean,
        expanded: Boolean,
        leaf: Boolean,
        row: Int,
        hasFocus: Boolean
      ) {
      // Style ranges from the previously rendered cell are cleared, because the renderer component
      // is reused for every row.
      clearStyleRanges()
      StyledLabelBuilder().apply {
        if (value is JdkTreeNode<*>) {
          value.appendLabel(this)
        }
      }.configure(this)
    }
  }
}
