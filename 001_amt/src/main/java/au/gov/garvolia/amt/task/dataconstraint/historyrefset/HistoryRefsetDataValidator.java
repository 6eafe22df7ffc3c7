/*
 * Declares a check of one history refset member that returns the alerts it finds and may throw
 * when checking fails.
 */
package au.gov.garvolia.amt.task.dataconstraint.historyrefset;

import java.util.List;

import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.ace.task.commit.AlertToDataConstraintFailure;

public interface HistoryRefsetDataValidator {

	public List<AlertToDataConstraintFailure> validate(
			I_ThinExtByRefVersioned refsetMember) throws Exception;
}
