/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.dwfa.ace.api.I_AmTermComponent;
import org.dwfa.ace.api.I_ContainTermComponent;

/** Exports, by copy, the term component that a dragged I_ContainTermComponent holds. */
public class TerminologyTransferHandler extends TransferHandler {
    private static final long serialVersionUID = 1L;

    public static final DataFlavor TERM_COMPONENT_FLAVOR;
    static {
        try {
            TERM_COMPONENT_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class="
                + I_AmTermComponent.class.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private final JComponent component;

    public TerminologyTransferHandler(JComponent component) {
        this.component = component;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        if (!(c instanceof I_ContainTermComponent)) {
            return null;
        }
        final I_AmTermComponent termComponent = ((I_ContainTermComponent) c).getTermComponent();
        if (termComponent == null) {
            return null;
        }
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { TERM_COMPONENT_FLAVOR, DataFlavor.stringFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return TERM_COMPONENT_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (TERM_COMPONENT_FLAVOR.equals(flavor)) {
                    return termComponent;
                }
                if (DataFlavor.stringFlavor.equals(flavor)) {
                    return termComponent.toString();
                }
                throw new UnsupportedFlavorException(flavor);
            }
        };
    }
}
