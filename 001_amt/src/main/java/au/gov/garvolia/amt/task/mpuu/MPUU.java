/*
 * Builds the fully specified name (FSN) and preferred term (PT) for one medicinal product unit of
 * use concept, using its latest relationships and the refset extensions on its ingredient
 * relationships. generateFSN and generatePT each walk the concept's specific-active-ingredient
 * relationships. For each one they clear the per-ingredient fields, let populateRefsetVariables
 * fill them from that relationship's extensions, and turn them into an ingredient-strength string.
 * The strings are joined with " + ", then the manufactured dose form and any unit dose form size
 * and type details are appended. The per-ingredient fields are instance state shared by both
 * generators, so calls on one instance overwrite each other's values.
 */
package au.gov.garvolia.amt.task.mpuu;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.amt.util.InsertSymbolEveryThreeDigits;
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
import org.dwfa.cement.RefsetAuxiliary;

/**
 * Holds one concept plus scratch fields that describe the ingredient currently being processed.
 * Each generator call refills these fields and reads them back through the private helpers.
 */
public class MPUU {

    /**
     * When true, generateFSN appends the medicinal product unit of use semantic tag. generatePT
     * never reads this flag.
     */
    private boolean includeSemanticTag = true;

    I_TermFactory termFactory;

    /**
     * The fields from here to bossIngredient are filled by populateRefsetVariables and reset to
     * null before each ingredient relationship is processed. A null field means that ingredient
     * had no extension for that refset.
     */
    AMTConcept baseIngredient = null;
    Double baseNumeratorStrengthValue = null;
    AMTConcept baseNumeratorStrengthUnits = null;
    Double baseDenominatorStrengthValue = null;
    AMTConcept baseDenominatorStrengthUnits = null;
    AMTConcept saltIngredient = null;
    Double saltNumeratorStrengthValue = null;
    AMTConcept saltNumeratorStrengthUnits = null;
    Double saltDenominatorStrengthValue = null;
    AMTConcept saltDenominatorStrengthUnits = null;
    AMTConcept selectedConcept = null;
    AMTConcept bossIngredient = null;
    /**
     * Target concept of the current ingredient relationship. Only generatePT sets it, where it
     * decides the "(as salt)" wording.
     */
    AMTConcept destinationIngredient = null;
    AMTConcept saltFormPreferredRepresentation = null;
    AMTConcept baseFormPreferredRepresentation = null;
    String saltOtherRepresentation = null;
    String baseOtherRepresentation = null;
    /**
     * Position of the current ingredient in the PT; -1 means no preferred term order extension was
     * found.
     */
    int preferredTermOrder = -1;
    /**
     * These hold the name text up to the dose form. They are set partway through the generators,
     * before unit dose details are added.
     */
    String savedIngredientStrengthFSN = "";
    String savedIngredientStrengthPT = "";

    /**
     * These collect the displayed base numerator and denominator strengths while the PT is built.
     * generatePT clears them, and they are later used to avoid repeating the unit dose form size.
     */
    HashSet<String> baseStrengthNumerators = new HashSet<String>();
    HashSet<String> baseStrengthDenominators = new HashSet<String>();

    /**
     * Keeps the concept to be named and fetches the terminology factory. The worker argument is
     * not stored.
     */
    public MPUU(AMTConcept concept, I_Work worker) {
        selectedConcept = concept;
        termFactory = LocalVersionedTerminology.get();
    }

    /**
     * Returns the FSN, or null as soon as any ingredient lacks a base ingredient, base numerator
     * value or base numerator units, or the concept has no manufactured dose form.
     */
    public String generateFSN() throws Exception {
        System.out.println("Start of MPUU FSN generation...");
        String fsn = "";

        // Get ingredient + strength
        I_GetConceptData hasSpecificActiveIngConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_SPECIFIC_ACTIVE_INGREDIENT.getUids());
        // Only the latest relationships of the specific-active-ingredient type are read. Each one
        // carries the refset extensions that describe one ingredient.
        List<I_RelTuple> mpuusais = selectedConcept.getLatestSourceRelationships(hasSpecificActiveIngConcept);

        // Build up a sorted tree of all the ingredient strengths
        TreeSet<String> strengths = new TreeSet<String>();

        // If this is an inert substance, then just append that here - inert substances don't have refsets defining their content
        if (mpuusais.size() == 0) {
            // Without ingredient relationships, the FSN starts with the literal text "inert
            // substance" in place of any strengths.
            strengths.add("inert substance");
        }
        // The fields are cleared before the extensions are read, so values from the previous
        // ingredient cannot carry over when an extension is missing.
        for (I_RelTuple mpuusai : mpuusais) {
            List<I_ThinExtByRefVersioned> extensions = termFactory.getAllExtensionsForComponent(mpuusai.getRelId(), true);
            
            baseIngredient = null;
            baseNumeratorStrengthValue = null;
            baseNumeratorStrengthUnits = null;
            baseDenominatorStrengthValue = null;
            baseDenominatorStrengthUnits = null;
            baseFormPreferredRepresentation = null;
            baseOtherRepresentation = null;
            saltIngredient = null;
            saltNumeratorStrengthValue = null;
            saltNumeratorStrengthUnits = null;
            saltDenominatorStrengthValue = null;
            saltDenominatorStrengthUnits = null;
            saltFormPreferredRepresentation = null;
            saltOtherRepresentation = null;
            preferredTermOrder = -1;
            bossIngredient = null;

            for (I_ThinExtByRefVersioned extension : extensions) {
                populateRefsetVariables(extension);
            }

            // These three checks are the minimum getIngredientStrength needs. It reads the
            // numerator value and units without null checks, so they must be set before it is
            // called.
            if (baseIngredient == null) {
                System.out.println("Base ingredient is null.");
                return null;
            }

            if (baseNumeratorStrengthValue == null) {
                System.out.println("Base numerator strength value not set");
                return null;
            }

            if (baseNumeratorStrengthUnits == null) {
                System.out.println("Base numerator strength units is null");
                return null;
            }

            // The TreeSet sorts the strings in natural String order and drops exact duplicates.
            // For example, "paracetamol 500 mg" and "codeine 30 mg" come out as "codeine 30 mg +
            // paracetamol 500 mg".
            strengths.add(getIngredientStrength());
        }

        // The first string starts the name and every later one is prefixed with " + ". With one
        // ingredient, no separator appears.
        Iterator<String> iterator = strengths.iterator();
        String currentStrength;
        if (iterator.hasNext()) {
            currentStrength = iterator.next();
            fsn = currentStrength;
            while (iterator.hasNext()) {
                currentStrength = iterator.next();
                fsn += ( " + " + currentStrength);
            }
        }

        // Get manufactured dose form
        I_GetConceptData componentType = termFactory.getConcept(TopTaxonomy.Concept.HAS_MANUFACUTURED_DOSE_FORM.getUids());
        // A missing manufactured dose form aborts generation even when all ingredients were valid.
        AMTConcept form = selectedConcept.getLatestRelationshipTarget(componentType);
        if (form == null) {
            System.out.println("Manufactured form is null");
            return null;
        }

        // Get the text for the form - if the recommended FSN is used, then the string "dose form" needs to be removed
        String formString = form.getFSNNoTag();
        // The form FSN is cut at the first " dose form", so "tablet dose form" becomes "tablet";
        // any text after that marker is dropped as well. A form FSN without it is kept whole.
        if (formString.indexOf(" dose form") != -1) {
            formString = formString.substring(0, formString.indexOf(" dose form"));        
        }
        fsn = fsn + " " + formString;
        // Captured before unit dose details and the semantic tag are added.
        savedIngredientStrengthFSN = fsn;

        // Get unit dose form information to append
        componentType = termFactory.getConcept(TopTaxonomy.Concept.HAS_UNIT_DOSE_FORM_SIZE_UNITS.getUids());
        AMTConcept unitDoseFormSizeUnits = selectedConcept.getLatestRelationshipTarget(componentType);

        componentType = termFactory.getConcept(TopTaxonomy.Concept.HAS_UNIT_DOSE_TYPE_UNITS.getUids());
        AMTConcept unitDoseTypeUnits = selectedConcept.getLatestRelationshipTarget(componentType);

        componentType = termFactory.getConcept(TopTaxonomy.Concept.UNIT_DOSE_FORM_SIZE_VALUE.getUids());
        // The unit dose form size value is read from the concept's description of that type and
        // formatted. The size text below is built only when both this value and its units exist.
        String unitDoseFormSizeValue = StrengthFormatter.formatStrengthForDisplay(selectedConcept.getDescription(componentType));

        // Create Strings describing unit dose form size and type - or set them to null if they're not used
        String unitDoseFormSize = null;
        if (unitDoseFormSizeValue != null && unitDoseFormSizeUnits != null) {
            unitDoseFormSize = unitDoseFormSizeValue + " " + unitDoseFormSizeUnits.getPT();
        }

        String unitDoseFormType = null;
        if (unitDoseTypeUnits != null) {
            unitDoseFormType = unitDoseTypeUnits.getPT();
        }

        // Construct unit dose form details to append to name.
        String unitDoseFormDetails = "";
        // The size is shown unless it is exactly "1" of a unit that equals the dose form or
        // equalsParentOf it. For example, "1" with units equal to the form is left out, but "10"
        // with the same units is shown.
        if (unitDoseFormSize != null && !(unitDoseFormSizeValue.equals("1") && (unitDoseFormSizeUnits.equals(form) || unitDoseFormSizeUnits.equalsParentOf(form)))) {
            unitDoseFormDetails = unitDoseFormSize;
        }
        // The type units are appended unless they match the form (directly or through
        // equalsParentOf) or are the same concept as the size units. This stops the same unit
        // appearing twice.
        if (unitDoseTypeUnits != null && !(unitDoseTypeUnits.equals(form) || unitDoseTypeUnits.equalsParentOf(form)) &&
                !(unitDoseFormSizeUnits != null && unitDoseTypeUnits.equals(unitDoseFormSizeUnits))) {
            if (unitDoseFormDetails.equals("")) {
                unitDoseFormDetails = unitDoseFormType;
            } else {
                unitDoseFormDetails += (" " + unitDoseFormType);
            }
        }

        // Add the unit dose form details
        if (!unitDoseFormDetails.equals("")) {
            // Details follow a comma, giving the pattern "<strengths> <form>, <size> <type>".
            fsn += (", " + unitDoseFormDetails);
        }

        // Add the semantic tag
        if (includeSemanticTag) {
            fsn += (" (medicinal product unit of use)");
        }
        System.out.println("FSN: " + fsn);
        System.out.println("End of MPUU FSN generation...");
        return fsn;
    }

    /**
     * Returns the PT, or null when an ingredient lacks a base ingredient or the concept has no
     * manufactured dose form. Unlike generateFSN, the strengths come from getStrength, honour each
     * ingredient's preferred representation, and can be ordered by the preferred term order
     * refset.
     */
    public String generatePT() throws Exception {
        System.out.println("Start of MPUU PT generation...");
        // These are reset here so that the duplicate-size checks below only see strengths from
        // this call.
        baseStrengthNumerators = new HashSet<String>();
        baseStrengthDenominators = new HashSet<String>();
        String pt = "";
        
        // The factory is fetched again, although the constructor already set it.
        termFactory = LocalVersionedTerminology.get();
        // Get ingredient + strength
        I_GetConceptData hasSpecificActiveIngConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_SPECIFIC_ACTIVE_INGREDIENT.getUids());
        List<I_RelTuple> mpuusais = selectedConcept.getLatestSourceRelationships(hasSpecificActiveIngConcept);
        
        // Ingredients with a preferred term order go into the map keyed by that order. The rest go
        // into a sorted set that is appended after them.
        TreeMap<Integer,String> strengths = new TreeMap<Integer,String>();
        TreeSet<String> strengthsNoPreferredOrder = new TreeSet<String>();
        
        if (mpuusais.size() == 0) {
            // An inert product is stored at order key 0, so it leads the name.
            strengths.put(0,"inert substance");
        }
        
        for (I_RelTuple mpuusai : mpuusais) {
            String ingredientStrength = "";
            // The relationship target is captured so that the salt branch can tell whether the
            // relationship points at the salt itself.
            destinationIngredient = new AMTConcept(termFactory.getConcept(mpuusai.getC2Id()));
            baseIngredient = null;
            baseNumeratorStrengthValue = null;
            baseNumeratorStrengthUnits = null;
            baseDenominatorStrengthValue = null;
            baseDenominatorStrengthUnits = null;
            baseFormPreferredRepresentation = null;
            baseOtherRepresentation = null;
            saltIngredient = null;
            saltNumeratorStrengthValue = null;
            saltNumeratorStrengthUnits = null;
            saltDenominatorStrengthValue = null;
            saltDenominatorStrengthUnits = null;
            saltFormPreferredRepresentation = null;
            saltOtherRepresentation = null;
            preferredTermOrder = -1;
            bossIngredient = null;

            List<I_ThinExtByRefVersioned> extensions = termFactory.getAllExtensionsForComponent(mpuusai.getRelId(), true);
            for (I_ThinExtByRefVersioned extension : extensions) {
                populateRefsetVariables(extension);
            }

            // As in generateFSN, an ingredient without a base ingredient gives no PT.
            if (baseIngredient == null) {
                System.out.println("Base ingredient is null.");
                return null;
            }

            // See if we have a salt ingredient
            boolean base = true;
            String saltStrength = "";
            String saltIngredientMinusBase = "";
            if (saltIngredient != null) {
                // The salt strength is computed with base set to false, so it is not recorded in
                // baseStrengthNumerators or baseStrengthDenominators.
                saltStrength = getStrength(saltIngredient, saltNumeratorStrengthValue, saltNumeratorStrengthUnits,
                        saltDenominatorStrengthValue, saltDenominatorStrengthUnits, saltFormPreferredRepresentation, saltOtherRepresentation, !base);
                I_GetConceptData saltIngMinusBaseConcept = termFactory.getConcept(TopTaxonomy.Concept.INGREDIENT_MINUS_BASE.getUids());
                // The ingredient-minus-base description is the salt name text used inside the "(as
                // ...)" wording.
                saltIngredientMinusBase = saltIngredient.getDescription(saltIngMinusBaseConcept);
            }

            // See if we have a base ingredient
            String baseStrength = "";
            if (baseIngredient != null) {
                // The base strength is computed with base set to true, which records its numerator
                // and denominator for the unit dose size checks later.
                baseStrength = getStrength(baseIngredient, baseNumeratorStrengthValue, baseNumeratorStrengthUnits,
                baseDenominatorStrengthValue, baseDenominatorStrengthUnits, baseFormPreferredRepresentation, baseOtherRepresentation, base);
            }

            // Construct PT for the ingredient
            if (saltIngredient != null) {
                // There is a salt ingredient
                if (bossIngredient != null && bossIngredient.equals(saltIngredient)) {
                    // The salt is the BOSS - use the salt ingredient as PT
                    ingredientStrength = saltIngredient.getPT() + " " + saltStrength;
                } else {
                    // The base name is used with the salt in brackets only when the BOSS is the
                    // base and the relationship targets the salt, giving "base (as salt part)
                    // strength". Otherwise the base name and base strength are used alone.
                    if (baseIngredient != null && bossIngredient != null && bossIngredient.equals(baseIngredient)
                            && destinationIngredient != null && destinationIngredient.equals(saltIngredient)) {
                        // Use base-form salt
                        ingredientStrength = baseIngredient.getPT() + " (as " + saltIngredientMinusBase + ") " + baseStrength;
                    } else {
                        // Otherwise use the base ingredient
                        ingredientStrength = baseIngredient.getPT() + " " + baseStrength;
                    }
                }
            } else {
                // Just construct the PT for a base ingredient
                ingredientStrength = baseIngredient.getPT() + " " + baseStrength;
            }

            // Save the strength with the preferred term order
            if (preferredTermOrder != -1) {
                // An ingredient whose order value matches an earlier one replaces it in the map.
                strengths.put(preferredTermOrder, ingredientStrength);
            } else {
                strengthsNoPreferredOrder.add(ingredientStrength);
            }
        }

        String currentStrength;
        // Entries are taken out in ascending order key, so order 1 comes before order 2 whatever
        // the sequence of the relationships. Removing entries empties the map as it goes.
        if (strengths.size() > 0) {
            // There are some entries with a preferred term order - these should come first
            currentStrength = strengths.remove(strengths.firstKey());
            pt = currentStrength;
            while (strengths.size() > 0) {
                currentStrength = strengths.remove(strengths.firstKey());
                pt += (" + " + currentStrength);
            }
        }

        // Now add any entries without a preferred term order
        Iterator<String> iterator = strengthsNoPreferredOrder.iterator();
        // Unordered ingredients follow in natural String order. The first one gets a " + " only
        // when ordered entries already started the PT.
        if (iterator.hasNext()) {
            currentStrength = iterator.next();
            if (pt.equals("")) {
                pt = currentStrength;
            } else {
                pt += (" + " + currentStrength);
            }
            while (iterator.hasNext()) {
                currentStrength = iterator.next();
                pt += (" + " + currentStrength);
            }
        }
        
        // Get manufactured dose form and append it
        I_GetConceptData componentType = termFactory.getConcept(TopTaxonomy.Concept.HAS_MANUFACUTURED_DOSE_FORM.getUids());
        AMTConcept form = selectedConcept.getLatestRelationshipTarget(componentType);
        if (form == null) {
            System.out.println("Manufactured form is null");
            return null;
        }
        // The PT uses the dose form's preferred term as it stands. The FSN instead trims the
        // form's FSN at " dose form".
        pt = pt + " " + form.getPT();
        // Saved before unit dose details and digit separators are added, so this value has no
        // separators.
        savedIngredientStrengthPT = pt;

        // Get unit dose form information to append
        componentType = termFactory.getConcept(TopTaxonomy.Concept.HAS_UNIT_DOSE_FORM_SIZE_UNITS.getUids());
        AMTConcept unitDoseFormSizeUnits = selectedConcept.getLatestRelationshipTarget(componentType);

        componentType = termFactory.getConcept(TopTaxonomy.Concept.HAS_UNIT_DOSE_TYPE_UNITS.getUids());
        AMTConcept unitDoseTypeUnits = selectedConcept.getLatestRelationshipTarget(componentType);

        componentType = termFactory.getConcept(TopTaxonomy.Concept.UNIT_DOSE_FORM_SIZE_VALUE.getUids());
        String unitDoseFormSizeValue = StrengthFormatter.formatStrengthForDisplay(selectedConcept.getDescription(componentType));

        // Create Strings describing unit dose form size and type - or set them to null if they're not used
        String unitDoseFormSize = null;
        if (unitDoseFormSizeValue != null && unitDoseFormSizeUnits != null) {
            unitDoseFormSize = unitDoseFormSizeValue + " " + unitDoseFormSizeUnits.getPT();
        }

        String unitDoseFormType = null;
        if (unitDoseTypeUnits != null) {
            unitDoseFormType = unitDoseTypeUnits.getPT();
        }

        // See if the unit dose form size number/unit has already been used as a denominator numerator/denominator
        // For example:
        //      2 mL xylocaine / 10 mL multidose vial
        // In this case we do not want the PT to read:
        //      2 mL xylocaine / 10 mL multidose vial, 10 mL
        // We only want:
        //      2 mL xylocaine / 10 mL multidose vial
        boolean foundDuplicateDenominatorStrength = false;
        // The comparison text must match exactly how getNumeratorDenominatorStrength recorded the
        // denominator: the formatted value, a space, and the units PT. A denominator of 1 is
        // recorded as "1 <units>" even though the displayed strength leaves the 1 out.
        for (String numStrength : baseStrengthDenominators) {
            if (unitDoseFormSizeValue != null && unitDoseFormSizeUnits != null
                    && numStrength.equals(unitDoseFormSizeValue + " " +
                            unitDoseFormSizeUnits.getPT())) {
                foundDuplicateDenominatorStrength = true;
            }
        }

        // Construct unit dose form details to append to name.
        String unitDoseFormDetails = "";
        // The size rule follows generateFSN with one more condition: no base denominator may
        // already show the same size. The details also carry their own leading ", ".
        if (unitDoseFormSize != null && !(unitDoseFormSizeValue.equals("1") && 
                (unitDoseFormSizeUnits.equals(form) || unitDoseFormSizeUnits.equalsParentOf(form))) &&
                !foundDuplicateDenominatorStrength) {
            // With one ingredient relationship, at most one base numerator was recorded, so the
            // loop just takes that value, or "" when none was recorded.
            if (mpuusais.size() == 1) {
                String baseStrengthNumerator = "";
                for (String numerator : baseStrengthNumerators) {
                    baseStrengthNumerator = numerator;
                }
                // The size is also left out when a single ingredient has no base denominator and
                // its numerator text equals the size. For example, a numerator of "10 mL" and a
                // unit dose size of "10 mL" show the amount only once.
                if (baseStrengthDenominators.size() == 0 &&
                        baseStrengthNumerator.equals(unitDoseFormSizeValue + " " + unitDoseFormSizeUnits.getPT())) {
                    // No unit dose form information - it's already covered by the ingredient
                } else {
                    unitDoseFormDetails = ", " + unitDoseFormSize;
                }
            } else {
                unitDoseFormDetails = ", " + unitDoseFormSize;
            }
        }
        // Matches the FSN type rule, except that a type whose preferred term is "measure" is never
        // added to the PT.
        if (unitDoseTypeUnits != null && !(unitDoseTypeUnits.equals(form) ||
                unitDoseTypeUnits.equalsParentOf(form)) &&
                !(unitDoseFormSizeUnits != null && unitDoseTypeUnits.equals(unitDoseFormSizeUnits)) &&
                !unitDoseTypeUnits.getPT().equals("measure")) {
            if (unitDoseFormDetails.equals("")) {
                unitDoseFormDetails = ", " + unitDoseFormType;
            } else {
                // When a size is already present, the type follows after a space, giving ", <size>
                // <type>".
                unitDoseFormDetails += (" " + unitDoseFormType);
            }
        }

        // Add the unit dose form details
        if (!unitDoseFormDetails.equals("")) {
            pt += unitDoseFormDetails;
        }

        // Pretty format the numbers by adding a separator every three digits
        InsertSymbolEveryThreeDigits formatter = new InsertSymbolEveryThreeDigits();
        // Digit separators are inserted across the whole PT, ingredient strengths and unit dose
        // size included. The FSN does not get this formatting.
        pt = formatter.convert(pt);

        System.out.println("PT: " + pt);
        System.out.println("End of MPUU PT generation...");

        return pt;
    }

    /**
     * This method is used for just the FSN - build the ingredient + strength
     *
     * @return The ingredient + strength to be used as part of the FSN
     * @throws Exception in the event of an unrecoverable error
     */
    private String getIngredientStrength() throws Exception {
        // Get the plural names refset name in case we need it
        I_GetConceptData pluralName = termFactory.getConcept(TopTaxonomy.Concept.PLURAL_NAME.getUids());

        // Builds "ingredient value units", adds " / value units" when the base denominator value
        // and units exist, and adds " | salt value units" when the salt ingredient and its
        // numerator exist, with its own optional denominator. Every unit is written with its
        // preferred term, and a denominator of 1 is still printed here.
        String ingredientStrength = "";
        String finalBaseNumeratorStrengthUnits = "";
        if (baseNumeratorStrengthValue.floatValue() > 1) {
            finalBaseNumeratorStrengthUnits = baseNumeratorStrengthUnits.getDescription(pluralName);
        } else {
            finalBaseNumeratorStrengthUnits = baseNumeratorStrengthUnits.getPT();
        }
        ingredientStrength = baseIngredient.getPT() + " " +
                StrengthFormatter.formatStrengthForDisplay(baseNumeratorStrengthValue.floatValue()) +
                " " + baseNumeratorStrengthUnits.getPT();
        if (baseDenominatorStrengthValue != null && baseDenominatorStrengthUnits != null) {
            String finalBaseDenominatorStrengthUnits = "";
            if (baseDenominatorStrengthValue.floatValue() > 1) {
                finalBaseDenominatorStrengthUnits = baseDenominatorStrengthUnits.getDescription(pluralName);
            } else {
                finalBaseDenominatorStrengthUnits = baseDenominatorStrengthUnits.getPT();
            }
            ingredientStrength = ingredientStrength + " / " +
                    StrengthFormatter.formatStrengthForDisplay(baseDenominatorStrengthValue.floatValue()) +
                    " " + baseDenominatorStrengthUnits.getPT();
        }

        // Add the salt stuff
        if (saltIngredient != null && saltNumeratorStrengthValue != null && saltNumeratorStrengthUnits != null) {
            String finalSaltNumeratorStrengthUnits = "";
            if (saltNumeratorStrengthValue.floatValue() > 1) {
                finalSaltNumeratorStrengthUnits = saltNumeratorStrengthUnits.getDescription(pluralName);
            } else {
                finalSaltNumeratorStrengthUnits = saltNumeratorStrengthUnits.getPT();
            }
            ingredientStrength += (" | " + saltIngredient.getPT() +
                    " " + StrengthFormatter.formatStrengthForDisplay(saltNumeratorStrengthValue.floatValue()) +
                    " " + saltNumeratorStrengthUnits.getPT());
            if (saltDenominatorStrengthValue != null && saltDenominatorStrengthUnits != null) {
                String finalSaltDenominatorStrengthUnits = "";
                if (saltDenominatorStrengthValue.floatValue() > 1) {
                    finalSaltDenominatorStrengthUnits = saltDenominatorStrengthUnits.getDescription(pluralName);
                } else {
                    finalSaltDenominatorStrengthUnits = saltDenominatorStrengthUnits.getPT();
                }
                ingredientStrength += " / " + StrengthFormatter.formatStrengthForDisplay(saltDenominatorStrengthValue.floatValue()) +
                        " " + saltDenominatorStrengthUnits.getPT();
            }
        }
        return ingredientStrength;
    }

    /**
     * Uses the PT of the preferred representation concept to pick one of four layouts of the
     * numerator/denominator text and the other-representation text. A null representation falls
     * back to numerator/denominator alone, and an unrecognised PT throws. The base flag is passed
     * on only to control recording.
     */
    private String getStrength(AMTConcept ingredient, Double numeratorStrengthValue, AMTConcept numeratorStrengthUnits,
                               Double denominatorStrengthValue, AMTConcept denominatorStrengthUnits,
                               AMTConcept preferredRepresentation, String otherRepresentation, boolean base) throws Exception {
        // Get numerator/denominator strength
        String numeratorDenominatorStrength = getNumeratorDenominatorStrength(numeratorStrengthValue, numeratorStrengthUnits,
                denominatorStrengthValue, denominatorStrengthUnits, base);

        // Get the alternate strength
        String alternateStrength = otherRepresentation;

        // If there is no preferred representation, use the numerator/denominator strength by default
        String finalStrength = "";
        if (preferredRepresentation == null || preferredRepresentation.getPT().equals("numerator/denominator strength")) {
                finalStrength = numeratorDenominatorStrength;
        } else if (preferredRepresentation.getPT().equals("numerator/denominator strength followed by alternate strength")) {
                // For example, "500 mg" and an alternate "1 g" give "500 mg (1 g)"; the "alternate
                // followed by" layout gives "1 g (500 mg)".
                finalStrength = numeratorDenominatorStrength + " (" + alternateStrength + ")";
        } else if (preferredRepresentation.getPT().equals("alternate strength only")){
            finalStrength = alternateStrength;
        } else if (preferredRepresentation.getPT().equals("alternate strength followed by numerator/denominator strength")){
            finalStrength = alternateStrength + " (" + numeratorDenominatorStrength + ")";
        } else {
            throw new Exception("Unknown preferred representation type: " + preferredRepresentation);
        }
        return finalStrength;
    }

    /**
     * Get a string describing the numerator and denominator strength
     *
     * @param numeratorStrengthValue The numerator strength value
     * @param numeratorStrengthUnits The numerator strength units
     * @param denominatorStrengthValue The denominator strength value (may be null)
     * @param denominatorStrengthUnits The denominator strength units (may be null)
     * @param base True if this is for the base ingredient, false otherwise
     * @return A string with the numerator and denominator strength
     * @throws Exception in the event of an unrecoverable error
     */
    private String getNumeratorDenominatorStrength(Double numeratorStrengthValue, AMTConcept numeratorStrengthUnits,
                                                   Double denominatorStrengthValue, AMTConcept denominatorStrengthUnits,
                                                   boolean base) throws Exception {
        // The result is empty unless both numerator value and units are present. In that case a
        // denominator alone is ignored.
        String strength = "";
        if (numeratorStrengthValue != null && numeratorStrengthUnits != null) {
            // We have at least a numerator

            // Create string describing the numerator
            strength = StrengthFormatter.formatStrengthForDisplay(numeratorStrengthValue) + " " +
                    numeratorStrengthUnits.getPT();

            // See if we need to keep track of the numerator strength
            if (base) {
                // Only base strengths are recorded, so generatePT can compare them with the unit
                // dose form size.
                baseStrengthNumerators.add(strength);
            }
            
            // If we also have a denominator, add it
            if (denominatorStrengthValue != null && denominatorStrengthUnits != null) {
                strength += " / ";
                
                // If the denominator value is 1, skip it, otherwise add it to the displayed strength
                if (!(denominatorStrengthValue.equals(new Double("1")) || denominatorStrengthValue.equals(new Double("1.0")))) {
                    strength =
                        strength + StrengthFormatter.formatStrengthForDisplay(denominatorStrengthValue) + " ";
                }
                strength += denominatorStrengthUnits.getPT();
                if (base) {
                    // The denominator is recorded with its value even when the 1 was left out of
                    // the display. This keeps the comparison with "<size value> <size units>" in
                    // generatePT working.
                    baseStrengthDenominators.add(StrengthFormatter.formatStrengthForDisplay(denominatorStrengthValue) + " "
                            + denominatorStrengthUnits.getPT());
                }
            }
        }
        return strength;
    }

    /**
     * Populates the ingredient fields if this is an extension of one of the ingredient detail refsets
     *
     * @param extension An extension to test against the ingredient detail refsets
     * @throws Exception in the event of an unrecoverable error
     */
    private void populateRefsetVariables(I_ThinExtByRefVersioned extension) throws Exception {
        // Look up the concept ids of the ingredient detail refsets by their preferred terms
        AMTConcept refsetConcept = new AMTConcept(termFactory.getConcept(RefsetAuxiliary.Concept.REFSET_IDENTITY.getUids()));

        int baseIngredientId = refsetConcept.getChildConceptFromPt("Base ingredient").getConceptId();
        int baseNumeratorStrengthId = refsetConcept.getChildConceptFromPt("Base numerator strength").getConceptId();
        int baseDenominatorStrengthId = refsetConcept.getChildConceptFromPt("Base denominator strength").getConceptId();
        int saltIngredientId = refsetConcept.getChildConceptFromPt("Salt ingredient").getConceptId();
        int saltNumeratorStrengthId = refsetConcept.getChildConceptFromPt("Salt numerator strength").getConceptId();
        int saltDenominatorStrengthId = refsetConcept.getChildConceptFromPt("Salt denominator strength").getConceptId();
        int bossIngredientId = refsetConcept.getChildConceptFromPt("BOSS").getConceptId();
        int saltFormPreferredRepresentationId = refsetConcept.getChildConceptFromPt("Salt strength preferred representation").getConceptId();
        int baseFormPreferredRepresentationId = refsetConcept.getChildConceptFromPt("Base strength preferred representation").getConceptId();
        int saltOtherRepresentationId = refsetConcept.getChildConceptFromPt("Salt strength other representation").getConceptId();
        int baseOtherRepresentationId = refsetConcept.getChildConceptFromPt("Base strength other representation").getConceptId();
        int preferredTermOrderId = refsetConcept.getChildConceptFromPt("Preferred term order").getConceptId();

        // Identify which refset this is and store the value of its latest extension part
        if (extension.getRefsetId() == baseIngredientId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            baseIngredient = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartConcept) part).getConceptId()));
        } else if (extension.getRefsetId() == baseNumeratorStrengthId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            // A measurement part supplies both fields: the units become a concept and the value is
            // stored unchanged as a Double.
            baseNumeratorStrengthUnits = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartMeasurement) part).getUnitsOfMeasureId()));
            baseNumeratorStrengthValue = ((I_ThinExtByRefPartMeasurement) part).getMeasurementValue();
        } else if (extension.getRefsetId() == baseDenominatorStrengthId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            baseDenominatorStrengthUnits = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartMeasurement) part).getUnitsOfMeasureId()));
            baseDenominatorStrengthValue = ((I_ThinExtByRefPartMeasurement) part).getMeasurementValue();
        } else if (extension.getRefsetId() == saltIngredientId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            saltIngredient = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartConcept) part).getConceptId()));
        } else if (extension.getRefsetId() == saltNumeratorStrengthId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            saltNumeratorStrengthUnits = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartMeasurement) part).getUnitsOfMeasureId()));
            saltNumeratorStrengthValue = ((I_ThinExtByRefPartMeasurement) part).getMeasurementValue();
        } else if (extension.getRefsetId() == saltDenominatorStrengthId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            saltDenominatorStrengthUnits = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartMeasurement) part).getUnitsOfMeasureId()));
            saltDenominatorStrengthValue = ((I_ThinExtByRefPartMeasurement) part).getMeasurementValue();
        } else if (extension.getRefsetId() == saltFormPreferredRepresentationId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            saltFormPreferredRepresentation = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartConcept) part).getConceptId()));
        } else if (extension.getRefsetId() == baseFormPreferredRepresentationId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            baseFormPreferredRepresentation = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartConcept) part).getConceptId()));
        } else if (extension.getRefsetId() == bossIngredientId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            bossIngredient = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartConcept) part).getConceptId()));
        } else if (extension.getRefsetId() == saltOtherRepresentationId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            saltOtherRepresentation = ((I_ThinExtByRefPartString) part).getStringValue();
        } else if (extension.getRefsetId() == baseOtherRepresentationId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            baseOtherRepresentation = ((I_ThinExtByRefPartString) part).getStringValue();
        } else if (extension.getRefsetId() == preferredTermOrderId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            // The integer part sets the ingredient's position in the PT; it is read by the map
            // ordering in generatePT.
            preferredTermOrder = ((I_ThinExtByRefPartInteger) part).getValue();
        } else {
            // Extensions from other refsets are only logged, so they never stop name generation.
            System.out.println("Unknown extension refsetId: " + extension.getRefsetId());
        }
    }

    /**
     * Read by callers that want the FSN without its trailing semantic tag.
     */
    public boolean isIncludeSemanticTag() {
        return includeSemanticTag;
    }

    public void setIncludeSemanticTag(boolean includeSemanticTag) {
        this.includeSemanticTag = includeSemanticTag;
    }

    /**
     * Holds "strengths + trimmed form" from the last generateFSN call that got past the dose form
     * check. Otherwise it keeps its previous value, which is "" until a value is first stored.
     */
    public String getSavedIngredientStrengthFSN() {
        return savedIngredientStrengthFSN;
    }

    public void setSavedIngredientStrengthFSN(String savedIngredientStrength) {
        this.savedIngredientStrengthFSN = savedIngredientStrength;
    }

    /**
     * Holds "strengths + form PT" from the last generatePT call that got past the dose form check,
     * without unit dose details or digit separators.
     */
    public String getSavedIngredientStrengthPT() {
        return savedIngredientStrengthPT;
    }

    /**
     * A caller-set value remains in place until the next generatePT call reaches its dose form
     * step.
     */
    public void setSavedIngredientStrengthPT(String savedIngredientStrengthPT) {
        this.savedIngredientStrengthPT = savedIngredientStrengthPT;
    }
}
