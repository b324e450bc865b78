package com.install4j.msi;

import com.welneria.internal.io.progress.DigestKey;
import com.install4j.runtime.installer.config.MsiScope;

import org.apache.poi.hpsf.NoPropertySetStreamException;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hpsf.WritingNotSupportedException;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Writes an MSI that wraps the installer executable. The MSI is a copy of a template database in
 * which the Property table gets the product data, the Binary table the executable (row
 * {@value #PAYLOAD_NAME}) and the Icon table the icon (row {@value #ICON_NAME}); the summary
 * information gets a new package code. The string resources of each language go into properties
 * named "STRING_&lt;id&gt;_&lt;language code&gt;".
 */
public class MsiBuilder {
    public static final String PAYLOAD_NAME = "payload";
    public static final String ICON_NAME = "installer.ico";

    private static final int KEY_STRING = MsiDatabase.TYPE_VALID | MsiDatabase.TYPE_STRING | MsiDatabase.TYPE_KEY | 72;
    private static final int BINARY = MsiDatabase.TYPE_VALID | MsiDatabase.TYPE_STRING;
    private static final int LOCALIZABLE_STRING = MsiDatabase.TYPE_VALID | MsiDatabase.TYPE_STRING | MsiDatabase.TYPE_LOCALIZABLE;

    /**
     * Held while an MSI is created or signed unless parallel builds are allowed; both hold the
     * whole database in memory or rewrite it.
     */
    private static final ReentrantLock SERIAL_LOCK = new ReentrantLock();

    private final File template;
    private final boolean parallel;
    private final boolean onHeap;

    private File icon;
    private String manufacturer = "";
    private String productName = "";
    private String displayName = "";
    private String description = "";
    private String directoryName = "";
    private String fileName = "";
    private final Map<String, Map<Integer, String>> languages = new LinkedHashMap<>();
    private boolean suppressProgress;
    private int dpiValue;
    private String productCode;
    private MsiScope msiScope = MsiScope.PER_MACHINE;
    private File payload;
    private int codePage = 1252;
    private boolean versionedUpgrade;
    @Nullable
    private String upgradeCode;

    /**
     * @param parallel whether several MSIs may be created and signed at the same time
     * @param onHeap   whether the database is built in memory instead of in the target file
     */
    public MsiBuilder(@NotNull File template, boolean parallel, boolean onHeap) {
        this.template = template;
        this.parallel = parallel;
        this.onHeap = onHeap;
    }

    public void setIcon(File icon) {
        this.icon = icon;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    /**
     * The file name under which the executable is extracted.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Adds the string resources of a language; the first language added is the default one.
     * @return false if the language was already added; the first resources are kept
     */
    public boolean addLanguage(String languageCode, Map<Integer, String> resources) {
        if (languages.containsKey(languageCode)) {
            return false;
        }
        languages.put(languageCode, resources);
        return true;
    }

    public void setSuppressProgress(boolean suppressProgress) {
        this.suppressProgress = suppressProgress;
    }

    public void setDpiValue(int dpiValue) {
        this.dpiValue = dpiValue;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setMsiScope(MsiScope msiScope) {
        this.msiScope = msiScope;
    }

    public void setPayload(File payload) {
        this.payload = payload;
    }

    public void setCodePage(int codePage) {
        this.codePage = codePage;
    }

    /**
     * With a versioned upgrade code, each version (the directory name) gets its own upgrade code.
     */
    public void setVersionedUpgrade(boolean versionedUpgrade) {
        this.versionedUpgrade = versionedUpgrade;
    }

    /**
     * A null code is derived from the product name.
     */
    public void setUpgradeCode(@Nullable String upgradeCode) {
        this.upgradeCode = upgradeCode;
    }

    /**
     * Writes the MSI to msiFile; the progress listener is told the bytes of the payload written.
     */
    public void create(@NotNull File msiFile, @Nullable DigestKey progressListener) throws IOException {
        lock();
        try {
            if (onHeap) {
                try (POIFSFileSystem fileSystem = new POIFSFileSystem(new BufferedInputStream(new FileInputStream(template)))) {
                    fill(fileSystem.getRoot(), progressListener);
                    try (OutputStream out = new FileOutputStream(msiFile)) {
                        fileSystem.writeFilesystem(out);
                    }
                }
            } else {
                Files.copy(template.toPath(), msiFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                try (POIFSFileSystem fileSystem = new POIFSFileSystem(msiFile, false)) {
                    fill(fileSystem.getRoot(), progressListener);
                    fileSystem.writeFilesystem();
                }
            }
        } finally {
            unlock();
        }
    }

    /**
     * Called before the MSI is signed; to be paired with {@link #endSigning()}.
     */
    public void beginSigning() {
        lock();
    }

    public void endSigning() {
        unlock();
    }

    private void lock() {
        if (!parallel) {
            SERIAL_LOCK.lock();
        }
    }

    private void unlock() {
        if (!parallel) {
            SERIAL_LOCK.unlock();
        }
    }

    private void fill(DirectoryNode root, @Nullable DigestKey progressListener) throws IOException {
        MsiDatabase database = new MsiDatabase(root);
        database.setCodePage(codePage);

        MsiDatabase.Table properties = database.getOrCreateTable("Property", new String[]{"Property", "Value"}, new int[]{KEY_STRING, LOCALIZABLE_STRING});
        properties.put("ProductName", productName);
        properties.put("Manufacturer", manufacturer);
        properties.put("ProductCode", productCode);
        properties.put("UpgradeCode", resolveUpgradeCode());
        properties.put("ARPCOMMENTS", description);
        properties.put("DISPLAY_NAME", displayName);
        properties.put("DIRECTORY_NAME", directoryName);
        properties.put("PAYLOAD_FILE_NAME", fileName);
        properties.put("SUPPRESS_PROGRESS", suppressProgress ? "1" : "0");
        properties.put("DPI_VALUE", String.valueOf(dpiValue));
        switch (msiScope) {
            case PER_MACHINE -> properties.put("ALLUSERS", "1");
            case PER_USER -> {
                properties.put("ALLUSERS", "2");
                properties.put("MSIINSTALLPERUSER", "1");
            }
            case SELECTABLE -> properties.put("ALLUSERS", "2");
        }
        boolean first = true;
        for (Map.Entry<String, Map<Integer, String>> language : languages.entrySet()) {
            if (first) {
                properties.put("DEFAULT_LANGUAGE", language.getKey());
                first = false;
            }
            for (Map.Entry<Integer, String> resource : language.getValue().entrySet()) {
                properties.put("STRING_" + resource.getKey() + "_" + language.getKey(), resource.getValue());
            }
        }

        MsiDatabase.Table binary = database.getOrCreateTable("Binary", new String[]{"Name", "Data"}, new int[]{KEY_STRING, BINARY});
        binary.put(PAYLOAD_NAME, 1);
        try (InputStream in = new ProgressInputStream(new BufferedInputStream(new FileInputStream(payload)), progressListener)) {
            database.writeStream("Binary." + PAYLOAD_NAME, in);
        }

        if (icon != null && icon.isFile()) {
            MsiDatabase.Table icons = database.getOrCreateTable("Icon", new String[]{"Name", "Data"}, new int[]{KEY_STRING, BINARY});
            icons.put(ICON_NAME, 1);
            try (InputStream in = new BufferedInputStream(new FileInputStream(icon))) {
                database.writeStream("Icon." + ICON_NAME, in);
            }
            properties.put("ARPPRODUCTICON", ICON_NAME);
        }
        database.save();
        writeSummary(root);
    }

    /**
     * The summary information of the template with a new package code (revision number) and the
     * product data as subject, author and comments.
     */
    private void writeSummary(DirectoryNode root) throws IOException {
        SummaryInformation summary;
        if (root.hasEntry(SummaryInformation.DEFAULT_STREAM_NAME)) {
            try {
                summary = (SummaryInformation)PropertySetFactory.create(root, SummaryInformation.DEFAULT_STREAM_NAME);
            } catch (NoPropertySetStreamException e) {
                throw new IOException(e);
            }
        } else {
            summary = PropertySetFactory.newSummaryInformation();
        }
        summary.setSubject(productName);
        summary.setAuthor(manufacturer);
        summary.setComments(description);
        summary.setRevNumber(UuidUtil.toProductCodeString(UUID.randomUUID()));
        try {
            summary.write(root, SummaryInformation.DEFAULT_STREAM_NAME);
        } catch (WritingNotSupportedException e) {
            throw new IOException(e);
        }
    }

    private String resolveUpgradeCode() {
        if (upgradeCode != null && !upgradeCode.trim().isEmpty()) {
            String code = upgradeCode.trim();
            return code.startsWith("{") ? code.toUpperCase(Locale.ROOT) : "{" + code.toUpperCase(Locale.ROOT) + "}";
        }
        return UuidUtil.toProductCodeString(UuidUtil.fromNameAndVersion(productName, versionedUpgrade ? directoryName : ""));
    }
}
