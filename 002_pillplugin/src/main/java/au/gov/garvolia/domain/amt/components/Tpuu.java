package au.gov.garvolia.domain.amt.components;

import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.helper.HelperConfig;

import org.dwfa.cement.ArchitectonicAuxiliary;

public class Tpuu extends AmtComponent {

	Tpuu(AMTConcept concept, HelperConfig config, boolean isActiveLineage) throws Exception {
		super(concept, config, isActiveLineage);
	}

	/**
	 * @return The TP this unit is-a, or null.
	 */
	public Tp getTp() {
		// The first is-a target that is a TP; an MPUU target is skipped.
		return getTarget(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids(), Tp.class);
	}

	/**
	 * @return The MPUU this unit is-a, or null.
	 */
	public Mpuu getMpuu() {
		// The first is-a target that is an MPUU; a TP target is skipped.
		return getTarget(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids(), Mpuu.class);
	}
}
