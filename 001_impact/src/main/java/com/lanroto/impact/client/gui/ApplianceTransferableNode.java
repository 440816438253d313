/*
 * Carries one appliance key through drag-and-drop in the same JVM. It offers the key under both a
 * domain-node flavor and an appliance-node flavor, so drop targets that accept either one receive
 * it.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.model.ApplianceDO;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Transport object to be transferred in drag-n-drop
 */
public class ApplianceTransferableNode implements Transferable {

    /**
     * JVM-local MIME types hand over the key object itself, so a transfer works only inside this
     * JVM.
     */
    public static final DataFlavor DOMAIN_NODE = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "DomainNode");
    public static final DataFlavor APPLIANCE_NODE = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "ApplianceNode");

    private ApplianceDO.PK node;
    private DataFlavor[] flavors = new DataFlavor[]{ApplianceTransferableNode.DOMAIN_NODE, ApplianceTransferableNode.APPLIANCE_NODE};

    public ApplianceTransferableNode(ApplianceDO.PK node) {
        this.node = node;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Flavors are matched by identity, so callers must pass these constants; any other flavor
        // throws UnsupportedFlavorException.
        if (flavor == ApplianceTransferableNode.APPLIANCE_NODE || flavor == ApplianceTransferableNode.DOMAIN_NODE) {
            return node;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return Arrays.asList(flavors).contains(flavor);
    }

}
