/*
 * A tree model of gallery snippets, built by scanning three manifest resources for Code-Gallery
 * entries. For each entry, accept parses the named XML resource and turns each code child into a
 * GalleryEntry, skipping tags the dialog has not selected. Tagged entries go below a single
 * GalleryCategoryNode under the root, and untagged ones go directly below the root, each inside
 * groups taken from the slash-separated name. The constructor does not scan, so reload must run to
 * fill the tree.
 */
package com.install4j.editor.gallery.dialog;

import com.welneria.internal.gui.tree.TreeModelBase;
import com.welneria.internal.gui.tree.TreeGroup;
import com.welneria.internal.gui.tree.RootNode;
import com.install4j.bean.selector.scan.EntryHandler;
import com.install4j.bean.selector.scan.EntryScanner;
import com.install4j.bean.selector.scan.ManifestScanner;

import java.io.StringReader;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class GalleryTree extends TreeModelBase implements EntryHandler {

    private static String[] RESOURCE_PATHS = new String[]{"/com/install4j/gui/views/installer/beaninfos/screens.mf",
                                                          "/com/install4j/gui/views/installer/beaninfos/actions.mf",
                                                          "/com/install4j/gui/views/installer/beaninfos/formcomponents.mf"};

    private static final String GALLERY_ROOT_NAME = "Code-Gallery";

    private static final String ELEMENT_CODE = "code";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_TAG = "tag";
    private static final String ATTR_DESCRIPTION = "description";

    private ManifestScanner loader;
    private GalleryDialog dialog;

    public GalleryTree(GalleryDialog dialog) {
        this.dialog = dialog;
        // This object is passed as the handler, so each scan calls accept back on this instance.
        loader = new EntryScanner(RESOURCE_PATHS, new String[]{GALLERY_ROOT_NAME}, this);
    }

    public void reload() {
        // Children are removed before scanning so that a repeated reload does not add duplicates.
        // nodeStructureChanged then tells listening views that the whole tree changed.
        RootNode root = (RootNode) this.root;
        root.removeAllChildren();
        loader.scan();
        nodeStructureChanged(root);
    }

    @Override
    public boolean accept(Map.Entry<String, Attributes> entry) {
        // The entry key is the resource path of a gallery XML file. A file that cannot be loaded
        // returns false and adds nothing.
        Document galleryDocument = loadDocument(entry.getKey());
        if (galleryDocument == null) {
            return false;
        }
        Element rootElement = galleryDocument.getRootElement();
        List<Element> codeElements = rootElement.getChildren(ELEMENT_CODE);
        for (Element codeElement : codeElements) {
            addCodeEntry(codeElement);
        }
        return true;
    }

    private void addCodeEntry(Element codeElement) {
        String tag = codeElement.getAttributeValue(ATTR_TAG, "");
        // A code element with no tag attribute reads as the empty tag, and it passes only when the
        // selected set contains the empty string.
        if (!dialog.getSelectedTags().contains(tag)) {
            return;
        }
        
        // Example: the name Files/Copy file splits into Files and Copy file. The whole array goes
        // to getOrCreateGroup, and the last segment, Copy file, becomes the leaf name. An empty
        // name splits into one empty segment and is rejected below.
        String[] nameSplit = codeElement.getAttributeValue(ATTR_NAME, "").split("/");
        TreeGroup node = getOrCreateNode(nameSplit, tag);
        String name = nameSplit[nameSplit.length - 1];
        if (name.isEmpty()) {
            System.err.println("Code entry name must not be empty");
            return;
        }

        String description = codeElement.getAttributeValue(ATTR_DESCRIPTION, "");
        GalleryEntry entry = new GalleryEntry(tag, name, description, codeElement.getTextTrim());
        addChild(entry, node);
    }

    private TreeGroup getOrCreateNode(String[] nameSplit, String tag) {
        // An empty tag places the groups under the tree root, and any other tag places them under
        // the shared category node.
        return tag.isEmpty() ? getOrCreateGroup(nameSplit, getRootNode()) : getOrCreateGroup(nameSplit, getOrCreateCategoryNode());
    }

    /**
     * Returns the first GalleryCategoryNode among the root's children, or inserts a new one at
     * index 0, so the root has at most one category node.
     */
    private GalleryCategoryNode getOrCreateCategoryNode() {
        RootNode root = (RootNode) this.root;
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            javax.swing.tree.TreeNode child = root.getChildAt(i);
            if (child instanceof GalleryCategoryNode) {
                return (GalleryCategoryNode) child;
            }
        }
        GalleryCategoryNode categoryNode = new GalleryCategoryNode();
        root.insert(categoryNode, 0);
        return categoryNode;
    }

    protected Document loadDocument(String path) {
        try {
            // Looked up through the class loader, so the path is resolved from the classpath root.
            // A missing resource is reported and gives null.
            URL url = getClass().getClassLoader().getResource(path);
            if (url == null) {
                System.err.println("Cannot find code gallery file: " + path);
                return null;
            }
            SAXBuilder saxBuilder = new SAXBuilder();
            // remote entities are replaced by an empty document instead of being fetched
            EntityResolver entityResolver = (publicId, systemId) -> {
                if (systemId.startsWith("http://") || systemId.startsWith("https://")) {
                    return new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
                } else {
                    // Returning null lets the parser resolve non-remote system IDs in its default
                    // way.
                    return null;
                }
            };
            saxBuilder.setEntityResolver(entityResolver);
            return saxBuilder.build(url);
        } catch (Exception ex) {
            // Any parse or I/O failure is printed and turned into null, so accept skips that file
            // instead of throwing.
            ex.printStackTrace();
            return null;
        }
    }
}
