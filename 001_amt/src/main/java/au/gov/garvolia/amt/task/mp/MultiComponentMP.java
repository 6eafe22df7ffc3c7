/*
 * Names an MP that has several components, meaning one component per latest "has AP" source
 * relationship. Each relationship's target concept is named through SingleComponentMP. FSNs are
 * sorted alphabetically and joined with " (&) ". PTs are placed first by the "Preferred component
 * order" value found in the relationship's refset extensions, and the remaining PTs follow in
 * alphabetical order. populateRefsetVariables passes those values back through instance fields, so
 * generatePT resets the fields before reading each relationship.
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

/**
 * Builds the names of an MP with several components by joining the names of the
 * MPs it is related to through "has AP" relationships with " (&) ".
 */
public class MultiComponentMP extends AMTConcept {

    /**
     * Scratch values set by populateRefsetVariables for the relationship being processed; -1 means
     * no value was found.
     */
    int preferredComponentOrder = -1;
    int preferredTermOrder = -1;
    
	public MultiComponentMP(int id) throws Exception {
		super(id);
	}
	
	public MultiComponentMP(I_GetConceptData concept) throws Exception {
		super(concept);
	}
	
	public MultiComponentMP(Collection<UUID> uuids) throws Exception {
		super(uuids);
	}
    
    /**
     * MP always passes includeSemanticTag as false and adds the tag itself.
     */
    public String generateFSN(boolean includeSemanticTag, I_IntSet allowedStatuses, Set<I_Position> positionSet) throws Exception {
        String fsn = "";
        
        I_GetConceptData hasMPConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_AP.getUids());
        List<I_RelTuple> hasMps = this.getLatestSourceRelationships(hasMPConcept);
        
        // The TreeSet sorts the names and drops duplicates. For example, "Paracetamol" and
        // "Codeine" join as "Codeine (&) Paracetamol", and two identical FSNs appear only once.
        TreeSet<String> componentFSNs = new TreeSet<String>();
        
        for (I_RelTuple hasMp : hasMps) {
        	// getC2Id is the relationship's target, which is the component MP being named.
        	AMTConcept componentMP = new AMTConcept(termFactory.getConcept(hasMp.getC2Id()));
        	SingleComponentMP mp = new SingleComponentMP(componentMP);
	        componentFSNs.add(mp.generateFSN(false, allowedStatuses, positionSet));
        }
        
        Iterator<String> iterator = componentFSNs.iterator();
        // With no "has AP" relationships the FSN stays the empty string.
        if (iterator.hasNext()) {
        	String componentFSN = iterator.next();
        	fsn = componentFSN;
        	while (iterator.hasNext()) {
        		componentFSN = iterator.next();
        		fsn = fsn + " (&) " + componentFSN;
        	}
        }

        if (includeSemanticTag) {
            fsn = fsn + " (medicinal product)";
        }

        return fsn;
    }
    
    public String generatePT(I_IntSet allowedStatuses, Set<I_Position> positionSet) throws Exception {
        String pt = "";
        
        I_GetConceptData hasMPConcept = termFactory.getConcept(TopTaxonomy.Concept.HAS_AP.getUids());
        List<I_RelTuple> hasMps = this.getLatestSourceRelationships(hasMPConcept);
        
        // Components with a preferred component order are keyed by it; a repeated order and the rest
        // are sorted by name in the set.
        TreeMap<Integer,String> componentPTs = new TreeMap<Integer, String>();
        TreeSet<String> componentPTsNoOrder = new TreeSet<String>();
        for (I_RelTuple hasMp : hasMps) {
        	AMTConcept componentMP = new AMTConcept(termFactory.getConcept(hasMp.getC2Id()));
            // Reads the extensions attached to the relationship itself, looked up by relId, not
            // those attached to the component concept.
            List<I_ThinExtByRefVersioned> extensions = termFactory.getAllExtensionsForComponent(hasMp.getRelId(), true);
            // Reset for every relationship so that an order from the previous component cannot
            // carry over.
            preferredComponentOrder = -1;
            preferredTermOrder = -1;
            for (I_ThinExtByRefVersioned extension : extensions) { 
                populateRefsetVariables(extension);
            }
        	SingleComponentMP mp = new SingleComponentMP(componentMP);
	        String singleComponentPt = mp.generatePT(allowedStatuses, positionSet);
	        // A component goes into the map only if it has an order that is not already taken. For
	        // example, with orders 2→"A", 1→"B", 1→"D" and no order for "C", the map holds {1:"B",
	        // 2:"A"} and the set holds {"C", "D"}, giving "B (&) A (&) C (&) D".
	        if (preferredComponentOrder != -1 && !componentPTs.containsKey(preferredComponentOrder)) {
	        	componentPTs.put(preferredComponentOrder, singleComponentPt);
	        } else {
	        	componentPTsNoOrder.add(singleComponentPt);
	        }
        }
        
        if (componentPTs.size() > 0) {
        	// Removing the first key each time walks the orders in ascending order and leaves the
        	// map empty.
        	String componentPT = componentPTs.remove(componentPTs.firstKey());
        	pt = componentPT;
        	while (componentPTs.size() > 0) {
        		componentPT = componentPTs.remove(componentPTs.firstKey());
        		pt = pt + " (&) " + componentPT;
        	}
        }
        
        Iterator<String> iterator = componentPTsNoOrder.iterator();
        if (iterator.hasNext()) {
        	String componentPT = iterator.next();
        	// Unordered PTs come after the ordered ones, with a separator only when pt already has
        	// text.
        	if (pt.equals("")) {
        		pt = componentPT;
        	} else {
        		pt = pt + " (&) " +componentPT;
        	}
        	while (iterator.hasNext()) {
        		componentPT = iterator.next();
        		pt = pt + " (&) " + componentPT;
        	}
        }
        
        return pt;
    }
    

    /**
     * Sets the order field whose refset matches this extension.
     */
    private void populateRefsetVariables(I_ThinExtByRefVersioned extension) throws Exception {
        // The refset root and both child ids are looked up again on every call, by matching the
        // children's preferred term text.
        AMTConcept refsetConcept = new AMTConcept(termFactory.getConcept(RefsetAuxiliary.Concept.REFSET_IDENTITY.getUids()));
        int preferredTermOrderId          = refsetConcept.getChildConceptFromPt("Preferred term order").getConceptId();
        int preferredComponentOrderId     = refsetConcept.getChildConceptFromPt("Preferred component order").getConceptId();
        
        // The extension's refset decides which field is set, and the value comes from its latest
        // part, which is cast to an integer part.
        if (extension.getRefsetId() == preferredComponentOrderId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            preferredComponentOrder = ((I_ThinExtByRefPartInteger)part).getValue();
            
        } else if (extension.getRefsetId() == preferredTermOrderId) {
            List<? extends I_ThinExtByRefPart> parts = extension.getVersions();
            I_ThinExtByRefPart part = refsetConcept.getLatestExtensionPart(parts);
            preferredTermOrder = ((I_ThinExtByRefPartInteger)part).getValue();
            
        } else {
            // Extensions from any other refset are only logged, and neither field is changed.
            System.out.println("Unknown extension refsetId: " + extension.getRefsetId());
        }
    }
}
