/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.maven;

/** Marker for a build-time transform; the plug-in only passes it through. */
public interface Transform {
}
