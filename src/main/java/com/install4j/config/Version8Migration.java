package com.install4j.config;

import com.welneria.internal.util.LegacyXmlIntIdEnum;
import com.welneria.internal.util.XMLEnum;
import com.install4j.launcher2.ArtifactMode;
import com.install4j.launcher2.ExecutableMode;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher2.JavaLauncherConfig;
import com.install4j.launcher2.ServiceStartType;
import com.install4j.launcher2.WrapperType;

import java.util.HashMap;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Step 8 of loading an older project file, run after transform 8. Older files store the choices
 * of launchers and of the installer as numbers; from this step on they are stored by their XML
 * values, which is the only form the model reads.
 */
public class Version8Migration {
    private final Map<String, Enum<?>[]> enumsByAttribute = new HashMap<>();

    public Version8Migration() {
        enumsByAttribute.put(ExecutableSettings.EXECUTABLE_MODE, ExecutableMode.values());
        enumsByAttribute.put(ExecutableSettings.WRAPPER_TYPE, WrapperType.values());
        enumsByAttribute.put(ExecutableSettings.START_MODE, ServiceStartType.values());
        enumsByAttribute.put(JavaLauncherConfig.MAIN_MODE, ArtifactMode.values());
        enumsByAttribute.put("installerType", InstallerType.values());
    }

    /**
     * Rewrites the numeric values in the element and all elements below it. Values that are no
     * number of the enum are left as they are.
     */
    public void apply(Element element) {
        for (Attribute attribute : element.getAttributes()) {
            Enum<?>[] constants = enumsByAttribute.get(attribute.getName());
            if (constants != null) {
                String value = attribute.getValue().trim();
                for (Enum<?> constant : constants) {
                    if (value.equals(String.valueOf(((LegacyXmlIntIdEnum) constant).getIntId()))) {
                        attribute.setValue(((XMLEnum) constant).getXMLValue());
                        break;
                    }
                }
            }
        }
        for (Element child : element.getChildren()) {
            apply(child);
        }
    }
}
