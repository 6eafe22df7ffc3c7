/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.task;

import java.io.IOException;
import java.util.Collection;
import java.util.UUID;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.jini.TermEntry;
import org.dwfa.tapi.TerminologyException;

public class AceTaskUtil {
    /** The concept that a process property holds: itself, its UUID(s), a TermEntry, or null. */
    @SuppressWarnings("unchecked")
    public static I_GetConceptData getConceptFromObject(Object o) throws TerminologyException, IOException {
        if (o == null || o instanceof I_GetConceptData) {
            return (I_GetConceptData) o;
        }
        if (o instanceof UUID) {
            return LocalVersionedTerminology.get().getConcept((UUID) o);
        }
        if (o instanceof TermEntry) {
            return LocalVersionedTerminology.get().getConcept(((TermEntry) o).getIds());
        }
        if (o instanceof Collection) {
            return LocalVersionedTerminology.get().getConcept((Collection<UUID>) o);
        }
        throw new TerminologyException("Not a concept: " + o);
    }
}
