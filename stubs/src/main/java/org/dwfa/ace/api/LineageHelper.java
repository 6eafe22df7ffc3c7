/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

import java.io.IOException;
import java.util.Set;

import org.dwfa.tapi.TerminologyException;

/** Finds a concept's direct parents over the given relationship types, statuses and positions. */
public class LineageHelper {
    private final I_IntSet allowedStatuses;
    private final I_IntSet allowedTypes;
    private final Set<I_Position> positions;

    public LineageHelper(I_IntSet allowedStatuses, I_IntSet allowedTypes, Set<I_Position> positions) {
        this.allowedStatuses = allowedStatuses;
        this.allowedTypes = allowedTypes;
        this.positions = positions;
    }

    public Set<I_GetConceptData> getParents(I_GetConceptData concept) throws IOException, TerminologyException {
        return concept.getSourceRelTargets(allowedStatuses, allowedTypes, positions, true);
    }
}
