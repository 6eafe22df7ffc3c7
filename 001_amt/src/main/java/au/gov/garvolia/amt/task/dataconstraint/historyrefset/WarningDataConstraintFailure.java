/*
 * Records a history refset member whose concept failed the retired check as one WARNING alert on
 * that concept. All the work happens in the constructor, so making an instance is the whole
 * effect.
 */
package au.gov.garvolia.amt.task.dataconstraint.historyrefset;

import java.util.List;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.ace.task.commit.AlertToDataConstraintFailure;

final class WarningDataConstraintFailure implements ConstraintFailure {

    /**
     * Appends exactly one WARNING alert to alerts, which must be mutable.
     */
    WarningDataConstraintFailure(final I_GetConceptData concept,
	    final I_ThinExtByRefVersioned refsetMember,
	    final List<AlertToDataConstraintFailure> alerts) {
	AlertToDataConstraintFailure checkFailure =
	new AlertToDataConstraintFailure(
		AlertToDataConstraintFailure.ALERT_TYPE.WARNING,
		"<html>For a concept to be part of an history refset it has to be retired.",
		concept);
	alerts.add(checkFailure);
    }

}
