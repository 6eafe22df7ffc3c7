/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

import java.util.Set;

import javax.swing.JList;
import javax.swing.JPanel;

/** The settings and shared views of one workbench window. */
public interface I_ConfigAceFrame {
    I_IntSet getAllowedStatus();

    Set<I_Position> getViewPositionSet();

    Set<I_Path> getEditingPathSet();

    I_GetConceptData getHierarchySelection();

    JList getBatchConceptList();

    JPanel getSignpostPanel();

    void setShowSignpostPanel(boolean show);

    /** Description types in the order they are preferred for long labels. */
    I_IntSet getLongLabelDescPreferenceList();

    /** Description types in the order they are preferred for short labels. */
    I_IntSet getShortLabelDescPreferenceList();

    /** The roots of the taxonomy view. */
    I_IntSet getRoots();
}
