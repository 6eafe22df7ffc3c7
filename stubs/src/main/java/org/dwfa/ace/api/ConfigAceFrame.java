/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

import java.util.Collections;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JPanel;

import org.dwfa.cement.ArchitectonicAuxiliary;

/**
 * A window's settings: active and current statuses, one editing path seen at its latest version.
 * The frame made last is the terminology's active one.
 */
public class ConfigAceFrame implements I_ConfigAceFrame {
    private final I_IntSet allowedStatus = new IntSet();
    private final I_IntSet longLabelPrefs = new IntSet();
    private final I_IntSet shortLabelPrefs = new IntSet();
    private final I_IntSet roots = new IntSet();
    private final Set<I_Path> editingPaths;
    private final Set<I_Position> viewPositions;
    private final JList batchConceptList = new JList(new ModelTerminologyList());
    private final JPanel signpostPanel = new JPanel();
    private I_GetConceptData hierarchySelection;
    private boolean showSignpostPanel;

    public ConfigAceFrame() throws Exception {
        MemoryTermFactory terminology = (MemoryTermFactory) LocalVersionedTerminology.get();
        allowedStatus.add(terminology.uuidToNative(ArchitectonicAuxiliary.Concept.ACTIVE.getUids()));
        allowedStatus.add(terminology.uuidToNative(ArchitectonicAuxiliary.Concept.CURRENT.getUids()));
        int fsn = terminology.uuidToNative(ArchitectonicAuxiliary.Concept.FULLY_SPECIFIED_DESCRIPTION_TYPE.getUids());
        int pt = terminology.uuidToNative(ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids());
        longLabelPrefs.add(fsn);
        longLabelPrefs.add(pt);
        shortLabelPrefs.add(pt);
        shortLabelPrefs.add(fsn);
        editingPaths = Collections.singleton(terminology.getPath());
        viewPositions = Collections.<I_Position>singleton(new Position(terminology.getPath(), Integer.MAX_VALUE));
        terminology.setActiveAceFrameConfig(this);
    }

    public I_IntSet getAllowedStatus() {
        return allowedStatus;
    }

    public Set<I_Position> getViewPositionSet() {
        return viewPositions;
    }

    public Set<I_Path> getEditingPathSet() {
        return editingPaths;
    }

    public I_GetConceptData getHierarchySelection() {
        return hierarchySelection;
    }

    public void setHierarchySelection(I_GetConceptData hierarchySelection) {
        this.hierarchySelection = hierarchySelection;
    }

    public JList getBatchConceptList() {
        return batchConceptList;
    }

    public JPanel getSignpostPanel() {
        return signpostPanel;
    }

    public void setShowSignpostPanel(boolean show) {
        this.showSignpostPanel = show;
    }

    public boolean isShowSignpostPanel() {
        return showSignpostPanel;
    }

    public I_IntSet getLongLabelDescPreferenceList() {
        return longLabelPrefs;
    }

    public I_IntSet getShortLabelDescPreferenceList() {
        return shortLabelPrefs;
    }

    public I_IntSet getRoots() {
        return roots;
    }
}
