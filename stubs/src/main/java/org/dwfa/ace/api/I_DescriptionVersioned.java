/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

/** A description with all its versions, oldest first. */
public interface I_DescriptionVersioned {
    I_DescriptionTuple getFirstTuple();

    I_DescriptionTuple getLastTuple();

    void addVersion(I_DescriptionPart part);
}
