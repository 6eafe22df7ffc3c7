/*
 * Looks up, for a product concept, the concepts linked to it by typed relationships in the
 * terminology. The two low-level lookups turn a relationship code into a set holding at most one
 * native relationship-type id. They then fetch related concepts either forward, the targets of c's
 * own relationships, or in reverse, the concepts whose relationships point at c, and keep only
 * those whose AMTConcept type equals the requested product type. Each getDependencies method
 * chains several such lookups for one product type. It merges into one HashSet whatever
 * ConceptUtil.findParentsOf returns for each hit.
 */
package au.gov.garvolia.amt.task.dependencies;

import au.gov.garvolia.amt.TopTaxonomy;

import java.util.HashSet;
import java.util.Set;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_Position;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.cement.ArchitectonicAuxiliary;

public class DependencyCalculator {

	/**
	 * Fetched once when the class loads; every relationship-type and concept lookup below goes
	 * through this shared factory.
	 */
	public static I_TermFactory termFactory = LocalVersionedTerminology.get();

	/**
	 * Static, so the positions given to the most recent init call are seen by every user of the
	 * class.
	 */
	static Set<I_Position> positions;

	I_IntSet allowedStatuses;
	I_IntSet allowedTypes;

	int level = -1;

	/**
	 * Stores the given view positions, then builds a new int set of the concept ids returned by
	 * ConceptUtil.findChildrenOf for the ACTIVE concept, called with null status and type filters.
	 */
	public static void init(I_IntSet allowedStatuses, Set<I_Position> positionsIn) throws Exception {
		DependencyCalculator.positions = positionsIn;
		// The ACTIVE concept is looked up by its UUIDs; a lookup failure propagates as the
		// declared Exception.
		I_GetConceptData activeConcept = termFactory.getConcept(ArchitectonicAuxiliary.Concept.ACTIVE.getUids());
		allowedStatuses = termFactory.newIntSet();
		Set<I_GetConceptData> activeConcepts = ConceptUtil.findChildrenOf(activeConcept, null, null);
		for (I_GetConceptData concept : activeConcepts) {
			allowedStatuses.add(concept.getConceptId());
		}
	}


	/**
	 * Union of the single-type lookup over each code in destinationTypes; an empty set gives an
	 * empty result. Each code repeats the whole relationship query, so for {BASE_MPUU, SALT_MPUU}
	 * c's relationships are read twice and both filtered lists merged.
	 */
	public static HashSet<I_GetConceptData> getSourceRelTargets(I_GetConceptData c, int relType, HashSet<Integer> destinationTypes) throws Exception {
		HashSet<I_GetConceptData> results = new HashSet<I_GetConceptData>();
		for (Integer destinationType : destinationTypes) {
			results.addAll(getSourceRelTargets(c, relType, destinationType.intValue()));
		}
		return results;
	}
	
	// relType picks the relationship to follow: 20 is-a, 21 has TPUU, 22 has APUU
	public static HashSet<I_GetConceptData> getSourceRelTargets(I_GetConceptData c, int relType, int destinationType) throws Exception {
		HashSet<I_GetConceptData> results = new HashSet<I_GetConceptData>();

		// HAS_MPUU is mapped to the HAS_APUU relationship concept, so the code and the concept
		// names differ here. Any other code, including HAS_MPP, HAS_TPP and HAS_MP, leaves the set
		// empty.
		I_IntSet allowedTypes = termFactory.newIntSet();
		if (relType == AMTConcept.HAS_TPUU) {
			allowedTypes.add(termFactory.uuidToNative(TopTaxonomy.Concept.HAS_TPUU.getUids()));
		} else if (relType == AMTConcept.IS_A) {
			allowedTypes.add(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));
		} else if (relType == AMTConcept.HAS_MPUU) {
			allowedTypes.add(termFactory.uuidToNative(TopTaxonomy.Concept.HAS_APUU.getUids()));
		}
		// Forward direction: the concepts c points at through a relationship whose type is in
		// allowedTypes; the remaining arguments are passed as null and true.
		Set<I_GetConceptData> destinationConcepts = c.getSourceRelTargets(null, allowedTypes, null, true);

		for (I_GetConceptData destinationConcept : destinationConcepts) {
			AMTConcept dest = new AMTConcept(destinationConcept);
			// Each target is wrapped only to read its product type; for relType IS_A and
			// destinationType TP, an is-a target of type MPP is dropped and one of type TP is
			// kept.
			if (dest.getType() == destinationType) {
				results.add(destinationConcept);
			}
		}

		return results;
	}
	
	// relType additionally accepts 23 has APP, 24 has TPP, 25 has AP
	public static HashSet<I_GetConceptData> getDestRelOrigins(I_GetConceptData c, int relType, int destinationType) throws Exception {
		HashSet<I_GetConceptData> results = new HashSet<I_GetConceptData>();

		// Same mapping as getSourceRelTargets plus three pack-level codes: HAS_MPP maps to
		// HAS_APP, HAS_TPP to HAS_TPP and HAS_MP to HAS_AP. Unrecognised codes leave the set
		// empty.
		I_IntSet allowedTypes = termFactory.newIntSet();
		if (relType == AMTConcept.HAS_TPUU) {
			allowedTypes.add(termFactory.uuidToNative(TopTaxonomy.Concept.HAS_TPUU.getUids()));
		} else if (relType == AMTConcept.IS_A) {
			allowedTypes.add(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));
		} else if (relType == AMTConcept.HAS_MPUU) {
			allowedTypes.add(termFactory.uuidToNative(TopTaxonomy.Concept.HAS_APUU.getUids()));
		} else if (relType == AMTConcept.HAS_MPP) {
			allowedTypes.add(termFactory.uuidToNative(TopTaxonomy.Concept.HAS_APP.getUids()));
		} else if (relType == AMTConcept.HAS_TPP) {
			allowedTypes.add(termFactory.uuidToNative(TopTaxonomy.Concept.HAS_TPP.getUids()));
		} else if (relType == AMTConcept.HAS_MP) {
			allowedTypes.add(termFactory.uuidToNative(TopTaxonomy.Concept.HAS_AP.getUids()));
		}
		// Reverse direction: the concepts holding a relationship of the allowed type that points
		// at c.
		Set<I_GetConceptData> originConcepts = c.getDestRelOrigins(null, allowedTypes, null, true);

		for (I_GetConceptData originConcept : originConcepts) {
			AMTConcept origin = new AMTConcept(originConcept);
			// The type filter applies to the origin concepts, not to c; getDependenciesTPP, for
			// example, asks for THT-typed origins that point at c through HAS_TPP.
			if (origin.getType() == destinationType) {
				results.add(originConcept);
			}
		}

		return results;
	}


	/**
	 * Takes c's is-a targets of type TPP and returns the union of ConceptUtil.findParentsOf over
	 * them. A target is itself in the result only if findParentsOf returns it.
	 */
	public static HashSet<I_GetConceptData> getDependenciesCTPP(I_GetConceptData c) throws Exception {
		HashSet<I_GetConceptData> dependencies = new HashSet<I_GetConceptData>();

		HashSet<I_GetConceptData> results = getSourceRelTargets(c, AMTConcept.IS_A, AMTConcept.TPP);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}

		return dependencies;
	}


	/**
	 * Merges four lookups: HAS_TPUU targets of type TPUU, is-a targets of type MPP, is-a targets
	 * of type TP, and THT-typed origins linked to c through HAS_TPP.
	 */
	public static HashSet<I_GetConceptData> getDependenciesTPP(I_GetConceptData c) throws Exception {
		HashSet<I_GetConceptData> dependencies = new HashSet<I_GetConceptData>();

		HashSet<I_GetConceptData> results = getSourceRelTargets(c, AMTConcept.HAS_TPUU, AMTConcept.TPUU);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}

		// results is reassigned rather than extended; the earlier hits have already been expanded
		// into dependencies.
		results = getSourceRelTargets(c, AMTConcept.IS_A, AMTConcept.MPP);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}

		results = getSourceRelTargets(c, AMTConcept.IS_A, AMTConcept.TP);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}

		results = getDestRelOrigins(c, AMTConcept.HAS_TPP, AMTConcept.THT);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}

		return dependencies;
	}


	/**
	 * Follows is-a to TP targets and to targets of either MPUU type, then looks in reverse for
	 * TPUUPI-typed origins linked to c through HAS_TPUU.
	 */
	public static HashSet<I_GetConceptData> getDependenciesTPUU(I_GetConceptData c) throws Exception {
		HashSet<I_GetConceptData> dependencies = new HashSet<I_GetConceptData>();

		HashSet<I_GetConceptData> results = getSourceRelTargets(c, AMTConcept.IS_A, AMTConcept.TP);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}

		HashSet<Integer> types = new HashSet<Integer>();
		types.add(AMTConcept.BASE_MPUU);
		types.add(AMTConcept.SALT_MPUU);
		results = getSourceRelTargets(c, AMTConcept.IS_A, types);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}

		results = getDestRelOrigins(c, AMTConcept.HAS_TPUU, AMTConcept.TPUUPI);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}

		return dependencies;
	}
	

	/**
	 * Follows HAS_MPUU, which is stored as HAS_APUU, to either MPUU type, is-a to either MP type,
	 * and looks in reverse for MHM-typed origins linked through HAS_MPP.
	 */
	public static HashSet<I_GetConceptData> getDependenciesMPP(I_GetConceptData c) throws Exception {
		HashSet<I_GetConceptData> dependencies = new HashSet<I_GetConceptData>();

		HashSet<Integer> types = new HashSet<Integer>();
		types.add(AMTConcept.BASE_MPUU);
		types.add(AMTConcept.SALT_MPUU);
		HashSet<I_GetConceptData> results = getSourceRelTargets(c, AMTConcept.HAS_MPUU, types);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}
		
		// The same type set is cleared and refilled; the earlier lookup has finished reading it
		// before clear runs.
		types.clear();
		types.add(AMTConcept.BASE_MP);
		types.add(AMTConcept.SALT_MP);
		results = getSourceRelTargets(c, AMTConcept.IS_A, types);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}
		
		results = getDestRelOrigins(c, AMTConcept.HAS_MPP, AMTConcept.MHM);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}

		return dependencies;
	}


	/**
	 * Is-a targets of either MP type, plus MPUUSAI-typed origins linked to c through HAS_MPUU.
	 */
	public static HashSet<I_GetConceptData> getDependenciesBaseMPUU(I_GetConceptData c) throws Exception {
		HashSet<I_GetConceptData> dependencies = new HashSet<I_GetConceptData>();

		HashSet<Integer> types = new HashSet<Integer>();
		types.add(AMTConcept.BASE_MP);
		types.add(AMTConcept.SALT_MP);
		HashSet<I_GetConceptData> results = getSourceRelTargets(c, AMTConcept.IS_A, types);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}
		
		results = getDestRelOrigins(c, AMTConcept.HAS_MPUU, AMTConcept.MPUUSAI);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}

		return dependencies;
	}


	/**
	 * As for the base MPUU, with an extra is-a step to BASE_MPUU targets.
	 */
	public static HashSet<I_GetConceptData> getDependenciesSaltMPUU(I_GetConceptData c) throws Exception {
		HashSet<I_GetConceptData> dependencies = new HashSet<I_GetConceptData>();

		HashSet<Integer> types = new HashSet<Integer>();
		types.add(AMTConcept.BASE_MP);
		types.add(AMTConcept.SALT_MP);
		HashSet<I_GetConceptData> results = getSourceRelTargets(c, AMTConcept.IS_A, types);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}
		
		results = getSourceRelTargets(c, AMTConcept.IS_A, AMTConcept.BASE_MPUU);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}
		
		results = getDestRelOrigins(c, AMTConcept.HAS_MPUU, AMTConcept.MPUUSAI);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}
		
		return dependencies;
	}


	/**
	 * Is-a targets of type BASE_MP, plus MPI-typed origins linked to c through HAS_MP, which is
	 * stored as HAS_AP.
	 */
	public static HashSet<I_GetConceptData> getDependenciesSaltMP(I_GetConceptData c) throws Exception {
		HashSet<I_GetConceptData> dependencies = new HashSet<I_GetConceptData>();

		HashSet<I_GetConceptData> results = getSourceRelTargets(c, AMTConcept.IS_A, AMTConcept.BASE_MP);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}
		
		results = getDestRelOrigins(c, AMTConcept.HAS_MP, AMTConcept.MPI);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}

		return dependencies;
	}


	/**
	 * Only the reverse lookup is made here: MPI-typed origins linked to c through HAS_MP, with no
	 * is-a step.
	 */
	public static HashSet<I_GetConceptData> getDependenciesBaseMP(I_GetConceptData c) throws Exception {
		HashSet<I_GetConceptData> dependencies = new HashSet<I_GetConceptData>();

		HashSet<I_GetConceptData> results = getDestRelOrigins(c, AMTConcept.HAS_MP, AMTConcept.MPI);
		for (I_GetConceptData result : results) {
			dependencies.addAll(ConceptUtil.findParentsOf(result));
		}

		return dependencies;
	}
}
