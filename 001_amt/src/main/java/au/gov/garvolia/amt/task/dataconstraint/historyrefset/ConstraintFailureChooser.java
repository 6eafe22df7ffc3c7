/*
 * Declares the hook that decides which kind of alert to add to the given list for a concept's
 * refset member, depending on whether a commit is underway.
 */
package au.gov.garvolia.amt.task.dataconstraint.historyrefset;

import java.util.List;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.ace.task.commit.AlertToDataConstraintFailure;

interface ConstraintFailureChooser {

	void constrain(boolean forCommit, I_GetConceptData concept,
			I_ThinExtByRefVersioned refsetMember,
			List<AlertToDataConstraintFailure> alerts);

}
