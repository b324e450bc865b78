package com.welneria.internal.gui.pane;

import com.welneria.internal.gui.output.OutputView;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.jetbrains.annotations.Nullable;

/**
 * Scroll pane around an {@link OutputView}, with optional row and column headers and corner
 * components.
 */
public class OutputPane extends JScrollPane {
    private final OutputView view;

    /**
     * @param horizontalScrollBar true to always show the horizontal scroll bar; otherwise it is
     *                            shown as needed
     * @param verticalScrollBar   true to always show the vertical scroll bar; otherwise it is shown
     *                            as needed
     */
    public OutputPane(OutputView view, @Nullable Component rowHeader, @Nullable Component columnHeader,
                      @Nullable Component upperLeft, @Nullable Component upperRight,
                      @Nullable Component lowerLeft, @Nullable Component lowerRight,
                      boolean horizontalScrollBar, boolean verticalScrollBar) {
        super(view);
        this.view = view;
        if (rowHeader != null) {
            setRowHeaderView(rowHeader);
        }
        if (columnHeader != null) {
            setColumnHeaderView(columnHeader);
        }
        setCornerIfPresent(UPPER_LEFT_CORNER, upperLeft);
        setCornerIfPresent(UPPER_RIGHT_CORNER, upperRight);
        setCornerIfPresent(LOWER_LEFT_CORNER, lowerLeft);
        setCornerIfPresent(LOWER_RIGHT_CORNER, lowerRight);
        setHorizontalScrollBarPolicy(horizontalScrollBar ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(verticalScrollBar ? ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    private void setCornerIfPresent(String key, Component corner) {
        if (corner != null) {
            setCorner(key, corner);
        }
    }

    public OutputView getView() {
        return view;
    }
}
