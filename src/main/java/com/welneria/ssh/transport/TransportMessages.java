/*
 * Gives static access to text from the SSH transport resource bundle through one private, eagerly
 * created subclass of AbstractMessages. Most static methods pass straight to the matching internal
 * method on that shared instance, which reads its bundle through getBundleName. Key parameters
 * carry @PropertyKey tied to BUNDLE_NAME, so tooling can check each key against the bundle, and
 * the texts passed with them are marked as localized or non-localized.
 */
package com.welneria.ssh.transport;

import com.welneria.internal.i18n.AbstractMessages;
import com.welneria.internal.i18n.Localized;
import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message accessor for SSH transport messages.
 */
public class TransportMessages extends AbstractMessages {
   
   public static final String BUNDLE_NAME = "com.welneria.ssh.transport.messages.SshTransport";

   /**
    * Built when the class loads, and the private constructor below means this is the only instance
    * that every static method works through.
    */
   private static final TransportMessages INSTANCE = new TransportMessages();

   private TransportMessages() {
   }

   @Override
   protected String getBundleName() {
      return BUNDLE_NAME;
   }

   @NotNull
   public static AbstractMessages getInstance() {
      return INSTANCE;
   }

   /**
    * The body is empty, so a call does nothing at runtime beyond evaluating its arguments; only
    * the annotations on its parameters give a call any meaning.
    */
   public static void checkKey(@PropertyKey(resourceBundle=BUNDLE_NAME) @NotNull String key, @Localized @NotNull String bundleName) {
      // intentionally empty
   }
   
   @Nls
   @NotNull
   public static String message(@PropertyKey(resourceBundle=BUNDLE_NAME) @NotNull String key, @Localized @NotNull String bundleName, Object... args) {
      // The second argument is the default text, marked @Localized. The args fill its
      // {0}-style placeholders.
      return INSTANCE.messageInternal(key, bundleName, args);
   }

   @Nls
   @NotNull
   public static String messageRef(@PropertyKey(resourceBundle=BUNDLE_NAME) @NotNull String key, Object... args) {
      // Unlike message, no default text is passed, so the result depends on the key alone.
      return INSTANCE.messageRefInternal(key, args);
   }

   @Nls
   @NotNull
   public static String boldHtmlMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String localizedDetail, Object... args) {
      // The bold and HTML forms differ only in which internal formatter of AbstractMessages builds
      // the result from the key, the detail text and the args.
      return INSTANCE.boldHtmlMessageInternal(key, localizedDetail, args);
   }

   @Nls
   @NotNull
   public static String boldHtmlMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... args) {
      return INSTANCE.boldHtmlMessageRefInternal(key, args);
   }

   @Nls
   @NotNull
   public static String boldFormatMessage(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, @Localized @NotNull String localizedDetail, Object... args) {
      return INSTANCE.boldFormatMessageInternal(key, localizedDetail, args);
   }

   @Nls
   @NotNull
   public static String boldFormatMessageRef(@PropertyKey(resourceBundle = BUNDLE_NAME) @NotNull String key, Object... args) {
      return INSTANCE.boldFormatMessageRefInternal(key, args);
   }

   @Nls
   @NonLocalized
   @NotNull
   public static String html(@NotNull String message, @NonLocalized @NotNull String detail) {
      // This takes finished text rather than a bundle key, and the detail is marked non-localized.
      return INSTANCE.htmlInternal(message, detail);
   }

   @NotNull
   public static AbstractMessages.MessageFormatter buildHtml(@NotNull String key, @NonLocalized @NotNull String detailKey) {
      // Returns a formatter object rather than a string, so the caller can finish the text later.
      return INSTANCE.buildHtmlInternal(key, detailKey);
   }

   @Nls
   @NotNull
   public static String text(@NotNull String key, @Localized @NotNull String detailKey) {
      return INSTANCE.textInternal(key, detailKey);
   }

   @NotNull
   public static AbstractMessages.MessageTemplate buildText(@NotNull String key, @Localized @NotNull String detailKey) {
      return INSTANCE.buildTextInternal(key, detailKey);
   }
}
