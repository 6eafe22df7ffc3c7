/*
 * Runs the example end to end on the sample terminology: the refset task makes history refset
 * members, then the commit step is run again with fix on, and its printed output is checked.
 */
package au.gov.garvolia.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The example's commit step, on members the refset task makes on a retired and on a current concept. */
public class WorkbenchCommitTest {

	@Test
	public void historyRefsetErrorRefusesTheCommitUntilItsFixIsTaken() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// run returns 0 even though this commit is refused, because its exit code reflects
			// only a failed process.
			assertEquals(0, Workbench.run(new String[] { "sample.terms", "-p", "A: CONCEPT_B=concept:history", "-p",
					"A: CONCEPT_C=concept:MPUU1", "-p", "A: NEW_RELATIONSHIP_UUID=uuid:MPUU0", "-p",
					"A: CONCEPT_UUID=uuid:MPUU1", "workflows.refsets.CreateConceptRefset",
					"workflows.refsets.CreateConceptRefset", "componentUuidProperty=A: CONCEPT_UUID", "--commit",
					"history" }));
			// Both members are still uncommitted after the refusal.
			assertEquals(2, Workbench.terminology.getUncommitted().size());
			// With fix true, the first fix of every alert is taken, then commit calls itself once
			// with fix false.
			Workbench.commit(Workbench.terms.nid("history"), true);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text, text.contains("ERROR: <html>For a concept to be part of an history refset it has to be retired."
				+ " Concept: amoxicillin (as trihydrate) 500 mg capsule. Fix options: [Abort the history refset member]\n"
				+ "Commit refused: nothing is committed.\n"));
		assertTrue(text, text.endsWith("Fix: Abort the history refset member\nUncommitted:\n"
				+ "  member of Replaced by on amoxicillin 500 mg capsule (retired)\nCommitted.\n"));
		// The fixed commit leaves nothing uncommitted, and one extension stays on MPUU0.
		assertTrue(Workbench.terminology.getUncommitted().isEmpty());
		assertEquals(1, Workbench.terminology.getAllExtensionsForComponent(Workbench.terms.nid("MPUU0"), false).size());
	}
}
