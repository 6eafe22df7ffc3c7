/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

/** A relationship with all its versions. */
public interface I_RelVersioned {
    int getRelId();
}
