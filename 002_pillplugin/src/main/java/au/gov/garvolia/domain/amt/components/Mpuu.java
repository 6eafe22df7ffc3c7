/*
 * A component for base and salt MPUU concepts. getMp follows its is-a relationships and returns
 * the first target the factory reads as an Mp, or null if there is none.
 */
package au.gov.garvolia.domain.amt.components;

import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.helper.HelperConfig;

import org.dwfa.cement.ArchitectonicAuxiliary;

public class Mpuu extends AmtComponent {

	Mpuu(AMTConcept concept, HelperConfig config, boolean isActiveLineage) throws Exception {
		super(concept, config, isActiveLineage);
	}

	/**
	 * @return The MP this unit is-a, or null.
	 */
	public Mp getMp() {
		return getTarget(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids(), Mp.class);
	}
}
