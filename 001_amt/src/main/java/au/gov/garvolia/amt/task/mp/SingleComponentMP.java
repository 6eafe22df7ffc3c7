/*
 * Builds names for a medicinal product concept from its latest has-ingredient relationships, each
 * ingredient contributing its own preferred term. generateFSN joins the ingredient terms
 * alphabetically with " + " and can append a semantic tag. generatePT puts ingredients that carry
 * a preferred term order refset value first, in ascending order of that value, and then the rest
 * alphabetically. Both methods use "inert substance" when the concept has no ingredient
 * relationships. The two order fields are scratch state: generatePT resets them for each
 * ingredient, and populateRefsetVariables fills them from that relationship's refset extensions.
 */
package au.gov.garvolia.amt.task.mp;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_Position;
import org.dwfa.ace.api.I_RelTuple;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPart;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartInteger;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.cement.RefsetAuxiliary;

public class SingleComponentMP extends AMTConcept {

	/**
	 * Holds the order value found for the ingredient that generatePT is currently processing, with
	 * -1 meaning no matching extension was seen.
	 */
	int preferredComponentOrder = -1;
	int preferredTermOrder = -1;

	public SingleComponentMP(int id) throws Exception {
		super(id);
	}

	public SingleComponentMP(I_GetConceptData concept) throws Exception {
		super(concept);
	}

	public SingleComponentMP(Collection<UUID> uuids) throws Exception {
		super(uuids);
	}

	public String generateFSN(boolean includeSemanticTag, I_IntSet allowedStatuses,
			Set<I_Position> positionSet) throws Exception  {
		String fsn = "";

		I_GetConceptData hasIngredientConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_INGREDIENT.getUids());
		List<I_RelTuple> hasIngredients = this.getLatestSourceRelationships(hasIngredientConcept);
		// A sorted set puts the terms in alphabetical order and keeps one copy of any repeated
		// term, so ingredients "paracetamol" and "codeine" give "codeine + paracetamol".
		TreeSet<String> ingredientPTs = new TreeSet<String>();
		for (I_RelTuple hasIngredient : hasIngredients) {
			AMTConcept ingredient = new AMTConcept(
					termFactory.getConcept(hasIngredient.getC2Id()));
			ingredientPTs.add(ingredient.getPT());
		}
		// With no relationships the result is "inert substance", or "inert substance (medicinal
		// product)" when the tag is included.
		if (hasIngredients.size() == 0) {
			ingredientPTs.add("inert substance");
		}
		Iterator<String> iterator = ingredientPTs.iterator();
		if (iterator.hasNext()) {
			String ingredientPT = iterator.next();
			fsn = ingredientPT;
			while (iterator.hasNext()) {
				ingredientPT = iterator.next();
				fsn = fsn + " + " + ingredientPT;
			}
		}

		if (includeSemanticTag) {
			fsn = fsn + " (medicinal product)";
		}
		return fsn;
	}

	public String generatePT(I_IntSet allowedStatuses, Set<I_Position> positionSet) throws Exception {
		String pt = "";
		I_GetConceptData hasIngredientConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_INGREDIENT.getUids());

		List<I_RelTuple> hasIngredients = this.getLatestSourceRelationships(hasIngredientConcept);
		// The map is keyed by the preferred term order value, so a later ingredient with the same
		// value as an earlier one replaces it in the map.
		TreeMap<Integer, String> ingredientPTs = new TreeMap<Integer, String>();
		TreeSet<String> ingredientPTsNoOrder = new TreeSet<String>();
		for (I_RelTuple hasIngredient : hasIngredients) {
			AMTConcept ingredient = new AMTConcept(termFactory.getConcept(hasIngredient.getC2Id()));
			List<I_ThinExtByRefVersioned> extensions = termFactory.getAllExtensionsForComponent(hasIngredient.getRelId(), true);
			System.out.println("Number of refsets: " + extensions.size());
			// The reset happens for each ingredient, so a value found on one relationship does not
			// carry over to the next one.
			preferredComponentOrder = -1;
			preferredTermOrder = -1;
			for (I_ThinExtByRefVersioned extension : extensions) {
				populateRefsetVariables(extension);
			}
			// -1 remains only when no preferred term order extension was found on this
			// relationship, and such ingredients are sorted alphabetically after the ordered ones.
			if (preferredTermOrder == -1) {
				System.out.println("No preferred order: " + ingredient.getPT());
				ingredientPTsNoOrder.add(ingredient.getPT());
			} else {
				System.out.println("Preferred order: " + preferredTermOrder + " " + ingredient.getPT());
				ingredientPTs.put(preferredTermOrder, ingredient.getPT());
			}
		}
		if (hasIngredients.size() == 0) {
			ingredientPTsNoOrder.add("inert substance");
		}
		// Removing firstKey repeatedly empties the map in ascending key order. For example, orders
		// 2 for "codeine" and 1 for "paracetamol", plus unordered "caffeine", give "paracetamol +
		// codeine + caffeine".
		if (ingredientPTs.size() > 0) {
			String ingredientPT = ingredientPTs.remove(ingredientPTs.firstKey());
			pt = ingredientPT;
			while (ingredientPTs.size() > 0) {
				ingredientPT = ingredientPTs.remove(ingredientPTs.firstKey());
				pt = pt + " + " + ingredientPT;
			}
		}
		Iterator<String> iterator = ingredientPTsNoOrder.iterator();
		if (iterator.hasNext()) {
			String ingredientPT = iterator.next();
			// An empty pt here means no ingredient had an order value, so the first unordered term
			// is written without a leading separator.
			if (pt.equals("")) {
				pt = ingredientPT;
			} else {
				pt = pt + " + " + ingredientPT;
			}
			while (iterator.hasNext()) {
				ingredientPT = iterator.next();
				pt = pt + " + " + ingredientPT;
			}
		}
		return pt;
	}

	/**
	 * Sets the order whose refset matches this extension from its latest integer part. The cast
	 * fails if that part is not an integer part.
	 */
	private void populateRefsetVariables(I_ThinExtByRefVersioned extension) throws Exception {
		// The refset identity concept's children are looked up by preferred term on each call, to
		// get the two order refset ids to compare with the extension's refset. An extension from
		// any other refset is only logged.
		AMTConcept refsetConcept = new AMTConcept(termFactory.getConcept(RefsetAuxiliary.Concept.REFSET_IDENTITY.getUids()));
		int preferredTermOrderId = refsetConcept.getChildConceptFromPt("Preferred term order").getConceptId();
		int preferredComponentOrderId = refsetConcept.getChildConceptFromPt("Preferred component order").getConceptId();
		if (extension.getRefsetId() == preferredComponentOrderId) {
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
			preferredComponentOrder = ((I_ThinExtByRefPartInteger) part).getValue();
		} else if (extension.getRefsetId() == preferredTermOrderId) {
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
			preferredTermOrder = ((I_ThinExtByRefPartInteger) part).getValue();
		} else {
			System.out.println("Unknown extension refsetId: " + extension.getRefsetId());
		}
	}
}
