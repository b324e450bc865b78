/*
 * Turns an action list property value into a read-only label that gives its number of actions;
 * converting from text is not supported. toString finds the configured action list by the value's
 * id in the project's action list registry. It then counts the actions in that list, going down
 * into groups at any depth.
 */
package com.install4j.bean.property.editor;

import com.install4j.api.beans.ActionList;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.util.List;

public class ActionListConverter implements ObjectConverter {
	private BeanHolder beanHolder;

	public ActionListConverter(BeanHolder beanHolder) {
		this.beanHolder = beanHolder;
	}

	@Override
	public boolean supportToString(Object o, ConverterContext context) {
		return true;
	}

	@Override
	public boolean supportFromString(String s, ConverterContext context) {
		return false;
	}

	@Override
	public String toString(Object o, ConverterContext context) {
		ActionList al = (ActionList) o;

		int count = 0;

		if (al != null) {
			// A BeanHolder carried as the context's user object takes precedence; otherwise the
			// holder given to the constructor is used, and it must then be non-null.
			BeanHolder holder = context != null && context.getUserObject() instanceof BeanHolder sheet ? sheet : beanHolder;
			com.install4j.config.actions.ActionList alc = ((com.install4j.config.Install4JConfig) holder.getBeanConfig().getProject()).getActionListRegistry().find(al.getId());

			count = countActions(alc);
		}

		// A null value counts as 0. The choice format picks the text by count: 0 gives the
		// no-actions text, 1 the singular text, and 3 gives "3 actions configured".
		return Messages2.message("actionList.count.label", "{0,choice,0#No actions configured|1#1 action configured|1<{0} actions configured}", count);
	}

	/**
	 * A null list, as when no registry entry matched the id, counts as 0.
	 */
	public int countActions(com.install4j.config.actions.ActionList actionList) {
		if (actionList == null) {
			return 0;
		}
		return countActions(actionList.getActions());
	}

	// As for a screen's actions: the actions and links to actions, also inside groups.
	private int countActions(List<BeanConfig2> configs) {
		int count = 0;
		for (BeanConfig2 config : configs) {
			// A group adds nothing for itself, only for the beans nested in it. For example, two
			// actions plus a group holding three actions gives 5.
			if (config instanceof BeanGroupConfig<?> group) {
				count += countActions(group.getBeanConfigs());
			} else if (config.getConfigType() == BeanType.ACTION) {
				// Beans of any type other than ACTION are skipped.
				count++;
			}
		}
		return count;
	}

	@Override
	public Object fromString(String s, ConverterContext context) {
		// Always throws, in line with supportFromString returning false.
		throw new UnsupportedOperationException();
	}
}
