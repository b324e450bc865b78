package com.welneria.internal.gui.treetable;

import com.welneria.internal.gui.quicksearch.QuickSearchHost;
import com.welneria.internal.gui.treetable.quicksearch.QuickSearchRendererInfo;

/**
 * A tree table that can be searched by typing: it names the columns and renderers that give the
 * searched texts.
 */
public interface QuickSearchSupport extends QuickSearchHost {

    boolean isQuickSearchEnabled();

    QuickSearchRendererInfo[] getQuickSearchCellRendererInfos();
}
