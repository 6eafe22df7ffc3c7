/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api.ebr;

/** One version of a refset member: where it stands and its status. */
public interface I_ThinExtByRefPart {
    int getVersion();

    void setVersion(int version);

    int getPathId();

    void setPathId(int pathId);

    int getStatus();

    void setStatus(int status);
}
