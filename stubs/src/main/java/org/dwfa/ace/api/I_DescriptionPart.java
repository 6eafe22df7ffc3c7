/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

/** One version of a description: its status, type, text and where it stands. */
public interface I_DescriptionPart {
    I_DescriptionPart duplicate();

    void setPathId(int pathId);

    void setVersion(int version);

    void setStatusId(int statusId);
}
