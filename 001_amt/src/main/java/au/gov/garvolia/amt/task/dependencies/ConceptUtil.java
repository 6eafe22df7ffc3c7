/*
 * Expands AMT concepts into sets of related concepts for dependency searches. findParentsOf wraps
 * a concept as an AMTConcept and keeps it if its type passes an optional type filter. It then adds
 * the DependencyCalculator results for that type, after getFilteredResults applies the same
 * filter. findChildrenOf instead walks down recursively through the concepts whose relationships
 * point at the start concept. The two are linked by static state: init must run first, to set the
 * positions that the downward walk reads and to build the active-status set.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.util.HashSet;
import java.util.Set;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_Position;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.cement.ArchitectonicAuxiliary;

public class ConceptUtil {
	public boolean topDownSearch = true;
	public boolean includeTrade = true;
	public boolean includeMedicinal = true;
	public boolean includeRelationshipDetails = true;
	public boolean includeMPI = true;
	public boolean includeQualifiers = true;

	public static I_TermFactory termFactory = LocalVersionedTerminology.get();

	/**
	 * Shared by every caller: findChildrenOf reads positions, so init must set it before any
	 * traversal, and init also fills allowedStatuses.
	 */
	static Set<I_Position> positions;
	static I_IntSet allowedStatuses;
	static I_IntSet allowedTypes;
	int level = -1;

	public ConceptUtil() {
	}

	/**
	 * Stores positions first, because findChildrenOf, called below, reads them; then builds the
	 * status set from the ACTIVE concept and every concept found beneath it.
	 */
	public static void init(I_IntSet allowedStatuses, Set<I_Position> positionsIn) throws Exception {
		positions = positionsIn;
		I_GetConceptData activeConcept = termFactory.getConcept(ArchitectonicAuxiliary.Concept.ACTIVE.getUids());
		// The parameter shadows the static field, so this chained assignment points both at one
		// fresh set; the set passed in by the caller is not filled.
		allowedStatuses = ConceptUtil.allowedStatuses = termFactory.newIntSet();
		// With no type filter, the result includes the ACTIVE concept itself as well as its
		// descendants.
		Set<I_GetConceptData> activeConcepts = findChildrenOf(activeConcept, null, null);
		for (I_GetConceptData concept : activeConcepts) {
			allowedStatuses.add(concept.getConceptId());
		}
	}
	
	/**
	 * A null allowedTypes keeps everything; otherwise c and each calculated dependency are kept
	 * only when their AMT type code is in the set.
	 */
	public static HashSet<I_GetConceptData> findParentsOf(I_GetConceptData c, HashSet<Integer> allowedTypes) throws Exception {
		AMTConcept concept = new AMTConcept(c);
		HashSet<I_GetConceptData> dependencies = new HashSet<I_GetConceptData>();
		int type = concept.getType();
		int group = concept.getGroup();
		if (allowedTypes!=null) {
			if (allowedTypes.contains(new Integer(type))) dependencies.add(c);
			else {
				System.out.println("Ignoring : " + c);
			}
		} else {
			dependencies.add(c);
		}

		// expand the dependencies according to the AMT concept type code
		if (type == AMTConcept.CTPP) {
			dependencies.addAll(getFilteredResults(DependencyCalculator.getDependenciesCTPP(c), allowedTypes));
		} else if (type == AMTConcept.TPP) {
			dependencies.addAll(getFilteredResults(DependencyCalculator.getDependenciesTPP(c), allowedTypes));
		} else if (type == AMTConcept.TPUU) {
			dependencies.addAll(getFilteredResults(DependencyCalculator.getDependenciesTPUU(c), allowedTypes));
		} else if (type == AMTConcept.MPP) {
			dependencies.addAll(getFilteredResults(DependencyCalculator.getDependenciesMPP(c), allowedTypes));
		} else if (type == AMTConcept.SALT_MPUU) {
			dependencies.addAll(getFilteredResults(DependencyCalculator.getDependenciesSaltMPUU(c), allowedTypes));
		} else if (type == AMTConcept.BASE_MPUU) {
			dependencies.addAll(getFilteredResults(DependencyCalculator.getDependenciesBaseMPUU(c), allowedTypes));
		} else if (type == AMTConcept.SALT_MP) {
			dependencies.addAll(getFilteredResults(DependencyCalculator.getDependenciesSaltMP(c), allowedTypes));
		} else if (type == AMTConcept.BASE_MP) {
			dependencies.addAll(getFilteredResults(DependencyCalculator.getDependenciesBaseMP(c), allowedTypes));
		} else if (!(type == AMTConcept.TP || group == AMTConcept.REL_DETAIL || group == 14)) {
			System.out.println("ERROR: unknown AMT concept type for concept: " + c);
		}
		return dependencies;
	}

	public static HashSet<I_GetConceptData> findParentsOf(I_GetConceptData c) throws Exception {
		return findParentsOf(c, null);
	}

	/**
	 * Walks downward depth first and merges results into a HashSet, so a concept reached by two
	 * paths appears once. A concept whose type fails the filter is left out, but its descendants
	 * are still visited.
	 */
	public static HashSet<I_GetConceptData> findChildrenOf(I_GetConceptData c, I_IntSet allowedStatuses, HashSet<Integer> allowedTypes) throws Exception {
		AMTConcept concept = new AMTConcept(c);
		HashSet<I_GetConceptData> dependencies = new HashSet<I_GetConceptData>();
		int type = concept.getType();
		if (allowedTypes != null) {
			if (allowedTypes.contains(new Integer(type))) dependencies.add(c);
		} 
		else {
			dependencies.add(c);
		}

		// Depends on the static positions set by init.
		Set<I_GetConceptData> children = c.getDestRelOrigins(allowedStatuses, null, positions, true);
		for (I_GetConceptData child : children) {
			dependencies.addAll(findChildrenOf(child, allowedStatuses, allowedTypes));
		}
		return dependencies;
	}

	/**
	 * Returns a new set. For example, with allowedTypes {2, 4}, dependencies of types 2, 4 and 9
	 * yield only the first two, and the type-9 concept is printed as ignored.
	 */
	public static HashSet<I_GetConceptData> getFilteredResults(HashSet<I_GetConceptData> dependencies, HashSet<Integer> allowedTypes) throws Exception {
		HashSet<I_GetConceptData> results = new HashSet<I_GetConceptData>();
		for (I_GetConceptData c : dependencies) {
			AMTConcept amtConcept = new AMTConcept(c);
			int type = amtConcept.getType();
			if (allowedTypes!=null) {
				if (allowedTypes.contains(new Integer(type))) results.add(c);
				else {
					System.out.println("Ignoring : " + c);
				}
			} else {
				results.add(c);
			}
		}

		return results;

	}
}
