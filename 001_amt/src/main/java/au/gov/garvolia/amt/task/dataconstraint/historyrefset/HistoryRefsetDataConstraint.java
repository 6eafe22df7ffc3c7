package au.gov.garvolia.amt.task.dataconstraint.historyrefset;

import java.util.ArrayList;
import java.util.List;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.ace.task.commit.AlertToDataConstraintFailure;
import org.dwfa.cement.ArchitectonicAuxiliary;

/**
 * The "Test For History Refsets": a member of a history refset whose concept is not retired
 * fails, with an abort of the member offered as the fix.
 * <p>
 * Nothing in this package reads a process or a worker, so this is a plain bean, not a task: the
 * caller hands validate each history refset member (the refset is not checked here) and says
 * through setForCommit whether the check is for a commit.
 */
public class HistoryRefsetDataConstraint implements
	HistoryRefsetDataValidator {

    /**
     * Given forCommit, the concept, the member and the empty alert list, the chooser adds whatever
     * failures apply.
     */
    private final ConstraintFailureChooser chooser = new DefaultConstraintFailureChooser();

    /**
     * Stays false until setForCommit is called.
     */
    private boolean forCommit;

    public List<AlertToDataConstraintFailure> validate(
	    final I_ThinExtByRefVersioned refsetMember) throws Exception {
	List<AlertToDataConstraintFailure> alerts = new ArrayList<AlertToDataConstraintFailure>();
	// The member's component is the concept whose status is checked.
	I_GetConceptData concept = getTermFactory().getConcept(
		refsetMember.getComponentId());
	// Statuses are compared as native ids. A retired concept skips the chooser and yields an empty
	// list.
	if (concept.getConceptStatus() != getTermFactory().uuidToNative(
		ArchitectonicAuxiliary.Concept.RETIRED.getUids())) {
	    this.chooser.constrain(this.forCommit, concept, refsetMember, alerts);
	    // The list starts empty for each call, so only this member's alerts get the abort fix, one
	    // fix per alert.
	    for (AlertToDataConstraintFailure alert : alerts) {
		alert.getFixOptions().add(
			new AbortHistoryRefset(refsetMember,
				"Abort the history refset member"));
	    }
	}
	return alerts;
    }

    public void setForCommit(final boolean forCommit) {
	this.forCommit = forCommit;
    }

    private I_TermFactory getTermFactory() {
	return LocalVersionedTerminology.get();
    }
}
