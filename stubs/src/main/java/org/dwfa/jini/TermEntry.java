/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.jini;

import java.io.Serializable;
import java.util.Collection;
import java.util.UUID;

/** A reference to a concept by its UUIDs, kept in task properties. */
public class TermEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private final UUID[] ids;

    public TermEntry(Collection<UUID> uids) {
        this.ids = uids.toArray(new UUID[uids.size()]);
    }

    public UUID[] getIds() {
        return ids;
    }
}
