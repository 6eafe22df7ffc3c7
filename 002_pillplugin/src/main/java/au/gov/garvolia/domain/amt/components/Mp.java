/*
 * A component for base and salt MP concepts. It adds nothing to AmtComponent and is reached
 * through Mpuu.getMp.
 */
package au.gov.garvolia.domain.amt.components;

import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.helper.HelperConfig;

public class Mp extends AmtComponent {

	Mp(AMTConcept concept, HelperConfig config, boolean isActiveLineage) throws Exception {
		super(concept, config, isActiveLineage);
	}
}
