package com.install4j.beancatalog;

import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.jre.MergedProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Collects configs that property sheets offer as choices, such as styles: those of the project and
 * those of the merged projects whose styles are merged.
 */
public class BeanListCollector {
    private BeanListCollector() {
    }

    public static List<BeanConfig2> collect(BeanHolder<?> holder, Function<Install4JConfig, List<? extends BeanConfig2>> configs) {
        Install4JConfig config = holder.getConfig();
        List<BeanConfig2> result = new ArrayList<>(configs.apply(config));
        for (MergedProject mergedProject : config.getGeneralConfig().getMergedProjects().getEntries()) {
            if (mergedProject.isEnabled() && mergedProject.isMergeStyles()) {
                try {
                    result.addAll(configs.apply(config.getMergedProject(mergedProject)));
                } catch (IOException e) {
                    // A merged project that cannot be read offers nothing.
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
