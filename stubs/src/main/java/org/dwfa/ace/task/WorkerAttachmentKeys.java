/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.task;

public enum WorkerAttachmentKeys {
    ACE_FRAME_CONFIG
}
