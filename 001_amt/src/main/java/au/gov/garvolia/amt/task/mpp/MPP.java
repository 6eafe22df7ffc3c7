/*
 * Builds the fully specified name (FSN) and preferred term (PT) text for a medicinal product pack
 * concept. Both generators walk the concept's HAS_APUU relationships. For each one, they read the
 * refset extensions on that relationship into the per-component fields through
 * populateRefsetVariables. They then ask an MPUU built on the relationship's target for its
 * ingredient-strength text and optionally add a bracketed quantity. The component texts are joined
 * with " (&) ", followed by a comma and the pack totals read from the concept's own descriptions
 * and relationships. The quantity, size and order fields are scratch state shared between the loop
 * and populateRefsetVariables, reset at the start of every component.
 */
package au.gov.garvolia.amt.task.mpp;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.amt.task.mpuu.MPUU;
import au.gov.garvolia.amt.util.InsertSymbolEveryThreeDigits;
import au.gov.garvolia.amt.util.StrengthFormatter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_RelTuple;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPart;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartInteger;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartMeasurement;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.cement.RefsetAuxiliary;

/**
 * Holds one selected concept and worker for its lifetime; every component MPUU created by the
 * generators receives this same worker.
 */
public class MPP {

    /**
     * Whether the semantic tag should be added to the FSN or not
     */
    private boolean includeSemanticTag = true;

    /**
     * Terminology object for reading data from database
     */
    I_TermFactory termFactory;
    
    /**
     * Double value for the unit of use quantity
     */
    Double unitOfUseQtyValue = null;
    
    /**
     * Measurement units for the unit of use quantity. E.g. ML.
     */
    AMTConcept unitOfUseQtyUnits = null;
    
    /**
     * Double value for the unit of use size
     */
    Double unitOfUseSizeValue = null;
    
    /**
     * Measurement units for the unit of use size. E.g. ML.
     */
    AMTConcept unitOfUseSizeUnits = null;
    
    /**
     * Preferred component order, or -1 if none is set
     */
    int preferredComponentOrder = -1;

    /**
     * The concept this MPP is generated for
     */
    AMTConcept selectedConcept = null;

    /**
     * Used to store a reference to the I_Work parameter
     */
    I_Work worker = null;
    
    /**
     * IntSet containing nids of allowed statuses
     */
    I_IntSet allowedStatuses = null;

    /**
     * Constructor
     * @param concept
     * @param workerIn
     */
    public MPP(AMTConcept concept, I_Work workerIn) {
        this.worker = workerIn;
        this.selectedConcept = concept;
        // The term factory is taken from the local versioned terminology once and reused for every
        // concept and extension lookup in both generators.
        this.termFactory = LocalVersionedTerminology.get();
    }

    /**
     * Generates a FSN for this MPP
     * @throws Exception
     */
    public String generateFSN() throws Exception {

        // Progress and results are written to standard output, not through the worker.
        System.out.println("Start of MPP FSN generation...");

        // Starts empty and grows only by concatenation, so with no HAS_APUU relationships the
        // returned text begins with the ", " that precedes the pack totals.
        String fsn = "";

        // traverse the circumstantial bridge
        I_GetConceptData hasMPUUConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_APUU.getUids());
        // Each returned relationship links the pack to one component; its target (C2) is the
        // component concept and its own id carries the extensions read below.
        List<I_RelTuple> mhms = selectedConcept.getLatestSourceRelationships(hasMPUUConcept);

        I_GetConceptData componentType = termFactory.getConcept(TopTaxonomy.Concept.MULTICOMPONENT_FLAG.getUids());
        // Only whether this description exists is tested later; a null result turns off the
        // bracketed per-component quantity for every component.
        String multicomponentFlag = selectedConcept.getDescription(componentType);

        // A sorted set orders the component texts alphabetically and keeps one copy of identical
        // texts, so two components producing the same string appear once.
        TreeSet<String> mpuuDetails = new TreeSet<String>();

        // if there are multiple mhms, we need to know which qty/size to pick
        for( I_RelTuple mhm: mhms )
        {
            // Reset before reading this component's extensions; without it a component lacking a
            // quantity extension would reuse the previous component's values.
            unitOfUseQtyValue = null;
            unitOfUseQtyUnits = null;
            unitOfUseSizeValue = null;
            unitOfUseSizeUnits = null;
            preferredComponentOrder = -1;

            // check for any extensions on this circumstantial bridge
            List<I_ThinExtByRefVersioned> extensions = termFactory.getAllExtensionsForComponent(mhm.getRelId(), true);

            for( I_ThinExtByRefVersioned extension: extensions)
            {
                // Each extension may fill the quantity, size or order fields; when one kind
                // appears more than once, the last extension processed wins.
                populateRefsetVariables(extension);
            }

            // generate fsn for mpuu
            AMTConcept mpuuConcept = new AMTConcept(termFactory.getConcept(mhm.getC2Id()));
            MPUU mpuu = new MPUU(mpuuConcept, worker);
            // generateFSN runs before the saved ingredient-strength FSN text is read from the
            // MPUU.
            mpuu.generateFSN();
            String mpuuIngredientStrength = mpuu.getSavedIngredientStrengthFSN(); 

            // Only the presence of a multicomponent flag description matters, not its text. The
            // bracketed per-component quantity is added only when the flag and a quantity are present.
            if( multicomponentFlag != null && unitOfUseQtyValue != null )
            {
                String qtySize = StrengthFormatter.formatStrengthForDisplay(unitOfUseQtyValue);

                // Size is added only when both its value and units were found, e.g. quantity 2
                // with size 5 ML gives "2 x 5 ML" before the quantity units are considered.
                if( (unitOfUseSizeValue != null) && (unitOfUseSizeUnits != null) )
                {
                    qtySize += " x " + StrengthFormatter.formatStrengthForDisplay(unitOfUseSizeValue) + " " + unitOfUseSizeUnits.getPT();
                }

                I_GetConceptData proprietaryFormConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_PROPRIETARY_DOSE_FORM.getUids());
                I_GetConceptData manufacturedFormConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_MANUFACUTURED_DOSE_FORM.getUids());

                AMTConcept proprietaryForm = mpuuConcept.getLatestRelationshipTarget(proprietaryFormConcept);
                AMTConcept manufacturedForm = mpuuConcept.getLatestRelationshipTarget(manufacturedFormConcept);

                // now we check whether the unitOfUse.units is included in the mppuu parent dose form, if not we can use it
                if(   (proprietaryForm == null || (!proprietaryForm.equals(unitOfUseQtyUnits) && !unitOfUseQtyUnits.equalsParentOf(proprietaryForm)))
                  && (manufacturedForm == null || (!manufacturedForm.equals(unitOfUseQtyUnits) && !unitOfUseQtyUnits.equalsParentOf(manufacturedForm))) )
                {
                    qtySize += " " + unitOfUseQtyUnits.getPT();
                }

                // The bracket follows the ingredient strength, e.g. "<strength> [2 x 5 ML]".
                mpuuIngredientStrength += " [" + qtySize + "]";
            }

            mpuuDetails.add(mpuuIngredientStrength);
        }

        // Components are emitted in set order with " (&) " between them, e.g. {"A", "B"} becomes
        // "A (&) B".
        Iterator<String> iterator = mpuuDetails.iterator();
        if( iterator.hasNext() )
        {
            String currentStrength = iterator.next();

            fsn = currentStrength;

            while (iterator.hasNext() )
            {
                currentStrength = iterator.next();

                fsn += " (&) " + currentStrength;
            }
        }

        // now get the total dose form strength
        I_GetConceptData componentSubpackQty = termFactory.getConcept(TopTaxonomy.Concept.TOTAL_SUBPACK_QUANTITY.getUids());
        // Null when the pack has no subpack quantity description, which skips both the
        // multiplication and the subpack bracket.
        String totalSubpackQty = selectedConcept.getDescription(componentSubpackQty);

        I_GetConceptData componentMPPTotalQty = termFactory.getConcept(TopTaxonomy.Concept.TOTAL_UNIT_OF_USE_QUANTITY_VALUE.getUids());
        String totalUnitOfUseQtyValue = selectedConcept.getDescription(componentMPPTotalQty);

        if( totalSubpackQty != null )
        {
            // The stored per-subpack quantity is scaled to the whole pack, e.g. subpack "3" and
            // quantity "10" give the string "30.0"; both descriptions must parse as numbers or
            // Double.valueOf throws.
            totalUnitOfUseQtyValue = ""+(Double.valueOf(totalSubpackQty)*Double.valueOf(totalUnitOfUseQtyValue));
        }

        I_GetConceptData totalUseQtyUnitsConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_TOTAL_UNIT_USE_QTY_UNITS.getUids());
        // getPT is called on this target without a null check, so the pack needs this
        // relationship.
        AMTConcept totalUnitOfUseQtyUnits = selectedConcept.getLatestRelationshipTarget(totalUseQtyUnitsConcept);

        componentMPPTotalQty = termFactory.getConcept(TopTaxonomy.Concept.TOTAL_UNIT_OF_USE_SIZE_VALUE.getUids());
        String totalUnitOfUseSizeValue = selectedConcept.getDescription(componentMPPTotalQty);

        totalUseQtyUnitsConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_TOTAL_UNIT_USE_SIZE_UNITS.getUids());
        AMTConcept totalUnitOfUseSizeUnits = selectedConcept.getLatestRelationshipTarget(totalUseQtyUnitsConcept);

        String mppTotalQtySize = StrengthFormatter.formatStrengthForDisplay(totalUnitOfUseQtyValue);

        // As with components, the total size is shown only when both its value and units exist.
        if( (totalUnitOfUseSizeValue != null) && (totalUnitOfUseSizeUnits != null) )
        {
            mppTotalQtySize += " x " + StrengthFormatter.formatStrengthForDisplay(totalUnitOfUseSizeValue) + " " + totalUnitOfUseSizeUnits.getPT();
        }

        mppTotalQtySize += " " + totalUnitOfUseQtyUnits.getPT();

        String subpackDetails = null;
        if( totalSubpackQty != null )
        {
            // Dividing the scaled total by the subpack count recovers the per-subpack quantity,
            // e.g. 30.0 / 3 = 10.0, giving "3 x <formatted 10> <units>"; the count is used as its
            // raw description text.
            subpackDetails = totalSubpackQty + " x " + StrengthFormatter.formatStrengthForDisplay(Double.valueOf(Double.valueOf(totalUnitOfUseQtyValue)/Double.valueOf(totalSubpackQty))) + " " + totalUnitOfUseQtyUnits.getPT();

            mppTotalQtySize += " [" + subpackDetails + "]";
        }


        // now concatenate it all together
        fsn += ", " + mppTotalQtySize;

        // The semantic tag is controlled by setIncludeSemanticTag and is appended only here, never
        // to the PT.
        if( includeSemanticTag )
        {
            fsn += " (medicinal product pack)";
        }

        System.out.println("FSN: " + fsn);
        System.out.println("End of MPP FSN generation...");
        
        return fsn;
    }

    /**
     * Generates a PT for this MPP
     * @throws Exception
     */
    public String generatePT() throws Exception {

        System.out.println("Start of MPP PT generation...");

        String pt = "";

        // traverse the circumstantial bridge
        I_GetConceptData hasMPUUConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_APUU.getUids());
        // Same component traversal as the FSN; the PT differs in ordering, size handling and unit
        // suppression.
        List<I_RelTuple> mhms = selectedConcept.getLatestSourceRelationships(hasMPUUConcept);

        I_GetConceptData componentType = termFactory.getConcept(TopTaxonomy.Concept.MULTICOMPONENT_FLAG.getUids());
        String multicomponentFlag = selectedConcept.getDescription(componentType);

        // Components with a preferred order are keyed by that order, and ascending keys give their
        // position. A component whose order is already taken joins the unordered ones.
        TreeMap<Integer,String> mpuuDetails = new TreeMap<Integer, String>();
        TreeSet<String> mpuuDetailsNoPreferredOrder = new TreeSet<String>();

        // Collects the dose forms of components that received a bracketed quantity; they decide
        // later whether the pack total units are shown.
        HashSet<AMTConcept> forms = new HashSet<AMTConcept>();

        // if there are multiple mhms, we need to know which qty/size to pick
        for( I_RelTuple mhm: mhms )
        {
            // Cleared per component for the same reason as in the FSN, and so that
            // preferredComponentOrder stays -1 unless an extension sets it.
            unitOfUseQtyValue = null;
            unitOfUseQtyUnits = null;
            unitOfUseSizeValue = null;
            unitOfUseSizeUnits = null;
            preferredComponentOrder = -1;

            // check for any extensions on this circumstantial bridge
            List<I_ThinExtByRefVersioned> extensions = termFactory.getAllExtensionsForComponent(mhm.getRelId(), true);

            for( I_ThinExtByRefVersioned extension: extensions)
            {
                populateRefsetVariables(extension);
            }

            // generate pt for mpuu
            AMTConcept mpuuConcept = new AMTConcept(termFactory.getConcept(mhm.getC2Id()));
            MPUU mpuu = new MPUU(mpuuConcept, worker);
            // generatePT runs before the saved ingredient-strength PT text is read from the MPUU.
            mpuu.generatePT();
            String mpuuIngredientStrength = mpuu.getSavedIngredientStrengthPT();

            // Unlike the FSN, the PT bracket never includes the unit-of-use size, only the
            // quantity and possibly its units.
            if( multicomponentFlag != null && unitOfUseQtyValue != null )
            {
                String qtySize = StrengthFormatter.formatStrengthForDisplay(unitOfUseQtyValue);

                I_GetConceptData proprietaryFormConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_PROPRIETARY_DOSE_FORM.getUids());
                I_GetConceptData manufacturedFormConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_MANUFACUTURED_DOSE_FORM.getUids());

                AMTConcept proprietaryForm = mpuuConcept.getLatestRelationshipTarget(proprietaryFormConcept);
                AMTConcept manufacturedForm = mpuuConcept.getLatestRelationshipTarget(manufacturedFormConcept);

                // Only forms that exist are kept, so the later loop compares against real concepts
                // only.
                if( proprietaryForm != null )
                {
                    forms.add(proprietaryForm);
                }
                if( manufacturedForm != null )
                {
                    forms.add(manufacturedForm);
                }

                // now we check whether the unitOfUse.units is included in the mppuu parent dose form, if not we can use it
                if(   (proprietaryForm == null || (!proprietaryForm.equals(unitOfUseQtyUnits) && !unitOfUseQtyUnits.equalsParentOf(proprietaryForm)))
                  && (manufacturedForm == null || (!manufacturedForm.equals(unitOfUseQtyUnits) && !unitOfUseQtyUnits.equalsParentOf(manufacturedForm))) )
                {
                    qtySize += " " + unitOfUseQtyUnits.getPT();
                }

                mpuuIngredientStrength += " [" + qtySize + "]";
            }

            // A component goes into the ordered map only if an extension gave it an order and no
            // earlier component holds that key; e.g. orders 2, 1 and 2 place the second component
            // first, the first component second, and the third among the unordered ones.
            if( preferredComponentOrder != -1 && !mpuuDetails.containsKey(preferredComponentOrder) )
            {
                mpuuDetails.put(preferredComponentOrder, mpuuIngredientStrength);
            }
            else
            {
                mpuuDetailsNoPreferredOrder.add(mpuuIngredientStrength);
            }
        }

        if(    mpuuDetails.size() > 0 )
        {
            // Removing the first key each time drains the map in ascending order, leaving it empty
            // after the loop.
            String currentStrength = mpuuDetails.remove(mpuuDetails.firstKey());

            pt = currentStrength;

            while (mpuuDetails.size() > 0 )
            {
                currentStrength = mpuuDetails.remove(mpuuDetails.firstKey());

                pt += " (&) " + currentStrength;
            }
        }

        // Unordered components follow all ordered ones, alphabetically; the first gets no
        // separator only when no ordered component produced text.
        Iterator<String> iterator = mpuuDetailsNoPreferredOrder.iterator();
        if( iterator.hasNext() )
        {
            String currentStrength = iterator.next();

            if (pt.equals("") )
            {
                pt = currentStrength;
            }
            else
            {
                pt += " (&) " + currentStrength;
            }

            while (iterator.hasNext() )
            {
                currentStrength = iterator.next();

                pt += " (&) " + currentStrength;
            }
        }

        // now get the total dose form strength
        I_GetConceptData componentSubpackQty = termFactory.getConcept(TopTaxonomy.Concept.TOTAL_SUBPACK_QUANTITY.getUids());
        String totalSubpackQty = selectedConcept.getDescription(componentSubpackQty);

        I_GetConceptData componentMPPTotalQty = termFactory.getConcept(TopTaxonomy.Concept.TOTAL_UNIT_OF_USE_QUANTITY_VALUE.getUids());
        String totalUnitOfUseQtyValue = selectedConcept.getDescription(componentMPPTotalQty);

        // Same scaling as the FSN, e.g. subpack "3" and quantity "10" yield "30.0".
        if( totalSubpackQty != null )
        {
            totalUnitOfUseQtyValue = ""+(Double.valueOf(totalSubpackQty)*Double.valueOf(totalUnitOfUseQtyValue));
        }

        I_GetConceptData totalUseQtyUnitsConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_TOTAL_UNIT_USE_QTY_UNITS.getUids());
        AMTConcept totalUnitOfUseQtyUnits = selectedConcept.getLatestRelationshipTarget(totalUseQtyUnitsConcept);

        componentMPPTotalQty = termFactory.getConcept(TopTaxonomy.Concept.TOTAL_UNIT_OF_USE_SIZE_VALUE.getUids());
        String totalUnitOfUseSizeValue = selectedConcept.getDescription(componentMPPTotalQty);

        totalUseQtyUnitsConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_TOTAL_UNIT_USE_SIZE_UNITS.getUids());
        AMTConcept totalUnitOfUseSizeUnits = selectedConcept.getLatestRelationshipTarget(totalUseQtyUnitsConcept);

        String mppTotalQtySize = StrengthFormatter.formatStrengthForDisplay(totalUnitOfUseQtyValue);

        if( (totalUnitOfUseSizeValue != null) && (totalUnitOfUseSizeUnits != null) )
        {
            mppTotalQtySize += " x " + StrengthFormatter.formatStrengthForDisplay(totalUnitOfUseSizeValue) + " " + totalUnitOfUseSizeUnits.getPT();
        }

        // now we check whether the total.units is included in the mppuu parent dose form, if not we can use it
        boolean skipQtyUnits = false;
        // If any collected component form equals the total units or has them as parent, the units
        // are left off the total; when no form was collected, as when the multicomponent flag is
        // absent, the units are always shown.
        for( AMTConcept form: forms )
        {
            if( form != null )
            {
                if( form.equals(totalUnitOfUseQtyUnits) || totalUnitOfUseQtyUnits.equalsParentOf(form))
                {
                    skipQtyUnits = true;
                }
            }
        }

        if( !skipQtyUnits )
        {
            mppTotalQtySize += " " + totalUnitOfUseQtyUnits.getPT();
        }

        String subpackDetails = null;
        if( totalSubpackQty != null )
        {
            // The subpack bracket always names the total units, even when skipQtyUnits dropped
            // them from the figure before it.
            subpackDetails = totalSubpackQty + " x " + StrengthFormatter.formatStrengthForDisplay(Double.valueOf(Double.valueOf(totalUnitOfUseQtyValue)/Double.valueOf(totalSubpackQty))) + " " + totalUnitOfUseQtyUnits.getPT();
            mppTotalQtySize += " [" + subpackDetails + "]";
        }

        // now concatenate it all together
        pt += ", " + mppTotalQtySize;

        // group the digits of large numbers
        InsertSymbolEveryThreeDigits formatter = new InsertSymbolEveryThreeDigits();
        // The digit grouping is applied only to the PT; the FSN is returned without it.
        pt = formatter.convert(pt);

        System.out.println("PT: " + pt);
        System.out.println("End of MPP PT generation...");

        return pt;
    }

    /**
     * Processes an extension and adds values to refset variables
     * @param extension
     */
    private void populateRefsetVariables(I_ThinExtByRefVersioned extension) throws Exception {

        // The refset parent and its three child ids are looked up again for every extension
        // processed.
        AMTConcept refsetConcept = new AMTConcept(termFactory.getConcept(RefsetAuxiliary.Concept.REFSET_IDENTITY.getUids()));

        // Child refsets are found by their preferred-term text, so these strings must match the
        // terminology exactly.
        int unitOfUseQtyId = refsetConcept.getChildConceptFromPt("Unit of use quantity").getConceptId();
        int unitOfUseSizeId = refsetConcept.getChildConceptFromPt("Unit of use size").getConceptId();
        int preferredComponentOrderId = refsetConcept.getChildConceptFromPt("Preferred component order").getConceptId();

        // Only the three recognised refset ids change state; the branches are exclusive, so an
        // extension sets at most one kind of value.
        if( extension.getRefsetId() == unitOfUseQtyId )
        {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();

            // Only the latest part among the extension's versions is used; earlier versions are
            // ignored.
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);

            // The part is cast to a measurement, so an extension in this refset must carry
            // measurement parts or the cast throws; units and value are always set together.
            unitOfUseQtyUnits = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartMeasurement)part).getUnitsOfMeasureId()));
            unitOfUseQtyValue = ((I_ThinExtByRefPartMeasurement)part).getMeasurementValue();
        }
        else if( extension.getRefsetId() == unitOfUseSizeId )
        {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();

            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);

            unitOfUseSizeUnits = new AMTConcept(termFactory.getConcept(((I_ThinExtByRefPartMeasurement)part).getUnitsOfMeasureId()));
            unitOfUseSizeValue = ((I_ThinExtByRefPartMeasurement)part).getMeasurementValue();
        }
        else if( extension.getRefsetId() == preferredComponentOrderId )
        {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();

            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);

            // The order comes from an integer part; any value other than -1 is treated as a
            // preferred position by generatePT.
            preferredComponentOrder = ((I_ThinExtByRefPartInteger)part).getValue();
        }
        else
        {
            // Unrecognised extensions are only logged; they leave all per-component fields
            // unchanged.
            System.out.println("Unknown extension refsetId: " + extension.getRefsetId());
        }

    }

    /**
     * Query whether to also include the semantic tag in the FSN
     */
    public boolean isIncludeSemanticTag() {
        return includeSemanticTag;
    }

    /**
     * Sets whether to also include the semantic tag in the FSN
     * @param includeSemanticTag
     */
    public void setIncludeSemanticTag(boolean includeSemanticTag) {
        // Affects only generateFSN and can be changed between calls; generatePT ignores it.
        this.includeSemanticTag = includeSemanticTag;
    }
}
