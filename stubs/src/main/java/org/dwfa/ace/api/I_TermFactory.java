/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.dwfa.ace.api.ebr.I_ThinExtByRefPartConcept;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartInteger;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartMeasurement;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartString;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.tapi.TerminologyException;

/** The terminology: finds concepts by id, makes new (uncommitted) components. */
public interface I_TermFactory {
    I_GetConceptData getConcept(Collection<UUID> uids) throws TerminologyException, IOException;

    I_GetConceptData getConcept(UUID[] uids) throws TerminologyException, IOException;

    I_GetConceptData getConcept(UUID uid) throws TerminologyException, IOException;

    I_GetConceptData getConcept(int nid) throws TerminologyException, IOException;

    int uuidToNative(Collection<UUID> uids) throws TerminologyException, IOException;

    int uuidToNative(UUID uid) throws TerminologyException, IOException;

    int uuidToNativeWithGeneration(UUID uid, int source, Set<I_Path> paths, int version)
        throws TerminologyException, IOException;

    I_IntSet newIntSet();

    I_GetConceptData newConcept(UUID newConceptUuid, boolean defined, I_ConfigAceFrame config)
        throws TerminologyException, IOException;

    I_DescriptionVersioned newDescription(UUID newDescUuid, I_GetConceptData concept, String lang, String text,
        I_GetConceptData descType, I_ConfigAceFrame config) throws TerminologyException, IOException;

    I_RelVersioned newRelationship(UUID relUuid, I_GetConceptData source, I_GetConceptData relType,
        I_GetConceptData destination, I_GetConceptData characteristic, I_GetConceptData refinability,
        I_GetConceptData status, int group, I_ConfigAceFrame config) throws TerminologyException, IOException;

    I_ThinExtByRefVersioned newExtension(int refsetNid, int memberNid, int componentNid, int typeNid)
        throws TerminologyException, IOException;

    I_ThinExtByRefPartConcept newConceptExtensionPart() throws TerminologyException, IOException;

    I_ThinExtByRefPartInteger newIntegerExtensionPart() throws TerminologyException, IOException;

    I_ThinExtByRefPartMeasurement newMeasurementExtensionPart() throws TerminologyException, IOException;

    I_ThinExtByRefPartString newStringExtensionPart() throws TerminologyException, IOException;

    List<I_ThinExtByRefVersioned> getAllExtensionsForComponent(int componentNid, boolean addUncommitted)
        throws TerminologyException, IOException;

    void addUncommitted(I_GetConceptData concept) throws TerminologyException, IOException;

    void addUncommitted(I_ThinExtByRefVersioned extension) throws TerminologyException, IOException;

    void removeFromCacheAndRollbackTransaction(int memberNid) throws TerminologyException, IOException;

    /** The settings of the window in use, or null when there is none. */
    I_ConfigAceFrame getActiveAceFrameConfig();
}
