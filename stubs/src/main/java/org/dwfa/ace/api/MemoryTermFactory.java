/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.dwfa.ace.api.ebr.I_ThinExtByRefPart;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartConcept;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartInteger;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartMeasurement;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartString;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.cement.RefsetAuxiliary;
import org.dwfa.tapi.TerminologyException;

/**
 * The terminology, in memory. Every component has a native id and versioned parts; a part of
 * version Integer.MAX_VALUE is uncommitted until commit() gives it the next version.
 */
public class MemoryTermFactory implements I_TermFactory {
    public static final int UNCOMMITTED = Integer.MAX_VALUE;

    private final Map<UUID, Integer> nids = new HashMap<UUID, Integer>();
    private final Map<Integer, Object> components = new HashMap<Integer, Object>();
    private final Map<Integer, List<Extension>> extensionsByComponent = new HashMap<Integer, List<Extension>>();
    private final Set<Object> uncommitted = new LinkedHashSet<Object>();
    private int nextNid = 1;
    private int nextVersion = 1;
    private final Path path;
    private I_ConfigAceFrame activeFrameConfig;

    public MemoryTermFactory() {
        List<List<UUID>> cement = new ArrayList<List<UUID>>();
        List<String> names = new ArrayList<String>();
        for (ArchitectonicAuxiliary.Concept c : ArchitectonicAuxiliary.Concept.values()) {
            cement.add(c.getUids());
            names.add(c.name());
        }
        for (RefsetAuxiliary.Concept c : RefsetAuxiliary.Concept.values()) {
            cement.add(c.getUids());
            names.add(c.name());
        }
        cement.add(Collections.singletonList(UUID.nameUUIDFromBytes("stand-in editing path".getBytes())));
        names.add("EDITING_PATH");
        List<Concept> made = new ArrayList<Concept>();
        for (List<UUID> uids : cement) {
            made.add(makeConcept(uids));
        }
        path = new Path(made.get(made.size() - 1).getConceptId());
        try {
            int current = uuidToNative(ArchitectonicAuxiliary.Concept.CURRENT.getUids());
            int fsn = uuidToNative(ArchitectonicAuxiliary.Concept.FULLY_SPECIFIED_DESCRIPTION_TYPE.getUids());
            int pt = uuidToNative(ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids());
            for (int i = 0; i < made.size(); i++) {
                made.get(i).status = current;
                String text = names.get(i).toLowerCase().replace('_', ' ');
                addDescription(UUID.randomUUID(), made.get(i), "en", text, fsn, current);
                addDescription(UUID.randomUUID(), made.get(i), "en", text, pt, current);
            }
            // the current statuses are kinds of active
            I_GetConceptData active = getConcept(ArchitectonicAuxiliary.Concept.ACTIVE.getUids());
            I_GetConceptData isA = getConcept(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids());
            for (ArchitectonicAuxiliary.Concept status : Arrays.asList(ArchitectonicAuxiliary.Concept.CURRENT,
                ArchitectonicAuxiliary.Concept.CURRENT_TEMP_INTERNAL_USE, ArchitectonicAuxiliary.Concept.CURRENT_UNREVIEWED,
                ArchitectonicAuxiliary.Concept.DO_NOT_EDIT_FOR_RELEASE)) {
                newRelationship(UUID.randomUUID(), getConcept(status.getUids()), isA, active, null, null,
                    getConcept(current), 0, null);
            }
        } catch (TerminologyException e) {
            throw new IllegalStateException(e);
        }
        commit();
    }

    public I_ConfigAceFrame getActiveAceFrameConfig() {
        return activeFrameConfig;
    }

    public void setActiveAceFrameConfig(I_ConfigAceFrame config) {
        this.activeFrameConfig = config;
    }

    /** The one editing path of this terminology. */
    public Path getPath() {
        return path;
    }

    /** Gives every uncommitted part the next version and empties the list of uncommitted changes. */
    public void commit() {
        int version = nextVersion++;
        for (Object component : components.values()) {
            List<? extends Part> parts = component instanceof Description ? ((Description) component).parts
                : component instanceof Relationship ? ((Relationship) component).parts : null;
            if (parts != null) {
                for (Part part : parts) {
                    if (part.version == UNCOMMITTED) {
                        part.version = version;
                    }
                }
            }
            if (component instanceof Extension) {
                for (I_ThinExtByRefPart part : ((Extension) component).versions) {
                    if (part.getVersion() == UNCOMMITTED) {
                        part.setVersion(version);
                    }
                }
            }
        }
        uncommitted.clear();
    }

    /** The concepts and refset members handed to addUncommitted since the last commit. */
    public List<Object> getUncommitted() {
        return new ArrayList<Object>(uncommitted);
    }

    private Concept makeConcept(Collection<UUID> uids) {
        Concept concept = new Concept(nextNid++, new ArrayList<UUID>(uids));
        for (UUID uid : uids) {
            nids.put(uid, concept.nid);
        }
        components.put(concept.nid, concept);
        return concept;
    }

    private Description addDescription(UUID uid, Concept concept, String lang, String text, int typeNid, int statusNid) {
        Description desc = new Description(nextNid++, concept.nid);
        nids.put(uid, desc.nid);
        components.put(desc.nid, desc);
        desc.parts.add(new DescPart(path.getConceptId(), UNCOMMITTED, statusNid, typeNid, lang, text));
        concept.descriptions.add(desc);
        return desc;
    }

    private Concept concept(Object found, Object key) throws TerminologyException {
        if (found instanceof Concept) {
            return (Concept) found;
        }
        throw new TerminologyException("No concept for " + key);
    }

    private Concept local(I_GetConceptData concept) throws TerminologyException {
        return concept(components.get(concept.getConceptId()), concept.getConceptId());
    }

    private int firstPath(I_ConfigAceFrame config) {
        return config == null || config.getEditingPathSet().isEmpty() ? path.getConceptId()
            : config.getEditingPathSet().iterator().next().getConceptId();
    }

    public I_GetConceptData getConcept(Collection<UUID> uids) throws TerminologyException {
        return concept(components.get(uuidToNative(uids)), uids);
    }

    public I_GetConceptData getConcept(UUID[] uids) throws TerminologyException {
        return getConcept(Arrays.asList(uids));
    }

    public I_GetConceptData getConcept(UUID uid) throws TerminologyException {
        return getConcept(Collections.singletonList(uid));
    }

    public I_GetConceptData getConcept(int nid) throws TerminologyException {
        return concept(components.get(nid), nid);
    }

    public int uuidToNative(Collection<UUID> uids) throws TerminologyException {
        for (UUID uid : uids) {
            Integer nid = nids.get(uid);
            if (nid != null) {
                return nid;
            }
        }
        throw new TerminologyException("No component for " + uids);
    }

    public int uuidToNative(UUID uid) throws TerminologyException {
        return uuidToNative(Collections.singletonList(uid));
    }

    public int uuidToNativeWithGeneration(UUID uid, int source, Set<I_Path> paths, int version) {
        Integer nid = nids.get(uid);
        if (nid == null) {
            nid = nextNid++;
            nids.put(uid, nid);
        }
        return nid;
    }

    public I_IntSet newIntSet() {
        return new IntSet();
    }

    public I_GetConceptData newConcept(UUID newConceptUuid, boolean defined, I_ConfigAceFrame config)
        throws TerminologyException {
        if (nids.containsKey(newConceptUuid)) {
            throw new TerminologyException("Id in use: " + newConceptUuid);
        }
        Concept concept = makeConcept(Collections.singletonList(newConceptUuid));
        concept.status = uuidToNative(ArchitectonicAuxiliary.Concept.CURRENT.getUids());
        return concept;
    }

    public I_DescriptionVersioned newDescription(UUID newDescUuid, I_GetConceptData concept, String lang, String text,
        I_GetConceptData descType, I_ConfigAceFrame config) throws TerminologyException {
        Description desc = addDescription(newDescUuid, local(concept), lang, text, descType.getConceptId(),
            uuidToNative(ArchitectonicAuxiliary.Concept.CURRENT.getUids()));
        desc.parts.get(0).pathId = firstPath(config);
        return desc;
    }

    public I_RelVersioned newRelationship(UUID relUuid, I_GetConceptData source, I_GetConceptData relType,
        I_GetConceptData destination, I_GetConceptData characteristic, I_GetConceptData refinability,
        I_GetConceptData status, int group, I_ConfigAceFrame config) throws TerminologyException {
        Concept c1 = local(source);
        Concept c2 = local(destination);
        Relationship rel = new Relationship(uuidToNativeWithGeneration(relUuid, 0, null, 0), c1.nid, c2.nid);
        rel.parts.add(new RelPart(firstPath(config), UNCOMMITTED, status.getConceptId(), relType.getConceptId(),
            characteristic == null ? 0 : characteristic.getConceptId(), group));
        components.put(rel.relId, rel);
        c1.sourceRels.add(rel);
        c2.destRels.add(rel);
        return rel;
    }

    public I_ThinExtByRefVersioned newExtension(int refsetNid, int memberNid, int componentNid, int typeNid) {
        Extension ext = new Extension(memberNid, refsetNid, componentNid, typeNid);
        components.put(memberNid, ext);
        List<Extension> list = extensionsByComponent.get(componentNid);
        if (list == null) {
            list = new ArrayList<Extension>();
            extensionsByComponent.put(componentNid, list);
        }
        list.add(ext);
        return ext;
    }

    public I_ThinExtByRefPartConcept newConceptExtensionPart() {
        return new ConceptExtPart();
    }

    public I_ThinExtByRefPartInteger newIntegerExtensionPart() {
        return new IntegerExtPart();
    }

    public I_ThinExtByRefPartMeasurement newMeasurementExtensionPart() {
        return new MeasurementExtPart();
    }

    public I_ThinExtByRefPartString newStringExtensionPart() {
        return new StringExtPart();
    }

    public List<I_ThinExtByRefVersioned> getAllExtensionsForComponent(int componentNid, boolean addUncommitted) {
        List<I_ThinExtByRefVersioned> result = new ArrayList<I_ThinExtByRefVersioned>();
        List<Extension> list = extensionsByComponent.get(componentNid);
        if (list != null) {
            for (Extension ext : list) {
                boolean committed = false;
                for (I_ThinExtByRefPart part : ext.versions) {
                    committed |= part.getVersion() != UNCOMMITTED;
                }
                if (committed || addUncommitted) {
                    result.add(ext);
                }
            }
        }
        return result;
    }

    public void addUncommitted(I_GetConceptData concept) throws TerminologyException {
        uncommitted.add(local(concept));
    }

    public void addUncommitted(I_ThinExtByRefVersioned extension) {
        uncommitted.add(extension);
    }

    public void removeFromCacheAndRollbackTransaction(int memberNid) throws TerminologyException {
        Object found = components.get(memberNid);
        if (!(found instanceof Extension)) {
            throw new TerminologyException("No refset member " + memberNid);
        }
        Extension ext = (Extension) found;
        components.remove(memberNid);
        extensionsByComponent.get(ext.componentId).remove(ext);
        uncommitted.remove(ext);
    }

    /** Adds an uncommitted part that gives the relationship the status. */
    public void retireRelationship(int relNid, int statusNid) {
        Relationship rel = (Relationship) components.get(relNid);
        RelPart last = rel.parts.get(rel.parts.size() - 1);
        rel.parts.add(new RelPart(last.pathId, UNCOMMITTED, statusNid, last.typeId, last.characteristicId, last.group));
    }

    /** The latest part seen from the positions, committed only unless addUncommitted. */
    static <P extends Part> P latest(List<P> parts, Set<I_Position> positions, boolean addUncommitted) {
        P best = null;
        for (P part : parts) {
            if (!addUncommitted && part.version == UNCOMMITTED) {
                continue;
            }
            if (positions != null) {
                boolean seen = false;
                for (I_Position position : positions) {
                    seen |= position.getPath().getConceptId() == part.pathId && part.version <= position.getVersion();
                }
                if (!seen) {
                    continue;
                }
            }
            if (best == null || part.version >= best.version) {
                best = part;
            }
        }
        return best;
    }

    static boolean allows(I_IntSet filter, int nid) {
        return filter == null || filter.contains(nid);
    }

    /** A concept of the terminology. Equal to any concept, or proxy, with the same native id. */
    public class Concept implements I_GetConceptData {
        final int nid;
        final List<UUID> uids;
        int status;
        final List<Description> descriptions = new ArrayList<Description>();
        final List<Relationship> sourceRels = new ArrayList<Relationship>();
        final List<Relationship> destRels = new ArrayList<Relationship>();

        Concept(int nid, List<UUID> uids) {
            this.nid = nid;
            this.uids = uids;
        }

        public int getConceptId() {
            return nid;
        }

        public Collection<UUID> getUids() {
            return Collections.unmodifiableList(uids);
        }

        public int getConceptStatus() {
            return status;
        }

        public void setConceptStatus(int status) {
            this.status = status;
        }

        public String getInitialText() {
            try {
                I_IntSet pt = newIntSet();
                pt.add(uuidToNative(ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids()));
                List<I_DescriptionTuple> tuples = getDescriptionTuples(null, pt, null);
                if (!tuples.isEmpty()) {
                    return tuples.get(0).getText();
                }
            } catch (TerminologyException e) {
                // no preferred term type: fall back to the first description
            }
            return descriptions.isEmpty() ? "" : descriptions.get(0).getLastTuple().getText();
        }

        public List<I_DescriptionTuple> getDescriptionTuples(I_IntSet allowedStatus, I_IntSet allowedTypes,
            Set<I_Position> positions) {
            List<I_DescriptionTuple> result = new ArrayList<I_DescriptionTuple>();
            for (Description desc : descriptions) {
                DescPart part = latest(desc.parts, positions, false);
                if (part != null && allows(allowedStatus, part.statusId) && allows(allowedTypes, part.typeId)) {
                    result.add(new DescTuple(desc, part));
                }
            }
            return result;
        }

        public I_DescriptionTuple getDescTuple(I_IntSet typePrefOrder, I_ConfigAceFrame config) {
            for (int type : typePrefOrder.getSetValues()) {
                I_IntSet types = newIntSet();
                types.add(type);
                List<I_DescriptionTuple> tuples = getDescriptionTuples(config.getAllowedStatus(), types,
                    config.getViewPositionSet());
                if (!tuples.isEmpty()) {
                    return tuples.get(0);
                }
            }
            return null;
        }

        public List<I_DescriptionVersioned> getDescriptions() {
            return new ArrayList<I_DescriptionVersioned>(descriptions);
        }

        private List<I_RelTuple> tuples(List<Relationship> rels, I_IntSet allowedStatus, I_IntSet allowedTypes,
            Set<I_Position> positions, boolean addUncommitted) {
            List<I_RelTuple> result = new ArrayList<I_RelTuple>();
            for (Relationship rel : rels) {
                RelPart part = latest(rel.parts, positions, addUncommitted);
                if (part != null && allows(allowedStatus, part.statusId) && allows(allowedTypes, part.typeId)) {
                    result.add(new RelTuple(rel, part));
                }
            }
            return result;
        }

        public List<I_RelTuple> getSourceRelTuples(I_IntSet allowedStatus, I_IntSet allowedTypes,
            Set<I_Position> positions, boolean addUncommitted) {
            return tuples(sourceRels, allowedStatus, allowedTypes, positions, addUncommitted);
        }

        public List<I_RelTuple> getDestRelTuples(I_IntSet allowedStatus, I_IntSet allowedTypes,
            Set<I_Position> positions, boolean addUncommitted) {
            return tuples(destRels, allowedStatus, allowedTypes, positions, addUncommitted);
        }

        public Set<I_GetConceptData> getSourceRelTargets(I_IntSet allowedStatus, I_IntSet allowedTypes,
            Set<I_Position> positions, boolean addUncommitted) {
            Set<I_GetConceptData> result = new LinkedHashSet<I_GetConceptData>();
            for (I_RelTuple rel : getSourceRelTuples(allowedStatus, allowedTypes, positions, addUncommitted)) {
                result.add((Concept) components.get(rel.getC2Id()));
            }
            return result;
        }

        public Set<I_GetConceptData> getDestRelOrigins(I_IntSet allowedStatus, I_IntSet allowedTypes,
            Set<I_Position> positions, boolean addUncommitted) {
            Set<I_GetConceptData> result = new LinkedHashSet<I_GetConceptData>();
            for (I_RelTuple rel : getDestRelTuples(allowedStatus, allowedTypes, positions, addUncommitted)) {
                result.add((Concept) components.get(rel.getC1Id()));
            }
            return result;
        }

        public boolean isParentOf(I_GetConceptData child, I_IntSet allowedStatus, I_IntSet allowedTypes,
            Set<I_Position> positions, boolean addUncommitted) throws TerminologyException {
            Set<Integer> seen = new HashSet<Integer>();
            List<Concept> todo = new ArrayList<Concept>();
            todo.add(local(child));
            while (!todo.isEmpty()) {
                Concept next = todo.remove(todo.size() - 1);
                for (I_GetConceptData parent : next.getSourceRelTargets(allowedStatus, allowedTypes, positions,
                    addUncommitted)) {
                    if (parent.getConceptId() == nid) {
                        return true;
                    }
                    if (seen.add(parent.getConceptId())) {
                        todo.add((Concept) parent);
                    }
                }
            }
            return false;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof I_GetConceptData && ((I_GetConceptData) o).getConceptId() == nid;
        }

        @Override
        public int hashCode() {
            return nid;
        }

        @Override
        public String toString() {
            return getInitialText();
        }
    }

    /** Where a part stands: its path, version and status. */
    static class Part {
        int pathId;
        int version;
        int statusId;

        Part(int pathId, int version, int statusId) {
            this.pathId = pathId;
            this.version = version;
            this.statusId = statusId;
        }
    }

    static class DescPart extends Part implements I_DescriptionPart {
        final int typeId;
        final String lang;
        final String text;

        DescPart(int pathId, int version, int statusId, int typeId, String lang, String text) {
            super(pathId, version, statusId);
            this.typeId = typeId;
            this.lang = lang;
            this.text = text;
        }

        public I_DescriptionPart duplicate() {
            return new DescPart(pathId, version, statusId, typeId, lang, text);
        }

        public void setPathId(int pathId) {
            this.pathId = pathId;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setStatusId(int statusId) {
            this.statusId = statusId;
        }
    }

    static class Description implements I_DescriptionVersioned {
        final int nid;
        final int conceptNid;
        final List<DescPart> parts = new ArrayList<DescPart>();

        Description(int nid, int conceptNid) {
            this.nid = nid;
            this.conceptNid = conceptNid;
        }

        public I_DescriptionTuple getFirstTuple() {
            return new DescTuple(this, parts.get(0));
        }

        public I_DescriptionTuple getLastTuple() {
            return new DescTuple(this, parts.get(parts.size() - 1));
        }

        public void addVersion(I_DescriptionPart part) {
            parts.add((DescPart) part);
        }
    }

    static class DescTuple implements I_DescriptionTuple {
        private final Description desc;
        private final DescPart part;

        DescTuple(Description desc, DescPart part) {
            this.desc = desc;
            this.part = part;
        }

        public String getText() {
            return part.text;
        }

        public int getVersion() {
            return part.version;
        }

        public int getStatusId() {
            return part.statusId;
        }

        public int getTypeId() {
            return part.typeId;
        }

        public int getConceptId() {
            return desc.conceptNid;
        }

        public String getLang() {
            return part.lang;
        }

        public I_DescriptionPart duplicatePart() {
            return part.duplicate();
        }

        public I_DescriptionVersioned getDescVersioned() {
            return desc;
        }

        public I_DescriptionPart getPart() {
            return part;
        }

        public void setStatusId(int statusId) {
            part.statusId = statusId;
        }

        public void setPathId(int pathId) {
            part.pathId = pathId;
        }
    }

    static class RelPart extends Part {
        final int typeId;
        final int characteristicId;
        final int group;

        RelPart(int pathId, int version, int statusId, int typeId, int characteristicId, int group) {
            super(pathId, version, statusId);
            this.typeId = typeId;
            this.characteristicId = characteristicId;
            this.group = group;
        }
    }

    static class Relationship implements I_RelVersioned {
        final int relId;
        final int c1;
        final int c2;
        final List<RelPart> parts = new ArrayList<RelPart>();

        Relationship(int relId, int c1, int c2) {
            this.relId = relId;
            this.c1 = c1;
            this.c2 = c2;
        }

        public int getRelId() {
            return relId;
        }
    }

    static class RelTuple implements I_RelTuple {
        private final Relationship rel;
        private final RelPart part;

        RelTuple(Relationship rel, RelPart part) {
            this.rel = rel;
            this.part = part;
        }

        public int getRelId() {
            return rel.relId;
        }

        public int getC1Id() {
            return rel.c1;
        }

        public int getC2Id() {
            return rel.c2;
        }

        public int getTypeId() {
            return part.typeId;
        }

        public int getStatusId() {
            return part.statusId;
        }

        public int getGroup() {
            return part.group;
        }

        public int getVersion() {
            return part.version;
        }
    }

    static class Extension implements I_ThinExtByRefVersioned {
        final int memberId;
        final int refsetId;
        final int componentId;
        final int typeId;
        final List<I_ThinExtByRefPart> versions = new ArrayList<I_ThinExtByRefPart>();

        Extension(int memberId, int refsetId, int componentId, int typeId) {
            this.memberId = memberId;
            this.refsetId = refsetId;
            this.componentId = componentId;
            this.typeId = typeId;
        }

        public int getMemberId() {
            return memberId;
        }

        public int getRefsetId() {
            return refsetId;
        }

        public int getComponentId() {
            return componentId;
        }

        public int getTypeId() {
            return typeId;
        }

        public List<I_ThinExtByRefPart> getVersions() {
            return versions;
        }

        public void addVersion(I_ThinExtByRefPart part) {
            versions.add(part);
        }
    }

    static class ExtPart implements I_ThinExtByRefPart {
        private int version;
        private int pathId;
        private int status;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getPathId() {
            return pathId;
        }

        public void setPathId(int pathId) {
            this.pathId = pathId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    static class ConceptExtPart extends ExtPart implements I_ThinExtByRefPartConcept {
        private int conceptId;

        public int getConceptId() {
            return conceptId;
        }

        public void setConceptId(int conceptId) {
            this.conceptId = conceptId;
        }
    }

    static class IntegerExtPart extends ExtPart implements I_ThinExtByRefPartInteger {
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    static class StringExtPart extends ExtPart implements I_ThinExtByRefPartString {
        private String value;

        public String getStringValue() {
            return value;
        }

        public void setStringValue(String value) {
            this.value = value;
        }
    }

    static class MeasurementExtPart extends ExtPart implements I_ThinExtByRefPartMeasurement {
        private double value;
        private int unitsNid;

        public double getMeasurementValue() {
            return value;
        }

        public void setMeasurementValue(double value) {
            this.value = value;
        }

        public int getUnitsOfMeasureId() {
            return unitsNid;
        }

        public void setUnitsOfMeasureId(int unitsNid) {
            this.unitsNid = unitsNid;
        }
    }
}
