/*
 * Builds the fully specified name (FSN) and preferred term (PT) text for a trade product pack
 * concept from its descriptions, its relationships and the refset extensions on those
 * relationships. Both generators follow the same path: the trade product name from an IS_A parent,
 * the suffix, the supplier in parentheses, other pack information, one strength text per HAS_TPUU
 * component, and then the pack total. A TPUU object produces each component's strength text.
 * populateRefsetVariables fills shared per-component fields, and each component loop resets those
 * fields before reading extensions. The FSN sorts component texts alphabetically and may add a
 * semantic tag, while the PT puts components in preferred order first, may drop units that match a
 * dose form, and is passed through InsertSymbolEveryThreeDigits.
 */
package au.gov.garvolia.amt.task.tpp;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.amt.task.tpuu.TPUU;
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
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartInteger;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartMeasurement;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.cement.RefsetAuxiliary;

public class TPP {

   /**
    * Only generateFSN reads this flag, so the PT never gets a semantic tag whatever its value.
    */
   private boolean includeSemanticTag = true;

   I_TermFactory termFactory;
   /**
    * Working values for the component currently being processed, written by
    * populateRefsetVariables; the loops reset them to null, and preferredComponentOrder to -1,
    * before each component, so one component's extensions cannot leak into the next.
    */
   Double unitOfUseQtyValue = null;
   AMTConcept unitOfUseQtyUnits = null;
   Double unitOfUseSizeValue = null;
   AMTConcept unitOfUseSizeUnits = null;
   int preferredComponentOrder = -1;


   /**
    * The pack concept whose descriptions and relationships every generator reads; worker is handed
    * on unchanged to each TPUU built for a component.
    */
   AMTConcept selectedConcept = null;

   I_Work worker = null;

   // Saved variables
   String savedTPPPtDetails = "";
   /**
    * Both saved strings stay empty until the matching generate method completes.
    */
   String savedTPPFsnDetails = "";

   /**
    * The term factory comes from LocalVersionedTerminology once, and every concept lookup in this
    * class goes through it.
    */
   public TPP(AMTConcept concept, I_Work workerIn) {
      worker = workerIn;
      selectedConcept = concept;
      termFactory = LocalVersionedTerminology.get();
   }

   /**
    * Returns the FSN with the semantic tag when includeSemanticTag is set, and saves the untagged
    * text in savedTPPFsnDetails.
    */
   public String generateFSN() throws Exception {
      System.out.println("Start of TPP FSN generation...");

      // Add trade product
      String fsn = getTradeProductDescription(termFactory.getConcept(TopTaxonomy.Concept.TF_NAME.getUids()));

      // Add tf suffix
      I_GetConceptData descTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.TRADE_FAMILY_SUFFIX.getUids());
      // The FSN reads the plain trade family suffix directly, whereas generatePT goes through
      // getTfSuffix, which may choose the suffix-without-strength description instead.
      String tfSuffix = selectedConcept.getDescription(descTypeConcept);
      if (tfSuffix != null) {
         fsn = fsn + tfSuffix;
      }

      // Add supplier
      String tfSupplier = getTradeProductDescription(termFactory.getConcept(TopTaxonomy.Concept.TF_SUPPLIER.getUids()));
      // A null supplier leaves out the parentheses entirely rather than printing empty ones.
      if (tfSupplier != null) {
         fsn = fsn + " (" + tfSupplier + ")";
      }

      // Add other pack info
      descTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.OTHER_PACK_INFORMATION.getUids());
      String otherPackInfo = selectedConcept.getDescription(descTypeConcept);
      if (otherPackInfo != null) {
         fsn = fsn + " " + otherPackInfo;
      }

      // Add TPUU details
      I_GetConceptData hasTPUUConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_TPUU.getUids());
      // Each latest HAS_TPUU relationship is one component of the pack; its target (C2) is the
      // TPUU concept and its relationship id carries the refset extensions.
      List<I_RelTuple> thts = selectedConcept.getLatestSourceRelationships(hasTPUUConcept);
      I_GetConceptData componentType = termFactory.getConcept(TopTaxonomy.Concept.MULTICOMPONENT_FLAG.getUids());
      // Only whether this description exists matters; its text is never used, and a null value
      // means no component gets a bracketed quantity.
      String multicomponentFlag = selectedConcept.getDescription(componentType);

      // A TreeSet puts component texts in natural string order and merges identical texts into one
      // entry, so two components with the same strength text appear once.
      TreeSet<String> tpuuDetails = new TreeSet<String>();

      for (I_RelTuple tht : thts) {
         // Reset variables
         unitOfUseQtyValue = null;
         unitOfUseQtyUnits = null;
         unitOfUseSizeValue = null;
         unitOfUseSizeUnits = null;
         preferredComponentOrder = -1;

         // Extensions are looked up on the relationship, not on the TPUU concept, so the quantity
         // and order belong to this pack-to-component link.
         List<I_ThinExtByRefVersioned> extensions = termFactory.getAllExtensionsForComponent(tht.getRelId(), true);

         // If two extensions of the same refset are present, the later one in the list overwrites
         // the fields set by the earlier.
         for (I_ThinExtByRefVersioned extension : extensions) {
            populateRefsetVariables(extension);
         }

         AMTConcept tpuuConcept = new AMTConcept(termFactory.getConcept(tht.getC2Id()));
         TPUU tpuu = new TPUU(tpuuConcept, worker);
         // The saved ingredient strength is read only after generateFSN has run on this TPUU.
         tpuu.generateFSN();
         String tpuuIngredientStrength = tpuu.getSavedIngredientStrengthFSN();

         // A component without a unit of use quantity gets no bracketed quantity.
         if (multicomponentFlag != null && unitOfUseQtyValue != null) {
            // The FSN bracket carries the quantity and, when both size value and size units exist,
            // " x " plus the formatted size and its units PT; generatePT leaves size out.
            String qtySize = StrengthFormatter.formatStrengthForDisplay(unitOfUseQtyValue);
            if (unitOfUseSizeValue != null && unitOfUseSizeUnits != null) {
               qtySize = qtySize + " x "
                     + StrengthFormatter.formatStrengthForDisplay(unitOfUseSizeValue) + " "
                     + unitOfUseSizeUnits.getPT();
            }

            I_GetConceptData proprietaryFormConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_PROPRIETARY_DOSE_FORM.getUids());
            I_GetConceptData manufacturedFormConcept = termFactory.getConcept(
                  TopTaxonomy.Concept.HAS_MANUFACUTURED_DOSE_FORM.getUids());

            // Either form may be null, and a null form is simply skipped in the unit test below.
            AMTConcept proprietaryForm = tpuuConcept.getLatestRelationshipTarget(proprietaryFormConcept);
            AMTConcept manufacturedForm = tpuuConcept.getLatestRelationshipTarget(manufacturedFormConcept);

            // The unit is left out when it equals, or is a parent of, the proprietary or
            // manufactured dose form, since the form already appears in the TPUU text.
            if ((proprietaryForm != null && (proprietaryForm.equals(unitOfUseQtyUnits) ||
                  unitOfUseQtyUnits.equalsParentOf(proprietaryForm))) ||
                  (manufacturedForm != null && (manufacturedForm.equals(unitOfUseQtyUnits) ||
                        unitOfUseQtyUnits.equalsParentOf(manufacturedForm)))) {

               // Don't include unit because it is the same as the proprietary or manufactured form
            } else {
               // Include unit because it is not a form
               qtySize = qtySize + " " + unitOfUseQtyUnits.getPT();
            }
            // For example, a strength text S with quantity 10 and a unit that is not a dose form
            // becomes "S [<formatted 10> <units PT>]".
            tpuuIngredientStrength = tpuuIngredientStrength + " [" + qtySize + "]";
         }

         // Add the concept based on the tpuu details
         tpuuDetails.add(tpuuIngredientStrength);
      }

      // Add details to fsn
      Iterator<String> iterator = tpuuDetails.iterator();
      // The first component follows a space and each later one follows " (&) ", for example " A
      // (&) B (&) C" for three components.
      if (iterator.hasNext()) {
         String currentStrength = iterator.next();
         fsn = fsn + " " + currentStrength;

         while (iterator.hasNext()) {
            currentStrength = iterator.next();
            fsn = fsn + " (&) " + currentStrength;
         }
      }


      // Add pack details
      componentType = termFactory.getConcept(TopTaxonomy.Concept.TOTAL_SUBPACK_QUANTITY.getUids());
      String totalSubpackQty = selectedConcept.getDescription(componentType);
      componentType = termFactory.getConcept(TopTaxonomy.Concept.TOTAL_UNIT_OF_USE_QUANTITY_VALUE.getUids());
      String totalUnitOfUseQtyValue = selectedConcept.getDescription(componentType);
      // The stored total is per subpack, so with a subpack count it is scaled up: subpack "2" and
      // value "14" give Double.valueOf products 2.0 * 14.0, stored as the string "28.0".
      if (totalSubpackQty != null) {
         totalUnitOfUseQtyValue = "" + ((Double.valueOf(totalSubpackQty)) *
               (Double.valueOf(totalUnitOfUseQtyValue)));
      }
      componentType = termFactory.getConcept(TopTaxonomy.Concept.HAS_TOTAL_UNIT_USE_QTY_UNITS.getUids());
      AMTConcept totalUnitOfUseQtyUnits = selectedConcept.getLatestRelationshipTarget(componentType);
      componentType = termFactory.getConcept(TopTaxonomy.Concept.TOTAL_UNIT_OF_USE_SIZE_VALUE.getUids());
      String totalUnitOfUseSizeValue = selectedConcept.getDescription(componentType);
      componentType = termFactory.getConcept(TopTaxonomy.Concept.HAS_TOTAL_UNIT_USE_SIZE_UNITS.getUids());
      AMTConcept totalUnitOfUseSizeUnits = selectedConcept.getLatestRelationshipTarget(componentType);

      String tppTotalQtySize = StrengthFormatter.formatStrengthForDisplay(totalUnitOfUseQtyValue);
      // The size part appears only when both the total size value and its units concept exist.
      if (totalUnitOfUseSizeValue != null && totalUnitOfUseSizeUnits != null) {
         tppTotalQtySize = tppTotalQtySize + " x "
               + StrengthFormatter.formatStrengthForDisplay(totalUnitOfUseSizeValue) + " "
               + totalUnitOfUseSizeUnits.getPT();
      }

      // Unlike generatePT, the FSN always appends the total units PT, even when it matches a
      // component dose form.
      tppTotalQtySize = tppTotalQtySize + " " + totalUnitOfUseQtyUnits.getPT();

      String subpackDetails = null;
      if (totalSubpackQty != null) {
         // Dividing the scaled total by the subpack count recovers the per-subpack value: "28.0" /
         // "2" gives 14.0, so the bracket reads "2 x <formatted 14.0> <units PT>".
         subpackDetails = totalSubpackQty + " x " + StrengthFormatter.formatStrengthForDisplay(
               ((Double.valueOf(totalUnitOfUseQtyValue) / Double.valueOf(totalSubpackQty)))) + " " +
               totalUnitOfUseQtyUnits.getPT();
         tppTotalQtySize = tppTotalQtySize + " [" + subpackDetails + "]";
      }

      fsn = fsn + ", " + tppTotalQtySize;

      // Saved before the semantic tag is added, so callers of getSavedTPPFsnDetails receive the
      // untagged name.
      savedTPPFsnDetails = fsn;

      if (includeSemanticTag) {
         fsn = fsn + " (trade product pack)";
      }

      System.out.println("FSN: " + fsn);
      System.out.println("End of TPP FSN generation...");

      return fsn;
   }

   /**
    * Returns the PT and saves the same formatted text in savedTPPPtDetails; no semantic tag is
    * ever appended.
    */
   public String generatePT() throws Exception {
      System.out.println("Start of TPP PT generation...");

      // Add trade product
      String pt = getTradeProductDescription(termFactory.getConcept(TopTaxonomy.Concept.TF_NAME.getUids()));

      // Add tf suffix
      String tfSuffix = getTfSuffix();
      // getTfSuffix may return the suffix without strength when the pack has one TPUU with one
      // ingredient.
      if (tfSuffix != null) {
         pt = pt + tfSuffix;
      }

      // Add supplier
      String tfSupplier = getTradeProductDescription(termFactory.getConcept(TopTaxonomy.Concept.TF_SUPPLIER.getUids()));
      if (tfSupplier != null) {
         pt = pt + " (" + tfSupplier + ")";
      }

      // Add other pack info
      I_GetConceptData descTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.OTHER_PACK_INFORMATION.getUids());
      String otherPackInfo = selectedConcept.getDescription(descTypeConcept);
      if (otherPackInfo != null) {
         pt = pt + " " + otherPackInfo;
      }

      // Add TPUU details
      I_GetConceptData hasTPUUConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_TPUU.getUids());
      List<I_RelTuple> thts = selectedConcept.getLatestSourceRelationships(hasTPUUConcept);
      I_GetConceptData componentType = termFactory.getConcept(TopTaxonomy.Concept.MULTICOMPONENT_FLAG.getUids());
      String multicomponentFlag = selectedConcept.getDescription(componentType);

      // Components with a preferred order are keyed by that order so they come first in ascending
      // order; a component whose order is already taken joins the unordered ones.
      TreeMap<Integer, String> tpuuDetails = new TreeMap<Integer, String>();
      TreeSet<String> tpuuDetailsNoPreferredOrder = new TreeSet<String>();

      // Collects the dose forms of every component that received a bracketed quantity, so that the
      // pack total can later omit units that equal, or are a parent of, any of them.
      HashSet<AMTConcept> forms = new HashSet<AMTConcept>();
      for (I_RelTuple tht : thts) {
         // Reset variables
         unitOfUseQtyValue = null;
         unitOfUseQtyUnits = null;
         unitOfUseSizeValue = null;
         unitOfUseSizeUnits = null;
         preferredComponentOrder = -1;

         List<I_ThinExtByRefVersioned> extensions = termFactory.getAllExtensionsForComponent(tht.getRelId(), true);

         for (I_ThinExtByRefVersioned extension : extensions) {
            populateRefsetVariables(extension);
         }

         AMTConcept tpuuConcept = new AMTConcept(termFactory.getConcept(tht.getC2Id()));
         TPUU tpuu = new TPUU(tpuuConcept, worker);
         tpuu.generatePT();
         String tpuuIngredientStrength = tpuu.getSavedIngredientStrengthPT();

         // As in the FSN, a component without a unit of use quantity gets no bracketed quantity.
         if (multicomponentFlag != null && unitOfUseQtyValue != null) {
            // The PT bracket holds only the quantity and maybe its unit; the unit of use size is
            // not used here.
            String qtySize = StrengthFormatter.formatStrengthForDisplay(unitOfUseQtyValue);

            I_GetConceptData proprietaryFormConcept = termFactory.getConcept(
                  TopTaxonomy.Concept.HAS_PROPRIETARY_DOSE_FORM.getUids());
            I_GetConceptData manufacturedFormConcept = termFactory.getConcept(
                  TopTaxonomy.Concept.HAS_MANUFACUTURED_DOSE_FORM.getUids());

            AMTConcept proprietaryForm = tpuuConcept.getLatestRelationshipTarget(proprietaryFormConcept);
            AMTConcept manufacturedForm = tpuuConcept.getLatestRelationshipTarget(manufacturedFormConcept);

            if (proprietaryForm != null) {
               forms.add(proprietaryForm);
            }

            if (manufacturedForm != null) {
               forms.add(manufacturedForm);
            }

            if ((proprietaryForm != null && (proprietaryForm.equals(unitOfUseQtyUnits) ||
                  unitOfUseQtyUnits.equalsParentOf(proprietaryForm))) ||
                  (manufacturedForm != null && (manufacturedForm.equals(unitOfUseQtyUnits) ||
                        unitOfUseQtyUnits.equalsParentOf(manufacturedForm)))) {

               // Don't include unit because it is the same as the proprietary or manufactured form
            } else {
               // Include unit because it is not a form
               qtySize = qtySize + " " + unitOfUseQtyUnits.getPT();
            }
            tpuuIngredientStrength = tpuuIngredientStrength + " [" + qtySize + "]";
         }

         // Add the concept based on the tpuu details
         if (preferredComponentOrder != -1 && !tpuuDetails.containsKey(preferredComponentOrder)) {
            tpuuDetails.put(preferredComponentOrder, tpuuIngredientStrength);
         } else {
            tpuuDetailsNoPreferredOrder.add(tpuuIngredientStrength);
         }
      }

      // Add details to pt
      boolean orderedWritten = tpuuDetails.size() > 0;
      if (tpuuDetails.size() > 0) {
         // Removing firstKey each time emits entries in ascending order; orders 2 and 1 give "
         // <order 1> (&) <order 2>".
         String currentStrength = tpuuDetails.remove(tpuuDetails.firstKey());
         pt = pt + " " + currentStrength;

         while (tpuuDetails.size() > 0) {
            currentStrength = tpuuDetails.remove(tpuuDetails.firstKey());
            pt = pt + " (&) " + currentStrength;
         }
      }

      Iterator<String> iterator = tpuuDetailsNoPreferredOrder.iterator();
      if (iterator.hasNext()) {
         String currentStrength = iterator.next();

         // The first unordered text joins with " (&) " only when ordered texts already precede it;
         // otherwise it starts with a space like the first component.
         if (!orderedWritten) {
            pt = pt + " " + currentStrength;
         } else {
            pt = pt + " (&) " + currentStrength;
         }

         while (iterator.hasNext()) {
            currentStrength = iterator.next();
            pt = pt + " (&) " + currentStrength;
         }
      }

      // Add pack details
      componentType = termFactory.getConcept(TopTaxonomy.Concept.TOTAL_SUBPACK_QUANTITY.getUids());
      String totalSubpackQty = selectedConcept.getDescription(componentType);
      componentType = termFactory.getConcept(TopTaxonomy.Concept.TOTAL_UNIT_OF_USE_QUANTITY_VALUE.getUids());
      String totalUnitOfUseQtyValue = selectedConcept.getDescription(componentType);
      if (totalSubpackQty != null) {
         totalUnitOfUseQtyValue = "" + ((Double.valueOf(totalSubpackQty)) *
               (Double.valueOf(totalUnitOfUseQtyValue)));
      }
      componentType = termFactory.getConcept(TopTaxonomy.Concept.HAS_TOTAL_UNIT_USE_QTY_UNITS.getUids());
      AMTConcept totalUnitOfUseQtyUnits = selectedConcept.getLatestRelationshipTarget(componentType);
      componentType = termFactory.getConcept(TopTaxonomy.Concept.TOTAL_UNIT_OF_USE_SIZE_VALUE.getUids());
      String totalUnitOfUseSizeValue = selectedConcept.getDescription(componentType);
      componentType = termFactory.getConcept(TopTaxonomy.Concept.HAS_TOTAL_UNIT_USE_SIZE_UNITS.getUids());
      AMTConcept totalUnitOfUseSizeUnits = selectedConcept.getLatestRelationshipTarget(componentType);

      String tppTotalQtySize = StrengthFormatter.formatStrengthForDisplay(totalUnitOfUseQtyValue);
      if (totalUnitOfUseSizeValue != null && totalUnitOfUseSizeUnits != null) {
         tppTotalQtySize = tppTotalQtySize + " x "
               + StrengthFormatter.formatStrengthForDisplay(totalUnitOfUseSizeValue) + " "
               + totalUnitOfUseSizeUnits.getPT();
      }

      // Every collected form is compared with the total units; a single match in equality or
      // equalsParentOf is enough to drop the units from the pack total.
      boolean skipQtyUnits = false;
      for (AMTConcept form : forms) {
         if (form != null && (form.equals(totalUnitOfUseQtyUnits) ||
               totalUnitOfUseQtyUnits.equalsParentOf(form))) {
            skipQtyUnits = true;
         }
      }

      if (!skipQtyUnits) {
         tppTotalQtySize = tppTotalQtySize + " " + totalUnitOfUseQtyUnits.getPT();
      }

      String subpackDetails = null;
      if (totalSubpackQty != null) {
         subpackDetails = totalSubpackQty + " x " + StrengthFormatter.formatStrengthForDisplay(
               ((Double.valueOf(totalUnitOfUseQtyValue) / Double.valueOf(totalSubpackQty)))) + " " +
               totalUnitOfUseQtyUnits.getPT();
         tppTotalQtySize = tppTotalQtySize + " [" + subpackDetails + "]";
      }

      pt = pt + ", " + tppTotalQtySize;

      // Format subpack details
      InsertSymbolEveryThreeDigits formatter = new InsertSymbolEveryThreeDigits();
      // The formatter runs over the whole assembled PT, not only the pack details, so any digits
      // in earlier parts are passed through it too.
      pt = formatter.convert(pt);

      // The saved PT is the formatted text, the same string that is returned.
      savedTPPPtDetails = pt;

      System.out.println("PT: " + pt);
      System.out.println("End of TPP PT generation...");

      return pt;

   }

   // Use only if there is a single TPUU with a single pharmaceutical ingredient
   private boolean useSuffixWithoutStrength() throws Exception {
      // Returns true only when the pack has exactly one latest HAS_TPUU relationship and that TPUU
      // has exactly one latest HAS_PHARM_INGREDIENT relationship.
      I_GetConceptData hasTPUUConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_TPUU.getUids());
      List<I_RelTuple> hasTPUUs = selectedConcept.getLatestSourceRelationships(hasTPUUConcept);

      // Check if more than one TPUU
      if (hasTPUUs.size() != 1) {
         return false;
      }

      // Check if more than one ingredient
      for (I_RelTuple hasTPUU : hasTPUUs) {
         AMTConcept tpuuConcept = new AMTConcept(termFactory.getConcept(hasTPUU.getC2Id()));
         I_GetConceptData hasPIConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_PHARM_INGREDIENT.getUids());
         List<I_RelTuple> tpuupis = tpuuConcept.getLatestSourceRelationships(hasPIConcept);
         if (tpuupis.size() == 1) {
            return true;
         }
      }

      return false;
   }

   /**
    * Either branch can return null when the chosen description type is absent, and generatePT then
    * adds no suffix.
    */
   public String getTfSuffix() throws Exception {
      // Check if more than one ingredient
      if (useSuffixWithoutStrength()) {
         I_GetConceptData descTypeConcept = termFactory.getConcept(
               TopTaxonomy.Concept.TF_SUFFIX_WITHOUT_STRENGTH.getUids());
         // get the description
         return selectedConcept.getDescription(descTypeConcept);
      } else {
         I_GetConceptData descTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.TRADE_FAMILY_SUFFIX.getUids());
         // get the description
         return selectedConcept.getDescription(descTypeConcept);
      }
   }

   /**
    * Scans the latest IS_A parents in list order and returns the given description type from the
    * first one whose isTP is true; it returns null when no parent qualifies.
    */
   private String getTradeProductDescription(I_GetConceptData descTypeConcept) throws Exception {
      I_GetConceptData relConcept = termFactory.getConcept(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids());
      List<I_RelTuple> isATPs = selectedConcept.getLatestSourceRelationships(relConcept);

      for (I_RelTuple isATP : isATPs) {
         AMTConcept destinationConcept = new AMTConcept(isATP.getC2Id());
         if (destinationConcept.isTP()) {
            return destinationConcept.getDescription(descTypeConcept);
         }
      }

      return null;
   }

   /**
    * Sets at most one group of the shared per-component fields from one extension, chosen by
    * matching its refset id against three child concepts of REFSET_IDENTITY.
    */
   private void populateRefsetVariables(I_ThinExtByRefVersioned extension) throws Exception {
      AMTConcept refsetConcept = new AMTConcept(
            termFactory.getConcept(RefsetAuxiliary.Concept.REFSET_IDENTITY.getUids()));

      // The three refset ids are looked up by preferred term on every call, so each extension
      // triggers three child lookups.
      int unitOfUseQtyId = refsetConcept.getChildConceptFromPt("Unit of use quantity").getConceptId();
      int unitOfUseSizeId = refsetConcept.getChildConceptFromPt("Unit of use size").getConceptId();
      int preferredComponentOrderId = refsetConcept.getChildConceptFromPt("Preferred component order").getConceptId();

      // Only the latest extension part is used; earlier versions of the same extension are
      // ignored.
      if (extension.getRefsetId() == unitOfUseQtyId) {
         List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
         I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
         // The part is cast to a measurement part, so an extension in this refset must carry a
         // units concept id and a numeric value.
         unitOfUseQtyUnits = new AMTConcept(
               termFactory.getConcept(((I_ThinExtByRefPartMeasurement) part).getUnitsOfMeasureId()));
         unitOfUseQtyValue = ((I_ThinExtByRefPartMeasurement) part).getMeasurementValue();

      } else if (extension.getRefsetId() == unitOfUseSizeId) {
         List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
         I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
         unitOfUseSizeUnits = new AMTConcept(
               termFactory.getConcept(((I_ThinExtByRefPartMeasurement) part).getUnitsOfMeasureId()));
         unitOfUseSizeValue = ((I_ThinExtByRefPartMeasurement) part).getMeasurementValue();

      } else if (extension.getRefsetId() == preferredComponentOrderId) {
         List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
         I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
         // The order comes from an integer part; any value other than -1 counts as a preferred
         // order in generatePT.
         preferredComponentOrder = ((I_ThinExtByRefPartInteger) part).getValue();

      } else {
         // Extensions from other refsets only produce a log line and leave all fields unchanged.
         System.out.println("Unknown extension refsetId: " + extension.getRefsetId());
      }
   }

   public boolean isIncludeSemanticTag() {
      return includeSemanticTag;
   }

   public void setIncludeSemanticTag(boolean includeSemanticTag) {
      this.includeSemanticTag = includeSemanticTag;
   }

   /**
    * Returns whatever the last generatePT or an explicit setter call stored, or the empty string
    * if neither has happened.
    */
   public String getSavedTPPPtDetails() {
      return savedTPPPtDetails;
   }

   public void setSavedTPPPtDetails(String savedTPPPtDetails) {
      this.savedTPPPtDetails = savedTPPPtDetails;
   }

   public String getSavedTPPFsnDetails() {
      return savedTPPFsnDetails;
   }

   public void setSavedTPPFsnDetails(String savedTPPFsnDetails) {
      this.savedTPPFsnDetails = savedTPPFsnDetails;
   }
}
