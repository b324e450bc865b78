package com.install4j.media.editor;

import com.welneria.internal.wizard.Wizard;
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

/**
 * Wizard that creates or edits one media file. The platform step comes first, then the screens
 * supplied by the selected media type editor. Config changes reported through the listener
 * interfaces mark it dirty.
 */
public class MediaFileWizard extends Wizard implements WizardListener, Modifiable, PropertyChangeListener {
    public static final String PLATFORM_STEP_ID = "platform";

    private static final String MEDIA_FILES_CONCEPT = "install4j.concepts.mediaFiles";

    private static final int DEFAULT_WIDTH = 800;
    private static final int DEFAULT_HEIGHT = 600;

    private Config config;
    private MediaTypeEditor handler;
    private MediaScreenBase[] screens;
    protected MediaPlatformScreen platformScreen;

    protected boolean finished = false;

    private boolean deferredInit = false;
    protected boolean dirty = false;
    protected String currentStep = "";

    private MediaSection owner;
    private boolean interactive;

    public MediaFileWizard(MediaSection owner) {
        this(owner, true);
    }

    /**
     * In non-interactive mode no screens are built, and loadConfig only stores the config.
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
        // Any property change counts as an unsaved modification. The event itself is not
        // inspected.
        dirty = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public MediaSection getOwner() {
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
     * Runs on the "defineRest" step, so the handler comes from the current platform selection. For
     * a disabled media type, handler is replaced but config and screens keep their previous
     * values.
     */
    public void initHandler() {
        handler = platformScreen.getSelectedMediaType();
        if (!handler.isEnabled()) {
            return;
        }
        handler.setParentWindow(getOwner().getFrame().getWindow());
        config = handler.getMediaConfig();

        handler.initialize(this);
        // Null entries from the editor are dropped so later loops can call every screen without
        // checks.
        screens = removeNulls(handler.getFileHandlers());
        rebuildIndex();
        config.addChangeListener(this);
        // A freshly chosen type counts as modified even before any user input.
        setDirty(true);
        updateScreens(false);
    }

    /**
     * Prepares the wizard for a new media file (null config) or an existing one. With null, only
     * the platform step is offered.
     */
    public void loadConfig(Config config) {
        this.config = config;
        if (!interactive) {
            return;
        }
        finished = false;
        dirty = false;
        resetWizard();
        setStep(PLATFORM_STEP_ID);

        if (config == null) {
            screens = null;
            setSingleStep(true);
            setWizardTitle(Messages2.message("media.wizard.create.title", "Create Media File"));
        } else {
            // The editor is derived from the config, not the platform selection, so an existing
            // file reopens with its own type.
            handler = MediaPlatformScreen.resolveMediaType(config);
            handler.initialize(this);
            screens = removeNulls(handler.getFileHandlers());
            setWizardTitle(Messages2.message("media.wizard.modify.title", "Modify Media File"));
            config.addChangeListener(this);
        }
        // The index is rebuilt only after handler and screens are set, because populateIndex reads
        // both.
        rebuildIndex();
        updateScreens(true);
    }

    /**
     * onDetach loads config values into each screen's fields. The platform screen reloads only on
     * reset; type screens always reload.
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
        if (name.equals(PLATFORM_STEP_ID)) {
            platformScreen.updateButtons();
        } else if (name.equals("defineRest")) {
            initHandler();
            showSteps();
            return;
        } else if (screens != null) {
            for (MediaScreenBase screen : screens) {
                if (screen.getName().equals(name)) {
                    screen.updateButtons();
                }
            }
        }
        currentStep = name;
    }

    @Override
    public synchronized void finish() {
        // Closing with unsaved changes needs confirmation. Declining leaves the wizard open and
        // untouched.
        if (isDirty() && !com.install4j.AppUi.confirmDiscard()) {
            return;
        }

        // brief pause on macOS before closing a modified wizard
        if (isDirty() && Util.isMacOS()) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) { /*ignore*/ }
        }

        // Once removed, later config edits no longer mark this closed wizard dirty.
        if (config != null) {
            config.removeChangeListener(this);
        }
        finished = true;
        super.finish();
    }

    /*==================================================================================
     * COMPLETION/VALIDATION
     *==================================================================================*/

    public void onScreenChanged(MediaScreenBase screen) {
        // The name is saved only when the platform choice, the changed screen and all type screens
        // are valid. The first failure returns without saving.
        if (!platformScreen.isInputValid()) {
            return;
        }
        if (!screen.isComplete()) {
            return;
        }
        if (screens != null) {
            for (MediaScreenBase screen1 : screens) {
                if (!screen1.isInputValid()) {
                    return;
                }
            }
        }
        handler.saveName();
    }

    /**
     * Takes the handler's config as the result. The listener comes off the previous config and is
     * not added to the new one.
     */
    public void applyConfig() {
        if (config != null) {
            config.removeChangeListener(this);
        }
        if (isDirty()) {
            getOwner().getFrame().setWaiting(true);
        }
        config = handler.getMediaConfig();
        // A blank or whitespace-only name resets the whole config.
        if (config.getName(false).trim().isEmpty()) {
            config.reset();
        }
    }

    /**
     * deferredInit makes every later populateIndex also register the screens via
     * addScreensToIndex.
     */
    protected void initWizard() {
        createPlatformScreen();
        deferredInit = true;
    }

    @Override
    protected int getPreferredWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getPreferredHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    protected void initMinimumSize() {
        super.initMinimumSize();
        setMinimumSize(new Dimension(600, 400));
    }

    @Override
    protected void populateIndex() {
        // Without type screens the wizard runs as a single platform step.
        setSingleStep(screens == null);
        addIndexEntry(PLATFORM_STEP_ID, Messages2.message("media.wizard.index.description.platform", "Media file type"));
        if (!isPlatformOnly()) {
            setWizardTitle(Messages2.message("media.wizard.title", "Media Wizard - {0,comment:handler name}", handler.getName()));
            for (MediaScreenBase screen : screens) {
                if (screen.isHeader()) {
                    addIndexGroup(null, screen.getName(), screen.getDisplayName());
                } else {
                    addIndexEntry(screen.getName(), screen.getDisplayName(), screen.getHelpText());
                }
                addScreenIndex(screen, screen.getName());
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
        addIndexScreen(platformScreen);
        if (!isPlatformOnly()) {
            for (MediaScreenBase screen : screens) {
                addIndexScreen(screen);
            }
        }
    }

    /**
     * Returns null for null input, otherwise a new array with nulls removed and order kept, e.g.
     * [a, null, b] gives [a, b].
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

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Resets every known media type editor, not only the current one.
     */
    public void reset() {
        this.config = null;
        for (MediaTypeEditor mediaTypeEditor : MediaPlatformScreen.MEDIA_TYPES) {
            mediaTypeEditor.reset();
        }
    }
}
