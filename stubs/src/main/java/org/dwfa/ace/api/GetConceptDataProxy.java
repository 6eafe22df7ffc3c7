/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.dwfa.tapi.TerminologyException;

/** A concept that hands every call on to the terminology's own concept. */
public class GetConceptDataProxy implements I_GetConceptData {
    private final I_GetConceptData concept;

    public GetConceptDataProxy(int conceptNid) {
        try {
            this.concept = LocalVersionedTerminology.get().getConcept(conceptNid);
        } catch (Exception e) {
            throw new IllegalArgumentException("No concept " + conceptNid, e);
        }
    }

    public GetConceptDataProxy(I_GetConceptData concept) {
        if (concept == null) {
            throw new IllegalArgumentException("No concept");
        }
        this.concept = concept;
    }

    public int getConceptId() {
        return concept.getConceptId();
    }

    public Collection<UUID> getUids() throws IOException, TerminologyException {
        return concept.getUids();
    }

    public int getConceptStatus() {
        return concept.getConceptStatus();
    }

    public String getInitialText() throws IOException {
        return concept.getInitialText();
    }

    public List<I_DescriptionTuple> getDescriptionTuples(I_IntSet allowedStatus, I_IntSet allowedTypes,
        Set<I_Position> positions) throws IOException, TerminologyException {
        return concept.getDescriptionTuples(allowedStatus, allowedTypes, positions);
    }

    public I_DescriptionTuple getDescTuple(I_IntSet typePrefOrder, I_ConfigAceFrame config) throws IOException {
        return concept.getDescTuple(typePrefOrder, config);
    }

    public List<I_DescriptionVersioned> getDescriptions() throws IOException {
        return concept.getDescriptions();
    }

    public List<I_RelTuple> getSourceRelTuples(I_IntSet allowedStatus, I_IntSet allowedTypes, Set<I_Position> positions,
        boolean addUncommitted) throws IOException, TerminologyException {
        return concept.getSourceRelTuples(allowedStatus, allowedTypes, positions, addUncommitted);
    }

    public List<I_RelTuple> getDestRelTuples(I_IntSet allowedStatus, I_IntSet allowedTypes, Set<I_Position> positions,
        boolean addUncommitted) throws IOException, TerminologyException {
        return concept.getDestRelTuples(allowedStatus, allowedTypes, positions, addUncommitted);
    }

    public Set<I_GetConceptData> getSourceRelTargets(I_IntSet allowedStatus, I_IntSet allowedTypes,
        Set<I_Position> positions, boolean addUncommitted) throws IOException, TerminologyException {
        return concept.getSourceRelTargets(allowedStatus, allowedTypes, positions, addUncommitted);
    }

    public Set<I_GetConceptData> getDestRelOrigins(I_IntSet allowedStatus, I_IntSet allowedTypes,
        Set<I_Position> positions, boolean addUncommitted) throws IOException, TerminologyException {
        return concept.getDestRelOrigins(allowedStatus, allowedTypes, positions, addUncommitted);
    }

    public boolean isParentOf(I_GetConceptData child, I_IntSet allowedStatus, I_IntSet allowedTypes,
        Set<I_Position> positions, boolean addUncommitted) throws IOException, TerminologyException {
        return concept.isParentOf(child, allowedStatus, allowedTypes, positions, addUncommitted);
    }
}
