/*
 * Runs two name-generating tasks from the command line on the sample terminology and checks the
 * properties it prints.
 */
package au.gov.garvolia.example;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WorkbenchTest {

	@Test
	public void runsTasksNamedOnTheCommandLineOnTheSampleTerminology() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// includeSemanticTag=false goes to the task named just before it,
			// mpuu.GenerateMPUUFsn. The task names resolve under au.gov.garvolia.amt.task.
			Workbench.run(new String[] { "sample.terms", "-s", "CTPP1", "-p", "A: CONCEPT_UUID=uuid:MPUU1",
					"ctpp.GenerateCTPPPt", "mpuu.GenerateMPUUFsn", "includeSemanticTag=false" });
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text, text.contains("A: MESSAGE = Amoxil (Aspen) 500 mg capsule, 20 capsule, blister pack\n"));
		assertTrue(text, text.contains("A: NAME_VALUE = amoxicillin 500 mg | amoxicillin trihydrate 574 mg capsule\n"));
	}
}
