/*
 * Holds the single application instance that the installer framework and the skill dialogs query.
 * It also adapts framework callbacks to this application: recognising framework windows, choosing
 * the owner for alerts, and confirming overwrites. The instance comes either from initialize
 * directly or from setHooks, which builds a HookedApplication that answers from the product's
 * hooks. initialize registers the application with ApplicationServices, tries to hand it to a
 * delegate found by reflection, and installs an AlertRelay so messages sent through Alerts reach
 * showMessage. reset clears both this instance and the one held by ApplicationServices, so
 * initialize can run again.
 */
package com.welneria.internal;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.GuiContext;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.ConfirmChoice;
import com.install4j.api.launcher.Variables;
import com.install4j.runtime.util.CustomDialog;
import com.install4j.runtime.wizard.CustomFrame;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class InstallerApplication2 extends ApplicationServices {
  private static InstallerApplication2 instance;

  public static boolean hasInstance() {
    return instance != null;
  }

  public static @NotNull InstallerApplication2 getInstance() {
    return instance;
  }

  public static void reset() {
    ApplicationServices.clearInstance();
    instance = null;
  }

  /**
   * The default is used only when the lookup throws IOException; any value the lookup returns is
   * passed through as is.
   */
  public static String getVariable(String name, String defaultValue) {
    try {
      return Variables.getCompilerVariable(name);
    } catch (IOException ioe) {
      return defaultValue;
    }
  }

  @Override
  public boolean isFrameworkWindow(Window window) {
    // Only these four window types count; any other Window, and null, gives false.
    return window instanceof BaseDialog
           || window instanceof AppWindows
           || window instanceof CustomDialog
           || window instanceof CustomFrame;
  }

  @Override
  public void beforeAlertOn(Window window) {
    // AlertRelay parents its messages on AppWindows.getCurrentFrame(), so this makes alerts appear
    // over this window; other window types leave the current frame unchanged.
    if (window instanceof AppWindows appWindow) {
      AppWindows.setCurrentFrame(appWindow);
    }
  }

  @Override
  public boolean confirmOverwrite(Window owner, File file) {
    // Uses the gui package's ConfirmChoice with YES and NO, not the skill package's enum of the
    // same name; the message fills {0} with the file.
    ConfirmChoice choice = selectOption(
      owner,
      SwingMessages.getMessage("confirm.overwrite.alert", "Confirm overwrite"),
      SwingMessages.getMessage("confirm.overwrite.message",
                               "File already exists. Do you want to overwrite\n{0}?", file),
      ConfirmChoice.YES,
      ConfirmChoice.NO,
      JOptionPane.QUESTION_MESSAGE
    );
    return choice.isYes();
  }

  /**
   * Takes the product's hooks. The first call also creates the application instance, which answers
   * from the hooks; later calls only replace the hooks.
   */
  public static void setHooks(@NotNull Hooks hooks) {
    setHooksInternal(hooks);
    // Hooks are stored first, so the new HookedApplication can read them as soon as it exists.
    if (instance == null) {
      initialize(new HookedApplication());
    }
  }

  public static void initialize(InstallerApplication2 application) {
    setInstance(application);

    try {
      // Looks up a delegate class by name and builds it from the ApplicationServices class and the
      // application.
      Class<?> obfuscatedDelegateClass = Class.forName(
      "xyz.com.ejt.internal.ObfuscatedDelegate".replace("xyz.", ""));
      Constructor<?> constructor = obfuscatedDelegateClass.getConstructor(Class.class, Object.class);
      Object delegate = constructor.newInstance(ApplicationServices.class, application);

      // Set obfuscated delegate in CommonApplicationServices
      Class<?> commonApplicationServicesClass = Class.forName(
      "xyz.com.ejt.internal.CommonApplicationServices".replace("xyz.", ""));
      // The setter is static, hence the null target in invoke; any failure in these reflective
      // steps, including absent classes, is swallowed and initialization goes on.
      Method delegateSetter = commonApplicationServicesClass.getDeclaredMethod(
      "setObfuscatedDelegate", obfuscatedDelegateClass);
      delegateSetter.invoke(null, delegate);
    } catch (Throwable ignore) {
    }

    // Without a reset in between, a second call throws here.
    if (instance != null) throw new RuntimeException();
    instance = application;
    Alerts.setSink(new AlertRelay(application));
  }

  /**
   * Adapts AlertSink to showMessage, placing each alert on the current AppWindows frame.
   */
  private static class AlertRelay implements AlertSink {
    private InstallerApplication2 application;

    public AlertRelay(InstallerApplication2 application) {
      this.application = application;
    }

    @Override
    public void showAlert(@Nls String title, @Nls String message, AlertSink.AlertType alertType) {
      application.showMessage(
        AppWindows.getCurrentFrame(),
        title,
        message,
        toMessageType(alertType)
      );
    }

    /**
     * Codes must match what showMessage expects. SkillInstallPanel passes the same JOptionPane
     * types directly for error, warning and success messages.
     */
    private int toMessageType(AlertSink.AlertType alertType) {
      // As a switch expression over the enum it must cover every AlertType, so a new constant
      // fails to compile until it is mapped here.
      return switch (alertType) {
        case ERROR -> JOptionPane.ERROR_MESSAGE;
        case WARNING -> JOptionPane.WARNING_MESSAGE;
        case INFO -> JOptionPane.INFORMATION_MESSAGE;
      };
    }
  }

  /**
   * The application that the product's hooks describe.
   */
  private static class HookedApplication extends InstallerApplication2 {
    /**
     * The hooks carry no GUI context.
     */
    @Override
    public GuiContext getGuiContext() {
      return null;
    }

    @Override
    public File getDirectory() {
      // Hooks are read on each call rather than cached, so a later setHooks takes effect at once;
      // without hooks the getters answer null, "" or false.
      Hooks hooks = getHooks();
      return hooks != null ? hooks.getDataDirectory() : null;
    }

    @Override
    public boolean isEnabled() {
      return getHooks() != null;
    }

    @Override
    public String getIdentifier() {
      Hooks hooks = getHooks();
      return hooks != null ? hooks.getPreferenceRootPath() : "";
    }

    @Override
    public boolean isActive() {
      Hooks hooks = getHooks();
      return hooks != null && hooks.isActive();
    }
  }

  public abstract GuiContext getGuiContext();

  public abstract File getDirectory();

  public abstract boolean isEnabled();

  public abstract String getIdentifier();

  public abstract boolean isActive();
}
