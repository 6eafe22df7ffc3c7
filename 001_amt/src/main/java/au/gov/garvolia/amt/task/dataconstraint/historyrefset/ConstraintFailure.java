/*
 * Declares an empty marker interface, which ErrorDataConstraintFailure implements without adding
 * methods.
 */
package au.gov.garvolia.amt.task.dataconstraint.historyrefset;

interface ConstraintFailure {

}
