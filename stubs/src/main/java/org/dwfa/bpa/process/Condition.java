/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.bpa.process;

public enum Condition {
    CONTINUE, TRUE, FALSE, ITEM_CANCELED
}
