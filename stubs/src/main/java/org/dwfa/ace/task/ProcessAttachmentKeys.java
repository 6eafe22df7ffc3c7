/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.task;

public enum ProcessAttachmentKeys {
    ACTIVE_CONCEPT, DEFAULT_CONCEPT_LIST, MESSAGE, PRODUCT_SET;

    public String getAttachmentKey() {
        return "A: " + name();
    }
}
