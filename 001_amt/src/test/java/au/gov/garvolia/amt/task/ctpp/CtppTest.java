/*
 * Tests the containered trade product pack tasks. Two tasks build a fully specified name or a
 * preferred term and leave it in the process property "A: MESSAGE". A third task fills the list
 * view with every such pack. The terminology is loaded once for the whole class. Each naming test
 * selects a pack, runs a task and reads the message.
 */
package au.gov.garvolia.amt.task.ctpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStreamReader;

import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;

public class CtppTest extends TaskHarness {

	@BeforeClass
	public static void loadTerminology() throws Exception {
		// C1 is named by the tests but not loaded below, so it and K1's family must come from this
		// resource.
		terms.load(new InputStreamReader(TaskHarness.class.getResourceAsStream("task/panadol.txt")));
		// C2 and C3 are both packs under K1. Only C2 has a blister container and other pack
		// information; failsWithoutContainer depends on C3 having neither.
		load("rel C2 IS_A_REL AU_CONTAINERED_TRADE_PRODUCT_PACK", "rel C2 IS_A_REL K1",
				"rel C2 HAS_CONTAINER_TYPE BLISTER", "desc C2 OTHER_CONTAINERED_PACK_INFORMATION sample",
				"rel C3 IS_A_REL AU_CONTAINERED_TRADE_PRODUCT_PACK", "rel C3 IS_A_REL K1");
	}

	/**
	 * A FALSE condition fails the assertion here, so a test never reads a message left by an
	 * earlier run.
	 */
	private Object name(Class<? extends AbstractTask> task, String ctpp, String... settings) throws Exception {
		select(ctpp);
		assertEquals(Condition.TRUE, run(task, settings));
		return process.readProperty("A: MESSAGE");
	}

	@Test
	public void namesExampleC1() throws Exception {
		assertEquals("Panadol (paracetamol 500 mg) tablet dose form, 100 tablet, blister pack "
				+ "(containered trade product pack)", name(GenerateCTPPFsn.class, "C1"));
		assertEquals("Panadol 500 mg tablet, 100 tablet, blister pack", name(GenerateCTPPPt.class, "C1"));
	}

	@Test
	public void otherPackInformationGoesInBracketsAndTheTagCanBeLeftOut() throws Exception {
		// The other pack information "sample" is placed in brackets where the semantic tag would
		// otherwise go.
		assertEquals("Panadol (paracetamol 500 mg) tablet dose form, 100 tablet, blister pack (sample)",
				name(GenerateCTPPFsn.class, "C2", "includeSemanticTag=false"));
	}

	@Test
	public void semanticTagSettingOutlivesASavedProcess() throws Exception {
		select("C1");
		assertEquals(Condition.TRUE, runReloaded(GenerateCTPPFsn.class, "includeSemanticTag=true"));
		assertEquals("Panadol (paracetamol 500 mg) tablet dose form, 100 tablet, blister pack "
				+ "(containered trade product pack)", process.readProperty("A: MESSAGE"));
	}

	@Test
	public void falseWithoutSelectionAndForOtherTypes() throws Exception {
		// Nothing is selected yet, so the task answers FALSE. K1 is a trade pack and not
		// containered, so both tasks answer FALSE for it and no message is written.
		assertEquals(Condition.FALSE, run(GenerateCTPPFsn.class));
		select("K1");
		assertEquals(Condition.FALSE, run(GenerateCTPPFsn.class));
		assertEquals(Condition.FALSE, run(GenerateCTPPPt.class));
		assertNull(process.readProperty("A: MESSAGE"));
	}

	@Test(expected = TaskFailedException.class)
	public void failsWithoutContainer() throws Exception {
		// C3 has no HAS_CONTAINER_TYPE relationship, so the PT task throws instead of answering.
		name(GenerateCTPPPt.class, "C3");
	}

	@Test
	public void addAllCtppsListsTheCtpps() throws Exception {
		run(AddAllCTPPsToListView.class);
		// Exactly the three packs are listed, in the order they appear in the terminology.
		assertEquals(3, listView().getSize());
		assertEquals(concept("C1"), listView().getElementAt(0));
		assertEquals(concept("C2"), listView().getElementAt(1));
		assertEquals(concept("C3"), listView().getElementAt(2));
	}
}
