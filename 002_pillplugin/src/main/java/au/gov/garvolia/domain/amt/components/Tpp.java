package au.gov.garvolia.domain.amt.components;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.helper.HelperConfig;

import java.util.List;

import org.dwfa.cement.ArchitectonicAuxiliary;

public class Tpp extends AmtComponent {

	Tpp(AMTConcept concept, HelperConfig config, boolean isActiveLineage) throws Exception {
		super(concept, config, isActiveLineage);
	}

	/**
	 * @return The TP this pack is-a, or null.
	 */
	public Tp getTp() {
		// TP and MPP share the is-a relationship; the target's class tells them apart.
		return getTarget(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids(), Tp.class);
	}

	/**
	 * @return The MPP this pack is-a, or null.
	 */
	public Mpp getMpp() {
		return getTarget(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids(), Mpp.class);
	}

	/**
	 * @return The units of this pack (HAS_TPUU).
	 */
	public List<Tpuu> getTpuu() {
		// Targets of other types are left out.
		return getTargets(TopTaxonomy.Concept.HAS_TPUU.getUids(), Tpuu.class);
	}
}
