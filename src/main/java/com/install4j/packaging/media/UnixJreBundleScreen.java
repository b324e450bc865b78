/*
 * Adds a platform setting to the JRE bundle screen for Unix media. The platform text field and
 * chooser button go in the row after the JDK row. The button looks up the active JDK's release
 * through its JdkProvider under a progress dialog, then lets the user pick one platform from a
 * list. onDetach and save move the platform between the field and the context Config's
 * JreBundleConfig after the base class handles its own fields. addReportRows appends the stored
 * platform.
 */
package com.install4j.packaging.media;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.ListSelectionDialog;
import com.welneria.internal.gui.ProgressRunner;
import com.welneria.internal.gui.text.TextField;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.c.e.g.media.JreBundleScreen;
import com.install4j.config.jrebundle.JreBundleConfig;
import com.install4j.jdk.JdkBundleSource;
import com.install4j.jdk.registry.JdkProviderRegistry;
import com.install4j.jdk.spi.CommonPlatforms;
import com.install4j.jdk.spi.JdkProvider;
import com.install4j.jdk.spi.JdkReleaseNode;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UnixJreBundleScreen extends JreBundleScreen {
    public static final String platformLabelName = "platformLabel";
    public static final String choosePlatformButtonName = "choosePlatformButton";

    /**
     * Free-text platform value. The chooser only fills it in, so any typed text is also saved.
     */
    private TextField platformField;
    private JButton choosePlatformButton;

    public UnixJreBundleScreen(MediaFileWizard frame, String displayName) {
        super(frame, displayName);
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        platformField = new TextField();
        // The chooser button comes from FileChooserDialogs.createButton, but its action opens a
        // platform list, not a file dialog.
        choosePlatformButton = FileChooserDialogs.createButton();
        choosePlatformButton.setName(choosePlatformButtonName);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        choosePlatformButton.addActionListener(e -> choosePlatform());
    }

    /**
     * The release string is read before the background task starts, and the same value appears in
     * the not-found message.
     */
    private void choosePlatform() {
        JdkBundleSource jdk = getActiveJdk();
        // If the background lookup throws ProgressRunner.TaskException, the method ends and leaves
        // the field unchanged.
        try {
            String release = jdk.getRelease();
            List platforms = ProgressRunner.runWithProgress(Messages2.message("unixJreBundleScreen.findingRelease.progress", "Finding release"),
                    getOwnerWindow(), () -> {
                        // Provider messages during the lookup are printed to System.err.
                        JdkProvider provider = JdkProviderRegistry.providerFor(jdk.getJdkProviderId(), System.err::println);
                        if (release.endsWith("/latest")) {
                            // Strips the suffix to get a category key: "17/latest" has length 9,
                            // minus 7 leaves "17", whose platforms are then requested.
                            return provider.getPlatformsByCategoryKey(release.substring(0, release.length() - "/latest".length()));
                        } else {
                            JdkReleaseNode byConfigKey = provider.getByConfigKey(release);
                            // An unknown config key yields null, which leads to the
                            // release-not-found message below.
                            return byConfigKey != null ? byConfigKey.getPlatforms() : null;
                        }
                    });
            if (platforms == null) {
                AppUi.showInfo(this, Messages2.message("unixJreBundleScreen.releaseNotFound.title", "Release not found"), Messages2.message("unixJreBundleScreen.releaseNotFound.message", "The configured release \"{0,comment:release}\" was not found.", release), 2);
            } else {
                ListSelectionDialog platformDialog = new ListSelectionDialog<>(getOwnerWindow(), platforms, Messages2.message("unixJreBundleScreen.selectPlatform.title", "Select Platform"), Messages2.message("unixJreBundleScreen.selectPlatform.description", "Available platforms in the selected release:"), 400, 500);
                platformDialog.setVisible(true);
                if (!platformDialog.isCanceled()) {
                    // The selection is cast to String, so the provider's platform list must hold
                    // strings.
                    platformField.setText((String) platformDialog.getSelection());
                }
            }
        } catch (ProgressRunner.TaskException ec) {
        }
    }

    @Override
    protected String getPlacementText() {
        // This note comes before the base class's placement text, separated by a paragraph tag.
        return Messages2.message("unixJreBundleScreen.extraInfo.description", "JRE bundles may not work on specialized Linux distributions where common libraries for the selected bitness are not installed.") + "<p>" + super.getPlacementText();
    }

    @Override
    protected void addJdkRow(JPanel centerPanel, JComponent result) {
        super.addJdkRow(centerPanel, result);

        JLabel platformLabel = new JLabel(Messages2.message("unixJreBundleScreen.platform.label", "Platform:"));
        platformLabel.setName(platformLabelName);
        // "split" puts the label, the field and the button in one cell. Each is attached with
        // BorderUtil.attach to the component the base class added for the JDK row.
        centerPanel.add(BorderUtil.attach(platformLabel, result), "split");

        // The help text fills {0} and {1} with the common Linux amd64 and x86 platform IDs.
        LayoutHelper.addField(FileChooserDialogs.combine(createFieldComponent(BorderUtil.attach(platformField, result)), BorderUtil.attach(choosePlatformButton, result)), "growx|wrap",
                centerPanel,
                com.install4j.build.Messages2.buildHtml("unixJreBundleScreen.platform.description", "The platform for the JRE bundle as recognized by the JDK bundle provider.<p>Common platforms are {0,comment:platform ID} and {1,comment:platform ID}. Use the selector button to choose from the platforms that are available for the selected release.</p>")
                        .format(CommonPlatforms.LINUX_AMD64, CommonPlatforms.LINUX_X86));
    }

    @Override
    protected void addReportRows(List<String[]> rows) {
        super.addReportRows(rows);
        rows.add(new String[]{Messages2.message("unixJreBundleScreen.platform.report", "JRE bundle platform"), getSelectedJre().getPlatform(false)});
    }

    @Override
    public void onDetach() {
        super.onDetach();
        platformField.setText(getSelectedJre().getPlatform(false));
    }

    @Override
    public void save() {
        super.save();
        // super.save runs first, then the trimmed platform is stored, so a whitespace-only entry
        // is saved as empty.
        getSelectedJre().setPlatform(platformField.getText().trim());
    }

    /**
     * Looked up on each call rather than cached, so it follows whatever Config the context
     * currently holds.
     */
    private JreBundleConfig getSelectedJre() {
        return getContext().getConfig().getJreBundleConfig();
    }
}
