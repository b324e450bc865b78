/*
 * Settings panel for choosing the user-interface language from a combo box of locale options. The
 * constructor builds the option set, creates the combo and lays it out; resetToCurrent loads the
 * stored preference into the combo. When the dialog is confirmed, applyLocaleChange compares the
 * selection with the stored value, may ask for confirmation, tells the user a restart is needed,
 * and saves the choice. Its boolean result tells the caller whether the dialog may close.
 */
package com.welneria.internal.gui.locale;

import static com.welneria.internal.gui.SwingMessages.getMessage;
import static com.welneria.internal.gui.SwingMessages.getMessageRef;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.i18n.Language;
import com.welneria.internal.i18n.LocaleOption;
import com.welneria.internal.i18n.LocalePreferences;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ConfirmOption;
import com.welneria.internal.gui.EnumComboBox;

import java.util.EnumSet;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

/** 
 * Panel which supports changing the user interface language.
 */
public class LocaleSettingsPanel extends JPanel {
   /**
    * Set as the Swing component name, so other code can find this panel by name.
    */
   public static final String PANEL_NAME = "locale.panel";
   
   private EnumComboBox<LocaleOption> localeCombo;
   
   /**
    * Options offered in the combo: the caller's set plus any options this panel adds itself.
    */
   private EnumSet<LocaleOption> localeOptions;
   
   public LocaleSettingsPanel(EnumSet<LocaleOption> languageOptions) {
      setName(PANEL_NAME);
      
      // Copying keeps the additions below out of the caller's set.
      localeOptions = EnumSet.copyOf(languageOptions);
      // Auto-detect is always offered, whatever the caller passed.
      localeOptions.add(LocaleOption.AUTO_DETECT);
      // Boolean.getBoolean is true only when the named system property equals "true", ignoring
      // case. Unset or any other value leaves these options out.
      if (Boolean.getBoolean("ejt.reverseEnglish")) localeOptions.add(LocaleOption.REVERSE_ENGLISH);
      if (Boolean.getBoolean("ejt.german")) localeOptions.add(LocaleOption.GERMAN);

      // The combo must exist before buildLayout adds it to the panel.
      createLocaleCombo();
      buildLayout();
   }
   
   private void createLocaleCombo() {
      localeCombo = new EnumComboBox<>(localeOptions);
   }
   
   private void buildLayout() {
      BorderUtil.setTitle(this, getMessage("locale.title", "Locale"));
      
      // No outer insets and two columns, the second growing, so the combo stretches across the
      // space the label leaves.
      setLayout(new MigLayout("insets 0", "[][grow]"));
      add(new JLabel(getMessage("locale.ui.language.label", "UI language:")));
      add(localeCombo, "growx");
   }

   /**
    * Loads the saved preference and discards any unsaved choice in the combo.
    */
   public void resetToCurrent() {
      localeCombo.setSelected(getCurrentLocale());
   }
   
   /**
    * @return <CODE>true</CODE> to ok to close the dialog,
    *         <CODE>false</CODE> to keep the dialog open
    */
   public boolean applyLocaleChange() {
      // The same selection is also read again when saving below.
      LocaleOption newLocale = localeCombo.getSelected();
      LocaleOption currentLocale = getCurrentLocale();
      // An unchanged selection skips every dialog and the save, and returns true.
      if (newLocale != currentLocale) {
         // Confirmation is asked only when the target option is flagged unreadable and the current
         // language is English. From any other language the change goes ahead without asking.
         if (newLocale.isUnreadable() && (Language.getCurrent() == Language.ENGLISH)) {
            boolean proceed = InstallerApplication2.getInstance().selectOption(this,
                                                                  getMessage("confirm.language.change.alert", "Confirm language change"),
                                                                  getMessage("confirm.language.change.message",
                                                                             "Please note that it may be difficult to switch back to the original " +
                                                                             "language after restarting {0} if you cannot read the target language. " +
                                                                             "Do you want to proceed?",
                                                                             InstallerApplication2.getInstance().getApplicationName()),
                                                                  ConfirmOption.PROCEED, ConfirmOption.CANCEL,
                                                                  JOptionPane.QUESTION_MESSAGE).isConfirmed();
            // Cancelling returns false without saving, so the dialog stays open and the new
            // selection is still in the combo.
            if (!proceed) return false;
         }
         
         // Shown before saving: the new language only takes effect after the application restarts.
         InstallerApplication2.getInstance().showMessage(this,
                                                         getMessageRef("delayed.configuration.change.alert"),
                                                         getMessage("delayed.language.change.message",
                                                                    "The UI language appearance will be changed when {0} is restarted.",
                                                                    InstallerApplication2.getInstance().getApplicationName()),
                                                         JOptionPane.INFORMATION_MESSAGE);
         // Stores the option's value, the same form that getCurrentLocale reads back through
         // fromValue.
         LocalePreferences.save(localeCombo.getSelected().getValue());
      }
      return true;
   }
   
   @NotNull
   private LocaleOption getCurrentLocale() {
      // Annotated as never null; what a missing or unknown stored value maps to is decided by
      // fromValue.
      return LocaleOption.fromValue(LocalePreferences.load());
   }
}
