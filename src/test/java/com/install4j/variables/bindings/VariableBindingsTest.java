package com.install4j.variables.bindings;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.ide.views.beans.traversal.BeanTraversal;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class VariableBindingsTest {

    /**
     * J32: a form component of the new project's installer that binds an installer variable; the
     * analysis of bound variables lists the variable with its bean path.
     */
    @Test
    void aVariableBoundByAFormComponentIsListed() throws Exception {
        TestInstallation.startApplication();
        Install4JConfig project = (Install4JConfig) Install4JApplication.getInstance().createConfig(null);
        ApplicationConfig installer = project.getInstallerGui().getApplications().get(0);
        BeanTraversal.walk(installer, (descriptor, bean, path) -> {
            if (descriptor.getName().equals("variableName")) {
                try {
                    descriptor.getWriteMethod().invoke(bean.getOrInstantiateBean(), "accepted");
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        VariableBindings bindings = new VariableBindings(installer, null, true);
        bindings.analyze();
        assertEquals(List.of("accepted"), bindings.getVariableNames());
        VariableBindings.Binding binding = bindings.getBindings("accepted").get(0);
        assertEquals("Installer > Display license agreement > License agreement", binding.getPath().stream().map(Object::toString).reduce((a, b) -> a + " > " + b).orElse(""));
    }
}
