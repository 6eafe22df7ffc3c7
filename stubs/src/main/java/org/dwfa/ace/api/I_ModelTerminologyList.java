/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

import javax.swing.ListModel;

/** The model of the frame's list view of concepts. */
public interface I_ModelTerminologyList extends ListModel {
    void addElement(I_GetConceptData concept);

    I_GetConceptData getElementAt(int index);

    int getSize();

    I_GetConceptData removeElement(int index);
}
