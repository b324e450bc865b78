package com.install4j.beancatalog;

import com.install4j.config.application.BeanType;
import com.install4j.config.application.InstallerMode;

import java.util.Objects;

/**
 * The kind of beans a selector adds at one place: an installer mode and a bean type. Selectors
 * keep one class dialog and one bean collector per kind.
 */
final class BeanKind {
    private final InstallerMode installerMode;
    private final BeanType beanType;

    BeanKind(InstallerMode installerMode, BeanType beanType) {
        this.installerMode = installerMode;
        this.beanType = beanType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BeanKind)) {
            return false;
        }
        BeanKind other = (BeanKind)o;
        return installerMode == other.installerMode && beanType == other.beanType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(installerMode, beanType);
    }
}
