/*
 * Builds a submenu of the places a link can be taken from: the current project, then each merged
 * project in the general config. The popup is emptied and refilled each time it is about to
 * appear, so it always shows the merged projects configured at that moment. Choosing an entry
 * opens the selector's link dialog for that project and, if a bean is chosen, hands the bean and
 * project back to the selector to be pasted.
 */
package com.install4j.applications.linking;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.KeyMasks;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.jre.MergedProject;
import com.install4j.build.Messages2;
import com.install4j.c.e.e.c.link.LinkSelectionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class AddLinkMenu extends KeyMasks implements ActionListener {
  /**
   * Also passed to the superclass constructor as the menu text; the second argument is the
   * fallback text for the message key.
   */
  public static final String title = Messages2.message("link.menu.title", "Add link into", new Object[0]);
  private ApplicationLinkSelector treePanel;

  public AddLinkMenu(ApplicationLinkSelector treePanel) {
    super(title);
    setIcon(BorderUtil.menuIcon);
    this.treePanel = treePanel;
    // The popup is filled only here, so it holds no entries until it is first opened.
    getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
          @Override
          public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            AddLinkMenu.this.rebuildMenu();
          }

          @Override
          public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

          @Override
          public void popupMenuCanceled(PopupMenuEvent e) {}
        });
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    LinkSelectionDialog resolver = this.treePanel.getLinkResolver();
    // The cast holds because only ProjectMenuItem instances register this menu as their action
    // listener; the disabled placeholder item has no listener. The project is null for the "This
    // project" entry and is passed on unchanged.
    MergedProject project = ((ProjectMenuItem)e.getSource()).getProject();
    BeanConfig2 config = resolver.select(project);
    // A null result means the dialog produced no bean, and nothing is pasted.
    if (config != null)
      this.treePanel.pasteLinkTo(config, project); 
  }

  private void rebuildMenu() {
    JPopupMenu popup = getPopupMenu();
    // Clearing first stops repeated openings from piling up duplicate entries.
    popup.removeAll();
    // the first entry stands for the current project
    popup.add(new ProjectMenuItem(null));
    popup.addSeparator();
    List<MergedProject> mergedProjects = this.treePanel.getProjectFrame().getConfig().getGeneralConfig().getMergedProjects().getEntries();
    if (mergedProjects.isEmpty()) {
      // A disabled placeholder keeps the part below the separator from being empty when there are
      // no merged projects.
      JMenuItem item = new JMenuItem(Messages2.message("link.menu.noMergedProjects.item", "(no merged projects are configured)", new Object[0]));
      item.setEnabled(false);
      popup.add(item);
    } else {
      for (MergedProject mergedProject : mergedProjects)
        popup.add(new ProjectMenuItem(mergedProject)); 
    } 
  }

  /**
   * The next opening fills the popup again through the listener.
   */
  public void clearMenu() {
    getPopupMenu().removeAll();
  }

  /**
   * Menu entry that carries the merged project it stands for; a null project gets the "This
   * project" label instead of a label with the project name.
   */
  private class ProjectMenuItem extends JMenuItem {
    private MergedProject project;

    private ProjectMenuItem(MergedProject project) {
      super((project == null) ? Messages2.message("link.menu.thisProject.item", "This project", new Object[0]) : Messages2.message("link.menu.project.item", "Project \"{0,comment:merged project name}\"", new Object[] {project.getName(false) }));
      this.project = project;
      addActionListener(AddLinkMenu.this);
    }

    public MergedProject getProject() {
      return this.project;
    }
  }
}
