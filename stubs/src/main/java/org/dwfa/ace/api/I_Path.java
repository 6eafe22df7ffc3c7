/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

/** A path of editing, named by its concept. */
public interface I_Path {
    int getConceptId();
}
