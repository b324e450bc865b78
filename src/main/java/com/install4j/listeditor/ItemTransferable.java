/*
 * Carries a dragged item's list index as an Integer under one data flavor. It is used only for
 * drags inside the list.
 */
package com.install4j.listeditor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ItemTransferable implements Transferable {
    /**
     * The Integer representation class is what getTransferData and isDataFlavorSupported check.
     */
    public static final DataFlavor ITEM_FLAVOR = new DataFlavor(Integer.class, "index");
    private static final DataFlavor[] ITEM_FLAVORS = new DataFlavor[] { ITEM_FLAVOR };

    private Integer index;

    public ItemTransferable(Integer itemIndex) {
        this.index = itemIndex;
    }

    @NotNull
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Any flavor whose representation class is Integer is accepted, not only ITEM_FLAVOR.
        if (flavor.getRepresentationClass() != Integer.class) {
            throw new UnsupportedFlavorException(flavor);
        }
        return index;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return ITEM_FLAVORS;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.getRepresentationClass() == Integer.class;
    }
}
