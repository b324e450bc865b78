/*
 * Dialog that drives creating or editing one media file: a platform step picks the media type,
 * whose editor then supplies the remaining screens and the config they edit. loadConfig prepares a
 * run, either for a new file with only the platform step or for an existing config with its type's
 * screens; reaching the defineRest step runs initHandler, which builds screens for the chosen type
 * and moves on. The wizard listens to the config and marks itself dirty on any property change;
 * applyConfig passes that flag to the frame, and finish asks before discarding changes.
 * Non-interactive instances skip dialog setup and only hold a config.
 */
package com.install4j.media.editor;

import com.welneria.internal.wizard.WizardDialog;
import com.welneria.internal.wizard.WizardListener;
import com.welneria.internal.util.Modifiable;
import com.install4j.api.Util;
import com.install4j.build.Messages2;
import com.install4j.c.e.g.media.MediaPlatformScreen;
import com.install4j.config.media.Config;
import com.install4j.ui.sections.MediaSection;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class MediaFileWizard extends WizardDialog implements WizardListener, Modifiable, PropertyChangeListener {
    public static final String PLATFORM_STEP_ID = "platform";

    private static final String MEDIA_FILES_CONCEPT = "install4j.concepts.mediaFiles";

    private static final int DEFAULT_WIDTH = 800;
    private static final int DEFAULT_HEIGHT = 600;

    private Config config;
    private MediaTypeEditor handler;
    /**
     * Null while only the platform step is offered, which isPlatformOnly and buildIndex test; once
     * set it holds no null entries because it always goes through removeNulls.
     */
    private MediaScreenBase[] screens;
    protected MediaPlatformScreen platformScreen;

    /**
     * Set by finish and cleared by loadConfig; applyConfig leaves it unchanged.
     */
    protected boolean cancelled = false;

    private boolean deferredInit = false;
    /**
     * Set by any config property change and by modified(); cleared only by loadConfig or
     * setDirty(false).
     */
    protected boolean dirty = false;
    /**
     * Name of the last step handled by onStepChanged, except defineRest, which returns before
     * being recorded.
     */
    protected String currentStep = "";

    private MediaSection owner;
    private boolean interactive;
    private boolean newMediaFile;

    public MediaFileWizard(MediaSection owner) {
        this(owner, true);
    }

    /**
     * Without interactive mode initWizard is skipped, so platformScreen stays null and loadConfig
     * only stores the config; methods that touch platformScreen need an interactive instance.
     */
    public MediaFileWizard(MediaSection owner, boolean interactive) {
        super(null, "");
        this.owner = owner;
        this.interactive = interactive;

        if (interactive) {
            initWizard();
        }
    }

    public boolean isInteractive() {
        return interactive;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any property change of the listened config counts as a modification, whatever its old
        // and new values.
        dirty = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public MediaSection getMediaSection() {
        return owner;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void modified() {
        setDirty(true);
    }

    public Config getConfig() {
        return config;
    }

    public MediaTypeEditor getHandler() {
        return handler;
    }

    /**
     * The handler is assigned before the enabled check, so a disabled type becomes the handler
     * while config and screens stay as they were.
     */
    public void initHandler() {
        handler = platformScreen.getSelectedMediaType();
        if (!handler.isEnabled()) {
            return;
        }
        handler.setParentWindow(getMediaSection().getFrame());
        if (handler.getMediaConfig() == null) {
            // A type chosen for the first time starts from a fresh config of that type.
            handler.loadConfig(getMediaSection().getFrame().getConfig());
        }
        config = handler.getMediaConfig();

        // Order: initialize before getFileHandlers, screens before updateIndex because buildIndex
        // reads them, then the listener and dirty flag; updateScreens(false) refreshes only the
        // type screens.
        handler.initialize(this);
        screens = removeNulls(handler.getFileHandlers());
        updateIndex();
        config.addChangeListener(this);
        setDirty(true);
        updateScreens(false);
    }

    public void loadConfig(Config config) {
        this.config = config;
        if (!interactive) {
            return;
        }
        cancelled = false;
        dirty = false;
        // A null config marks a new media file; the flag holds until the next loadConfig.
        newMediaFile = config == null;
        resetWizard();
        showScreen(PLATFORM_STEP_ID);

        if (config == null) {
            // A new media file starts from fresh configs, not from those of an earlier run.
            reset();
            screens = null;
            setPartialIndex(true);
            setWizardTitle(Messages2.message("media.wizard.create.title", "Create Media File"));
        } else {
            handler = MediaPlatformScreen.resolveMediaType(config);
            handler.initialize(this);
            screens = removeNulls(handler.getFileHandlers());
            setWizardTitle(Messages2.message("media.wizard.modify.title", "Modify Media File"));
            config.addChangeListener(this);
        }
        // The index is rebuilt only after handler and screens are set, because buildIndex reads
        // both.
        updateIndex();
        // true also refreshes the platform screen; initHandler and clearSettings pass false and
        // refresh only the type screens.
        updateScreens(true);
    }

    /**
     * onDetach on these screens copies config values into their widgets; with no type screens only
     * the platform screen can be refreshed.
     */
    public void updateScreens(boolean reset) {
        if (reset) {
            platformScreen.onDetach();
        }
        if (!isPlatformOnly()) {
            for (MediaScreenBase screen : screens) {
                screen.onDetach();
            }
        }
    }

    @Override
    public void onStepChanged(String name) {
        // Names are matched exactly; a name matching no screen activates nothing but is still
        // recorded. Reaching defineRest builds the type screens and calls goNext at once, and the
        // return skips recording it.
        if (name.equals(PLATFORM_STEP_ID)) {
            platformScreen.activate();
        } else if (name.equals("defineRest")) {
            initHandler();
            goNext();
            return;
        } else if (screens != null) {
            for (MediaScreenBase screen : screens) {
                if (screen.getName().equals(name)) {
                    screen.activate();
                }
            }
        }
        currentStep = name;
    }

    @Override
    public synchronized void finish() {
        // Declining the discard prompt keeps the dialog open; otherwise the listener is removed
        // and cancelled set, so isCancelled reports true after any completed finish.
        if (isDirty() && !com.install4j.AppUi.confirmDiscard()) {
            return;
        }

        // brief pause on macOS before closing a modified wizard
        if (isDirty() && Util.isMacOS()) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) { /*ignore*/ }
        }

        if (config != null) {
            config.removeChangeListener(this);
        }
        cancelled = true;
        super.finish();
    }

    /*==================================================================================
     * COMPLETION/VALIDATION
     *==================================================================================*/

    public void onScreenChanged(MediaScreenBase screen) {
        // Checks the platform screen, the given screen and then each type screen in order,
        // stopping at the first failure; only when all pass is the finished screen shown.
        if (!platformScreen.validateInput()) {
            return;
        }
        if (!screen.validateInput()) {
            return;
        }
        if (screens != null) {
            for (MediaScreenBase typeScreen : screens) {
                if (!typeScreen.validateInput()) {
                    return;
                }
            }
        }
        handler.showFinishedScreen();
    }

    /**
     * Needs a handler, so it may run only after loadConfig with a config or after initHandler; the
     * frame is marked modified only when dirty and otherwise left unchanged.
     */
    public void applyConfig() {
        if (config != null) {
            config.removeChangeListener(this);
        }
        if (isDirty()) {
            getMediaSection().getFrame().setModified(true);
        }
        config = handler.getMediaConfig();
        // A blank or whitespace-only name is replaced by the default name of the media type.
        if (config.getName(false).trim().isEmpty()) {
            config.initDisplayName();
        }
    }

    /**
     * deferredInit makes every later buildIndex also register the screens via
     * addScreensToIndex.
     */
    protected void initWizard() {
        createPlatformScreen();
        deferredInit = true;
    }

    @Override
    protected int getDialogWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getDialogHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    protected void setupDialog() {
        super.setupDialog();
        setMinimumSize(new Dimension(600, 400));
    }

    @Override
    protected void buildIndex() {
        // While no type screens exist the index is partial and holds only the platform entry.
        // Otherwise header screens become sub-pages, the rest index entries with help text, each
        // registered under its name; handler must then be set for the title.
        setPartialIndex(screens == null);
        addIndexEntry(PLATFORM_STEP_ID, Messages2.message("media.wizard.index.description.platform", "Media file type"));
        if (!isPlatformOnly()) {
            setWizardTitle(Messages2.message("media.wizard.title", "Media Wizard - {0,comment:handler name}", handler.getName()));
            for (MediaScreenBase screen : screens) {
                if (screen.isHeader()) {
                    addSubPage(null, screen.getName(), screen.getDisplayName());
                } else {
                    addIndexEntry(screen.getName(), screen.getDisplayName(), screen.getHelpText());
                }
                registerPage(screen, screen.getName());
            }
        }

        if (deferredInit) {
            addScreensToIndex();
        }
    }

    @Override
    public String getHelpId() {
        return MEDIA_FILES_CONCEPT;
    }

    @Override
    protected boolean isStepEnabled(String name) {
        return super.isStepEnabled(name);
    }

    protected void createPlatformScreen() {
        platformScreen = new MediaPlatformScreen(this);
        // Called from initWizard while screens is still null, so only the platform page is added
        // here.
        addScreensToIndex();
    }

    @Override
    protected boolean isHelpEnabled() {
        return true;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    private void addScreensToIndex() {
        addPage(platformScreen);
        if (!isPlatformOnly()) {
            for (MediaScreenBase screen : screens) {
                addPage(screen);
            }
        }
    }

    /**
     * Keeps order and drops null entries, for example [a, null, b] becomes [a, b]; a null array
     * stays null, which leaves the wizard platform-only.
     */
    private MediaScreenBase[] removeNulls(MediaScreenBase[] fs) {
        if (fs == null) {
            return null;
        }
        ArrayList<MediaScreenBase> l = new ArrayList<MediaScreenBase>(fs.length);
        for (MediaScreenBase f : fs) {
            if (f != null) {
                l.add(f);
            }
        }
        return l.toArray(new MediaScreenBase[0]);
    }

    /**
     * The screens flagged as sub-screens that directly follow the screen with this name, in
     * wizard order.
     */
    public List<MediaScreenBase> getSubScreens(String screenName) {
        // Example: for screens A, B(sub), C(sub), D, E(sub) and name A the result is [B, C]; the
        // scan stops at D, so E is left out. An unknown name gives an empty list.
        List<MediaScreenBase> result = new ArrayList<>();
        if (screens == null) {
            return result;
        }
        boolean found = false;
        for (MediaScreenBase screen : screens) {
            if (found) {
                if (!screen.isSubScreen()) {
                    break;
                }
                result.add(screen);
            } else if (screen.getName().equals(screenName)) {
                found = true;
            }
        }
        return result;
    }

    /**
     * The display names of the sub-screens of the screen with this name, one per line; empty if it
     * has none.
     */
    public String getScreenText(String screenName) {
        StringBuilder text = new StringBuilder();
        for (MediaScreenBase screen : getSubScreens(screenName)) {
            // A newline goes before every name but the first, so three names give two separators
            // and no trailing one.
            if (!text.isEmpty()) {
                text.append('\n');
            }
            text.append(screen.getDisplayName());
        }
        return text.toString();
    }

    /**
     * True while the wizard was opened for a media file that does not exist yet.
     */
    public boolean isNewMediaFile() {
        return newMediaFile;
    }

    /**
     * True while no type screens exist, so only the platform step is offered.
     */
    public boolean isPlatformOnly() {
        return screens == null;
    }

    /**
     * Replaces the settings of the media file with a fresh config of the current type, after the
     * user has confirmed a type change.
     */
    public void clearSettings() {
        // Moves the listener from the old config to the fresh one so edits of the new settings
        // mark the wizard dirty; the handler must already be set.
        if (config != null) {
            config.removeChangeListener(this);
        }
        handler.loadConfig(getMediaSection().getFrame().getConfig());
        config = handler.getMediaConfig();
        config.addChangeListener(this);
        setDirty(true);
        updateScreens(false);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void reset() {
        this.config = null;
        // Resets every known media type editor, not only the current one; handler and screens are
        // left as they are.
        for (MediaTypeEditor mediaTypeEditor : MediaPlatformScreen.MEDIA_TYPES) {
            mediaTypeEditor.reset();
        }
    }
}
