package au.gov.garvolia.domain.amt.components;

import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.helper.HelperConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.dwfa.ace.api.I_AmTermComponent;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_RelTuple;
import org.dwfa.tapi.TerminologyException;
import org.dwfa.tapi.TerminologyRuntimeException;

/**
 * A concept of the terminology as one AMT component type, read with the statuses and view
 * positions of a config. Components are equal when they are of the same concept.
 */
public abstract class AmtComponent implements I_AmTermComponent {

	private final AMTConcept concept;
	private final HelperConfig config;
	private final String fullySpecifiedName;
	private final String preferredTerm;
	private final boolean isActive;
	/**
	 * Not final: setActiveLineage can change it after reading.
	 */
	private boolean isActiveLineage;

	/** Set by AmtComponentHelper on the packs another pack holds. */
	boolean isComponentPack = false;
	boolean isSubPack = false;

	protected AmtComponent(AMTConcept concept, HelperConfig config, boolean isActiveLineage) throws Exception {
		this.concept = concept;
		this.config = config;
		// Names and status are read once here; later changes to the concept are not seen by this
		// object.
		this.fullySpecifiedName = concept.getFSN();
		this.preferredTerm = concept.getPT();
		this.isActive = AMTConcept.getActiveStatuses().contains(concept.getConceptStatus());
		this.isActiveLineage = isActiveLineage;
	}

	public int getConceptId() {
		return concept.getConceptId();
	}

	public String getFullySpecifiedName() {
		return fullySpecifiedName;
	}

	public String getPreferredTerm() {
		return preferredTerm;
	}

	/**
	 * @return True if the concept's own status is an active one.
	 */
	public boolean isActive() {
		return isActive;
	}

	/**
	 * @return True if this component was reached through active relationships only.
	 */
	public boolean isActiveLineage() {
		return isActiveLineage;
	}

	public void setActiveLineage(boolean isActiveLineage) {
		this.isActiveLineage = isActiveLineage;
	}

	/**
	 * The components of the given type that this concept's relationships of the given type lead
	 * to, as the config's statuses and view positions see them. A target has an active lineage
	 * only if this component has one and the relationship is active.
	 */
	protected <T extends AmtComponent> List<T> getTargets(Collection<UUID> relationshipType, Class<T> type) {
		List<T> targets = new ArrayList<T>();
		try {
			I_GetConceptData relType;
			try {
				relType = AMTConcept.termFactory.getConcept(relationshipType);
			} catch (TerminologyException e) {
				// a type the terminology does not hold links nothing
				return targets;
			}
			I_IntSet activeStatuses = AMTConcept.getActiveStatuses();
			for (I_RelTuple rel : concept.getLatestSourceRelationships(relType)) {
				// Example: a target reached from an active-lineage component through a retired
				// relationship gets false, and so does everything reached from it.
				AmtComponent target = AmtComponentFactory.read(rel.getC2Id(), config,
						isActiveLineage && activeStatuses.contains(rel.getStatusId()));
				// Only the exact class is kept; one relationship type such as is-a can lead to
				// several component types, and concepts of no type come back null.
				if (target != null && target.getClass().equals(type)) {
					targets.add(type.cast(target));
				}
			}
		} catch (Exception e) {
			// Any other failure becomes unchecked so the getters declare no exceptions.
			throw new TerminologyRuntimeException(e);
		}
		return targets;
	}

	/**
	 * The first of getTargets, or null if there is none.
	 */
	protected <T extends AmtComponent> T getTarget(Collection<UUID> relationshipType, Class<T> type) {
		List<T> targets = getTargets(relationshipType, type);
		// The first in the order the terminology returns them.
		return targets.isEmpty() ? null : targets.get(0);
	}

	@Override
	public boolean equals(Object o) {
		// Only the concept id counts, so components of one concept read with different configs or
		// lineages are equal.
		return o instanceof AmtComponent && ((AmtComponent) o).getConceptId() == getConceptId();
	}

	@Override
	public int hashCode() {
		return getConceptId();
	}

	@Override
	public String toString() {
		return preferredTerm;
	}
}
