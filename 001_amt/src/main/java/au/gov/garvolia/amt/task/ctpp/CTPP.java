/*
 * Builds the FSN and PT strings for a given CTPP concept from the concepts it relates to. Both
 * generators take the same steps. They join the saved text of each TPP the concept is-a, add the
 * preferred term of its container type after a comma, then add any other containered pack
 * information in brackets. generateFSN may end with a semantic tag, controlled by
 * includeSemanticTag. generatePT instead passes the whole string through
 * InsertSymbolEveryThreeDigits.
 */
package au.gov.garvolia.amt.task.ctpp;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.amt.task.tpp.TPP;
import au.gov.garvolia.amt.util.InsertSymbolEveryThreeDigits;

import java.util.List;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_RelTuple;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.cement.ArchitectonicAuxiliary;

public class CTPP {

	/**
	 * Defaults to true and is read only by generateFSN.
	 */
	private boolean includeSemanticTag = true;

	I_TermFactory termFactory;

	Double unitOfUseQtyValue = null;
	AMTConcept unitOfUseQtyUnits = null;

	Double unitOfUseSizeValue = null;
	AMTConcept unitOfUseSizeUnits = null;

	int preferredComponentOrder = -1;

	AMTConcept selectedConcept = null;

	I_Work worker = null;

	/**
	 * The terminology factory is fetched once here; the concept and worker are kept for both
	 * generators and passed on to each TPP.
	 */
	public CTPP(final AMTConcept concept, I_Work workerIn) {

		this.worker = workerIn;
		this.selectedConcept = concept;

		termFactory = LocalVersionedTerminology.get();

	}

	public String generateFSN() throws Exception {

		System.out.println("Start of CTPP FSN generation...");

		String fsn = "";

		I_GetConceptData relConcept = termFactory.getConcept(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids());

		// Only targets of the latest is-a relationships that pass isTPP contribute text. Several
		// TPP parents are joined with no separator. With no TPP parent the string starts with the
		// comma, for example ", B".
		List<I_RelTuple> isATPPs = selectedConcept.getLatestSourceRelationships(relConcept);
		for (I_RelTuple isATPP : isATPPs) {

			AMTConcept destinationConcept = new AMTConcept(isATPP.getC2Id());
			if (destinationConcept.isTPP()) {
				// A new TPP is built for each parent and given the same worker.
				TPP tpp = new TPP(destinationConcept, this.worker);
				tpp.generateFSN();
				fsn = fsn + tpp.getSavedTPPFsnDetails();
			}

		}

		I_GetConceptData containerTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_CONTAINER_TYPE.getUids());
		// The container's preferred term always follows a comma: TPP text "A" and container PT "B"
		// give "A, B".
		AMTConcept container = selectedConcept.getLatestRelationshipTarget(containerTypeConcept);
		fsn = fsn + ", " + container.getPT();

		I_GetConceptData otherContaineredPackInfoConcept = termFactory.getConcept(TopTaxonomy.Concept.OTHER_CONTAINERED_PACK_INFORMATION.getUids());
		// This optional free text is bracketed when present, giving "A, B (C)", and skipped when
		// getDescription returns null.
		String otherContaineredPackInfo = selectedConcept.getDescription(otherContaineredPackInfoConcept);
		if (otherContaineredPackInfo != null) {
			fsn = fsn + " (" + otherContaineredPackInfo + ")";
		}

		// With the flag on, the fixed tag follows, e.g. "A, B (C) (containered trade product
		// pack)".
		if (includeSemanticTag) {
			fsn = fsn + " (containered trade product pack)";
		}

		System.out.println("FSN: " + fsn);
		System.out.println("End of CTPP FSN generation...");

		return fsn;

	}

	public String generatePT() throws Exception {

		System.out.println("Start of CTPP PT generation...");

		String pt = "";

		I_GetConceptData relConcept = termFactory.getConcept(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids());

		// This part mirrors generateFSN but reads the TPP's saved PT details instead of its FSN
		// details.
		List<I_RelTuple> isATPPs = selectedConcept.getLatestSourceRelationships(relConcept);
		for (I_RelTuple isATPP : isATPPs) {

			AMTConcept destinationConcept = new AMTConcept(isATPP.getC2Id());
			if (destinationConcept.isTPP()) {
				TPP tpp = new TPP(destinationConcept, this.worker);
				tpp.generatePT();
				pt = pt + tpp.getSavedTPPPtDetails();
			}

		}

		I_GetConceptData containerTypeConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_CONTAINER_TYPE.getUids());
		AMTConcept container = selectedConcept.getLatestRelationshipTarget(containerTypeConcept);
		pt = pt + ", " + container.getPT();

		I_GetConceptData otherContaineredPackInfoConcept = termFactory.getConcept(TopTaxonomy.Concept.OTHER_CONTAINERED_PACK_INFORMATION.getUids());
		String otherContaineredPackInfo = selectedConcept.getDescription(otherContaineredPackInfoConcept);
		if (otherContaineredPackInfo != null) {
			pt = pt + " (" + otherContaineredPackInfo + ")";
		}

		// Only the PT is reformatted. The converter receives the whole string, TPP text and
		// container term included.
		InsertSymbolEveryThreeDigits formatter = new InsertSymbolEveryThreeDigits();
		pt = formatter.convert(pt);

		System.out.println("PT: " + pt);
		System.out.println("End of CTPP PT generation...");

		return pt;

	}

	public boolean isIncludeSemanticTag() {
		return includeSemanticTag;
	}

	public void setIncludeSemanticTag(boolean includeSemanticTag) {
		this.includeSemanticTag = includeSemanticTag;
	}

}
