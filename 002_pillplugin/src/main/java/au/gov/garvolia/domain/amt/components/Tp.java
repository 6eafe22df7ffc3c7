/*
 * A component for TP concepts. It adds nothing to AmtComponent and is the is-a target that
 * Tpp.getTp and Tpuu.getTp look for.
 */
package au.gov.garvolia.domain.amt.components;

import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.helper.HelperConfig;

public class Tp extends AmtComponent {

	Tp(AMTConcept concept, HelperConfig config, boolean isActiveLineage) throws Exception {
		super(concept, config, isActiveLineage);
	}
}
