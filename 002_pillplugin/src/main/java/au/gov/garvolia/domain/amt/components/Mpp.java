package au.gov.garvolia.domain.amt.components;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.helper.HelperConfig;

import java.util.List;

/**
 * A pack of MPUUs, which may hold other MPPs as component or sub packs.
 */
public class Mpp extends AmtComponent {

	Mpp(AMTConcept concept, HelperConfig config, boolean isActiveLineage) throws Exception {
		super(concept, config, isActiveLineage);
	}

	/**
	 * @return The units of this pack (HAS_APUU).
	 */
	public List<Mpuu> getMpuu() {
		// Targets of other types are left out.
		return getTargets(TopTaxonomy.Concept.HAS_APUU.getUids(), Mpuu.class);
	}

	/**
	 * @return The packs this pack holds as components (HAS_APP).
	 */
	public List<Mpp> getComponentPacks() {
		// Only targets that are MPPs count as component packs.
		return AmtComponentHelper.getComponentPacks(this, TopTaxonomy.Concept.HAS_APP.getUids(), Mpp.class);
	}

	/**
	 * @return The packs this pack holds as sub packs (HAS_SUBPACK).
	 */
	public List<Mpp> getSubPacks() {
		return AmtComponentHelper.getSubPacks(this, Mpp.class);
	}
}
