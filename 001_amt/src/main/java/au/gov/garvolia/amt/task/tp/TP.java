package au.gov.garvolia.amt.task.tp;

import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.amt.util.InsertSymbolEveryThreeDigits;

import java.util.List;

import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPart;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartString;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.cement.RefsetAuxiliary;

/**
 * Builds TP names from the concept's TF name and TF supplier refset extensions.
 */
public class TP {

	private boolean includeSemanticTag = true;

	I_Work worker = null;
	I_TermFactory termFactory;

	int preferredComponentOrder = -1;
	int preferredTermOrder = -1;

	String tfName;
	String tfSupplier;

	AMTConcept selectedConcept = null;

	public TP(AMTConcept concept, I_Work workerIn) {
		worker = workerIn;
		selectedConcept = concept;

		termFactory = LocalVersionedTerminology.get();
	}

	public String generateFSN() throws Exception {

		System.out.println("Start of TP FSN generation...");
	
		// Retrieve PT...
		// Most of the TP FSN comes from the PT, so build upon that.
		String fsn = generatePT();

		// A null PT stays null instead of becoming "null (trade product)".
		if (includeSemanticTag && fsn != null) {
			fsn = fsn + " (trade product)";
		}

		System.out.println("FSN: " + fsn);
		System.out.println("End of TP FSN generation...");
		return fsn;

	}

	public String generatePT() throws Exception {

		System.out.println("Start of TP PT generation...");
		// The fields are reset so that values from an earlier call never leak into this one.
		tfName = null;
		tfSupplier = null;

		// Retrieve TF name from TF name refset, and TF supplier from TF supplier refset,
		// in order to put them together into the PT value.
		List<I_ThinExtByRefVersioned> extensions = termFactory
				.getAllExtensionsForComponent(selectedConcept.getConceptId(),
						true);

		// If several extensions match the same refset, the last one processed wins.
		for (I_ThinExtByRefVersioned extension : extensions) {
			populateRefsetVariables(extension);
		}

		// PT is the TF name, followed by the supplier in brackets if there is one.
		String pt = "";

		// For example, name "Foo" and supplier "Bar" give "Foo (Bar)". With no name the PT is
		// null, whether or not there is a supplier.
		if (tfSupplier == null || tfName == null) {
			pt = tfName;
		} else {
			pt = tfName + " (" + tfSupplier + ")";
		}

		// Group runs of digits in threes.
		InsertSymbolEveryThreeDigits formatter = new InsertSymbolEveryThreeDigits();
		// The formatter is only called on a non-null PT.
		if(pt != null){
			pt = formatter.convert(pt);	
		}

		System.out.println("PT: " + pt);
		System.out.println("End of TP PT generation...");
		return pt;
	}

	public boolean isIncludeSemanticTag() {
		return includeSemanticTag;
	}

	public void setIncludeSemanticTag(boolean includeSemanticTag) {
		this.includeSemanticTag = includeSemanticTag;
	}

	private void populateRefsetVariables(I_ThinExtByRefVersioned extension)
			throws Exception {

		// Both refset ids are looked up again for every extension, by their PT under the refset
		// identity concept.
		AMTConcept refsetConcept = new AMTConcept(termFactory
				.getConcept(RefsetAuxiliary.Concept.REFSET_IDENTITY.getUids()));

		int tfNameId = refsetConcept.getChildConceptFromPt("TF name")
				.getConceptId();
		int tfSupplierId = refsetConcept.getChildConceptFromPt("TF supplier")
				.getConceptId();

		if (extension.getRefsetId() == tfNameId) {

			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			// Only the latest version of the extension supplies the value.
			I_ThinExtByRefPart part = refsetConcept
					.getLatestExtensionPart(parts);
			// The cast assumes that the TF name refset holds string parts.
			tfName = ((I_ThinExtByRefPartString) part).getStringValue();

		} else if (extension.getRefsetId() == tfSupplierId) {

			List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
			I_ThinExtByRefPart part = refsetConcept
					.getLatestExtensionPart(parts);
			tfSupplier = ((I_ThinExtByRefPartString) part).getStringValue();

		} else {
			// Extensions from other refsets are logged and ignored.
			System.out.println("Unknown extension refsetId: "
					+ extension.getRefsetId());
		}

	}

}
