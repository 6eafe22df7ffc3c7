/*
 * Builds the fully specified name (FSN) and preferred term (PT) for a trade product unit-of-use
 * concept from its terminology data. Both generators start from the concept's trade family name,
 * suffix, supplier and other identifying description. For each has-pharmaceutical-ingredient
 * relationship they clear the per-ingredient fields, fill them from that relationship's refset
 * extensions through populateRefsetVariables, and format one strength string. The joined strengths
 * are followed by the proprietary or manufactured dose form and by unit dose size and type
 * details, taken from the first IS_A parent that is an MPUU. The strength-and-form segment stays
 * in savedIngredientStrengthFSN or savedIngredientStrengthPT for callers to read back.
 */
package au.gov.garvolia.amt.task.tpuu;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.amt.util.StrengthFormatter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_RelTuple;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPart;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartConcept;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartInteger;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartMeasurement;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartString;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.cement.RefsetAuxiliary;

/**
 * Each instance is bound to one selected concept. The ingredient and strength fields are scratch
 * state that the generate methods overwrite for every ingredient relationship, so their values
 * after a call belong to whichever ingredient was processed last.
 */
public class TPUU
{
	/**
	 * Only generateFSN reads this flag; when true the FSN ends with " (trade product unit of
	 * use)".
	 */
	private boolean includeSemanticTag = true;
	I_Work worker = null;
	I_TermFactory termFactory;

	/**
	 * Target concept of the has-pharmaceutical-ingredient relationship currently being processed;
	 * getIngredientStrength compares the BOSS ingredient against it to decide whether an "(as
	 * ...)" clause is needed.
	 */
	AMTConcept destinationIngredient = null;
	AMTConcept baseIngredient = null;
	AMTConcept saltIngredient = null;
	AMTConcept bossIngredient = null;
	/**
	 * The base and salt strength pairs come from measurement refset parts: the value is the
	 * measurement and the units are the concept named by the part's units-of-measure id.
	 */
	Double baseNumeratorStrengthValue = null;
	AMTConcept baseNumeratorStrengthUnits = null;
	Double baseDenominatorStrengthValue = null;
	AMTConcept baseDenominatorStrengthUnits = null;

	Double saltNumeratorStrengthValue = null;
	AMTConcept saltNumeratorStrengthUnits = null;
	Double saltDenominatorStrengthValue = null;
	AMTConcept saltDenominatorStrengthUnits = null;
	AMTConcept piDenominatorStrengthUnits = null;
	Double piDenominatorStrengthValue = null;
	AMTConcept piNumeratorStrengthUnits = null;
	Double piNumeratorStrengthValue = null;
	/**
	 * Read only by getPTBossStrength, which matches its PT against four fixed phrases to choose
	 * how the BOSS strength and bossOtherRepresentation are combined.
	 */
	AMTConcept preferredStrengthRepresentation = null;
	String bossOtherRepresentation = null;
	/**
	 * -1 means no "Preferred term order" extension was found. Any other value becomes a TreeMap
	 * key in generatePT, which decides where that strength appears in a multi-ingredient PT.
	 */
	int preferredTermOrder = -1;
	AMTConcept selectedConcept = null;

	/**
	 * Formatted base strengths recorded by getNumeratorDenominatorStrength when the BOSS is the
	 * base ingredient. generatePT clears them at its start and later checks them to avoid printing
	 * a unit dose size that repeats a strength.
	 */
	HashSet<String> baseStrengthNumerators = new HashSet<String>();
	HashSet<String> baseStrengthDenominators = new HashSet<String>();

	/**
	 * Strength-and-form segments of the last generated FSN and PT. generatePT appends to its field
	 * rather than replacing it, which keeps an "(inert substance)" prefix set earlier in the same
	 * call.
	 */
	String savedIngredientStrengthFSN = "";
	String savedIngredientStrengthPT = "";

	/**
	 * Takes the terminology factory from LocalVersionedTerminology once. Every concept lookup in
	 * the generate methods goes through it.
	 */
	public TPUU(AMTConcept concept, I_Work workerIn)
	{
		worker = workerIn;
		selectedConcept = concept;
		termFactory = LocalVersionedTerminology.get();
	}

	/**
	 * Returns null and logs a message in three cases: an ingredient lacks a base ingredient, base
	 * numerator value or base numerator units, or the concept has neither a proprietary nor a
	 * manufactured dose form. Otherwise the result reads as name, suffix, " (supplier)", other
	 * information, the strength segment, the form, unit dose details and the optional tag.
	 */
	public String generateFSN() throws Exception
	{
		System.out.println("Start of TPUU FSN generation...");
		String fsn = "";
		// Each description type is resolved to a concept and then looked up on the selected
		// concept; a null description is simply left out below.
		I_GetConceptData descTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.TF_NAME.getUids());
		String tfName = selectedConcept.getDescription(descTypeConcept);

		descTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.TF_SUPPLIER.getUids());
		String tfSupplier = selectedConcept.getDescription(descTypeConcept);

		descTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.TRADE_FAMILY_SUFFIX.getUids());
		String tfSuffix = selectedConcept.getDescription(descTypeConcept);

		fsn += tfName;
		if (tfSuffix != null)
		{
			fsn += tfSuffix;
		}
		if (tfSupplier != null)
		{
			fsn += " (" + tfSupplier + ")";
		}

		descTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.OTHER_IDENTIFYING_INFORMATION.getUids());
		String otherIdentifyingInformation = selectedConcept.getDescription(descTypeConcept);
		if (otherIdentifyingInformation != null)
		{
			fsn += " " + otherIdentifyingInformation;
		}

		I_GetConceptData hasPIConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_PHARM_INGREDIENT.getUids());

		// Only the latest version of each outgoing has-pharmaceutical-ingredient relationship is
		// used; each one contributes one strength to the name.
		List<I_RelTuple> tpuupis = selectedConcept.getLatestSourceRelationships(hasPIConcept);

		// if zero tpuupis, check if any is_tpps exist and if they are inert
		if (tpuupis.size() == 0)
		{

			// With no ingredient relationships, the concept is marked inert when at least one TPP
			// that links to it through has-TPUU has any has-ingredient relationship at all. The
			// total count across all those TPPs only needs to exceed zero.
			I_GetConceptData relTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_TPUU.getUids());
			List<I_RelTuple> hasTPUUs = selectedConcept.getLatestDestinationRelationships(relTypeConcept);

			int count = 0;
			for (I_RelTuple hasTPUU : hasTPUUs)
			{
				AMTConcept tpp = new AMTConcept(termFactory.getConcept(hasTPUU.getC1Id()));
				relTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_INGREDIENT.getUids());
				List<I_RelTuple> ingredients = tpp.getLatestSourceRelationships(relTypeConcept);
				count += ingredients.size();
			}

			if (count > 0)
			{
				savedIngredientStrengthFSN = "(inert substance)";
			}

		}

		TreeSet<String> strengths = new TreeSet<String>();
		for (I_RelTuple tpuupi : tpuupis)
		{
			// Every per-ingredient field is cleared before the extensions are applied. An
			// extension missing from this ingredient would otherwise leave the previous
			// ingredient's value in place.
			destinationIngredient = new AMTConcept(termFactory.getConcept(tpuupi.getC2Id()));
			baseIngredient = null;
			bossIngredient = null;
			saltIngredient = null;
			baseNumeratorStrengthValue = null;
			baseNumeratorStrengthUnits = null;
			baseDenominatorStrengthValue = null;
			baseDenominatorStrengthUnits = null;
			saltNumeratorStrengthValue = null;
			saltNumeratorStrengthUnits = null;
			saltDenominatorStrengthValue = null;
			saltDenominatorStrengthUnits = null;
			piDenominatorStrengthUnits = null;
			piDenominatorStrengthValue = null;
			piNumeratorStrengthUnits = null;
			piNumeratorStrengthValue = null;
			preferredStrengthRepresentation = null;
			bossOtherRepresentation = null;
			preferredTermOrder = -1;

			// All extensions attached to the relationship id are passed to
			// populateRefsetVariables, which routes each one to a field by its refset.
			List<I_ThinExtByRefVersioned> extensions = termFactory.getAllExtensionsForComponent(tpuupi.getRelId(),
					true);
			for (I_ThinExtByRefVersioned extension : extensions)
			{
				populateRefsetVariables(extension);
			}

			// A single incomplete ingredient aborts the whole FSN with null. These checks run
			// before getIngredientStrength, which depends on the base values being present.
			if (baseIngredient == null)
			{
				System.out.println("Base ingredient is null.");
				return null;
			}
			if (baseNumeratorStrengthValue == null)
			{
				System.out.println("Base numerator strength value not set");
				return null;
			}
			if (baseNumeratorStrengthUnits == null)
			{
				System.out.println("Base numerator strength units is null");
				return null;
			}

			// The TreeSet sorts the strengths alphabetically and drops exact duplicates, so two
			// ingredients that render to the same text appear only once.
			strengths.add(getIngredientStrength());
		}

		// add ingredient strengths
		Iterator iterator = strengths.iterator();
		String currentStrength;
		// Strengths are wrapped in brackets and joined with " + ", giving "(A 5 mg + B 10 mg)" for
		// two entries. With no strengths, the "(inert substance)" text or the earlier value stays
		// as it is.
		if (iterator.hasNext())
		{
			currentStrength = (String) iterator.next();
			savedIngredientStrengthFSN = "(" + currentStrength;
			while (iterator.hasNext())
			{
				currentStrength = (String) iterator.next();
				savedIngredientStrengthFSN += " + " + currentStrength;
			}
			savedIngredientStrengthFSN += ")";
		}

		I_GetConceptData hasProprietaryFormConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_PROPRIETARY_DOSE_FORM.getUids());
		I_GetConceptData hasManufacturedFormConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_MANUFACUTURED_DOSE_FORM.getUids());
		AMTConcept manufacturedForm = selectedConcept.getLatestRelationshipTarget(hasManufacturedFormConcept);
		AMTConcept proprietaryForm = selectedConcept.getLatestRelationshipTarget(hasProprietaryFormConcept);

		// The proprietary dose form takes precedence over the manufactured one; the form's FSN is
		// used without its semantic tag.
		if (proprietaryForm != null)
		{
			savedIngredientStrengthFSN += " " + proprietaryForm.getFSNNoTag();
		}
		else
		{
			if (manufacturedForm != null)
			{
				savedIngredientStrengthFSN += " " + manufacturedForm.getFSNNoTag();
			}
			else
			{
				System.out.println("Both manufactured and proprietary forms are null.");
				return null;
			}
		}
		fsn += " " + savedIngredientStrengthFSN;

		// The unit dose values come from the first IS_A parent that is an MPUU. Each of these
		// helpers scans the IS_A parents again independently.
		AMTConcept unitDoseFormSizeUnits = getUnitDoseFormSizeUnits();
		AMTConcept unitDoseTypeUnits = getUnitDoseTypeUnits();
		String unitDoseFormSizeValue = getUnitDoseFormSizeValue();
		String unitDoseFormSize = null;
		// A size is only built when both the value and the units exist, for example value "2" and
		// units PT "tablet" giving "2 tablet".
		if (unitDoseFormSizeValue != null && unitDoseFormSizeUnits != null)
		{
			unitDoseFormSize = unitDoseFormSizeValue + " " + unitDoseFormSizeUnits.getPT();
		}
		String unitDoseFormType = null;
		if (unitDoseTypeUnits != null)
		{
			unitDoseFormType = unitDoseTypeUnits.getPT();
		}

		String unitDoseFormDetails = "";

		// don't, for example, print: 'oral powder, 1 powder'
		if (unitDoseFormSize != null
				&& (!unitDoseFormSizeValue.equals("1") || !unitDoseFormSizeUnits.equals(manufacturedForm)
						&& !unitDoseFormSizeUnits.equalsParentOf(manufacturedForm)))
		{
			// The size is added unless its value is "1" and its units equal the manufactured form
			// or are its parent. Example: value "1" with units equal to the form is dropped, while
			// value "2" is kept as ", 2 ...".
			unitDoseFormDetails = ", " + unitDoseFormSize;
		}

		// don't print unit dose type units if they are the same as the manufactured form, the parent of the
		// manufactured form, or the same as the unit dose form size units
		if (unitDoseTypeUnits != null && !unitDoseTypeUnits.equals(manufacturedForm)
				&& !unitDoseTypeUnits.equalsParentOf(manufacturedForm)
				&& (unitDoseFormSizeUnits == null || !unitDoseTypeUnits.equals(unitDoseFormSizeUnits)))
		{
			// Unlike generatePT, the type is appended after a plain space even when no size was
			// added, so it then follows the dose form text directly.
			unitDoseFormDetails += " " + unitDoseFormType;
		}

		if (!unitDoseFormDetails.equals(""))
		{
			fsn += unitDoseFormDetails;
		}

		if (includeSemanticTag)
		{
			fsn += " (trade product unit of use)";
		}

		System.out.println("FSN: " + fsn);
		System.out.println("End of TPUU FSN generation...");
		return fsn;
	}

	/**
	 * Mirrors generateFSN but uses PTs and extra rules. The trade family suffix depends on the
	 * ingredient count. A "diluent" form suppresses strengths. A single ingredient's strength
	 * follows its preferred representation without brackets. Multi-ingredient strengths honour the
	 * preferred term order. Unit dose details that repeat a base strength or are "measure" are
	 * dropped. Returns null only when both dose forms are missing.
	 */
	public String generatePT() throws Exception
	{
		System.out.println("Start of TPUU PT generation...");
		// Fresh sets for this call; they are filled only through getPTBossStrength, which is
		// reached only when there is exactly one ingredient.
		baseStrengthNumerators = new HashSet<String>();
		baseStrengthDenominators = new HashSet<String>();
		String pt = "";

		I_GetConceptData hasPIConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_PHARM_INGREDIENT.getUids());
		List<I_RelTuple> tpuupis = selectedConcept.getLatestSourceRelationships(hasPIConcept);

		boolean includeStrengthInfo = true;

		I_GetConceptData hasManufacturedFormConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_MANUFACUTURED_DOSE_FORM.getUids());
		AMTConcept manufacturedForm = selectedConcept.getLatestRelationshipTarget(hasManufacturedFormConcept);
		// When the manufactured form's PT is exactly "diluent", no strength text is produced for
		// any ingredient.
		if (manufacturedForm != null && manufacturedForm.getPT().equals("diluent"))
		{
			includeStrengthInfo = false;
		}

		I_GetConceptData descTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.TF_NAME.getUids());
		String tfName = selectedConcept.getDescription(descTypeConcept);

		String tfSuffix = null;
		descTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.TF_SUPPLIER.getUids());
		String tfSupplier = selectedConcept.getDescription(descTypeConcept);

		// Exactly one ingredient uses the suffix description that excludes strength, since the
		// strength is printed separately. Zero or several ingredients use the ordinary trade
		// family suffix.
		if (tpuupis.size() == 1)
		{

			I_GetConceptData descriptionTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.TF_SUFFIX_WITHOUT_STRENGTH
					.getUids());
			tfSuffix = selectedConcept.getDescription(descriptionTypeConcept);
		}
		else
		{

			I_GetConceptData descriptionTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.TRADE_FAMILY_SUFFIX.getUids());
			tfSuffix = selectedConcept.getDescription(descriptionTypeConcept);
		}

		pt += tfName;
		if (tfSuffix != null)
		{
			pt += tfSuffix;
		}
		if (tfSupplier != null)
		{
			pt += " (" + tfSupplier + ")";
		}

		descTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.OTHER_IDENTIFYING_INFORMATION.getUids());
		String otherIdentifyingInformation = selectedConcept.getDescription(descTypeConcept);
		if (otherIdentifyingInformation != null)
		{
			pt += " " + otherIdentifyingInformation;
		}

		// if zero tpuupis, check if any is_tpps exist and if they are inert
		if (tpuupis.size() == 0)
		{

			// Uses the same inert-substance test as generateFSN: there are no ingredient
			// relationships, but a TPP pointing here through has-TPUU has ingredients.
			I_GetConceptData relTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_TPUU.getUids());
			List<I_RelTuple> hasTPUUs = selectedConcept.getLatestDestinationRelationships(relTypeConcept);

			int count = 0;
			for (I_RelTuple hasTPUU : hasTPUUs)
			{
				AMTConcept tpp = new AMTConcept(termFactory.getConcept(hasTPUU.getC1Id()));
				relTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_INGREDIENT.getUids());
				List<I_RelTuple> ingredients = tpp.getLatestSourceRelationships(relTypeConcept);
				count += ingredients.size();
			}

			if (count > 0)
			{
				savedIngredientStrengthPT = "(inert substance)";
			}

		}

		// strengths holds entries keyed by preferred term order, so a second ingredient with the
		// same order replaces the first. strengthsNoPreferredOrder holds the rest, sorted
		// alphabetically with duplicates removed.
		TreeMap<Integer, String> strengths = new TreeMap<Integer, String>();
		TreeSet<String> strengthsNoPreferredOrder = new TreeSet<String>();

		if (tpuupis.size() >= 1)
		{
			if (includeStrengthInfo)
			{
				for (I_RelTuple tpuupi : tpuupis)
				{
					// The per-ingredient fields are reset before the extensions are applied, for
					// the same reason as in generateFSN.
					destinationIngredient = new AMTConcept(termFactory.getConcept(tpuupi.getC2Id()));
					baseIngredient = null;
					bossIngredient = null;
					saltIngredient = null;
					baseNumeratorStrengthValue = null;
					baseNumeratorStrengthUnits = null;
					baseDenominatorStrengthValue = null;
					baseDenominatorStrengthUnits = null;
					saltNumeratorStrengthValue = null;
					saltNumeratorStrengthUnits = null;
					saltDenominatorStrengthValue = null;
					saltDenominatorStrengthUnits = null;
					piDenominatorStrengthUnits = null;
					piDenominatorStrengthValue = null;
					piNumeratorStrengthUnits = null;
					piNumeratorStrengthValue = null;
					preferredStrengthRepresentation = null;
					bossOtherRepresentation = null;
					preferredTermOrder = -1;

					List<I_ThinExtByRefVersioned> extensions = termFactory.getAllExtensionsForComponent(
							tpuupi.getRelId(), true);
					for (I_ThinExtByRefVersioned extension : extensions)
					{
						populateRefsetVariables(extension);
					}

					String ingredientStrength = "";

					// With several ingredients the FSN-style "ingredient (as ...) strength" text
					// is used. A lone ingredient instead gets the bare BOSS strength in its
					// preferred representation, and continue skips the ordering logic.
					if (tpuupis.size() > 1)
					{
						ingredientStrength = getIngredientStrength();
					}
					else
					{
						ingredientStrength = getPTBossStrength();
						strengthsNoPreferredOrder.add(ingredientStrength);
						continue;
					}

					if (preferredTermOrder != -1)
					{
						strengths.put(preferredTermOrder, ingredientStrength);
					}
					else
					{
						strengthsNoPreferredOrder.add(ingredientStrength);
					}
				}
			}
		}

		// The single strength is appended without brackets, e.g. "500 mg". Several strengths are
		// bracketed and joined with " + ".
		if (tpuupis.size() == 1)
		{
			// With one ingredient the strength is appended without brackets, for example "Brand
			// 500 mg tablet" rather than "(500 mg)".
			Iterator iterator = strengthsNoPreferredOrder.iterator();
			String currentStrength;
			if (iterator.hasNext())
			{
				currentStrength = (String) iterator.next();
				savedIngredientStrengthPT = savedIngredientStrengthPT + currentStrength;
			}
		}
		else
		{
			// Ordered strengths come first, in ascending preferred term order, followed by the
			// unordered ones alphabetically. The opening bracket is added only when at least one
			// strength exists, and the closing one only then.
			boolean addedBracket = false;

			if (strengths.size() > 0 || strengthsNoPreferredOrder.size() > 0)
			{
				savedIngredientStrengthPT += "(";
				addedBracket = true;
			}
			String currentStrength;

			if (strengths.size() > 0)
			{
				currentStrength = strengths.remove(strengths.firstKey());
				savedIngredientStrengthPT += currentStrength;

				while (strengths.size() > 0)
				{
					currentStrength = strengths.remove(strengths.firstKey());
					savedIngredientStrengthPT += " + " + currentStrength;
				}
			}

			Iterator iterator = strengthsNoPreferredOrder.iterator();
			if (iterator.hasNext())
			{
				currentStrength = (String) iterator.next();

				// The separator is skipped when nothing has followed the opening bracket yet,
				// meaning no ordered strengths were written.
				if (savedIngredientStrengthPT.endsWith("("))
				{
					savedIngredientStrengthPT += currentStrength;
				}
				else
				{
					savedIngredientStrengthPT += " + " + currentStrength;
				}

				while (iterator.hasNext())
				{
					currentStrength = (String) iterator.next();
					savedIngredientStrengthPT += " + " + currentStrength;
				}
			}

			if (addedBracket)
			{
				savedIngredientStrengthPT += ")";
			}
		}

		I_GetConceptData hasProprietaryFormConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_PROPRIETARY_DOSE_FORM.getUids());
		AMTConcept proprietaryForm = selectedConcept.getLatestRelationshipTarget(hasProprietaryFormConcept);
		manufacturedForm = selectedConcept.getLatestRelationshipTarget(hasManufacturedFormConcept);

		if (proprietaryForm != null)
		{
			// trim removes the leading space when the strength segment is empty, as with a
			// diluent, so the result becomes just the form's PT.
			savedIngredientStrengthPT = (savedIngredientStrengthPT + " " + proprietaryForm.getPT()).trim();
		}
		else
		{
			if (manufacturedForm != null)
			{
				savedIngredientStrengthPT = (savedIngredientStrengthPT + " " + manufacturedForm.getPT()).trim();
			}
			else
			{
				System.out.println("Both manufactured and proprietary forms are null.");
				return null;
			}
		}
		pt += " " + savedIngredientStrengthPT;

		AMTConcept unitDoseFormSizeUnits = getUnitDoseFormSizeUnits();
		AMTConcept unitDoseTypeUnits = getUnitDoseTypeUnits();
		String unitDoseFormSizeValue = getUnitDoseFormSizeValue();
		String unitDoseFormSize = null;
		if (unitDoseFormSizeValue != null && unitDoseFormSizeUnits != null)
		{
			unitDoseFormSize = unitDoseFormSizeValue + " " + unitDoseFormSizeUnits.getPT();
		}
		String unitDoseFormType = null;
		if (unitDoseTypeUnits != null)
		{
			unitDoseFormType = unitDoseTypeUnits.getPT();
		}

		// don't print the unit dose form size if it repeats a base strength denominator
		boolean foundDuplicateDenominatorStrength = false;
		// Base denominators are stored as "value units", for example "5 mL". If the unit dose size
		// renders to the same text, printing ", 5 mL" would repeat the strength, so it is
		// suppressed.
		Iterator iterator = baseStrengthDenominators.iterator();
		String numStrength;
		while (iterator.hasNext())
		{
			numStrength = (String) iterator.next();
			if (unitDoseFormSizeValue != null && unitDoseFormSizeUnits != null
					&& numStrength.equals(unitDoseFormSizeValue + " " + unitDoseFormSizeUnits.getPT()))
			{
				foundDuplicateDenominatorStrength = true;
			}
		}
		String unitDoseFormDetails = "";

		// don't print: 'oral powder, 1 powder'
		if (unitDoseFormSize != null
				&& (!unitDoseFormSizeValue.equals("1") || !unitDoseFormSizeUnits.equals(manufacturedForm)
						&& !unitDoseFormSizeUnits.equalsParentOf(manufacturedForm))
				&& !foundDuplicateDenominatorStrength)
		{
			// don't print ingredient numerator strength with ', 1 sachet', e.g. 'xyz 1 g sachet' previously.
			if (tpuupis.size() == 1)
			{
				// For one ingredient the numerator set holds at most one entry, so the loop just
				// extracts it; it stays "" when no base numerator was recorded.
				String baseStrengthNumerator = "";
				for (String numerator : baseStrengthNumerators)
				{
					baseStrengthNumerator = numerator;
				}

				// A numerator-only strength equal to the size, for example numerator "1 g" and
				// size "1 g", means the size would merely repeat the strength, so it is left out.
				if (baseStrengthDenominators.size() == 0
						&& baseStrengthNumerator.equals(unitDoseFormSizeValue + " "
								+ unitDoseFormSizeUnits.getPT()))
				{
					// do not print here
				}
				else
				{
					unitDoseFormDetails = ", " + unitDoseFormSize;
				}
			}
			else
			{

				unitDoseFormDetails = ", " + unitDoseFormSize;

			}
		}

		// don't print unit dose type units if they are 'measure' or the same as the manufactured form, or
		// the parent of the manufactured form
		if (unitDoseTypeUnits != null && !unitDoseTypeUnits.equals(manufacturedForm)
				&& !unitDoseTypeUnits.equalsParentOf(manufacturedForm)
				&& (unitDoseFormSizeUnits == null || !unitDoseTypeUnits.equals(unitDoseFormSizeUnits))
				&& !unitDoseTypeUnits.getPT().equals("measure"))
		{
			// The comma is placed before whichever detail comes first, giving ", 2 sachet" or ",
			// sachet" when there is no size.
			if (unitDoseFormDetails.equals(""))
			{
				unitDoseFormDetails = ", " + unitDoseFormType;
			}
			else
			{
				unitDoseFormDetails += " " + unitDoseFormType;
			}
		}

		if (!unitDoseFormDetails.equals(""))
		{
			pt += unitDoseFormDetails;
		}

		System.out.println("PT: " + pt);
		System.out.println("End of TPUU PT generation...");
		return pt;
	}

	/**
	 * Returns the unit dose form size value description of the first IS_A parent that isMPUU
	 * reports as an MPUU. Returns null if there is no such parent, or if that parent lacks the
	 * description.
	 */
	private String getUnitDoseFormSizeValue() throws Exception
	{
		I_GetConceptData relConcept = termFactory.getConcept(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids());
		List<I_RelTuple> isAMPUUs = selectedConcept.getLatestSourceRelationships(relConcept);

		for (I_RelTuple isAMPUU : isAMPUUs)
		{
			// The parent is built from its raw concept id here, unlike the loops in the generate
			// methods, which go through termFactory.getConcept.
			AMTConcept destinationConcept = new AMTConcept(isAMPUU.getC2Id());
			if (destinationConcept.isMPUU())
			{
				I_GetConceptData unitDoseFormSizeValueConcept = termFactory.getConcept(TopTaxonomy.Concept.UNIT_DOSE_FORM_SIZE_VALUE.getUids());
				return destinationConcept.getDescription(unitDoseFormSizeValueConcept);
			}
		}

		return null;
	}

	/**
	 * Same IS_A scan as getUnitDoseFormSizeValue, but returns the target of the parent's unit dose
	 * form size units relationship.
	 */
	private AMTConcept getUnitDoseFormSizeUnits() throws Exception
	{
		I_GetConceptData relConcept = termFactory.getConcept(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids());
		List<I_RelTuple> isAMPUUs = selectedConcept.getLatestSourceRelationships(relConcept);

		for (I_RelTuple isAMPUU : isAMPUUs)
		{
			AMTConcept destinationConcept = new AMTConcept(isAMPUU.getC2Id());
			if (destinationConcept.isMPUU())
			{
				I_GetConceptData hasUnitDoseFormSizeUnitsConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_UNIT_DOSE_FORM_SIZE_UNITS.getUids());
				return destinationConcept.getLatestRelationshipTarget(hasUnitDoseFormSizeUnitsConcept);
			}
		}

		return null;
	}

	/**
	 * Same IS_A scan again, returning the target of the MPUU parent's unit dose type units
	 * relationship, or null.
	 */
	private AMTConcept getUnitDoseTypeUnits() throws Exception
	{
		I_GetConceptData relConcept = termFactory.getConcept(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids());
		List<I_RelTuple> isAMPUUs = selectedConcept.getLatestSourceRelationships(relConcept);

		for (I_RelTuple isAMPUU : isAMPUUs)
		{
			AMTConcept destinationConcept = new AMTConcept(isAMPUU.getC2Id());
			if (destinationConcept.isMPUU())
			{
				I_GetConceptData hasUnitDoseTypeUnitsConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_UNIT_DOSE_TYPE_UNITS.getUids());
				return destinationConcept.getLatestRelationshipTarget(hasUnitDoseTypeUnitsConcept);
			}
		}

		return null;
	}

	/**
	 * Produces "BOSS-PT strength" when the BOSS is the ingredient concept itself. Otherwise it
	 * produces "BOSS-PT (as piMinusBase) strength", where piMinusBase is the ingredient's
	 * ingredient-minus-base description. bossIngredient must already be set by
	 * populateRefsetVariables.
	 */
	private String getIngredientStrength() throws Exception
	{
		String bossStrength = getBOSSStrength();

		I_GetConceptData descriptionTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.INGREDIENT_MINUS_BASE.getUids());
		String piMinusBase = destinationIngredient.getDescription(descriptionTypeConcept);

		String strength = "";
		if (bossIngredient.equals(destinationIngredient))
		{
			strength = bossIngredient.getPT() + " " + bossStrength;
		}
		else
		{
			strength = bossIngredient.getPT() + " (as " + piMinusBase + ") " + bossStrength;
		}
		return strength;
	}

	/**
	 * Picks the base strength when the BOSS is the base ingredient, and the salt strength for any
	 * other BOSS.
	 */
	private String getBOSSStrength() throws Exception
	{
		if (bossIngredient.equals(baseIngredient))
		{
			return getBaseStrength();
		}
		else
		{
			return getSaltStrength();
		}
	}

	/**
	 * Combines the numerator/denominator text N with the alternate text A according to the
	 * preferred representation's PT. The results are "N", "N (A)", "A" or "A (N)", and an
	 * unrecognised PT throws. With no preference recorded the result is N.
	 */
	private String getPTBossStrength() throws Exception
	{
		String finalStrength = "";
		String numeratorDenominatorStrength = getBossStrength();
		String alternateStrength = bossOtherRepresentation;

		if (preferredStrengthRepresentation != null)
		{
			if (preferredStrengthRepresentation.getPT().equals("numerator/denominator strength"))
			{
				finalStrength = numeratorDenominatorStrength;
			}
			else if (preferredStrengthRepresentation.getPT().equals(
					"numerator/denominator strength followed by alternate strength"))
			{
				finalStrength = numeratorDenominatorStrength + " (" + alternateStrength + ")";
			}
			else if (preferredStrengthRepresentation.getPT().equals("alternate strength only"))
			{
				finalStrength = alternateStrength;
			}
			else if (preferredStrengthRepresentation.getPT().equals(
					"alternate strength followed by numerator/denominator strength"))
			{
				finalStrength = alternateStrength + " (" + numeratorDenominatorStrength + ")";
			}
			else
			{
				throw new Exception("Unknown preferred representation type: " + preferredStrengthRepresentation);
			}
		}
		else
		{
			finalStrength = numeratorDenominatorStrength;
		}
		return finalStrength;
	}

	/**
	 * Also feeds the base numerator and denominator sets, but only on the base branch; the salt
	 * branch passes false so salt strengths are never recorded.
	 */
	private String getBossStrength() throws Exception
	{
		boolean base = true;

		if (bossIngredient.equals(baseIngredient))
		{
			return getNumeratorDenominatorStrength(this.baseNumeratorStrengthValue, this.baseNumeratorStrengthUnits,
					this.baseDenominatorStrengthValue, this.baseDenominatorStrengthUnits, base);
		}
		else
		{
			return getNumeratorDenominatorStrength(this.saltNumeratorStrengthValue, this.saltNumeratorStrengthUnits,
					this.saltDenominatorStrengthValue, this.saltDenominatorStrengthUnits, !base);
		}
	}

	/**
	 * Returns "" unless both numerator parts are present. A denominator is added only when both
	 * its parts exist, and a denominator value of exactly 1 is left out of the display. For
	 * example, numerator 500 mg over 1 mL shows as "<500> mg / mL", while the recorded denominator
	 * still includes the formatted 1.
	 */
	private String getNumeratorDenominatorStrength(Double numeratorStrengthValue,
			AMTConcept numeratorStrengthUnits, Double denominatorStrengthValue, AMTConcept denominatorStrengthUnits,
			boolean base) throws Exception
	{
		String strength = "";

		if (numeratorStrengthValue != null && numeratorStrengthUnits != null)
		{
			strength = StrengthFormatter.formatStrengthForDisplay(numeratorStrengthValue) + " "
					+ numeratorStrengthUnits.getPT();

			if (base)
			{
				baseStrengthNumerators.add(strength);
			}

			if (denominatorStrengthValue != null && denominatorStrengthUnits != null)
			{
				strength += " / ";
				if (!denominatorStrengthValue.equals(new Double("1"))
						&& !denominatorStrengthValue.equals(new Double("1.0")))
				{
					strength += StrengthFormatter.formatStrengthForDisplay(denominatorStrengthValue) + " ";
				}
				strength += denominatorStrengthUnits.getPT();

				if (base)
				{
					// The recorded denominator always includes its value, even when the display
					// omitted it, so generatePT can compare it with a unit dose size like "1 mL".
					baseStrengthDenominators.add(StrengthFormatter.formatStrengthForDisplay(denominatorStrengthValue)
							+ " " + denominatorStrengthUnits.getPT());
				}
			}
		}
		return strength;
	}

	/**
	 * FSN form of the base strength. The values go to the formatter as floats, and a denominator
	 * value of 1 is printed in full here, unlike in getNumeratorDenominatorStrength.
	 */
	private String getBaseStrength() throws Exception
	{
		String result = "";

		result = StrengthFormatter.formatStrengthForDisplay(baseNumeratorStrengthValue.floatValue()) + " "
				+ baseNumeratorStrengthUnits.getPT();

		if (baseDenominatorStrengthValue != null && baseDenominatorStrengthUnits != null)
		{
			result += " / "
					+ StrengthFormatter.formatStrengthForDisplay(baseDenominatorStrengthValue.floatValue()) + " "
					+ baseDenominatorStrengthUnits.getPT();
		}
		return result;
	}

	/**
	 * Salt counterpart of getBaseStrength. It requires saltNumeratorStrengthValue and units to be
	 * set, since it does not check them before use.
	 */
	private String getSaltStrength() throws Exception
	{

		String result = "";

		result = StrengthFormatter.formatStrengthForDisplay(saltNumeratorStrengthValue.floatValue()) + " "
				+ saltNumeratorStrengthUnits.getPT();

		if (saltDenominatorStrengthValue != null && saltDenominatorStrengthUnits != null)
		{
			result += " / "
					+ StrengthFormatter.formatStrengthForDisplay(saltDenominatorStrengthValue.floatValue()) + " "
					+ saltDenominatorStrengthUnits.getPT();
		}

		return result;
	}

	/**
	 * Routes one extension to a field by comparing its refset id with twelve refset concepts, each
	 * found by PT among the children of the refset identity concept. Those lookups are repeated on
	 * every call. Only the latest version part is read, and when two extensions share a refset the
	 * later one overwrites the field.
	 */
	private void populateRefsetVariables(I_ThinExtByRefVersioned extension) throws Exception
	{
		AMTConcept refsetConcept = new AMTConcept(termFactory.getConcept(RefsetAuxiliary.Concept.REFSET_IDENTITY
				.getUids()));
		int piNumeratorStrengthId = refsetConcept.getChildConceptFromPt("PI numerator strength").getConceptId();
		int piDenominatorStrengthId = refsetConcept.getChildConceptFromPt("PI denominator strength").getConceptId();
		int saltIngredientId = refsetConcept.getChildConceptFromPt("Salt ingredient").getConceptId();
		int preferredStrengthRepresentationId = refsetConcept.getChildConceptFromPt("Preferred strength representation").getConceptId();
		int bossOtherRepresentationId = refsetConcept.getChildConceptFromPt("BOSS other strength representation").getConceptId();
		int baseIngredientId = refsetConcept.getChildConceptFromPt("Base ingredient").getConceptId();
		int bossIngredientId = refsetConcept.getChildConceptFromPt("BOSS").getConceptId();
		int baseNumeratorStrengthId = refsetConcept.getChildConceptFromPt("Base numerator strength").getConceptId();
		int baseDenominatorStrengthId = refsetConcept.getChildConceptFromPt("Base denominator strength").getConceptId();
		int saltNumeratorStrengthId = refsetConcept.getChildConceptFromPt("Salt numerator strength").getConceptId();
		int saltDenoninatorStrengthId = refsetConcept.getChildConceptFromPt("Salt denominator strength").getConceptId();
		int preferredTermOrderId = refsetConcept.getChildConceptFromPt("Preferred term order").getConceptId();

		if (extension.getRefsetId() == baseIngredientId)
		{
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
			// Concept-valued refsets (base, salt, BOSS, preferred representation) cast the part to
			// a concept part and wrap the referenced concept.
			baseIngredient = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartConcept) part).getConceptId()));
		}
		else if (extension.getRefsetId() == piNumeratorStrengthId)
		{
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
			// Measurement refsets fill a units/value pair together from the same latest part.
			piNumeratorStrengthUnits = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartMeasurement) part).getUnitsOfMeasureId()));

			piNumeratorStrengthValue = ((I_ThinExtByRefPartMeasurement) part).getMeasurementValue();
		}
		else if (extension.getRefsetId() == piDenominatorStrengthId)
		{
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);

			piDenominatorStrengthUnits = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartMeasurement) part).getUnitsOfMeasureId()));

			piDenominatorStrengthValue = ((I_ThinExtByRefPartMeasurement) part).getMeasurementValue();
		}
		else if (extension.getRefsetId() == saltIngredientId)
		{
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
			saltIngredient = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartConcept) part).getConceptId()));
		}
		else if (extension.getRefsetId() == preferredStrengthRepresentationId)
		{
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
			preferredStrengthRepresentation = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartConcept) part).getConceptId()));
		}
		else if (extension.getRefsetId() == bossOtherRepresentationId)
		{
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
			// The alternate strength is stored as free text and inserted verbatim by
			// getPTBossStrength.
			bossOtherRepresentation = ((I_ThinExtByRefPartString) part).getStringValue();
		}
		else if (extension.getRefsetId() == baseNumeratorStrengthId)
		{
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
			baseNumeratorStrengthUnits = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartMeasurement) part).getUnitsOfMeasureId()));
			baseNumeratorStrengthValue = ((I_ThinExtByRefPartMeasurement) part).getMeasurementValue();
		}
		else if (extension.getRefsetId() == baseDenominatorStrengthId)
		{
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
			baseDenominatorStrengthUnits = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartMeasurement) part).getUnitsOfMeasureId()));

			baseDenominatorStrengthValue = ((I_ThinExtByRefPartMeasurement) part).getMeasurementValue();
		}
		else if (extension.getRefsetId() == bossIngredientId)
		{
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
			bossIngredient = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartConcept) part).getConceptId()));
		}
		else if (extension.getRefsetId() == saltNumeratorStrengthId)
		{
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
			saltNumeratorStrengthUnits = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartMeasurement) part).getUnitsOfMeasureId()));
			saltNumeratorStrengthValue = ((I_ThinExtByRefPartMeasurement) part).getMeasurementValue();
		}
		else if (extension.getRefsetId() == saltDenoninatorStrengthId)
		{
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
			saltDenominatorStrengthUnits = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartMeasurement) part).getUnitsOfMeasureId()));

			saltDenominatorStrengthValue = ((I_ThinExtByRefPartMeasurement) part).getMeasurementValue();
		}
		else if (extension.getRefsetId() == preferredTermOrderId)
		{
			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
			// An integer part; its value becomes the TreeMap key that orders this strength in a
			// multi-ingredient PT.
			preferredTermOrder = ((I_ThinExtByRefPartInteger) part).getValue();
		}
		else
		{
			// Extensions from any other refset are logged and ignored, leaving all fields
			// unchanged.
			System.out.println("Unknown extension refsetId: " + extension.getRefsetId());
		}
	}

	public boolean isIncludeSemanticTag()
	{
		return includeSemanticTag;
	}

	public void setIncludeSemanticTag(boolean includeSemanticTag)
	{
		this.includeSemanticTag = includeSemanticTag;
	}

	/**
	 * Holds the segment from the last generateFSN call, or whatever the setter last stored.
	 */
	public String getSavedIngredientStrengthFSN()
	{
		return savedIngredientStrengthFSN;
	}

	public void setSavedIngredientStrengthFSN(String savedIngredientStrengthFSN)
	{
		this.savedIngredientStrengthFSN = savedIngredientStrengthFSN;
	}

	public String getSavedIngredientStrengthPT()
	{
		return savedIngredientStrengthPT;
	}

	/**
	 * Because generatePT appends to this value, a caller can seed a prefix here before generating.
	 */
	public void setSavedIngredientStrengthPT(String savedIngredientStrengthPT)
	{
		this.savedIngredientStrengthPT = savedIngredientStrengthPT;
	}
}
