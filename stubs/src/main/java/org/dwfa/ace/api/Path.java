/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

public class Path implements I_Path {
    private final int conceptId;

    public Path(int conceptId) {
        this.conceptId = conceptId;
    }

    public int getConceptId() {
        return conceptId;
    }
}
