package au.gov.garvolia.amt.task.workflows.signpost;

/**
 * A unit of use size or quantity of a TPUU, that is a value in units, as TPUUPanel holds it.
 * Nothing in the project reads or writes its value or units yet, so it declares none.
 */
public class Measurement {
}
