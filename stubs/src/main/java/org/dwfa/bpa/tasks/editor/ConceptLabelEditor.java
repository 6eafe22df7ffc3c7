/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.bpa.tasks.editor;

import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.dwfa.jini.TermEntry;

/** Edits a TermEntry bean property from a comma-separated list of the concept's UUIDs. */
public class ConceptLabelEditor extends PropertyEditorSupport {
    @Override
    public void setAsText(String text) {
        List<UUID> uids = new ArrayList<UUID>();
        for (String uid : text.split(",")) {
            uids.add(UUID.fromString(uid.trim()));
        }
        setValue(new TermEntry(uids));
    }
}
