/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

/** A description seen in one of its versions. */
public interface I_DescriptionTuple {
    String getText();

    int getVersion();

    int getStatusId();

    int getTypeId();

    int getConceptId();

    String getLang();

    I_DescriptionPart duplicatePart();

    I_DescriptionVersioned getDescVersioned();

    I_DescriptionPart getPart();

    void setStatusId(int statusId);

    void setPathId(int pathId);
}
