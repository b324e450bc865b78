/*
 * Describes the settings of the action that downloads a URL into a target file and validates that
 * both the URL and the target file are set. The parent constructor registers the network, timeout
 * and URL descriptors and, through the overridden addRequestProperties, the target file ahead of
 * the request headers; this constructor then adds retry, digest checking, progress display and
 * delete-on-exit settings. The three digest options are nested under the digest check flag by the
 * private reparent helper, and the file-name option is nested under the progress flag. The action
 * defaults to running elevated.
 */
package com.install4j.runtime.beans.actions.net;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class DownloadFileActionBeanInfo extends DownloadActionBeanInfo {
	private static final String PROPERTY_TARGET_FILE = "targetFile";
	private static final String PROPERTY_RETRY_IF_INTERRUPTED = "retryIfInterrupted";
	private static final String PROPERTY_CHECK_DIGEST = "checkDigest";
	private static final String PROPERTY_DIGEST_URL = "digestUrl";
	private static final String PROPERTY_DONT_ASK_FOR_RETRY = "dontAskForRetry";
	private static final String PROPERTY_SHOW_PROGRESS = "showProgress";
	private static final String PROPERTY_DELETE_ON_EXIT = "deleteOnExit";
	private static final String PROPERTY_SHOW_FILE_NAME = "showFileName";

	public DownloadFileActionBeanInfo() {
		// Flags passed up: multiple instances allowed, installed files not required, no sort key.
		super(ActionBeanMessages.message("download.file.action.name", "Download file"), ActionBeanMessages.html("download.file.action.description", "Download a URL and save it to a file"), ActionCategories.NET, true, false, null, DownloadFileAction.class);
		addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_RETRY_IF_INTERRUPTED, getBeanClass(), ActionBeanMessages.message("download.file.action.retry.if.interrupted.label", "Retry if interrupted"), ActionBeanMessages.html("download.file.action.retry.if.interrupted.description", "If selected, ask the user to retry if a successfully started download is interrupted.")));
		// Parent of the digest algorithm, digest URL and silent failure descriptors that follow.
		addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_CHECK_DIGEST, getBeanClass(), ActionBeanMessages.message("download.file.action.check.digest.label", "Check digest"), ActionBeanMessages.html("download.file.action.check.digest.description", "If selected, the action will try to download a file named <tt>sha256sums</tt> or <tt>md5sums</tt> from either the directory of the above URL or from the optional URL given below. " +
				"If the download is successful and the file contains an entry for the target file name, it will be checked. If the checksums do not match and the \"Silent failure\" option is not selected, a dialog will be shown that offers the possibility to retry the download.")));
		addPropertyDescriptor(reparent(Install4JPropertyDescriptor.create("digestAlgorithm", getBeanClass(), ActionBeanMessages.message("download.file.action.digest.algorithm.label", "Digest algorithm"), ActionBeanMessages.html("download.file.action.digest.algorithm.description", "The digest algorithm to use. This also determines the file name for the digest URL."))));
		addPropertyDescriptor(reparent(Install4JPropertyDescriptor.create(PROPERTY_DIGEST_URL, getBeanClass(), ActionBeanMessages.message("download.file.action.digest.url.label", "Optional digest file URL"), ActionBeanMessages.html("download.file.action.digest.url.description", "An optional URL for the digest file. If specified, only this URL will be used."))));
		addPropertyDescriptor(reparent(Install4JPropertyDescriptor.create(PROPERTY_DONT_ASK_FOR_RETRY, getBeanClass(), ActionBeanMessages.message("download.file.action.dont.ask.for.retry.label", "Silent failure"), ActionBeanMessages.html("download.file.action.dont.ask.for.retry.description", "If selected, the action will fail immediately if a mismatch in the checksums occurs. " +
				"Otherwise, the user will be presented with a dialog box that explains the failure and offers the possibility to retry the download."))));

		addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(), ActionBeanMessages.message("download.file.action.show.progress.label", "Show progress"), ActionBeanMessages.html("download.file.action.show.progress.description", "If selected, and a progress bar is available on the current screen, the action will show its progress in the progress bar.")));
		// Nested under showProgress through the shared BeanInfoUtil.reparent, which takes the
		// parent name, rather than the private helper, which always nests under the digest check.
		addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_SHOW_PROGRESS, Install4JPropertyDescriptor.create(PROPERTY_SHOW_FILE_NAME, getBeanClass(), ActionBeanMessages.message("download.file.action.show.file.name.label", "Show file name"), ActionBeanMessages.html("download.file.action.show.file.name.description", "If selected, the name of the downloaded file and the target directory will be displayed. This setting has no effect if \"Show progress\" is not selected."))));

		addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_DELETE_ON_EXIT, getBeanClass(), ActionBeanMessages.message("download.file.action.delete.on.exit.label", "Delete downloaded file on exit"), ActionBeanMessages.html("download.file.action.delete.on.exit.description", "If selected, the downloaded file will be deleted when the installer application terminates.")));

		setDefaultActionElevationType(ActionElevationType.ELEVATE);
	}

	@Override
	@NonLocalized
	protected String getUrlShortDescription() {
		// Appends the shared URL notice, which starts with a space, so the description ends with
		// the http/https and URL-encoding rules.
		return ActionBeanMessages.html("download.file.action.url.description", "The URL from which the file should be downloaded.") + TEXT_URL_FORMAT;
	}

	/**
	 * Called from the parent constructor before this class's constructor body, so the target file
	 * descriptor precedes the retry and digest descriptors; it is added before calling super so it
	 * also precedes the request headers and logging flag.
	 */
	@Override
	protected void addRequestProperties() {
		addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_TARGET_FILE, getBeanClass(), ActionBeanMessages.message("download.file.action.target.file.label", "Target file"), ActionBeanMessages.html("download.file.action.target.file.description", "The file to which the downloaded URL will be saved.")));
		super.addRequestProperties();
	}

	// Nests the descriptor under the digest check property and shows it only while that property is selected
	private Install4JPropertyDescriptor reparent(Install4JPropertyDescriptor descriptor) {
		descriptor.setParentProperty(PROPERTY_CHECK_DIGEST);
		// Boolean.TRUE.equals returns false for null and for Boolean.FALSE, so a digest check that
		// was never set hides the nested options just as an unselected one does.
		descriptor.setVisibilityDiscriminator((bean, value) -> Boolean.TRUE.equals(value));
		return descriptor;
	}

	@Override
	public void validateBean(Bean bean) throws BeanValidationException {
		// The parent checks the URL first, so a bean missing both values is rejected for the URL
		// before the target file is checked.
		super.validateBean(bean);
		checkNotEmpty(PROPERTY_TARGET_FILE, bean);
	}

}
