/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.cement;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.dwfa.ace.api.LocalVersionedTerminology;

/** The host's own concepts: statuses, description and relationship types. They exist from the start. */
public class ArchitectonicAuxiliary {

    /** A concept's native id in the terminology of this session. */
    public interface Local {
        int getNid();
    }

    public enum Concept {
        ACTIVE, CURRENT, CURRENT_TEMP_INTERNAL_USE, CURRENT_UNREVIEWED, DO_NOT_EDIT_FOR_RELEASE, RETIRED,
        FULLY_SPECIFIED_DESCRIPTION_TYPE, PREFERRED_DESCRIPTION_TYPE, IS_A_REL, NOT_REFINABLE,
        STATED_RELATIONSHIP, UNSPECIFIED_UUID;

        private final List<UUID> uids = Collections.singletonList(
            UUID.nameUUIDFromBytes(("org.dwfa.cement.ArchitectonicAuxiliary." + name()).getBytes()));

        public List<UUID> getUids() {
            return uids;
        }

        public Local localize() throws Exception {
            final int nid = LocalVersionedTerminology.get().uuidToNative(uids);
            return new Local() {
                public int getNid() {
                    return nid;
                }
            };
        }
    }
}
