/*
 * Supplies the action list tree's transfer handler with a post-run modifier. For each ActionBean
 * config, the modifier turns multi-exec on and sets the failure strategy to CONTINUE. Configs of
 * any other type pass through unchanged.
 */
package com.install4j.c.e.e.actionlist;

import com.install4j.config.application.ActionBean;
import com.install4j.beancatalog.ConfigModifier;
import com.install4j.applications.linking.ScreenTreeTransferHandler;
import com.install4j.runtime.beans.actions.FailureStrategy;

import org.jetbrains.annotations.Nullable;

public class ActionListDefaultsHandler extends ScreenTreeTransferHandler {
    public ActionListDefaultsHandler(ActionListTreePanel schemeTree) {
        super(schemeTree);
    }

    @Override
    @Nullable
    protected ConfigModifier createPostRunHandler() {
        return config -> {
            if (config instanceof ActionBean bean) {
                bean.setMultiExec(true);
                bean.setFailureStrategy(FailureStrategy.CONTINUE);
            }
        };
    }
}
