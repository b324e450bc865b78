/*
 * Asks the user for a password with a masked input dialog, building a localized prompt from the
 * user and host, or a fixed key-file prompt when a private key is being unlocked. On a retry an
 * extra localized line says the previous password was wrong. The dialog is built and shown inside
 * BorderUtil.invokeAndGet, and whatever it returns is handed back unchanged, including null.
 */
package com.welneria.ssh.transport.forwarding;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.InputDialog;
import com.welneria.ssh.transport.TransportMessages;

/**
 * Prompts the user for a password
 */
public class PasswordPrompter implements TunnelBase.PasswordPrompt {
   
   @Override
   public String requestPassword(String hostName, String userName, boolean isKeyFile, boolean retry) {
      final String msg;
      if (isKeyFile) {
         msg = TransportMessages.message("password.for.private.key.label", "Please enter the password for the private key file");
      } else {
         // For example user admin and host gateway give admin@gateway, which fills the {0}
         // placeholder of the prompt.
         final String user = userName + "@" + hostName;
         msg = TransportMessages.message("password.for.0", "Please enter the password for {0}", user);
      }

      final String retryMsg;
      if (retry) {
         retryMsg = TransportMessages.message("incorrect.password.label", "The password was incorrect");
      } else {
         // Null means no error line is set on the dialog below.
         retryMsg = null;
      }
      return showPasswordDialog(msg, retryMsg);
   }

   @Override
   public String requestPassword(String message) {
      return showPasswordDialog(message, null);
   }

   private static String showPasswordDialog(String msg, String retry) {
      return BorderUtil.invokeAndGet(() -> {
         final var dialog = new InputDialog(AppWindows.getParentWindow())
                 .setTitle(TransportMessages.message("password.dialog.title", "Enter Password"))
                 .setMasked(true)
                 .setMessage(msg)
                 .setMessageWidth(800);
         if (retry != null) {
            dialog.setErrorMessage(retry);
         }
         // TunnelSession treats a null result here as a cancelled prompt.
         return dialog.showDialog();
      });
   }
}
