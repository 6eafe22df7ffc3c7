/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * Loads a terminology in plain text into the in-memory terminology and commits it. One statement
 * a line, '#' starts a comment. A NAME is a concept, made on first use: the constant of that name
 * of a given enum (with getUids()) or of the cement, else a new concept named so.
 * <pre>
 * concept NAME                      make the concept
 * fsn NAME TEXT / pt NAME TEXT      its fully specified name / preferred term
 * desc NAME TYPE TEXT               a description of the type named TYPE
 * rel SOURCE TYPE TARGET [LABEL]    a relationship, known as LABEL to later lines
 * member REFSET NAME|LABEL int|string VALUE
 * member REFSET NAME|LABEL concept NAME
 * member REFSET NAME|LABEL measurement NUMBER UNITS
 * retire NAME|LABEL                 retire the concept or the relationship
 * </pre>
 */
public class TerminologyLoader {
    private final MemoryTermFactory terminology = (MemoryTermFactory) LocalVersionedTerminology.get();
    private final List<Class<?>> constants = new ArrayList<Class<?>>();
    private final Map<String, Integer> labels = new HashMap<String, Integer>();

    public TerminologyLoader(Class<?>... constantEnums) {
        constants.add(ArchitectonicAuxiliary.Concept.class);
        constants.add(RefsetAuxiliary.Concept.class);
        constants.addAll(Arrays.asList(constantEnums));
    }

    public TerminologyLoader load(String text) throws IOException, TerminologyException {
        return load(new StringReader(text));
    }

    public TerminologyLoader load(Reader in) throws IOException, TerminologyException {
        BufferedReader reader = new BufferedReader(in);
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] word = line.split("\\s+");
            String statement = word[0];
            try {
                if (statement.equals("concept")) {
                    concept(word[1]);
                } else if (statement.equals("fsn") || statement.equals("pt")) {
                    describe(word[1], statement.equals("fsn") ? "FULLY_SPECIFIED_DESCRIPTION_TYPE"
                        : "PREFERRED_DESCRIPTION_TYPE", rest(line, 2));
                } else if (statement.equals("desc")) {
                    describe(word[1], word[2], rest(line, 3));
                } else if (statement.equals("rel")) {
                    relate(word[1], word[2], word[3], word.length > 4 ? word[4] : null);
                } else if (statement.equals("member")) {
                    member(word[1], word[2], word[3], word[4], word.length > 5 ? word[5] : null);
                } else if (statement.equals("retire")) {
                    retire(word[1]);
                } else {
                    throw new IOException("Unknown statement");
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new IOException("Too few words in: " + line);
            } catch (IOException e) {
                throw new IOException(e.getMessage() + ": " + line, e);
            }
        }
        terminology.commit();
        return this;
    }

    private static String rest(String line, int words) {
        return line.split("\\s+", words + 1)[words];
    }

    private int nid(Collection<UUID> uids) throws TerminologyException {
        return terminology.uuidToNative(uids);
    }

    private int cement(ArchitectonicAuxiliary.Concept c) throws TerminologyException {
        return nid(c.getUids());
    }

    /** The concept of that name, made if it is new. */
    @SuppressWarnings("unchecked")
    public I_GetConceptData concept(String name) throws TerminologyException, IOException {
        List<UUID> uids = null;
        for (Class<?> type : constants) {
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(name)) {
                    try {
                        Method getUids = type.getMethod("getUids");
                        uids = new ArrayList<UUID>((Collection<UUID>) getUids.invoke(constant));
                    } catch (Exception e) {
                        throw new IOException(type + " has no getUids()", e);
                    }
                }
            }
        }
        if (uids == null) {
            uids = Arrays.asList(UUID.nameUUIDFromBytes(("concept " + name).getBytes()));
        }
        try {
            return terminology.getConcept(uids);
        } catch (TerminologyException e) {
            if (uids.size() > 1) {
                throw e;
            }
            return terminology.newConcept(uids.get(0), false, null);
        }
    }

    /** The native id of a relationship's label, or of the concept of that name. */
    public int nid(String nameOrLabel) throws TerminologyException, IOException {
        Integer nid = labels.get(nameOrLabel);
        return nid != null ? nid : concept(nameOrLabel).getConceptId();
    }

    private void describe(String name, String type, String text) throws TerminologyException, IOException {
        terminology.newDescription(UUID.randomUUID(), concept(name), "en", text, concept(type), null);
    }

    private void relate(String source, String type, String target, String label) throws TerminologyException, IOException {
        I_RelVersioned rel = terminology.newRelationship(UUID.randomUUID(), concept(source), concept(type), concept(target),
            concept("STATED_RELATIONSHIP"), concept("NOT_REFINABLE"), concept("CURRENT"), 0, null);
        if (label != null) {
            labels.put(label, rel.getRelId());
        }
    }

    private void member(String refset, String component, String kind, String value, String units)
        throws TerminologyException, IOException {
        I_ThinExtByRefPart part;
        RefsetAuxiliary.Concept extensionType;
        if (kind.equals("int")) {
            I_ThinExtByRefPartInteger p = terminology.newIntegerExtensionPart();
            p.setValue(Integer.parseInt(value));
            part = p;
            extensionType = RefsetAuxiliary.Concept.INT_EXTENSION;
        } else if (kind.equals("string")) {
            I_ThinExtByRefPartString p = terminology.newStringExtensionPart();
            p.setStringValue(value);
            part = p;
            extensionType = RefsetAuxiliary.Concept.STRING_EXTENSION;
        } else if (kind.equals("concept")) {
            I_ThinExtByRefPartConcept p = terminology.newConceptExtensionPart();
            p.setConceptId(concept(value).getConceptId());
            part = p;
            extensionType = RefsetAuxiliary.Concept.CONCEPT_EXTENSION;
        } else if (kind.equals("measurement")) {
            I_ThinExtByRefPartMeasurement p = terminology.newMeasurementExtensionPart();
            p.setMeasurementValue(Double.parseDouble(value));
            p.setUnitsOfMeasureId(concept(units).getConceptId());
            part = p;
            extensionType = RefsetAuxiliary.Concept.MEASUREMENT_EXTENSION;
        } else {
            throw new IOException("Unknown kind of member " + kind);
        }
        part.setPathId(terminology.getPath().getConceptId());
        part.setVersion(MemoryTermFactory.UNCOMMITTED);
        part.setStatus(cement(ArchitectonicAuxiliary.Concept.CURRENT));
        int member = terminology.uuidToNativeWithGeneration(UUID.randomUUID(), 0, null, 0);
        I_ThinExtByRefVersioned extension = terminology.newExtension(concept(refset).getConceptId(), member,
            nid(component), nid(extensionType.getUids()));
        extension.addVersion(part);
    }

    private void retire(String nameOrLabel) throws TerminologyException, IOException {
        int retired = cement(ArchitectonicAuxiliary.Concept.RETIRED);
        if (labels.containsKey(nameOrLabel)) {
            terminology.retireRelationship(labels.get(nameOrLabel), retired);
        } else {
            ((MemoryTermFactory.Concept) concept(nameOrLabel)).setConceptStatus(retired);
        }
    }
}
