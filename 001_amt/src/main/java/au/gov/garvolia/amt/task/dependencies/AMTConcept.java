/*
 * Wraps a terminology concept so it can be sorted into AMT product kinds and groups, mostly by
 * checking which top-taxonomy root concepts appear among its direct is-a parents. Text and
 * relationship lookups take the version-highest tuple among those passing this instance's
 * allowedStatuses and viewPositions. The with* methods set both fields and return the same object,
 * and most methods that create another AMTConcept give it the same settings. The is-a lineage
 * helper is built on first use and cached, so positions should be set before any type check runs.
 */
package au.gov.garvolia.amt.task.dependencies;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.util.ConceptComparator;
import au.gov.garvolia.builder.LineageHelperBuilder;
import au.gov.garvolia.helper.HelperConfig;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.dwfa.ace.api.GetConceptDataProxy;
import org.dwfa.ace.api.I_DescriptionTuple;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_Position;
import org.dwfa.ace.api.I_RelTuple;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LineageHelper;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPart;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.tapi.TerminologyRuntimeException;

/**
 * A proxy over I_GetConceptData, so every concept method not declared here goes to the wrapped
 * concept.
 */
public class AMTConcept extends GetConceptDataProxy{

	//variables to track the behaviour of dependency calculations for concepts
	public boolean topDownSearch = true;
	public boolean includeTrade = true;
	public boolean includeMedicinal = true;
	public boolean includeRelationshipDetails = true;
	public boolean includeMPI = true;
	public boolean includeQualifiers = true;
	
	//types of AMT concepts
	public static final int CTPP = 1;
	public static final int TPP = 2;
	public static final int TP = 3;
	public static final int TPUU = 4;
	public static final int THT = 5;
	public static final int TPUUPI = 6;
	public static final int BASE_MPUU = 7;
	public static final int SALT_MPUU = 8;
	public static final int BASE_MP = 9;
	public static final int SALT_MP = 10;
	public static final int MPP = 11;
	public static final int MHM = 12;
	public static final int MPUUSAI = 13;
	public static final int MPI = 14;
	public static final int FORM = 15;
	
	/**
	 * Fetched once when the class loads and shared by all instances; the constructors that take
	 * UUIDs use it.
	 */
	public static I_TermFactory termFactory = LocalVersionedTerminology.get();

	//relationship types from terminology to use
	public static final int IS_A = 20;
	public static final int HAS_TPUU = 21;
	public static final int HAS_MPUU = 22;
	public static final int HAS_MPP = 23;
	public static final int HAS_TPP = 24;
	public static final int HAS_MP = 25;
	
	//background groupings for easy processing of AMT products
	public static final int REL_DETAIL = 30;
	public static final int QUALIFIER = 31;
	public static final int TRADE = 32;
	public static final int MEDICINAL = 34;
	public static final int TEMPORARY = 33;

        /**
         * Built once when the class initialises; if getActiveStatuses throws there, the class
         * fails to load.
         */
        static final I_IntSet DEFAULT_ALLOWED_STATUSES = getActiveStatuses();
	/**
	 * Every instance starts out pointing at the one shared default set; withStatuses stores the
	 * given set itself, without copying it.
	 */
	I_IntSet allowedStatuses = DEFAULT_ALLOWED_STATUSES;

	/**
	 * Set on the root concept that getSortedTPPs and getSortedContainers add to their results, so
	 * callers can tell the root from its children.
	 */
	boolean topHierarchyFlagged = false;

	int level = -1;
        /**
         * Built lazily by getLineageIsAHelper and never rebuilt, so it keeps whatever
         * viewPositions held when it was first built.
         */
        protected LineageHelper lineageIsAHelper;

        /**
         * Lineage helpers built from this config are never given allowedStatuses, so the parent
         * lookups behind most is* checks are not filtered by this instance's statuses.
         */
        private HelperConfig config = new HelperConfig()
            .withAllowedStatuses(HelperConfig.AllowedStatuses.ALL);

        /**
         * Null when no positions were set or an empty set was given; otherwise a private set that
         * setViewPositions fills.
         */
        protected Set<I_Position> viewPositions = null;
	
	public AMTConcept(int id){
		super(id);
	}
	
	public AMTConcept(I_GetConceptData concept){
		super(concept);
	}
	
	/**
	 * Resolves the UUIDs through the shared termFactory; a failed lookup is thrown from the
	 * constructor.
	 */
	public AMTConcept(Collection<UUID> uuids) throws Exception{
		super(termFactory.getConcept(uuids));
	}
	
	public AMTConcept(UUID uuid) throws Exception{
		super(termFactory.getConcept(new UUID[]{uuid}));
	}	
	
	/**
	 * Orders children with ConceptComparator; a TreeSet keeps only one of any elements the
	 * comparator ranks as equal.
	 */
	public TreeSet<AMTConcept> getSortedChildren(I_GetConceptData parent, int searchDepth) throws Exception{
		ConceptComparator comparator = new ConceptComparator();
		TreeSet<AMTConcept> children = new TreeSet<AMTConcept>(comparator);
		children.addAll(getUnsortedChildren(parent, searchDepth));		
		return children;		
	}
	
	/**
	 * Collects is-a descendants of parent down to searchDepth levels: depth 0 or less gives an
	 * empty set, depth 1 gives direct children, and depth 2 adds their children by recursing with
	 * depth-1. Children are found by is-a relationships that point at parent, using a freshly
	 * built active status set rather than this.allowedStatuses and leaving uncommitted data out.
	 * Each child is wrapped with those active statuses and this instance's view positions.
	 */
	public Collection<AMTConcept> getUnsortedChildren(I_GetConceptData parent, int searchDepth) throws Exception{		
		HashSet<AMTConcept> children = new HashSet<AMTConcept>();
		if(searchDepth <= 0){
			return children;
		}
		
		I_IntSet allowedTypes = LocalVersionedTerminology.get().newIntSet();
		// This local set hides the field of the same name for the rest of the method.
		I_IntSet allowedStatuses =  getActiveStatuses();
		boolean addUncommitted =  false;
		
		allowedTypes.add(LocalVersionedTerminology.get().getConcept(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()).getConceptId());
        Set<I_GetConceptData> results = parent.getDestRelOrigins(allowedStatuses,allowedTypes, this.viewPositions,addUncommitted);
		
		for(I_GetConceptData result:results){
			children.add(new AMTConcept(result).withStatuses(allowedStatuses).withViewPositions(this.viewPositions));
		}
		if(searchDepth > 1){
			if(children.size() > 0){
				// Grandchildren go into a separate set and are merged only after the loop, because
				// adding to children while iterating over it would make the iterator throw
				// ConcurrentModificationException.
				HashSet<AMTConcept> grandChildren = new HashSet<AMTConcept>();
				Iterator<AMTConcept> iterator = children.iterator();
				while(iterator.hasNext()){					
					AMTConcept current = iterator.next();
					grandChildren.addAll(getUnsortedChildren(current, searchDepth-1));
				}
                children.addAll(grandChildren);
			}
		}
		return children;
	}
	
	/**
	 * Returns the trade product pack root plus its direct children, with the root flagged.
	 * Children are read through this instance's viewPositions while the root gets this instance's
	 * statuses. Any failure is printed and an empty set is returned.
	 */
	public TreeSet<AMTConcept> getSortedTPPs() {
		try{
			AMTConcept tppTopHierarchy = new AMTConcept(LocalVersionedTerminology.get().getConcept(TopTaxonomy.Concept.AU_TRADE_PRODUCT_PACK.getUids())).withStatuses(this.allowedStatuses);
			tppTopHierarchy.setTopHierarchyFlagged(true);
			
			int searchDepth = 1;
			
			TreeSet<AMTConcept> results = getSortedChildren(tppTopHierarchy, searchDepth);
			// The root goes into the same sorted set after its children, so the comparator decides
			// where it lands.
			results.add(tppTopHierarchy);
			return results;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		return new TreeSet<AMTConcept>();
	}
	
	/**
	 * Same pattern as getSortedTPPs, but for the container-type root.
	 */
	public TreeSet<AMTConcept> getSortedContainers() {
		try{
			AMTConcept containerTypeTopHierarchy = new AMTConcept(LocalVersionedTerminology.get().getConcept(TopTaxonomy.Concept.CONTAINER_TYPE.getUids())).withStatuses(this.allowedStatuses);
			containerTypeTopHierarchy.setTopHierarchyFlagged(true);
			
			// Depth 2 returns the root's children and grandchildren.
			int searchDepth = 2;
			
			TreeSet<AMTConcept> results = getSortedChildren(containerTypeTopHierarchy, searchDepth);
			results.add(containerTypeTopHierarchy);
			return results;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		return new TreeSet<AMTConcept>();
	}
	
	public boolean topHierarchyFlagged(){
		return topHierarchyFlagged;
	}
	
	public void setTopHierarchyFlagged(boolean flag){
		topHierarchyFlagged = flag;
	}
	
	/**
	 * Builds a new set each call from five status concepts; a lookup failure is rethrown as an
	 * unchecked TerminologyRuntimeException.
	 */
	public static I_IntSet getActiveStatuses() {
        try {
            I_IntSet allowedStatuses = LocalVersionedTerminology.get().newIntSet();
            allowedStatuses.add(LocalVersionedTerminology.get().getConcept(ArchitectonicAuxiliary.Concept.ACTIVE.getUids()).getConceptId());
            allowedStatuses.add(LocalVersionedTerminology.get().getConcept(ArchitectonicAuxiliary.Concept.CURRENT.getUids()).getConceptId());
            allowedStatuses.add(LocalVersionedTerminology.get().getConcept(ArchitectonicAuxiliary.Concept.CURRENT_TEMP_INTERNAL_USE.getUids()).getConceptId());
            allowedStatuses.add(LocalVersionedTerminology.get().getConcept(ArchitectonicAuxiliary.Concept.CURRENT_UNREVIEWED.getUids()).getConceptId());
            allowedStatuses.add(LocalVersionedTerminology.get().getConcept(ArchitectonicAuxiliary.Concept.DO_NOT_EDIT_FOR_RELEASE.getUids()).getConceptId());
            return allowedStatuses;
        } catch (Exception e) {
            throw new TerminologyRuntimeException(e);
        }
	}
	
	/**
	 * The version-highest fully specified name, or null when none passes the status and position
	 * filters.
	 */
	public String getFSN() throws Exception{
		I_GetConceptData fsnConcept = termFactory.getConcept(ArchitectonicAuxiliary.Concept.FULLY_SPECIFIED_DESCRIPTION_TYPE.getUids());
		return getDescription(fsnConcept);
	}
	
	/**
	 * Removes the trailing tag from the FSN: "Paracetamol 500 mg tablet (medicinal product)" ends
	 * at the last " (" and becomes "Paracetamol 500 mg tablet". An FSN with no " (" comes back
	 * unchanged, and a null FSN gives null.
	 */
	public String getFSNNoTag() throws Exception{
		String fsn = getFSN();
		
		if(fsn == null){
			return null;
		}
		
		// lastIndexOf means only the final parenthesised part is removed; earlier brackets in the
		// name stay.
		int endIndex = fsn.lastIndexOf(" (");
		if (endIndex == -1) {
			return fsn;
		}
		
		//drop the trailing semantic tag together with the space before it
		fsn = fsn.substring(0, endIndex);
		return fsn;
	}
	
	public String getPT() throws Exception{
		I_GetConceptData ptConcept = termFactory.getConcept(ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids());
		return getDescription(ptConcept);
	}

	
	/**
	 * Scans descriptions of the given type that pass this concept's statuses and positions, and
	 * keeps the text with the highest version. Because the test is strictly greater, ties keep the
	 * first tuple seen: versions 3, 7, 7 return the first version-7 text. No matching tuple leaves
	 * the result null.
	 */
	public String getDescription(I_GetConceptData descriptionType) throws Exception{
		I_IntSet allowedTypes = termFactory.newIntSet();
		allowedTypes.add(descriptionType.getConceptId());
		
		String latestDescription = null;
		
		int latestVersion = Integer.MIN_VALUE;
		List<I_DescriptionTuple> descriptionResults =  this.getDescriptionTuples(this.allowedStatuses, allowedTypes, viewPositions);
		for (Iterator<?> iterator = descriptionResults.iterator(); iterator.hasNext();) {
			I_DescriptionTuple descriptionTuple = (I_DescriptionTuple) iterator.next();
			if(descriptionTuple.getVersion() > latestVersion ){
				latestVersion = descriptionTuple.getVersion();
				latestDescription = descriptionTuple.getText();
			}			
		}
	
		return latestDescription;
	}
	
	/**
	 * Target of the highest-version source relationship of the given type, uncommitted ones
	 * included. It is wrapped with this concept's positions and statuses, and null is returned
	 * when there is none.
	 */
	public AMTConcept getLatestRelationshipTarget(I_GetConceptData relationshipType) throws Exception{
		AMTConcept latestTarget = null;
		int latestVersion = Integer.MIN_VALUE;		
		I_IntSet allowedTypes = termFactory.newIntSet();
		allowedTypes.add(relationshipType.getConceptId());
		
		List<I_RelTuple> relationships = this.getSourceRelTuples(this.allowedStatuses, allowedTypes, viewPositions, true);
		for (I_RelTuple rel: relationships) {
			if(rel.getVersion() > latestVersion){
				latestVersion = rel.getVersion();
                latestTarget = new AMTConcept(termFactory.getConcept( rel.getC2Id())).withViewPositions(this.viewPositions).withStatuses(this.allowedStatuses );
			}
		}
		return latestTarget;
	} 
	
	/**
	 * Like getLatestRelationshipTarget, but returns the tuple itself; ties keep the first one seen
	 * and an empty result gives null.
	 */
	public I_RelTuple getLatestRelationship(I_GetConceptData relationshipType) throws Exception{
		I_RelTuple latestTuple = null;
		int latestVersion = Integer.MIN_VALUE;		
		I_IntSet allowedTypes = termFactory.newIntSet();
		allowedTypes.add(relationshipType.getConceptId());

		List<I_RelTuple> relationships =  this.getSourceRelTuples(this.allowedStatuses, allowedTypes, viewPositions, true);
		for (I_RelTuple rel : relationships) {
			if(rel.getVersion() > latestVersion){
				latestVersion = rel.getVersion();
				latestTuple = rel;
			}
			
		}

		return latestTuple;
		
	}	

	/**
	 * Returns every matching source tuple, uncommitted ones included; this method does no version
	 * filtering itself.
	 */
	public List<I_RelTuple> getLatestSourceRelationships(I_GetConceptData relationshipType) throws Exception{	
		I_IntSet allowedTypes = termFactory.newIntSet();
		allowedTypes.add(relationshipType.getConceptId());
		
		return this.getSourceRelTuples(this.allowedStatuses, allowedTypes, viewPositions, true);
	}
	
	/**
	 * Same as getLatestSourceRelationships, but for relationships that point at this concept.
	 */
	public List<I_RelTuple> getLatestDestinationRelationships(I_GetConceptData relationshipType) throws Exception{
	
		I_IntSet allowedTypes = termFactory.newIntSet();
		allowedTypes.add(relationshipType.getConceptId());
		
		return this.getDestRelTuples(this.allowedStatuses, allowedTypes, viewPositions, true);
	}

	/**
	 * True when any is-a parent of c has the same FSN, preferred term or FSN without tag as this
	 * concept.
	 */
	public boolean equalsParentOf(AMTConcept c) throws Exception{
	
		// For each parent the three tests run in order (FSN, preferred term, FSN without tag) and
		// stop at the first match; each test builds a new wrapper with this concept's positions
		// and statuses.
		HashSet<I_GetConceptData> parents = DependencyCalculator.getSourceRelTargets(c, AMTConcept.IS_A, -1);
		
		Iterator<I_GetConceptData> iterator = parents.iterator();
		while(iterator.hasNext()){
			I_GetConceptData parent = iterator.next();
			if (new AMTConcept(parent).withViewPositions(this.viewPositions).withStatuses(this.allowedStatuses).getFSN().equals(this.getFSN())) {
				return true;
			}
			if (new AMTConcept(parent).withViewPositions(this.viewPositions).withStatuses(this.allowedStatuses).getPT().equals(this.getPT())) {
				return true;
			}
			if (new AMTConcept(parent).withViewPositions(this.viewPositions).withStatuses(this.allowedStatuses).getFSNNoTag().equals(this.getFSNNoTag())) {
				return true;
			}
		}
		
		return false;		
	}
	
	/**
	 * Equality is by text, not identity: true when the preferred terms, the FSNs or the tagless
	 * FSNs match, so two distinct concepts that share a preferred term are equal. Any exception
	 * while reading terms, including a null term on this side, gives false.
	 */
	public boolean equals(Object o){
		if (!( o instanceof AMTConcept)) return false;
		
		AMTConcept c =(AMTConcept) o;
		
		try {
			return (this.getPT().equals(c.getPT()) || this.getFSN().equals(c.getFSN()) || this.getFSNNoTag().equals(c.getFSNNoTag()));
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Highest-version part in the list; ties keep the earliest, and an empty list gives null.
	 */
	public I_ThinExtByRefPart getLatestExtensionPart(List<? extends I_ThinExtByRefPart> parts){
		int latestVersion = Integer.MIN_VALUE;
		I_ThinExtByRefPart latestPart = null;
		
		for (I_ThinExtByRefPart part : parts) {
			if(part.getVersion() > latestVersion ){
				latestVersion = part.getVersion();
				latestPart = part;		
			}			
		}

		return latestPart;
	}
	
	/**
	 * Checks run in a fixed order and the first match wins, so a concept whose parents include
	 * both the CTPP root and the TPP root reports CTPP. An MPUU is then split into salt and base
	 * by isSaltMPUU. Every check does its own parent lookup, so a concept that matches late or not
	 * at all costs many queries.
	 */
	public int getType() throws Exception{
		if(isCTPP()){
			return CTPP;
		}else if(isTPP()){
			return TPP;
		}else if(isTP()){
			return TP;
		}else if(isTPUU()){
			return TPUU;
		}else if(isTHT()){
			return THT;
		}else if(isTPUUPI()){
			return TPUUPI;			
		}else if(isMPP()){
			return MPP;
		}else if(isMPUU()){
			if(isSaltMPUU()){
				return SALT_MPUU;
			}else{
				return BASE_MPUU;
			}
		}else if(isBaseMP()){
			return BASE_MP;
		}else if(isSaltMP()){
			return SALT_MP;
		}else if(isMHM()){
			return MHM;
		}else if(isMPUUSAI()){
			return MPUUSAI;
		}else if (isMPI()) {
			return MPI;
		}		
		
		return -1;
	}
	
	/**
	 * Each is*Concept check calls getType again, so one call can evaluate getType up to four
	 * times. Order decides overlaps: trade, medicinal, temporary, qualifier, then relationship
	 * detail.
	 */
	public int getGroup() throws Exception{
		if(isTradeConcept()){
			return TRADE;
		}else if(isMedicinalConcept()){
			return MEDICINAL;
		}else if(isTemporaryAUConcept()){
			return TEMPORARY;
		}else if(isQualifier()){
			return QUALIFIER;
		}else if(isRelationshipDetailsConcept()){
			return REL_DETAIL;
		}		
		
		return -1;
	}

	/**
	 * True when the abstract unit-of-use root is a direct is-a parent. isDirectParentOf takes its
	 * statuses from config, not from the allowedStatuses argument passed here.
	 */
	public boolean isMPUU() throws Exception{
		AMTConcept mpuuTopHierarchy = new AMTConcept(termFactory.getConcept(TopTaxonomy.Concept.AU_ABSTRACT_UNIT_OF_USE.getUids())).withStatuses(allowedStatuses);
		
		//get outbound is-a rels
		I_IntSet allowedTypes = termFactory.newIntSet();
		allowedTypes.add(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));

		if(mpuuTopHierarchy.isDirectParentOf(this, allowedStatuses, allowedTypes, viewPositions, true)){
			return true;
		}
		return false;
	}
	
	/**
	 * A salt MPUU has both the MPUU root and some other MPUU among its direct is-a parents. For
	 * example, parents {MPUU root, an MPUU that is itself under the root} set both flags. Parents
	 * are read with null statuses, and each parent's MPUU test does its own lookup.
	 */
	public boolean isSaltMPUU() throws Exception{
		
	    //get outbound is-a rels
		I_IntSet allowedTypes = termFactory.newIntSet();
		allowedTypes.add(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));
		
		Set<I_GetConceptData> parents = getSourceRelTargets(null, allowedTypes, viewPositions, true);
		boolean foundBaseMPUU = false;
		boolean foundTopHierarchyMPUU = false;
		
		for (I_GetConceptData parent : parents){
			AMTConcept amtParent = new AMTConcept(parent).withStatuses(allowedStatuses).withViewPositions(this.viewPositions);
			if(amtParent.isMPUU()){
				foundBaseMPUU = true;
			}
			if(amtParent.getUids().equals(TopTaxonomy.Concept.AU_ABSTRACT_UNIT_OF_USE.getUids())){
				foundTopHierarchyMPUU = true;
			}
		}
		
		if(foundBaseMPUU && foundTopHierarchyMPUU){
			return true;
		}
		return false;		
	}
	
	/**
	 * A base MP is not an MPUU or MPP and has the abstract product root as a direct parent.
	 */
	public boolean isBaseMP() throws Exception{
		
	  	//must not be a BASE_MPUU or MPP
		if(isMPUU() || isMPP()){
			return false;
		}
	
	    //get outbound is-a rels
		I_IntSet allowedTypes = termFactory.newIntSet();
		allowedTypes.add(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));
		
		Set<I_GetConceptData> parents = getLineageIsAHelper().getParents(this);
		
		for (I_GetConceptData parent : parents){
			if(parent.getUids().equals(TopTaxonomy.Concept.AU_ABSTRACT_PRODUCT.getUids())){
				return true;
			}
		}		
		return false;		
	}
	
	/**
	 * A salt MP is not an MPUU or MPP and has a direct parent that is a base MP and not an MPUU.
	 * Each parent's isBaseMP runs its own MPUU, MPP and parent checks.
	 */
	public boolean isSaltMP() throws Exception{
		
	  	//must not be a BASE_MPUU or MPP
		if(isMPUU() || isMPP()){
			return false;
		}

		//get outbound is-a rels
		Set<I_GetConceptData> parents = getLineageIsAHelper().getParents(this);
		
		for (I_GetConceptData parent : parents){
			AMTConcept amtParent = new AMTConcept(parent).withStatuses(allowedStatuses).withViewPositions(this.viewPositions);
			if(!isMPUU() && !amtParent.isMPUU() && amtParent.isBaseMP()){
				return true;
			}
		}	
		
		return false;		
	}
	
	/**
	 * Not used by getType, which tests isSaltMP and isBaseMP separately and in the other order.
	 */
	public boolean isMP() throws Exception{
		//must not be a BASE_MPUU or MPP
		if(isMPUU() || isMPP()){
			return false;
		}
		
		if(isSaltMP() || isBaseMP()){
			return true;
		}		
		return false;		
	}
	
	/**
	 * True when the AU temporary-concept root is a direct is-a parent; parents are read with null
	 * statuses and include uncommitted ones.
	 */
	public boolean isMPI() throws Exception{
	    //get out bound is-a rels
		I_IntSet allowedTypes = termFactory.newIntSet();
		allowedTypes.add(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));
		
		Set<I_GetConceptData> parents = getSourceRelTargets(null, allowedTypes, viewPositions, true);
		for (I_GetConceptData parent : parents){
			AMTConcept amtParent = new AMTConcept(parent).withStatuses(allowedStatuses).withViewPositions(this.viewPositions);
			if(amtParent.getUids().equals(TopTaxonomy.Concept.AU_TEMP_CONCEPT.getUids())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Relationship-detail concept with the ingredient-in-MPUU root as a direct parent.
	 */
	public boolean isMPUUSAI() throws Exception{
		//get outbound is-a rels
		Set<I_GetConceptData> parents = getLineageIsAHelper().getParents(this);

		for (I_GetConceptData parent : parents){
			AMTConcept amtParent = new AMTConcept(parent).withStatuses(allowedStatuses).withViewPositions(this.viewPositions);
			if(amtParent.getUids().equals(TopTaxonomy.Concept.INGREDIENT_IN_MPUU.getUids())){
				return true;
			}
		}
	
		return false;		
	}
	
	/**
	 * Direct-parent test against the MPUU-in-MPP root, using the cached is-a helper.
	 */
	public boolean isMHM() throws Exception{
		Set<I_GetConceptData> parents = getLineageIsAHelper().getParents(this);
		
		for (I_GetConceptData parent : parents){
			if(parent.getUids().equals(TopTaxonomy.Concept.MPUU_IN_MPP.getUids())){
				return true;
			}
		}
		
		return false;		
	}
	
	/**
	 * Direct-parent test against the abstract product pack root. isBaseMP, isSaltMP and isMP call
	 * it as well.
	 */
	public boolean isMPP() throws Exception{
		Set<I_GetConceptData> parents = getLineageIsAHelper().getParents(this);
		for (I_GetConceptData parent : parents){
			if(parent.getUids().equals(TopTaxonomy.Concept.AU_ABSTRACT_PRODUCT_PACK.getUids())){
				return true;
			}
		}		
		return false;		
	}
	
	public boolean isTPUUPI() throws Exception{
		Set<I_GetConceptData> parents = getLineageIsAHelper().getParents(this);
		for (I_GetConceptData parent : parents){
			if(parent.getUids().equals(TopTaxonomy.Concept.INGREDIENT_IN_TPUU.getUids())){
				return true;
			}
		}
		
		return false;		
	}
	
	/**
	 * Direct-parent test against the trade unit-of-use root.
	 */
	public boolean isTPUU() throws Exception{
		Set<I_GetConceptData> parents = getLineageIsAHelper().getParents(this);
		
		for (I_GetConceptData parent : parents){
			if(parent.getUids().equals(TopTaxonomy.Concept.AU_TRADE_PRODUCT_UNIT_OF_USE.getUids())){
				return true;
			}
		}
		
		return false;		
	}
	
	/**
	 * Direct-parent test against the trade family group root; getType does not call it.
	 */
	public boolean isTPG() throws Exception{
		Set<I_GetConceptData> parents = getLineageIsAHelper().getParents(this);
		
		for (I_GetConceptData parent : parents){
			if(parent.getUids().equals(TopTaxonomy.Concept.TRADE_FAMILY_GROUP.getUids())){
				return true;
			}
		}
		
		return false;		
	}
	
	/**
	 * Direct-parent test against the trade product pack root. getType runs it only after isCTPP
	 * has failed.
	 */
	public boolean isTPP() throws Exception{
		Set<I_GetConceptData> parents = getLineageIsAHelper().getParents(this);
		
		for (I_GetConceptData parent : parents){
			if(parent.getUids().equals(TopTaxonomy.Concept.AU_TRADE_PRODUCT_PACK.getUids())){
				return true;
			}
		}
		
		return false;		
	}
	
	/**
	 * Direct-parent test against the containered trade product pack root; getType checks it first.
	 */
	public boolean isCTPP() throws Exception{
		Set<I_GetConceptData> parents = getLineageIsAHelper().getParents(this);
		
		for (I_GetConceptData parent : parents){
			if(parent.getUids().equals(TopTaxonomy.Concept.AU_CONTAINERED_TRADE_PRODUCT_PACK.getUids())){
				return true;
			}
		}
		
		return false;		
	}
	
	/**
	 * Direct-parent test against the TPUU-in-TPP root.
	 */
	public boolean isTHT() throws Exception{
		Set<I_GetConceptData> parents = getLineageIsAHelper().getParents(this);
		
		for (I_GetConceptData parent : parents){
			if(parent.getUids().equals(TopTaxonomy.Concept.TPUU_IN_TPP.getUids())){
				return true;
			}
		}
		
		return false;		
	}

	/**
	 * Direct-parent test against the trade product family root.
	 */
	public boolean isTP() throws Exception{
		Set<I_GetConceptData> parents = getLineageIsAHelper().getParents(this);
		
		for (I_GetConceptData parent : parents){
			if(parent.getUids().equals(TopTaxonomy.Concept.AU_TRADE_PRODUCT_FAMILY.getUids())){
				return true;
			}
		}
		
		return false;		
	}
	
	/**
	 * Direct-parent test against the sponsor organisations root; getType does not call it.
	 */
	public boolean isSponsor() throws Exception{
		Set<I_GetConceptData> parents = getLineageIsAHelper().getParents(this);
		
		for (I_GetConceptData parent : parents){
			if(parent.getUids().equals(TopTaxonomy.Concept.MEDICATION_SPONSOR_ORGANISATIONS.getUids())){
				return true;
			}
		}
		
		return false;		
	}
	
	/**
	 * True for the four relationship-detail kinds, as classified by getType.
	 */
	public boolean isRelationshipDetailsConcept() throws Exception{
		int type = getType();
		if(type == AMTConcept.MHM || type == AMTConcept.MPUUSAI || type == AMTConcept.THT || type == AMTConcept.TPUUPI){
			return true;
		}
		
		return false;		
	}
	
	public boolean isTemporaryAUConcept() throws Exception{
		int type = getType();
		if(type == AMTConcept.MPI){
			return true;
		}
		
		return false;		
	}
	
	/**
	 * True for CTPP, TPP, TP and TPUU.
	 */
	public boolean isTradeConcept() throws Exception{
		int type = getType();
		if(type == AMTConcept.CTPP || type == AMTConcept.TPP || type == AMTConcept.TP){
			return true;
		}else if(type == AMTConcept.TPUU){
			return true;
		}		
		return false;		
	}
	
	/**
	 * True for both MPUU kinds, both MP kinds and MPP.
	 */
	public boolean isMedicinalConcept() throws Exception{
		int type = getType();
		if(type == AMTConcept.BASE_MPUU || type == AMTConcept.SALT_MPUU){
			return true;
		}else if(type == AMTConcept.BASE_MP || type == AMTConcept.SALT_MP){
			return true;
		}else if(type == AMTConcept.MPP){
			return true;
		}
		
		return false;		
	}
	
	/**
	 * Uses isParentOf on the qualifier-type root with null statuses, rather than the direct-parent
	 * helper used by the product checks.
	 */
	public boolean isQualifier() throws Exception{
		I_GetConceptData qualifier = termFactory.getConcept(TopTaxonomy.Concept.AU_QUALIFIER_TYPE.getUids());
		
		//get outbound is-a rels
		I_IntSet allowedTypes = termFactory.newIntSet();
		allowedTypes.add(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));
		
		if(qualifier.isParentOf(this, null, allowedTypes, viewPositions, true)){
			return true;
		}
		return false;		
	}
	
	/**
	 * Same kind of isParentOf test against the substance root, but with a freshly built active
	 * status set.
	 */
	public boolean isSubstance() throws Exception {
		I_GetConceptData substance = termFactory.getConcept(TopTaxonomy.Concept.AU_SUBSTANCE.getUids());

		// get outbound is-a rels
		I_IntSet allowedTypes = termFactory.newIntSet();
		allowedTypes.add(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));

		if (substance.isParentOf(this, getActiveStatuses(), allowedTypes, viewPositions,
				true)) {
			return true;
		}
		return false;
	}
	
	/**
	 * A substance counts as a salt when it has at least one is-modification-of parent. The helper
	 * built here follows that relationship type instead of is-a, uses active statuses, and is
	 * rebuilt on every call.
	 */
	public boolean isSaltSubstance() throws Exception{
		//we only want substances to proceed
		if(!isSubstance()){
			return false;
		}
		
		I_IntSet allowedTypes = termFactory.newIntSet();
		allowedTypes.add(termFactory.uuidToNative(TopTaxonomy.Concept.IS_MODIFICATION_OF.getUids()));

		LineageHelper lineageHelper = new LineageHelperBuilder()
			.withUseAceConfig(false)
			.withAllowedStatuses(getActiveStatuses())
			.withViewPositions(this.viewPositions)
			.withTypes(allowedTypes)
			.build();

		Set<I_GetConceptData> parents = lineageHelper.getParents(this);
		//if has parents will be a salt substance
		if(parents.size() > 0){
			return true;
		}
		return false;		
	}
	
	/**
	 * True for the trade, medicinal, temporary and relationship-detail groups, so qualifiers and
	 * ungrouped concepts give false.
	 */
	public boolean isAUProduct() throws Exception{
		int group = getGroup();
		if(group == TRADE || group == MEDICINAL || group == TEMPORARY || group == REL_DETAIL ){
			return true;
		}		
		return false;		
	}
	
	/**
	 * Builds a new helper on every call from the given positions and types plus this config, then
	 * checks whether this concept is among child's direct parents. The allowedStatus and
	 * addUncommitted arguments are not passed to the helper.
	 */
	public boolean isDirectParentOf(I_GetConceptData child, I_IntSet allowedStatus, I_IntSet allowedTypes, Set<I_Position> positions, boolean addUncommitted) throws Exception{

        LineageHelper lineageHelper = new LineageHelperBuilder()
            .withConfig(this.config)
            .withUseAceConfig(false)
            .withViewPositions(positions)
            .withTypes(allowedTypes)
            .build();

		Set<I_GetConceptData> targets = lineageHelper.getParents(child);
		for (I_GetConceptData target : targets) {
			if (target.equals(this)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first child whose preferred term equals pt, or null when none does. Children
	 * come from a HashSet, so when several children share that term, which one is returned is not
	 * fixed.
	 */
	public I_GetConceptData getChildConceptFromPt(String pt) throws Exception{
		HashSet<I_GetConceptData> results = ConceptUtil.findChildrenOf(this, null, null);
		
		for (I_GetConceptData result : results) {
			if(new AMTConcept(result).withViewPositions(this.viewPositions).withStatuses(this.allowedStatuses).getPT().equals(pt)){
				return result;
			}
		}
		
		return null;
	}
	
	public I_TermFactory getTermFactory(){
		return termFactory;
	}
	
	/**
	 * Falls back to a fixed text only when getPT throws; a missing preferred term gives null.
	 */
	public String toString(){
		try{
			return getPT();
		}catch (Exception e){
			return "No preferred term found";
		}
	}

	/**
	 * Null or empty input clears the positions to null; otherwise the positions are copied into a
	 * set this instance owns, reusing it if one exists. A lineage helper that is already cached is
	 * not rebuilt.
	 */
	public void setViewPositions(Set<I_Position> positions) {
    	if (positions == null  || positions.size() == 0) {
    		this.viewPositions = null;
    	} else {
    		if (this.viewPositions == null) {
    			this.viewPositions = new HashSet<I_Position>();
    		}
    		this.viewPositions.clear();
    		this.viewPositions.addAll(positions);
    	}
    }

    public AMTConcept withViewPositions(Set<I_Position> viewPositions) {
        setViewPositions(viewPositions);
        return this;
    }
	
    /**
     * Stores the caller's set itself, so later changes to that set show up in this concept's
     * queries.
     */
    private void setAllowedStatuses(I_IntSet statuses) {
        this.allowedStatuses = statuses;
    }

    public AMTConcept withStatuses(I_IntSet statuses) {
        setAllowedStatuses(statuses);
        return this;
    }

    /**
     * Final, so subclasses share the lazy build: on first call a helper is built from config, is-a
     * as the only type, and the current viewPositions, then cached. A failed build throws a
     * RuntimeException without the original exception attached as its cause.
     */
    public final LineageHelper getLineageIsAHelper() {
        if (this.lineageIsAHelper == null) {
            I_IntSet allowedTypes = LocalVersionedTerminology.get().newIntSet();
            try {
                allowedTypes.add(LocalVersionedTerminology.get().getConcept(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()).getConceptId());

                this.lineageIsAHelper = new LineageHelperBuilder()
                    .withConfig(this.config)
                    .withUseAceConfig(false)
                    .withViewPositions(this.viewPositions)
                    .withTypes(allowedTypes)
                    .build();
            } catch (Exception e) {
                throw new RuntimeException("Arrrr");
            }
        }
        return this.lineageIsAHelper;
    }

}
