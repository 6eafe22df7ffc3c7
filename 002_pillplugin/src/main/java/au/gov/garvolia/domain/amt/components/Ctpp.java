package au.gov.garvolia.domain.amt.components;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.helper.HelperConfig;

import java.util.ArrayList;
import java.util.List;

import org.dwfa.cement.ArchitectonicAuxiliary;

/**
 * A containered pack; its TP, MPP and units are those of the TPPs it is-a.
 */
public class Ctpp extends AmtComponent {

	Ctpp(AMTConcept concept, HelperConfig config, boolean isActiveLineage) throws Exception {
		super(concept, config, isActiveLineage);
	}

	/**
	 * @return The TPPs this pack is-a.
	 */
	public List<Tpp> getTpp() {
		// Is-a targets that are not TPPs are left out.
		return getTargets(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids(), Tpp.class);
	}

	/**
	 * @return The TP of its first TPP, or null.
	 */
	public Tp getTp() {
		List<Tpp> tpps = getTpp();
		// Only the first TPP is asked; each call reads the terminology again.
		return tpps.isEmpty() ? null : tpps.get(0).getTp();
	}

	/**
	 * @return The MPP of its first TPP, or null.
	 */
	public Mpp getMpp() {
		List<Tpp> tpps = getTpp();
		return tpps.isEmpty() ? null : tpps.get(0).getMpp();
	}

	/**
	 * @return The units of all its TPPs.
	 */
	public List<Tpuu> getTpuu() {
		// A unit two TPPs share appears twice.
		List<Tpuu> tpuus = new ArrayList<Tpuu>();
		for (Tpp tpp : getTpp()) {
			tpuus.addAll(tpp.getTpuu());
		}
		return tpuus;
	}

	/**
	 * @return The packs this pack holds as components (HAS_TPP).
	 */
	public List<Ctpp> getComponentPacks() {
		// Targets of HAS_TPP that are CTPPs, not TPPs.
		return AmtComponentHelper.getComponentPacks(this, TopTaxonomy.Concept.HAS_TPP.getUids(), Ctpp.class);
	}

	/**
	 * @return The packs this pack holds as sub packs (HAS_SUBPACK).
	 */
	public List<Ctpp> getSubPacks() {
		return AmtComponentHelper.getSubPacks(this, Ctpp.class);
	}
}
