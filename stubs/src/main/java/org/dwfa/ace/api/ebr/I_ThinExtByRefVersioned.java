/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api.ebr;

import java.util.List;

/** A member of a refset, on one component, with all its versions. */
public interface I_ThinExtByRefVersioned {
    int getMemberId();

    int getRefsetId();

    int getComponentId();

    int getTypeId();

    List<? extends I_ThinExtByRefPart> getVersions();

    void addVersion(I_ThinExtByRefPart part);
}
