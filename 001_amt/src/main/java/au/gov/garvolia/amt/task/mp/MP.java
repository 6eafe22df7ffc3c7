/*
 * Chooses how to name an MP concept. If the concept has any latest "has AP" source relationship,
 * MultiComponentMP builds the name from those components; otherwise SingleComponentMP names the
 * concept itself. The constructor captures the frame configuration from the worker, because its
 * view position set is passed to every generation call. It also captures the active statuses. Only
 * generateFSN appends the " (medicinal product)" tag, and only when the flag is on.
 */
package au.gov.garvolia.amt.task.mp;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.util.List;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_RelTuple;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.I_Work;

public class MP {
	/**
	 * Read from the worker's ACE frame config attachment; generateFSN and generatePT take the view
	 * positions from it.
	 */
	private I_ConfigAceFrame config;
	private boolean includeSemanticTag = true;
	I_Work worker=null;
	I_TermFactory termFactory;

    int preferredComponentOrder = -1;
    int preferredTermOrder = -1;

    AMTConcept selectedConcept = null;

    I_IntSet allowedStatuses = null;
    
    public MP(AMTConcept concept, I_Work workerIn) {
    	this.worker = workerIn;
    	this.config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
		
    	selectedConcept = concept;
        termFactory = LocalVersionedTerminology.get();
        // If the status lookup throws, the exception is printed and allowedStatuses is left null,
        // and that null is passed on to the generators.
        try {
            allowedStatuses = AMTConcept.getActiveStatuses();
		} catch (Exception e) {
			e.printStackTrace();
			allowedStatuses = null;
		}    	
    }
    public String generateFSN() throws Exception {
        System.out.println("Start of MP FSN generation...");
        String fsn = "";

        I_IntSet allowedTypes = termFactory.newIntSet();
        I_GetConceptData hasMPConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_AP.getUids());
        allowedTypes.add(hasMPConcept.getConceptId());
        List<I_RelTuple> hasMps = selectedConcept.getLatestSourceRelationships(hasMPConcept);

        // One or more "has AP" relationships is enough to choose the multi-component path.
        if (hasMps.size() > 0) {
        	MultiComponentMP mp = new MultiComponentMP(selectedConcept);
	        // Passes false so the generator adds no tag; the tag is added once below.
	        fsn = mp.generateFSN(false, allowedStatuses, config.getViewPositionSet());
        
        } else {
        	SingleComponentMP mp = new SingleComponentMP(selectedConcept);
	        fsn = mp.generateFSN(false, allowedStatuses, config.getViewPositionSet());
        }
        
        // For example, the name "X" becomes "X (medicinal product)".
        if (includeSemanticTag) {
            fsn = fsn + " (medicinal product)";
        }
        System.out.println("FSN: " + fsn);

        System.out.println("End of MP FSN generation...");
        return fsn;
    }

    public String generatePT() throws Exception {
        System.out.println("Start of MP PT generation...");
        String pt = "";

        I_IntSet allowedTypes = termFactory.newIntSet();
        I_GetConceptData hasMPConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_AP.getUids());
        allowedTypes.add(hasMPConcept.getConceptId());
        List<I_RelTuple> hasMps = selectedConcept.getLatestSourceRelationships(hasMPConcept);

        // Uses the same single- versus multi-component choice as generateFSN, but no tag is ever
        // added to the PT.
        if (hasMps.size() > 0) {
            MultiComponentMP mp = new MultiComponentMP(selectedConcept);
	        pt = mp.generatePT(allowedStatuses, config.getViewPositionSet());        
        
        } else {
            SingleComponentMP mp = new SingleComponentMP(selectedConcept);
	        pt = mp.generatePT(allowedStatuses, config.getViewPositionSet());
        }
        
        System.out.println("PT: " + pt);
        System.out.println("End of MP PT generation...");
        return pt;
    }

    public boolean isIncludeSemanticTag() {
        return includeSemanticTag;
    }

    public void setIncludeSemanticTag(boolean includeSemanticTag) {
        this.includeSemanticTag = includeSemanticTag;
    }
	
}
