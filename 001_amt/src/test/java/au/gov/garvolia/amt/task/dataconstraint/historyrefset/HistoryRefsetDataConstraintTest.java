/*
 * Tests the history refset data constraint against members of HISTORY. Three concepts, LIVE,
 * DOOMED and GONE, each carry one member that points at OLD, and GONE is retired. A commit check
 * raises an ERROR whose single fix removes the member. A non-commit check raises a WARNING. A
 * retired concept raises nothing.
 */
package au.gov.garvolia.amt.task.dataconstraint.historyrefset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.beans.Introspector;
import java.util.List;

import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.ace.task.commit.AlertToDataConstraintFailure;
import org.dwfa.ace.task.commit.AlertToDataConstraintFailure.ALERT_TYPE;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;

public class HistoryRefsetDataConstraintTest extends TaskHarness {

	@BeforeClass
	public static void loadTerminology() throws Exception {
		load("member HISTORY LIVE concept OLD", "member HISTORY DOOMED concept OLD",
				"member HISTORY GONE concept OLD", "retire GONE");
	}

	private static List<I_ThinExtByRefVersioned> members(String name) throws Exception {
		// Each test concept carries exactly one extension, so validate can take element 0 as its
		// member.
		return LocalVersionedTerminology.get().getAllExtensionsForComponent(concept(name).getConceptId(), true);
	}

	/** Makes the test from its BeanInfo, as the workbench does, and validates the member on the concept. */
	private static List<AlertToDataConstraintFailure> validate(boolean forCommit, String name) throws Exception {
		HistoryRefsetDataConstraint test = (HistoryRefsetDataConstraint) Introspector
				.getBeanInfo(HistoryRefsetDataConstraint.class).getBeanDescriptor().getBeanClass()
				.getDeclaredConstructor().newInstance();
		// forCommit selects the alert level. With true the alert is an ERROR (DOOMED); with false
		// it is a WARNING (LIVE).
		test.setForCommit(forCommit);
		return test.validate(members(name).get(0));
	}

	@Test
	public void aCommitRaisesAnErrorWhoseFixAbortsTheMember() throws Exception {
		List<AlertToDataConstraintFailure> alerts = validate(true, "DOOMED");
		assertEquals(1, alerts.size());
		assertEquals(ALERT_TYPE.ERROR, alerts.get(0).getAlertType());
		assertEquals(concept("DOOMED"), alerts.get(0).getConceptWithAlert());
		assertEquals(1, alerts.get(0).getFixOptions().size());
		// The fix changes the class-wide terminology. No other test uses DOOMED, and
		// members("DOOMED") is then empty.
		alerts.get(0).getFixOptions().get(0).fix();
		assertTrue(members("DOOMED").isEmpty());
	}

	@Test
	public void otherChecksRaiseAWarningAndRetiredConceptsNothing() throws Exception {
		List<AlertToDataConstraintFailure> alerts = validate(false, "LIVE");
		assertEquals(1, alerts.size());
		assertEquals(ALERT_TYPE.WARNING, alerts.get(0).getAlertType());
		// GONE was retired during setup, so even a commit check returns no alerts for it.
		assertTrue(validate(true, "GONE").isEmpty());
	}
}
