/*
 * Tree node for a generated launcher, named after the last segment of the launcher's menu path.
 * Renaming keeps the folder prefix and replaces only that segment. The launcher reference is
 * transient, so serialization writes the launcher id and menu path instead. After deserialization,
 * getName uses the stored path until pasted reattaches the node to a launcher with the same id in
 * the project.
 */
package com.install4j.runtime.beans.customizers.programgroup;

import com.install4j.definition.tree.BaseNode;
import com.install4j.definition.tree.NamedNode;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.Install4JConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ProgramGroupLauncherNode extends BaseNode implements NamedNode {

    private transient Launcher config;
    private transient String launcherId;

    // Restored on deserialization; used for the name while no launcher config is set.
    private transient String menuPath;

    public static String getMenuPath(Launcher launcher) {
        // Falls back to the display name when the menu name is empty.
        String menuName = launcher.getMenuName(false);
        if (menuName.isEmpty()) {
            menuName = launcher.getDisplayName(false);
        }
        return menuName;
    }

    public ProgramGroupLauncherNode(Launcher config) {
        super(config.getName(false));
        this.config = config;
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        String path = getMenuPath(config);
        // Uses the last backslash or slash, whichever comes later. For example, "Tools\App"
        // renamed to "Editor" gives "Tools\Editor". With no separator the index is -1, the prefix
        // is "", and the whole menu name is replaced.
        int separator = Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/'));
        config.setMenuName(path.substring(0, separator + 1) + userObject.toString());
    }

    public Launcher getConfig() {
        return config;
    }

    @Override
    public String getName() {
        String s = config == null ? menuPath : getMenuPath(config);
        // For example, "Tools/App" yields "App", and a path without a separator is returned whole.
        int separator = Math.max(s.lastIndexOf('\\'), s.lastIndexOf('/'));
        if (separator > -1) {
            s = s.substring(separator + 1);
        }
        return s;
    }

    @Override
    public void setName(String name) {
        setUserObject(name);
    }

    @Override
    public void pasted(Install4JConfig project, boolean links) {
        super.pasted(project, links);
        // After a paste, the node reattaches to the project's launcher by id. If none matches, a
        // new Launcher is created, so config is never null afterwards.
        config = project.getLaunchers().findById(launcherId);
        if (config == null) {
            config = new Launcher(project);
        }
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        // The transient fields are skipped by default serialization. The launcher id and then the
        // menu path are written instead, which needs a non-null config; readObject reads them back
        // in the same order.
        s.defaultWriteObject();
        s.writeUTF(config.getId());
        s.writeUTF(getMenuPath(config));
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        launcherId = s.readUTF();
        menuPath = s.readUTF();
    }

    @Override
    protected Object getConfigForRefresh() {
        return config;
    }
}
