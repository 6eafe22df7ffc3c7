/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

import java.util.LinkedHashSet;
import java.util.Set;

public class IntSet implements I_IntSet {
    private final Set<Integer> values = new LinkedHashSet<Integer>();

    public void add(int nid) {
        values.add(nid);
    }

    public void clear() {
        values.clear();
    }

    public boolean contains(int nid) {
        return values.contains(nid);
    }

    public int[] getSetValues() {
        int[] result = new int[values.size()];
        int i = 0;
        for (int value : values) {
            result[i++] = value;
        }
        return result;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
