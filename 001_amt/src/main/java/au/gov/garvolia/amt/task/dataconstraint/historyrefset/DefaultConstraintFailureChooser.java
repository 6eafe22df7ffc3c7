/*
 * Chooses alert severity by mode: a commit check adds an error through ErrorDataConstraintFailure,
 * and any other check adds a warning through WarningDataConstraintFailure.
 */
package au.gov.garvolia.amt.task.dataconstraint.historyrefset;

import java.util.List;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.ace.task.commit.AlertToDataConstraintFailure;

final class DefaultConstraintFailureChooser implements
	ConstraintFailureChooser {

    public void constrain(final boolean forCommit,
	    final I_GetConceptData concept,
	    final I_ThinExtByRefVersioned refsetMember,
	    final List<AlertToDataConstraintFailure> alerts) {
	if (forCommit) {
	    // The new object is not kept, because its constructor does the work by appending to
	    // alerts.
	    new ErrorDataConstraintFailure(concept, refsetMember, alerts);
	} else {
	    new WarningDataConstraintFailure(concept, refsetMember, alerts);
	}
    }

}
