/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

/** One version of a relationship. */
public interface I_RelTuple {
    int getRelId();

    int getC1Id();

    int getC2Id();

    int getTypeId();

    int getStatusId();

    int getGroup();

    int getVersion();
}
