/*
 * Dialog that searches custom code resources for IntelliJ theme JSON files and lets the user pick
 * one of the requested mode. The selector from createSelector admits a resource only when
 * isMatchingTheme accepts it. That check parses the file, stores a display text built from its
 * "name" entry in a weak map, and compares its "dark" entry with the dialog's mode. The list
 * renderer later reads that map, so each entry shows its path followed by the theme name.
 * selectTheme opens the base dialog with a title and hands back its result, which callers treat as
 * no choice when null.
 */
package com.install4j.lafsettings;

import static com.install4j.build.Messages2.message;

import com.welneria.internal.classpath.ClassSelector;
import com.welneria.internal.classpath.ThemeResource;
import com.welneria.internal.io.PathUtil;
import com.welneria.internal.gui.GuiUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ide.views.installer.CustomCodePanel;
import com.install4j.c.e.e.customcode.AbstractClassSelectionDialog;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.WeakHashMap;

import javax.swing.JList;
import javax.swing.JPanel;

import org.json.JSONException;
import org.json.JSONObject;

public class IntelliJThemeChooser extends AbstractClassSelectionDialog {
    private boolean darkMode;
    /**
     * Filled while resources are matched and read by the renderer. Keys are weak, so an entry
     * disappears once its resource is no longer referenced elsewhere.
     */
    private WeakHashMap<ThemeResource, String> themeDisplayNames = new WeakHashMap<>();

    public IntelliJThemeChooser(ProjectFrame installerProject, boolean darkMode, Window parent) {
        super(parent, installerProject);
        this.darkMode = darkMode;
    }

    public ThemeResource selectTheme() {
        return refreshEntries(message("laf.theme.select.title", "Select IntelliJ Theme"));
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        GuiUtil.installRenderer(getList(), new ThemeLabelRenderer());
    }

    private class ThemeLabelRenderer extends StyledListRenderer {

        @Override
        protected void customizeStyledLabel(JList jList, Object o, int i, boolean b, boolean b2) {
            if (o instanceof ThemeResource) {
                ThemeResource themeResource = (ThemeResource) o;
                String displayText = themeDisplayNames.getOrDefault(themeResource, themeResource.toString());
                // A list renderer component is reused for every cell, so style ranges from the
                // previously painted cell are cleared before the new text is set.
                clearStyleRanges();
                StyledLabelBuilder.setStyledText(this, displayText);
            } else {
                super.customizeStyledLabel(jList, o, i, b, b2);
            }
        }
    }

    @Override
    protected String getHeaderText() {
        return darkMode ? message("laf.theme.dark.header", "Dark themes found in the custom code:") :
                message("laf.theme.light.header", "Light themes found in the custom code:");
    }

    @Override
    protected ClassSelector createSelector() {
        return new ClassSelector() {
            @Override
            public boolean isIncluded(ThemeResource resource) throws IOException {
                return isMatchingTheme(resource);
            }

            @Override
            public boolean isClassesOnly() {
                return false;
            }
        };
    }

    /**
     * A path that does not end in ".json" is rejected without being opened. Otherwise the file is
     * read as UTF-8 and parsed. A missing "name" or "dark" entry, invalid JSON or a read error all
     * return false. The display text is stored before the mode check, so themes of the other mode
     * also get entries. For example, "themes/nord.json" with name "Nord" and dark true, in a light
     * dialog, stores "themes/nord.json {[Nord]:f:(128,128,128)}" and returns false.
     */
    private boolean isMatchingTheme(ThemeResource resource) {
        String path = resource.getPath();
        if (!path.endsWith(".json")) {
            return false;
        }
        try {
            try (InputStream inputStream = resource.openStream()) {
                String json = PathUtil.readFully(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                JSONObject jsonObject = new JSONObject(json);
                String name = jsonObject.getString("name");
                // The brace markup is styled label text for the list: the theme name follows the
                // path in a gray foreground.
                themeDisplayNames.put(resource, resource.getPath() + " {[" + name + "]:f:(128,128,128)}");
                return jsonObject.getBoolean("dark") == darkMode;
            }
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    @Override
    protected void layoutPanels(JPanel panel) {
        // The help text, which carries the theme search address and the custom code step label, is
        // appended under the base layout and stretched across the width.
        super.layoutPanels(panel);
        HtmlLabel helpText = new HtmlLabel(Messages2.buildHtml("laf.theme.download.help",
                "You can <a href=\"{0,comment:themes URL}\">download an IntelliJ theme</a> and add the JAR file on " +
                "the \"{1,comment:custom code view title}\" step. The contained themes will then show up in this " +
                "dialog.").format(LookAndFeelPanel.THEME_SEARCH_URL, CustomCodePanel.label));
        panel.add(helpText.getComponent(), "growx");
    }
}
