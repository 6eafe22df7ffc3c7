/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/** The list view's concepts, in the order they were added. */
public class ModelTerminologyList extends AbstractListModel implements I_ModelTerminologyList {
    private static final long serialVersionUID = 1L;

    private final List<I_GetConceptData> elements = new ArrayList<I_GetConceptData>();

    public void addElement(I_GetConceptData concept) {
        elements.add(concept);
        fireIntervalAdded(this, elements.size() - 1, elements.size() - 1);
    }

    public I_GetConceptData getElementAt(int index) {
        return elements.get(index);
    }

    public int getSize() {
        return elements.size();
    }

    public I_GetConceptData removeElement(int index) {
        I_GetConceptData removed = elements.remove(index);
        fireIntervalRemoved(this, index, index);
        return removed;
    }
}
