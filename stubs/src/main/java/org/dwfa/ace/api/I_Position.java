/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

/** A point of view: a path and the highest version seen on it. */
public interface I_Position {
    I_Path getPath();

    int getVersion();
}
