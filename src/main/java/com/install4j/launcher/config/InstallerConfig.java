package com.install4j.launcher.config;

import com.install4j.launcher2.ProjectFile;
import com.install4j.settings.config.LanguageSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the installer executable needs beyond its launcher settings: the product name, the
 * templates directory and the installer languages (the default one first).
 */
public class InstallerConfig {
    private String productName = "";
    private String templatesDir = "";
    private final Languages languages;

    public InstallerConfig(ProjectFile root) {
        languages = new Languages(new LanguageSetting(root));
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTemplatesDir() {
        return templatesDir;
    }

    public void setTemplatesDir(String templatesDir) {
        this.templatesDir = templatesDir;
    }

    public Languages getLanguages() {
        return languages;
    }

    /**
     * The default language and the additional languages of the installer.
     */
    public static class Languages {
        private final LanguageSetting defaultLanguage;
        private final List<LanguageSetting> additional = new ArrayList<>();

        Languages(LanguageSetting defaultLanguage) {
            this.defaultLanguage = defaultLanguage;
        }

        public LanguageSetting getDefault() {
            return defaultLanguage;
        }

        public List<LanguageSetting> getAdditional() {
            return additional;
        }

        /**
         * The default language followed by the additional languages, as a new list.
         */
        public List<LanguageSetting> getAll() {
            List<LanguageSetting> all = new ArrayList<>();
            all.add(defaultLanguage);
            all.addAll(additional);
            return Collections.unmodifiableList(all);
        }
    }
}
