/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.cement;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The host's refset concepts: the kinds of extension and the parent of all refsets. They exist from the start. */
public class RefsetAuxiliary {
    public enum Concept {
        CONCEPT_EXTENSION, INT_EXTENSION, MEASUREMENT_EXTENSION, STRING_EXTENSION, REFSET_IDENTITY;

        private final List<UUID> uids = Collections.singletonList(
            UUID.nameUUIDFromBytes(("org.dwfa.cement.RefsetAuxiliary." + name()).getBytes()));

        public List<UUID> getUids() {
            return uids;
        }
    }
}
