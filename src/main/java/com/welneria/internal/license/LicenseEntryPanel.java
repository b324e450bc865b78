/*
 * Swing panel in which a user either starts an online evaluation or sets up a permanent license,
 * given as a single key with name and company or as a connection to a license server. The
 * constructor decides whether the evaluation choice appears, then creates the controls, lays them
 * out and wires the listeners, in that order. update() copies the stored LicenseInfo into the
 * widgets. validateAndSave() turns the current choice into a key for activateLicense, which maps
 * the numeric status to a message or stores the entries through acceptLicense. Name and company
 * live in two shared documents, so the fields on both cards always show the same text. Subclasses
 * supply the LicenseInfo, product data and message dialogs.
 */
package com.welneria.internal.license;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.AssociatedDescription;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ProgressRunner;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.ConfirmOption;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.text.TextField;
import com.install4j.runtime.filechooser.FileChooser;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

/**
 * Configures the installed copy of the software, consisting of a
 * single license key or a floating key.
 */
public abstract class LicenseEntryPanel extends JPanel implements AutoEvalSupport.Listener {

  /**
   * Card names for the two CardLayout cards; each LicenseType carries one, so the type listener
   * can show the matching card directly.
   */
  private static final String SINGLE_CARD = "single";
  private static final String FLOATING_CARD = "floating";
  /**
   * Description shown under the company field on both cards.
   */
  @NonLocalized
  private static final String COMPANY_DESCRIPTION = LicenseMessages.getHtmlMessage("company.description", """
      Any company name can be entered, it will be displayed in the About dialog.<p>You can leave this text field empty.</p>""");

  /**
   * Icons for the two entry-type rows (shown only when evaluation is available) and the
   * remote-checkout label.
   */
  private static final AppIcon ENTRY_EVAL_ICON = AppIcons.getLargeIcon("entry_eval_large.svg");
  private static final AppIcon ENTRY_LICENSE_ICON = AppIcons.getLargeIcon("entry_license_large.svg");
  private static final AppIcon AIRPLANE_ICON = AppIcons.getIcon("airplane.svg");

  /**
   * Owner component for the floating-server message shown by showRequireLicenseServerMessage.
   */
  protected Component parent;

  private EnumRadioGroup<EntryType> entryTypeSelector;
  private EnumRadioGroup<LicenseType> licenseTypeSelector;
  /**
   * One name field and one company field per license type, filled in setupControls. All name
   * fields share nameDocument and all company fields share companyDocument.
   */
  private EnumMap<LicenseType, JTextField> keyNameFields = new EnumMap<LicenseType, JTextField>(LicenseType.class);
  private EnumMap<LicenseType, JTextField> keyCompanyFields = new EnumMap<LicenseType, JTextField>(LicenseType.class);
  /**
   * Shared models behind the per-type name and company fields; read trimmed through
   * getDocumentText.
   */
  private PlainDocument nameDocument;
  private PlainDocument companyDocument;
  private JTextField licenseKeyField;
  private LicenseServerPanel floatingLicensePanel;
  private JButton pasteButton;
  private JButton clearButton;
  private JButton remoteCheckoutButton;
  private StyledLabel remoteCheckoutLabel;
  private JCheckBox authFileCheckBox;
  private JTextField authFileField;
  private JButton authFileButton;
  private JPanel cardPanel;
  private CardLayout cardLayout;

  /**
   * Computed once in the constructor. It must be set before setupComponent, which uses it to add
   * the icon column and the evaluation row.
   */
  private boolean autoEvalAvailable;

  /**
   * The order matters: setupComponent reads autoEvalAvailable and the controls made by
   * setupControls, and it ends by calling update(). isAvailable receives true only when an empty
   * license is not allowed and the stored key is empty.
   */
  public LicenseEntryPanel(Component parent) {
    this.parent = parent;
    autoEvalAvailable = AutoEvalSupport.isAvailable(!isAllowEmptyLicense() && getLicenseInfo().getKey().isEmpty());
    setupControls();
    setupComponent();
    setupEventHandlers();
  }

  /**
   * Focuses the name field on the visible card. Because the documents are shared, this field
   * already holds the same name as the other card.
   */
  public void adjustFocus() {
    JTextField firstTextField = keyNameFields.get(licenseTypeSelector.getSelected());
    firstTextField.requestFocus();
  }

  protected String getEnteredKey() {
    return licenseKeyField.getText();
  }

  /**
   * Replaces the whole content of the document with the given text. A BadLocationException is only
   * printed.
   */
  private void setDocumentText(PlainDocument document, String text) {
    try {
      document.replace(0, document.getLength(), text, null);
    }
    catch (BadLocationException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns the trimmed document text, or an empty string if the read fails.
   */
  private String getDocumentText(PlainDocument document) {
    try {
      return document.getText(0, document.getLength()).trim();
    }
    catch (BadLocationException ex) {
      ex.printStackTrace();
      return "";
    }
  }

  /**
   * Trimmed key text; getEnteredKey returns the same field untrimmed.
   */
  public String getLicenseKey() {
    return licenseKeyField.getText().trim();
  }

  /**
   * Taken from the stored LicenseInfo, not from the widgets. validatePermanent therefore saves the
   * server panel into LicenseInfo before reading it.
   */
  public String getFloatingKey() {
    return getLicenseInfo().getFloatingKey();
  }

  /**
   * Loads the stored state into the controls. The auth-file checkbox is ticked only when the
   * stored path is non-empty. A stored key starting with "FLOAT:" selects the server card, but
   * only when isShowFloating is true. Otherwise the key, even a "FLOAT:" one, goes into the key
   * field and the single-key card is shown.
   */
  public void update() {
    LicenseInfo licenseInfo = getLicenseInfo();
    authFileField.setText(licenseInfo.getAuthFile());
    authFileCheckBox.setSelected(!authFileField.getText().isEmpty());
    setDocumentText(nameDocument, licenseInfo.getName());
    setDocumentText(companyDocument, licenseInfo.getCompany());
    String key = licenseInfo.getKey().trim();

    if (isShowFloating() && key.startsWith("FLOAT:")) {
      floatingLicensePanel.load(licenseInfo);
      cardLayout.show(cardPanel, FLOATING_CARD);
      licenseTypeSelector.select(LicenseType.ON_PREMISE);
    }
    else {
      licenseKeyField.setText(key);
      cardLayout.show(cardPanel, SINGLE_CARD);
      licenseTypeSelector.select(LicenseType.KEY);
    }
    // Refreshes the checkout label for the loaded state, then focuses the name field of the
    // selected type.
    updateRemoteCheckout();
    adjustFocus();
  }

  /**
   * Fills the label and button from whether a remote checkout is stored. With none, the icon and
   * text are cleared and the button offers a checkout; with one, it offers an early return.
   */
  protected void updateRemoteCheckout() {
    boolean hasRemoteCheckout = getLicenseInfo().getRemoteCheckout() != null;
    if (hasRemoteCheckout) {
      remoteCheckoutLabel.setIcon(AIRPLANE_ICON);

      int days = getLicenseInfo().getRemainingDays();
      // The remaining-days value is shown plus one. For example, 0 remaining shows "1 day" and 2
      // shows "3 days", using the choice format, which picks "day" for 1 and "days" above 1.
      days++;

      StyledLabelBuilder.setStyledText(remoteCheckoutLabel, LicenseMessages.getStyledMessage("remote.checkout.0.days.remaining.label", "Remote checkout for {0} {0,choice,1#day|1<days} remaining", days));
      remoteCheckoutButton.setText(LicenseMessages.getMessage("return.remote.checkout.action", "Return Remote Checkout Early"));
    }
    else {
      remoteCheckoutLabel.setIcon(null);
      remoteCheckoutLabel.setText("");
      remoteCheckoutButton.setText(LicenseMessages.getMessage("remote.checkout.action", "Checkout For Remote Work"));
    }
  }

  /**
   * Returns true only when a license was accepted. On a failed evaluation the radio switches to
   * the permanent choice and false is returned.
   */
  public boolean validateAndSave() {
    EntryType selectedButton = entryTypeSelector.getSelected();
    return switch (selectedButton) {
      case AUTO_EVAL -> tryAutoEval();
      case PERMANENT -> validatePermanent();
    };
  }

  /**
   * Fails early when AutoEvalSupport reports the product and version as unsupported. Otherwise the
   * key is fetched inside a ProgressRunner owned by this panel's window. Use is recorded only
   * after a non-empty key arrives. The key is then activated as type KEY with the name
   * "Evaluation" and an empty company, and acceptEmpty is false, so every status check in
   * activateLicense still applies.
   */
  private boolean tryAutoEval() {
    if (!AutoEvalSupport.isSupported(getAutoEvalProduct(), getProductVersion(), getMinorVersion())) {
      handleEvalFailure(null);
      return false;
    }
    try {
      String key = ProgressRunner.run(() -> {
                  return AutoEvalSupport.fetchKey(getAutoEvalProduct(), this, 1);
                },
                LicenseMessages.getMessage("fetching.evaluation.key.label", "Fetching evaluation key ..."),
                SwingUtilities.getWindowAncestor(this));
      // A null or empty key counts as failure, and so does setting the system property
      // ejt.autoEvalFail to true.
      if (key == null || key.isEmpty() || Boolean.getBoolean("ejt.autoEvalFail")) {
        handleEvalFailure(null);
        return false;
      }
      AutoEvalSupport.recordUse(getAutoEvalProduct(), getProductVersion(), getMinorVersion());
      return activateLicense("Evaluation", "", key, false, LicenseType.KEY);
    }
    catch (Exception ex) {
      handleEvalFailure(ex);
      return false;
    }
  }

  /**
   * Called with null for an unsupported product or a missing key, and with the exception when
   * fetching throws. The dialog receives a trial address built from the product id. The radio is
   * then moved to the permanent choice, so the next validateAndSave takes that path.
   */
  private void handleEvalFailure(Exception ex) {
    if (ex != null) {
      ex.printStackTrace();
    }
    String baseURL = "https://www.vendor.example/" + getAutoEvalProduct() + "/trial";
    EvaluationKeyDialog.showDialog(SwingUtilities.getWindowAncestor(this), baseURL, ex);
    entryTypeSelector.select(EntryType.PERMANENT);
  }

  /**
   * An empty form is accepted only when the subclass allows it and the name, the company and the
   * raw key text are all empty. The key text is checked untrimmed, so a key of only spaces is not
   * empty here and goes through validateInputs. In the empty case validateInputs is skipped and
   * activateLicense accepts whatever status comes back. Also used by remote checkout and by the
   * early return.
   */
  private boolean validatePermanent() {
    boolean emptyAllowed = isAllowEmptyLicense()
        && getDocumentText(nameDocument).isEmpty()
        && getDocumentText(companyDocument).isEmpty()
        && licenseKeyField.getText().isEmpty();
    if (emptyAllowed || validateInputs()) {
      String name = getDocumentText(nameDocument);
      String company = getDocumentText(companyDocument);
      LicenseType type = licenseTypeSelector.getSelected();
      // The KEY case uses the trimmed key field. The server case first writes the panel's settings
      // into LicenseInfo, then builds "FLOAT:" plus the stored floating key.
      String key = switch (type) {
        case KEY -> getLicenseKey();
        case ON_PREMISE -> {
          floatingLicensePanel.save(getLicenseInfo());
          yield "FLOAT:" + getFloatingKey();
        }
      };
      return activateLicense(name, company, key, emptyAllowed, type);
    }
    else {
      return false;
    }
  }

  /**
   * Runs the activation, stores a normalized status, then either accepts the entries or reports
   * the failure and focuses the field to correct. Returns true only when acceptLicense was called.
   */
  private boolean activateLicense(String name, String company, String key, boolean acceptEmpty, LicenseType type) {
    int status;
    LicenseInfo licenseInfo = getLicenseInfo();
    // Activation runs inside a ProgressRunner, off the calling thread, for a floating key or an
    // on-premise license that has no remote checkout or requires the server. Otherwise it runs
    // directly on the calling thread. An exception inside the ProgressRunner is only printed and leaves
    // the stored status untouched.
    if ((type == LicenseType.ON_PREMISE && (licenseInfo.getRemoteCheckout() == null || licenseInfo.isServerRequired())) || LicenseInfo.isFloatingKey(key)) {
      try {
        status = ProgressRunner.run(() -> {
          RemoteCheckoutService.prepare();
          Thread.sleep(100);
          return licenseInfo.activate(key, name, company, getAuthFilePath());
        },
                LicenseMessages.getMessage("contacting.license.server.label", "Contacting the license server ..."),
                AppWindows.getMainWindow());
      }
      catch (Exception ex) {
        ex.printStackTrace();
        return false;
      }
    }
    else {
      RemoteCheckoutService.prepare();
      status = licenseInfo.activate(key, name, company, getAuthFilePath());
    }

    // Cleared after every activation that reaches here, including the one started by
    // returnRemoteCheckout, which sets it to true.
    licenseInfo.setReturningCheckout(false);
    // Any negative status other than -1 is stored as -1, and everything else as at least 0. For
    // example, -3 is stored as -1, -1 stays -1 and 5 stays 5.
    if (status < 0 && status != -1) {
      licenseInfo.setStatus(-1);
    }
    else {
      licenseInfo.setStatus(Math.max(0, status));
    }

    // When the empty form was allowed, the entries are stored whatever the status.
    if (acceptEmpty) {
      acceptLicense(name, company, key);
      return true;
    }

    // Each known error code shows its own message, focuses the active field and returns false, so
    // nothing is stored.
    switch (status) {
      case -2:
        showLicenseExpiredMessage();
        focusActiveField();
        return false;
      case -3:
        showLicenseInvalidMessage();
        focusActiveField();
        return false;
      case -10:
        showLicenseOtherProductMessage();
        focusActiveField();
        return false;
      case -8:
        showLicensePreviousMessage();
        focusActiveField();
        return false;
      case -9:
        showLicenseNewerMessage();
        focusActiveField();
        return false;
      case -4:
        showWarningMessage(LicenseMessages.getMessage("license.server.invalid.alert", "The license server is invalid."));
        focusActiveField();
        return false;
      case -5:
        // For status -5, keys starting with "W-" get the web license service message with its
        // address filled in; other keys get the generic server message.
        showWarningMessage(key.startsWith("W-") ? LicenseMessages.getMessage("web.license.service.communication.error.alert", "There was an error communicating with the web license service.\n\nPlease ensure that your firewall allows connections to {0}.", "https://license.vendor.example/license/v2/") : LicenseMessages.getMessage("license.server.communication.error.alert", "There was an error communicating with the license server."));
        focusActiveField();
        return false;
      case -6:
        showWarningMessage(RemoteCheckoutService.getErrorMessage());
        focusActiveField();
        return false;
      case -11:
        showRequireLicenseServerMessage();
        focusActiveField();
        return false;
      case -12:
        showWarningMessage(LicenseMessages.getMessage("invalid.command.line.license.alert", "A command line license key is not valid in this context."));
        focusActiveField();
        return false;
      case -14:
        showWarningMessage(LicenseMessages.getMessage("authentication.file.does.not.exist.alert", "The selected authentication file does not exist."));
        focusActiveField();
        return false;
      case -15:
        showWarningMessage(LicenseMessages.getMessage("authentication.file.not.valid", "The provided authentication file is invalid."));
        focusActiveField();
        return false;
      case -13:
        showWarningMessage(LicenseMessages.getMessage("license.server.authentication.required", "The license server requires an authentication file."));
        focusActiveField();
        return false;
      case -16:
        showWarningMessage(LicenseMessages.getMessage("license.server.not.authenticated", "The provided file does not authenticate a valid user of the license server."));
        focusActiveField();
        return false;
      case -17:
        showWarningMessage(LicenseMessages.getMessage("license.server.old.version", "There was an error communicating with the license server. Possibly, the license server installation has to be updated to the latest version."));
        focusActiveField();
        return false;
      case -18:
        showWarningMessage(LicenseMessages.getMessage("license.server.ssl.error", "There was an error opening an SSL connection with the license server.\n\nIf you have a firewall that performs SSL decryption, please deactivate that feature for {0}.", "https://license.vendor.example/license/v2/"));
        focusActiveField();
        return false;
      // A status of -1 or any non-negative status is accepted. A negative code not listed above
      // throws instead of returning false.
      default:
        if (status < 0 && status != -1) {
          throw new RuntimeException("Unknown license status " + status);
        }
        acceptLicense(name, company, key);
        return true;
    }
  }

  /**
   * Adds the product series and the download source, both as decimal strings, to the
   * auto-evaluation request.
   */
  @Override
  public void buildAutoEvalRequestParams(Map<String, String> params) {
    params.put("series", String.valueOf(getProductVersion()));
    params.put("source", String.valueOf(getDownloadSource()));
  }

  /**
   * Subclasses may override this; 0 is sent when they do not.
   */
  protected int getDownloadSource() {
    return 0;
  }

  /**
   * Puts focus back where the user can correct the input: the key field or the server panel's
   * field.
   */
  private void focusActiveField() {
    switch (licenseTypeSelector.getSelected()) {
      case KEY -> licenseKeyField.requestFocus();
      case ON_PREMISE -> floatingLicensePanel.focusField();
    }
  }

  /**
   * Stores the accepted entries in LicenseInfo. The auth-file path is stored as empty when the
   * checkbox is cleared.
   */
  protected void acceptLicense(String name, String company, String key) {
    LicenseInfo licenseInfo = getLicenseInfo();
    licenseInfo.setName(name);
    licenseInfo.setCompany(company);
    licenseInfo.setAuthFile(getAuthFilePath());
    licenseInfo.setKey(key);
  }

  /**
   * Empty unless the checkbox is ticked, whatever the field holds.
   */
  private String getAuthFilePath() {
    return authFileCheckBox.isSelected() ? authFileField.getText() : "";
  }

  /**
   * Creates every control before layout. Both name fields are backed by one document, and both
   * company fields by another. Only the fields of the KEY type get the component names "name" and
   * "company", next to "key" on the key field. The evaluation button text includes the number of
   * evaluation days.
   */
  protected void setupControls() {
    entryTypeSelector = new EnumRadioGroup<>(EntryType.values());
    entryTypeSelector.button(EntryType.AUTO_EVAL).setText(LicenseMessages.getMessage("evaluate.for.0.days", "Evaluate for {0} days", getAutoEvalValidity()));

    nameDocument = new PlainDocument();
    companyDocument = new PlainDocument();

    for (LicenseType type : LicenseType.values()) {
      JTextField nameField = new TextField(10);
      nameField.setDocument(nameDocument);

      JTextField companyField = new TextField(10);
      companyField.setDocument(companyDocument);

      if (type == LicenseType.KEY) {
        nameField.setName("name");
        companyField.setName("company");
      }
      keyNameFields.put(type, nameField);
      keyCompanyFields.put(type, companyField);
    }

    licenseKeyField = new TextField(40);
    licenseKeyField.setName("key");
    floatingLicensePanel = new LicenseServerPanel(isOpenSshSupported());
    pasteButton = new JButton(LicenseMessages.getMessage("paste.from.clipboard.action", "Paste From Clipboard"));
    clearButton = new JButton(LicenseMessages.getMessage("clear.action", "Clear"));
    remoteCheckoutButton = new JButton();
    remoteCheckoutLabel = new StyledLabel();

    authFileCheckBox = new JCheckBox(LicenseMessages.getMessage("authentication.file.checkbox", "Authentication file:"));
    authFileField = new TextField();
    authFileButton = FileChooserDialogs.createBrowseButton();

    licenseTypeSelector = new EnumRadioGroup<>(LicenseType.values());
  }

  /**
   * Passed to LicenseServerPanel when it is created; false unless overridden.
   */
  protected boolean isOpenSshSupported() {
    return false;
  }

  /**
   * Source of all stored license state read and written by this panel; called many times, so it is
   * expected to return the same object.
   */
  public abstract LicenseInfo getLicenseInfo();

  protected abstract void showLicenseExpiredMessage();

  protected abstract void showLicenseInvalidMessage();

  protected abstract void showLicensePreviousMessage();

  protected abstract void showLicenseNewerMessage();

  protected abstract void showLicenseOtherProductMessage();

  /**
   * Used for every warning whose text is built here, including the server error codes and input
   * validation.
   */
  protected abstract void showWarningMessage(@Nls String message);

  /**
   * Number of evaluation days shown on the evaluation radio button.
   */
  protected abstract int getAutoEvalValidity();

  protected abstract String getAutoEvalProduct();

  protected abstract int getProductVersion();

  /**
   * Passed with the product version when checking and recording evaluation use; 0 unless
   * overridden.
   */
  protected int getMinorVersion() {
    return 0;
  }

  /**
   * Shown for status -11, a key meant for a floating license server, as an error dialog owned by
   * parent.
   */
  protected void showRequireLicenseServerMessage() {
    InstallerApplication2.getInstance().showMessage(parent,
        LicenseMessages.getMessage("floating.license.key.detected.alert", "License key for floating license server detected"),
        LicenseMessages.getMultilineMessage("floating.license.key.detected.message", """
            The license key you have entered is intended for a floating license server.
            Please consult your licensing email regarding download details for the floating license server.

            If you already have an installation of the floating license server, please add this key
            to the file "license.txt" in your floating license server installation."""),
        JOptionPane.ERROR_MESSAGE);
  }

  /**
   * When true, an empty form is accepted in validatePermanent and the constructor passes false to
   * isAvailable.
   */
  protected boolean isAllowEmptyLicense() {
    return false;
  }

  /**
   * With evaluation available, a first icon column is added. evalInsets then skips that column and
   * indents the following rows under the radio text; with a spacing of 8 it is ", skip, gapleft
   * 10". Without evaluation, evalInsets is empty and the permanent choice is forced. The
   * license-type radios appear only when floating licenses are shown. Both cards are built, the
   * single-key card is shown first, and update() runs last to load the stored state.
   */
  protected void setupComponent() {
    setLayout(new MigLayout("insets 0, wrap", (autoEvalAvailable ? "[]" : "") + "[grow]"));

    String evalInsets;
    if (autoEvalAvailable) {
      evalInsets = ", skip, gapleft " + (Theme.getSpacing() + 2);

      add(new JLabel(ENTRY_EVAL_ICON));
      add(entryTypeSelector.button(EntryType.AUTO_EVAL));
      addSpecialAutoEvalElements(evalInsets);
      add(associateWithAutoEval(new DescriptionLabel(
          LicenseMessages.getMessage("eval.activation.label", "The evaluation is fully functional. The activation will be performed over the internet."))), "growx, wrap para" + evalInsets);

      add(new JLabel(ENTRY_LICENSE_ICON));
      add(entryTypeSelector.button(EntryType.PERMANENT));

      // A stored key preselects the permanent choice; otherwise the selector keeps its own initial
      // choice.
      if (!getLicenseInfo().getKey().isEmpty()) {
        entryTypeSelector.select(EntryType.PERMANENT);
      }
    }
    else {
      evalInsets = "";
      entryTypeSelector.select(EntryType.PERMANENT);
    }

    if (isShowFloating()) {
      add(associateWithPermanent(licenseTypeSelector.button(LicenseType.KEY)), "split" + evalInsets);
      add(associateWithPermanent(licenseTypeSelector.button(LicenseType.ON_PREMISE)), "wrap unrel");
    }

    cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);

    cardPanel.add(associateChildrenWithPermanent(createSingleLicensePanel()), SINGLE_CARD);
    cardPanel.add(associateChildrenWithPermanent(createFloatingLicensePanel()), FLOATING_CARD);
    cardLayout.show(cardPanel, SINGLE_CARD);

    add(cardPanel, "grow, pushy" + evalInsets);

    // The auth-file field and its browse button are passed to BorderUtil.associate with the
    // checkbox, the same call used to bind controls to each entry type.
    BorderUtil.associate(authFileField, authFileCheckBox);
    BorderUtil.associate(authFileButton, authFileCheckBox);

    update();
  }

  /**
   * Hook for subclasses to add rows under the evaluation radio; the string holds the layout insets
   * for those rows.
   */
  protected void addSpecialAutoEvalElements(String insets) {
  }

  /**
   * Walks the component tree depth first. A child's own children are associated before the child
   * itself. Non-JComponent children and their subtrees are skipped. Returns the given parent, so
   * the call can wrap the card passed to cardPanel.add.
   */
  private JComponent associateChildrenWithPermanent(JComponent parent) {
    int count = parent.getComponentCount();
    for (int i = 0; i < count; i++) {
      Component child = parent.getComponent(i);
      if (child instanceof JComponent componentChild) {
        if (componentChild.getComponentCount() > 0) {
          associateChildrenWithPermanent(componentChild);
        }
        associateWithPermanent(componentChild);
      }
    }
    return parent;
  }

  /**
   * Binds the component to the permanent entry type through BorderUtil.associate, and returns it
   * for inline use in add calls.
   */
  private <T extends JComponent> T associateWithPermanent(T c) {
    return BorderUtil.associate(c, entryTypeSelector.getEnabler(EntryType.PERMANENT));
  }

  /**
   * Same as associateWithPermanent but for the evaluation choice; protected so subclass rows can
   * use it.
   */
  protected <T extends JComponent> T associateWithAutoEval(T c) {
    return BorderUtil.associate(c, entryTypeSelector.getEnabler(EntryType.AUTO_EVAL));
  }

  /**
   * Three-column grid of label, growing field and description. The layout's wrap setting starts a
   * new row after every three cells. The buttons sit on their own right-aligned row.
   */
  private JPanel createSingleLicensePanel() {
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow][]"));

    addLabeledField(panel, LicenseMessages.getMessage("license.name.label", "Name:"), keyNameFields.get(LicenseType.KEY), false,
        LicenseMessages.getMessage("single.name.description", "Any user name can be entered, it will be displayed in the about dialog."));
    addLabeledField(panel, LicenseMessages.getMessage("license.company.label", "Company:"), keyCompanyFields.get(LicenseType.KEY), true,
        COMPANY_DESCRIPTION);
    // Fetched without a default text, then placed as {0} in the key description, so the text names
    // the real button label.
    String pasteMessage = LicenseMessages.getMessage("paste.from.clipboard.action");
    addLabeledField(panel, LicenseMessages.getMessage("license.key.label", "License key:"), licenseKeyField, false,
        LicenseMessages.getMessage("single.key.description.1", "If you have received the license key by e-mail, you can copy the entire e-mail to the clipboard and use the \"{0}\" button below to extract the license key.", pasteMessage));

    panel.add(createButtonBox(), "newline, alignx 100%, span, wrap");
    return panel;
  }

  /**
   * Name and company rows share their documents with the key card. They are followed by the server
   * panel, the auth-file row with its description, any subclass rows and, when visible, the
   * remote-checkout row.
   */
  private JPanel createFloatingLicensePanel() {
    JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow][]"));

    addLabeledField(panel, LicenseMessages.getMessage("license.name.label"), keyNameFields.get(LicenseType.ON_PREMISE), false,
        LicenseMessages.getHtmlMessage("floating.name.description",
            "Any username can be entered, unless the floating license server has been configured to accept only certain usernames.<p>If you leave the text field empty, the login username will be used.</p>"));
    addLabeledField(panel, LicenseMessages.getMessage("license.company.label"), keyCompanyFields.get(LicenseType.ON_PREMISE), true,
        COMPANY_DESCRIPTION);

    panel.add(floatingLicensePanel, "growx, spanx");

    panel.add(authFileCheckBox, "newline, spanx, split");
    panel.add(FileChooserDialogs.createBrowsePanel(authFileField, authFileButton), "growx");
    panel.add(new AssociatedDescription(
            LicenseMessages.getHtmlMessage("floating.authentication.description",
                "If you have received an authentication file for the license server, you must specify it here.<p>The license server is running either with or without authentication. Authentication is meant to be enabled if the license server can be used over an untrusted network.</p>"),
            authFileCheckBox, authFileField, authFileButton));
    addSpecialFloatingElements(panel);

    if (isRemoteCheckoutVisible()) {
      panel.add(createRemoteCheckoutPanel(), "newline, growx, spanx, wrap");
    }
    return panel;
  }

  /**
   * When false, the floating card has no remote-checkout row.
   */
  protected boolean isRemoteCheckoutVisible() {
    return true;
  }

  /**
   * Adds label, field and description as one grid row; last adds a paragraph gap after the
   * description.
   */
  private void addLabeledField(JPanel panel, @Nls String label, JTextField field, boolean last, @NonLocalized @Nls String description) {
    panel.add(new JLabel(label));
    panel.add(field, "growx");
    panel.add(new AssociatedDescription(description, field), last ? "wrap para" : "");
  }

  /**
   * Hook for subclasses to add rows to the floating card after the auth-file description.
   */
  protected void addSpecialFloatingElements(JPanel panel) {
  }

  /**
   * When false, the license-type radios are hidden and update() always shows the single-key card.
   */
  protected boolean isShowFloating() {
    return true;
  }

  /**
   * Clear empties the key field and the shared documents, so name and company are emptied on both
   * cards. The remote button decides on each click, from the stored checkout, whether to check out
   * or return. Changing the license type shows that type's card, and choosing the server type
   * reloads the server panel from the stored LicenseInfo.
   */
  protected void setupEventHandlers() {
    clearButton.addActionListener(evt -> {
      licenseKeyField.setText("");
      setDocumentText(nameDocument, "");
      setDocumentText(companyDocument, "");
    });

    pasteButton.addActionListener(evt -> pasteLicenseFromClipboard());
    remoteCheckoutButton.addActionListener(event -> {
      if (getLicenseInfo().getRemoteCheckout() == null) {
        doRemoteCheckout();
      }
      else {
        returnRemoteCheckout();
      }
    });
    // The auth-file field changes only when the chooser reports a selection.
    authFileButton.addActionListener(evt -> {
      FileChooser chooser = FileChooser.create().parent(LicenseEntryPanel.this).title(LicenseMessages.getMessage("choose.authentication.file.title", "Choose Authentication File"));
      if (chooser.select()) {
        authFileField.setText(chooser.getSelectedFile().getPath());
      }
    });

    licenseTypeSelector.addListener((ActionListener) evt -> {
      cardLayout.show(cardPanel, licenseTypeSelector.getSelected().getCardName());
      if (licenseTypeSelector.isSelected(LicenseType.ON_PREMISE)) {
        floatingLicensePanel.load(getLicenseInfo());
      }
    });
  }

  /**
   * Holds the paste and clear buttons for the single-key card.
   */
  private Box createButtonBox() {
    Box buttonBox = Box.createHorizontalBox();
    buttonBox.add(pasteButton);
    buttonBox.add(clearButton);
    return buttonBox;
  }

  /**
   * Label and button on one row; the label pushes the button to the right, and the description
   * follows.
   */
  private JPanel createRemoteCheckoutPanel() {
    JPanel panel = new JPanel(new MigLayout("insets 0"));
    panel.add(remoteCheckoutLabel, "pushx");
    panel.add(remoteCheckoutButton);
    panel.add(new AssociatedDescription(LicenseMessages.getHtmlMessage(
        "remote.checkout.message", """
            The floating license server must be reachable all the time while you are using the UI. If you work offsite in an environment without direct access the floating license server, you can check out a temporary license.<p>During remote checkout, the license will not be available for anybody else. However, you will be able to return the license early if you have a connection to the license server.</p><p>By default, the maximum checkout time is limited to one day, but your license server administrator can extend that time by setting <tt>-Dejtserver.maxCheckoutDays=&lt;number of days&gt;</tt> property in the file <tt>bin/ejtserver.vmoptions</tt></p>""")));
    return panel;
  }

  /**
   * Checks run in a fixed order, and the first failure warns, focuses the field at fault and
   * returns false. A ticked auth-file box needs a non-empty path to an existing file, for either
   * license type. The name is required only for the single key, while the server card may leave it
   * empty. The key is checked trimmed, and the server type needs a server address.
   */
  private boolean validateInputs() {
    if (authFileCheckBox.isSelected()) {
      String text = authFileField.getText().trim();
      if (text.isEmpty()) {
        authFileField.requestFocus();
        InstallerApplication2.getInstance().showMessage(this,
            LicenseMessages.getMessage("enter.authentication.file.alert", "Please enter an authentication file."), null, JOptionPane.WARNING_MESSAGE);
        return false;
      }
      if (!new File(text).exists()) {
        authFileField.requestFocus();
        InstallerApplication2.getInstance().showMessage(this, LicenseMessages.getMessage("authentication.file.does.not.exist.alert"), null, JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }
    if (licenseTypeSelector.isSelected(LicenseType.KEY) && getDocumentText(nameDocument).isEmpty()) {
      showWarningMessage(LicenseMessages.getMessage("enter.name.alert", "Please enter a name."));
      JTextField activeField = keyNameFields.get(licenseTypeSelector.getSelected());
      activeField.requestFocus();
      return false;
    }
    if (licenseTypeSelector.isSelected(LicenseType.KEY) && this.getLicenseKey().isEmpty()) {
      showWarningMessage(LicenseMessages.getMessage("enter.license.key.alert", "Please enter a license key."));
      licenseKeyField.requestFocus();
      return false;
    }
    if (licenseTypeSelector.isSelected(LicenseType.ON_PREMISE) && floatingLicensePanel.getServerAddress().isEmpty()) {
      showWarningMessage(LicenseMessages.getMessage("enter.license.server.alert", "Please enter a license server."));
      floatingLicensePanel.focusField();
      return false;
    }
    return true;
  }

  /**
   * Reads the clipboard as plain Unicode text line by line and stops at the first line from which
   * a key can be extracted. An unsupported flavor or an I/O error leaves the key null and shows
   * the no-key warning. When the clipboard has no contents nothing happens at all. A found key has
   * its dashes normalized before it replaces the key field text.
   */
  private void pasteLicenseFromClipboard() {
    Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
    String key = null;

    if (contents != null) {
      try {
        Reader textReader = DataFlavor.getTextPlainUnicodeFlavor().getReaderForText(contents);
        BufferedReader bufferedReader = new BufferedReader(textReader);

        String line;
        while ((key == null) && (line = bufferedReader.readLine()) != null) {
          key = extractLicenseKey(line);
        }
      }
      catch (UnsupportedFlavorException ex) {
        // reported below as no key found
      }
      catch (IOException ex) {
        // reported below as no key found
      }
      if (key != null) {
        key = normalizeDashes(key);
        licenseKeyField.setText(key);
      }
      else {
        showNoKeyFound();
      }
    }
  }

  /**
   * Turns the Unicode hyphen, en dash and em dash into ASCII hyphens, so "L–12–34" with en dashes
   * becomes "L-12-34".
   */
  private String normalizeDashes(String s) {
    return s.replaceAll("[\u2010\u2013\u2014]", "-");
  }

  /**
   * The prefixes are tried in a fixed order, and the first one found anywhere in the line wins,
   * not the one nearest the start. The key ends at the next double quote after its start, else at
   * the next space, else at the end of the line. For example, key="L-12-34" yields L-12-34.
   * Because the quote is searched first, L-12 ab" yields "L-12 ab", space included.
   */
  private String extractLicenseKey(String line) {
    int keyStart = line.indexOf("E-");
    if (keyStart == -1) {
      keyStart = line.indexOf("T-");
    }
    if (keyStart == -1) {
      keyStart = line.indexOf("L-");
    }
    if (keyStart == -1) {
      keyStart = line.indexOf("W-");
    }
    if (keyStart == -1) {
      keyStart = line.indexOf("A-");
    }
    if (keyStart == -1) {
      keyStart = line.indexOf("S-");
    }
    if (keyStart == -1) {
      return null;
    }
    int keyEnd = line.indexOf('"', keyStart);
    if (keyEnd == -1) {
      keyEnd = line.indexOf(' ', keyStart);
    }
    if (keyEnd == -1) {
      return line.substring(keyStart);
    }
    return line.substring(keyStart, keyEnd);
  }

  /**
   * Shown when no line on the clipboard held a key.
   */
  private void showNoKeyFound() {
    showWarningMessage(LicenseMessages.getMessage("no.license.key.on.clipboard.alert", "No license key was found on the clipboard."));
  }

  /**
   * Reads the dialog result once setVisible returns. The checkout proceeds only when it was not
   * canceled, at least one day was chosen and validatePermanent succeeds, which also activates the
   * current entries. A returned key is stored and the label refreshed; a null key changes nothing.
   * A CheckoutException shows its own message, and any other exception is reported as a server
   * without remote checkout.
   */
  private void doRemoteCheckout() {
    RemoteCheckoutDialog dialog = new RemoteCheckoutDialog(AppWindows.getMainWindow());
    dialog.setVisible(true);

    if (!dialog.isCanceled()) {
      int days = dialog.getSelectedDays();
      if (days > 0 && validatePermanent()) {
        try {
          String remoteCheckoutKey = RemoteCheckoutService.checkout(days);
          if (remoteCheckoutKey != null) {
            getLicenseInfo().setRemoteCheckout(remoteCheckoutKey);
            updateRemoteCheckout();
          }
        }
        catch (RemoteCheckoutService.CheckoutException ex) {
          InstallerApplication2.getInstance().showMessage(this,
              LicenseMessages.getMessage("remote.checkout.failed.alert", "Remote checkout failed"),
              ex.getMessage(),
              JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception ex) {
          ex.printStackTrace();
          InstallerApplication2.getInstance().showMessage(this,
              LicenseMessages.getMessage("remote.checkout.unsupported.alert", "Remote checkout not supported"),
              LicenseMessages.getMultilineMessage("remote.checkout.unsupported.content", "The license server does not support remote checkouts. Please contact your administrator to update the license server to the current version."),
              JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }

  /**
   * After confirmation, the returning flag is set before validatePermanent re-activates;
   * activateLicense clears it again. On success the key is deleted and the label refreshed. On
   * failure the user is asked whether to delete the key locally anyway.
   */
  private void returnRemoteCheckout() {
    var ok = InstallerApplication2.getInstance().selectOption(this,
        LicenseMessages.getMessage("return.remote.checkout.early.alert", "Return remote checkout early"),
        LicenseMessages.getMultilineMessage("return.remote.checkout.early.content", "The floating license server will be contacted to return the remote checkout early so that it becomes available for other users.\n\nDo you want to proceed?"),
        ConfirmOption.PROCEED,
        ConfirmOption.CANCEL,
        JOptionPane.QUESTION_MESSAGE);

    if (ok.isConfirmed()) {
      getLicenseInfo().setReturningCheckout(true);
      boolean success = validatePermanent();
      if (!success) {
        var deleteLocally = InstallerApplication2.getInstance().selectOption(this,
            LicenseMessages.getMessage("return.not.successful.alert", "Early return not successful"),
            LicenseMessages.getMultilineMessage("return.not.successful.content", "The floating license server could not be contacted to return the license early.\n\nDo you want to delete the key locally?"),
            ConfirmChoice.NO,
            ConfirmChoice.NO,
            JOptionPane.QUESTION_MESSAGE);
        if (deleteLocally.isConfirmed()) {
          getLicenseInfo().deleteKey();
          updateRemoteCheckout();
        }
      }
      else {
        getLicenseInfo().deleteKey();
        updateRemoteCheckout();
      }
    }
  }

  /**
   * Checks the stored key, not the entries in the form. Returns true for the same statuses
   * activateLicense accepts, -1 or any non-negative value. Otherwise the user is asked whether to
   * quit; YES exits with status 1, and any other answer returns false so the panel stays open.
   */
  public boolean cancel() {
    int status;
    // A floating key is checked inside a ProgressRunner. An exception counts as status -3, which fails
    // the acceptance test below.
    if (LicenseInfo.isFloatingKey(getLicenseInfo().getKey())) {
      try {
        status = ProgressRunner.run(() -> getLicenseInfo().checkLicense(),
            LicenseMessages.getMessage("contacting.license.server.label"),
            AppWindows.getMainWindow());
      }
      catch (Exception ex) {
        ex.printStackTrace();
        status = -3;
      }
    }
    else {
      // A non-floating key is checked directly on the calling thread.
      status = getLicenseInfo().checkLicense();
    }
    if (status == -1 || status >= 0) {
      return true;
    }

    var ok = InstallerApplication2.getInstance().selectOption(this,
        SwingMessages.getMessageRef("confirm.exit.alert"),
        LicenseMessages.getMessage("confirm.exit.message", "No valid license has been entered. Would you like to quit the application?"),
        ConfirmChoice.NO,
        ConfirmChoice.NO,
        JOptionPane.WARNING_MESSAGE);

    if (ok == ConfirmChoice.YES) {
      try {
        System.exit(1);
      }
      catch (Throwable e) {
      }
    }
    return false;
  }

  /**
   * The two top-level choices; toString returns the localized display name.
   */
  public enum EntryType {
    AUTO_EVAL(LicenseMessages.getMessage("entry.type.auto.eval", "Evaluate")),
    PERMANENT(LicenseMessages.getMessage("entry.type.permanent", "Configure permanent license"));

    private final String displayName;

    EntryType(String displayName) {
      this.displayName = displayName;
    }

    @Override
    public String toString() {
      return displayName;
    }
  }

  /**
   * License kinds for the permanent choice, each tied to the card that edits it; toString returns
   * the localized display name.
   */
  public enum LicenseType {
    KEY(LicenseMessages.getMessage("license.type.key", "License key"), SINGLE_CARD),
    ON_PREMISE(LicenseMessages.getMessage("license.type.on.premise", "On-Premise license server"), FLOATING_CARD);

    private final String displayName;

    private final String cardName;

    LicenseType(String displayName, String cardName) {
      this.displayName = displayName;
      this.cardName = cardName;
    }

    public String getCardName() {
      return cardName;
    }

    @Override
    public String toString() {
      return displayName;
    }
  }
}
