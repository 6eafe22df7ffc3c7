/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

/** A set of native ids; iteration keeps the order of addition. */
public interface I_IntSet {
    void add(int nid);

    void clear();

    boolean contains(int nid);

    int[] getSetValues();
}
