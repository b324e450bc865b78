/*
 * Describes the upload file action to the bean framework. The constructor adds the upload method,
 * whose help lists every HttpUploadMethod, then the retry and progress options, with "show file
 * name" nested under "show progress". It also registers display names for HttpUploadMethod. The
 * addTopProperties override appends the file property after the base's top properties.
 * validateBean requires a file in addition to the base checks.
 */
package com.install4j.runtime.beans.actions.net;

import com.welneria.internal.annotations.NonLocalized;
import com.google.common.base.Joiner;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.util.ArrayList;
import java.util.List;

@BeanInfo
public class UploadFileActionBeanInfo extends AbstractHttpRequestActionBeanInfo {
    private static final String PROPERTY_FILE = "file";
    private static final String PROPERTY_RETRY_IF_INTERRUPTED = "retryIfInterrupted";
    private static final String PROPERTY_SHOW_PROGRESS = "showProgress";
    private static final String PROPERTY_SHOW_FILE_NAME = "showFileName";
    private static final String PROPERTY_UPLOAD_METHOD = "uploadMethod";

    public UploadFileActionBeanInfo() {
        super(ActionBeanMessages.message("upload.file.action.name", "Upload file"),
                ActionBeanMessages.html("upload.file.action.description", "Upload a file to an HTTP server with a POST request."), ActionCategories.NET, true, false, null, UploadFileAction.class);

        // Joins the display names of all HttpUploadMethod values with ", " to fill {0} in the
        // upload method description. The enum mapper registered at the end uses the same
        // translation call.
        List<String> methods = new ArrayList<>();
        for (HttpUploadMethod uploadMethod : HttpUploadMethod.values()) {
            methods.add(ActionBeanMessages.autoTranslateEnumMessageRef(HttpUploadMethod.class, uploadMethod));
        }
        String methodString = Joiner.on(", ").join(methods);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_UPLOAD_METHOD, getBeanClass(), ActionBeanMessages.message("upload.file.action.upload.method.label", "Upload method"),
                ActionBeanMessages
                        .buildHtml("upload.file.action.upload.method.description", "The request method for the HTTP protocol can be one of {0,comment:list of HTTP upload methods}. ").format(methodString)));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_RETRY_IF_INTERRUPTED, getBeanClass(),
                ActionBeanMessages.message("upload.file.action.retry.if.interrupted.label", "Retry if interrupted"),
                ActionBeanMessages.html("upload.file.action.retry.if.interrupted.description", "If selected, ask the user to retry if a successfully started upload is interrupted.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(),
                ActionBeanMessages.message("upload.file.action.show.progress.label", "Show progress"),
                ActionBeanMessages.html("upload.file.action.show.progress.description", "If selected, and a progress bar is available on the current screen, " +
                        "the action will show its progress in the progress bar.")));

        // Nesting under PROPERTY_SHOW_PROGRESS places the file-name option under the progress
        // checkbox. Its help text states that it has no effect without that checkbox.
        addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_SHOW_PROGRESS, Install4JPropertyDescriptor.create(PROPERTY_SHOW_FILE_NAME, getBeanClass(),
                ActionBeanMessages.message("upload.file.action.show.file.name.label", "Show file name"),
                ActionBeanMessages.html("upload.file.action.show.file.name.description", "If selected, the name of the uploaded file " +
                        "and the target directory will be displayed. This setting has no effect if \"Show progress\" is not selected."))));

        BeanInfoUtil.addEnumerationMapper(HttpUploadMethod.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    protected void addTopProperties() {
        // The base top properties are added first, so the file property follows them.
        super.addTopProperties();
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FILE, getBeanClass(), ActionBeanMessages.message("upload.file.action.file.label", "File"),
                ActionBeanMessages.html("upload.file.action.file.description", "The file that will be uploaded.")));
    }

    @NonLocalized
    @Override
    protected String getUrlShortDescription() {
        // Unlike the HTTP request action, there is no form-data hint here, only the shared
        // TEXT_URL_FORMAT suffix.
        return ActionBeanMessages.html("upload.file.action.url.description", "The URL to which the file should be uploaded.") + TEXT_URL_FORMAT;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Base checks run first. A missing file is reported only if those pass.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_FILE, bean);
    }
}
