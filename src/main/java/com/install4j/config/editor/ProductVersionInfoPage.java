/*
 * Version info page that adds a product version field and a company name field to the rows
 * provided by VersionInfoPage. The fields are inserted through the addTopRows and addBottomRows
 * hooks and filled from the launcher's VersionInfoResource in loadSettings. saveSettings writes
 * them back to that resource. They are enabled only while isGenerateSelected is true, and
 * validateInput checks them only in that same state.
 */
package com.install4j.config.editor;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.text.TextField;
import com.install4j.launcher.Messages2;
import com.install4j.settings.config.VersionInfoResource;
import com.install4j.launcher3.LauncherPage;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProductVersionInfoPage extends VersionInfoPage {
  private static final String CLASS_NAME = ProductVersionInfoPage.class.getName();

  private JTextField productVersionField;
  private JTextField companyNameField;

  public ProductVersionInfoPage(LauncherPage page) {
    super(page, CLASS_NAME);
    onRefresh();
  }

  @Override
  public boolean validateInput() {
    String tabContext = "versionInfo";
    // When generation is off, the method returns true without any check. Otherwise the checks run
    // left to right and stop at the first failure: an empty product version fails before the
    // company name is looked at, and validateField on the product version runs only after both
    // fields are non-empty.
    return !isGenerateSelected() ||
        (checkNotEmpty(tabContext, productVersionField, Messages2.message("version.info.product.version.required.message",
            "Please enter the product version", new Object[0])) &&
            checkNotEmpty(tabContext, companyNameField, Messages2.message("version.info.company.name.required.message",
                "Please enter the company name", new Object[0])) &&
                validateField(productVersionField, Messages2.messageRef("version.info.product.version.name")));
  }

  @Override
  protected String getTitle() {
    return Messages2.message("version.info.title", "Configure version info resource", new Object[0]);
  }

  @Override
  protected String getFileVersionDescription() {
    return Messages2.html("version.info.file.version.description",
            "Both product version and file version must consist of 4 numbers separated by spaces, commas or dots. If " +
                    "you leave the file version empty, it will be the same as the product version. The product version " +
                    "can be overridden with the -r flag.\n");
  }

  @Override
  protected void loadSettings() {
    super.loadSettings();
    VersionInfoResource resource = getLauncher().getExecutableSettings().getVersionInfo();
    productVersionField.setText(resource.getProductVersion(false));
    companyNameField.setText(resource.getCompanyName(false));
    super.loadSettings();
  }

  @Override
  protected void saveSettings() {
    super.saveSettings();
    VersionInfoResource resource = getLauncher().getExecutableSettings().getVersionInfo();
    resource.setProductVersion(productVersionField.getText().trim());
    resource.setCompanyName(companyNameField.getText());
  }

  @Override
  protected void createComponents() {
    super.createComponents();

    // columnCount is inherited from VersionInfoPage and sets the visible width of the product
    // version field.
    productVersionField = new TextField(columnCount);
    BorderUtil.configureTextField(productVersionField);

    companyNameField = new TextField(" ");
  }

  @Override
  protected void addTopRows(JPanel mainPanel) {
    // The product version goes in through the top-row hook and the company name through the
    // bottom-row hook; both rows pass an empty constraint string to addRow.
    addRow(productVersionField, Messages2.message("version.info.product.version.label", "Product version:",
            new Object[0]), mainPanel, "");
  }

  @Override
  protected void addBottomRows(JPanel mainPanel) {
    addRow(companyNameField, Messages2.message("version.info.company.name.label", "Company name:", new Object[0]),
            mainPanel, "");
  }

  @Override
  protected void updateEnabledState() {
    super.updateEnabledState();

    // Same condition as in validateInput, so a field that is disabled is also never validated.
    boolean enabled = isGenerateSelected();

    productVersionField.setEnabled(enabled);
    companyNameField.setEnabled(enabled);
  }

}
