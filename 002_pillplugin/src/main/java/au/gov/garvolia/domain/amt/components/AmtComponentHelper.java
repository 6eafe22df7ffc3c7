package au.gov.garvolia.domain.amt.components;

import au.gov.garvolia.amt.TopTaxonomy;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Tells and finds the packs that a pack holds: its component packs and its sub packs.
 */
public class AmtComponentHelper {

	/**
	 * @return True if the component was read as a component pack of another pack.
	 */
	public static boolean isComponentPack(AmtComponent component) {
		return component.isComponentPack;
	}

	/**
	 * @return True if the component was read as a sub pack of another pack.
	 */
	public static boolean isSubPack(AmtComponent component) {
		return component.isSubPack;
	}

	/**
	 * The flag is set on the fresh objects read here, so only these copies carry it; it is never
	 * reset to false.
	 */
	static <T extends AmtComponent> List<T> getComponentPacks(AmtComponent pack, Collection<UUID> relationshipType,
			Class<T> type) {
		List<T> packs = pack.getTargets(relationshipType, type);
		for (T componentPack : packs) {
			componentPack.isComponentPack = true;
		}
		return packs;
	}

	/**
	 * Same as getComponentPacks, over HAS_SUBPACK.
	 */
	static <T extends AmtComponent> List<T> getSubPacks(AmtComponent pack, Class<T> type) {
		List<T> packs = pack.getTargets(TopTaxonomy.Concept.HAS_SUBPACK.getUids(), type);
		for (T subPack : packs) {
			subPack.isSubPack = true;
		}
		return packs;
	}
}
