/*
 * Adds one error-level alert to the caller's list as a side effect of construction. The alert says
 * that a concept must be retired to belong to a history refset, and it is tied to the given
 * concept.
 */
package au.gov.garvolia.amt.task.dataconstraint.historyrefset;

import java.util.List;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.ace.task.commit.AlertToDataConstraintFailure;

final class ErrorDataConstraintFailure implements ConstraintFailure {

    ErrorDataConstraintFailure(final I_GetConceptData concept,
	    final I_ThinExtByRefVersioned refsetMember,
	    final List<AlertToDataConstraintFailure> alerts) {
	AlertToDataConstraintFailure commitFailure =
	new AlertToDataConstraintFailure(
		AlertToDataConstraintFailure.ALERT_TYPE.ERROR,
		"<html>For a concept to be part of an history refset it has to be retired.",
		concept);
	alerts.add(commitFailure);
    }

}
