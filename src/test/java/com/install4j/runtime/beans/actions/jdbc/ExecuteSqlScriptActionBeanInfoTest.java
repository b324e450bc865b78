/*
 * Checks the enumeration mapper that the SQL script action's bean info gives for its script source
 * enum: entries follow declaration order and carry readable labels.
 */
package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ExecuteSqlScriptActionBeanInfoTest {

    @Test
    void enumValuesGetLabelsInDeclarationOrderForPropertiesWithoutContext() {
        ExecuteSqlScriptActionBeanInfo info = new ExecuteSqlScriptActionBeanInfo();
        EnumerationMapper mapper = info.getEnumerationMapper(ScriptSource.class, null);
        // Only the mapped objects are compared here, so the labels are checked separately.
        List<Object> values = Arrays.stream(mapper.getEnumerationMapEntries()).map(EnumerationMapEntry::getObject).toList();
        assertEquals(List.of(ScriptSource.DIRECT, ScriptSource.FILE), values);
        assertEquals("Direct", mapper.getEnumerationMapEntries()[0].getName());
        // Any other context gets no mapper at all.
        assertNull(info.getEnumerationMapper(ScriptSource.class, "otherContext"));
    }
}
