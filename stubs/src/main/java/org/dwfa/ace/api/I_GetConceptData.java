/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.dwfa.tapi.TerminologyException;

/**
 * A concept. A null status, type or position filter lets everything through; each query sees
 * the latest version of each component, committed only unless addUncommitted asks otherwise.
 */
public interface I_GetConceptData extends I_AmTermComponent {
    int getConceptId();

    Collection<UUID> getUids() throws IOException, TerminologyException;

    /** The status of the concept itself. */
    int getConceptStatus();

    String getInitialText() throws IOException;

    List<I_DescriptionTuple> getDescriptionTuples(I_IntSet allowedStatus, I_IntSet allowedTypes, Set<I_Position> positions)
        throws IOException, TerminologyException;

    I_DescriptionTuple getDescTuple(I_IntSet typePrefOrder, I_ConfigAceFrame config) throws IOException;

    List<I_DescriptionVersioned> getDescriptions() throws IOException;

    List<I_RelTuple> getSourceRelTuples(I_IntSet allowedStatus, I_IntSet allowedTypes, Set<I_Position> positions,
        boolean addUncommitted) throws IOException, TerminologyException;

    List<I_RelTuple> getDestRelTuples(I_IntSet allowedStatus, I_IntSet allowedTypes, Set<I_Position> positions,
        boolean addUncommitted) throws IOException, TerminologyException;

    Set<I_GetConceptData> getSourceRelTargets(I_IntSet allowedStatus, I_IntSet allowedTypes, Set<I_Position> positions,
        boolean addUncommitted) throws IOException, TerminologyException;

    Set<I_GetConceptData> getDestRelOrigins(I_IntSet allowedStatus, I_IntSet allowedTypes, Set<I_Position> positions,
        boolean addUncommitted) throws IOException, TerminologyException;

    /** True when child is reached from this concept by one or more steps over the allowed types. */
    boolean isParentOf(I_GetConceptData child, I_IntSet allowedStatus, I_IntSet allowedTypes, Set<I_Position> positions,
        boolean addUncommitted) throws IOException, TerminologyException;
}
