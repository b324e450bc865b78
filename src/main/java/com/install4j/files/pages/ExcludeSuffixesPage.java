/*
 * Edits a directory entry's comma-separated wildcard exclude list as one plain text field.
 * onDetach loads the entry's value, or an empty text when there is no entry, and save stores the
 * text. The page neither parses nor validates the list; apart from trimming it is stored as typed.
 */
package com.install4j.files.pages;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.ui.files.FileOptionsStep;
import com.install4j.files.editor.AbstractEntryPage;
import com.install4j.files.editor.FileEntryEditor;
import com.install4j.config.files.DirectoryEntry;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ExcludeSuffixesPage extends AbstractEntryPage {

  private static final String pageId = ExcludeSuffixesPage.class.getName();
  /**
   * Holds the raw list as one string, for example "*.txt,*.java,.svn".
   */
  private JTextField suffixesField;

  public ExcludeSuffixesPage(FileEntryEditor editor) {
    super(editor, pageId);
    onRefresh();
  }

  @Override protected String getTitle() {
    return Messages2.message("files.dirSuffixes.title", "Specify file suffixes that should be excluded");
  }

  @Override protected void createComponents() {
    super.createComponents();

    suffixesField = new TextField();
  }

  @Override protected JPanel createContentPanel() {
    // "wrap" with one growing column puts each component on its own full-width row.
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", ""));

    panel.add(new HtmlLabel(Messages2.buildHtml("files.dirSuffixes.description", "Specify a comma separated list of wildcard entries. <br/><br/>For example, if you want to exclude files from the selected directory that end with <tt>.txt</tt> and <tt>.java</tt>, as well as <tt>.svn</tt> directories, enter <tt>*.txt,*.java,.svn</tt> in the text field below.<br/><br/>This list is added to the global exclude defined on the \"{0,comment:file wizard step}\" step.<br/><br/>").format(FileOptionsStep.TITLE)), "growx");
    panel.add(new JLabel(Messages2.message("files.dirSuffixes.suffixes.label", "Excluded suffixes:")));
    panel.add(decorate(suffixesField), "growx");
    return panel;
  }

  @Override public void onDetach() {
    super.onDetach();

    DirectoryEntry entry = (DirectoryEntry) getEditor().getEntry();
    if (entry == null) {
      suffixesField.setText("");
    } else {
      suffixesField.setText(entry.getExcludeSuffixes(false));
    }
  }

  @Override public void save() {
    super.save();

    DirectoryEntry directoryEntry = (DirectoryEntry) getEditor().getEntry();
    // Only outer whitespace is trimmed: " *.txt , *.java " is saved as "*.txt , *.java" with the
    // inner spaces kept.
    directoryEntry.setExcludeSuffixes(suffixesField.getText().trim());
  }

  @Override public String getPageName() {
    return Messages2.message("files.dirSuffixes.index", "Exclude suffixes");
  }
}
