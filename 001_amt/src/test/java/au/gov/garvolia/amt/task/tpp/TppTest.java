package au.gov.garvolia.amt.task.tpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStreamReader;

import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.tasks.AbstractTask;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;

public class TppTest extends TaskHarness {

	@BeforeClass
	public static void loadTerminology() throws Exception {
		terms.load(new InputStreamReader(TaskHarness.class.getResourceAsStream("task/panadol.txt")));
		load("pt CAP capsule", "rel TA HAS_MANUFACUTURED_DOSE_FORM CAP", "rel TB HAS_MANUFACUTURED_DOSE_FORM TAB",
				"rel K2 IS_A_REL AU_TRADE_PRODUCT_PACK", "rel K2 IS_A_REL TP1", "rel K2 HAS_TPUU TA",
				"rel K2 HAS_TPUU TB K2_TB", "member preferredComponentOrder K2_TB int 0",
				"desc K2 TOTAL_UNIT_OF_USE_QUANTITY_VALUE 2", "rel K2 HAS_TOTAL_UNIT_USE_QTY_UNITS TABU");
	}

	private Object name(Class<? extends AbstractTask> task, String tpp) throws Exception {
		select(tpp);
		assertEquals(Condition.TRUE, run(task));
		return process.readProperty("A: MESSAGE");
	}

	@Test
	public void namesExampleK1() throws Exception {
		assertEquals("Panadol (paracetamol 500 mg) tablet dose form, 100 tablet (trade product pack)",
				name(GenerateTPPFsn.class, "K1"));
		assertEquals("Panadol 500 mg tablet, 100 tablet", name(GenerateTPPPt.class, "K1"));
	}

	@Test
	public void ptPutsOrderedComponentsFirstAndJoinsTheUnorderedOnes() throws Exception {
		assertEquals("Panadol tablet (&) capsule, 2 tablet", name(GenerateTPPPt.class, "K2"));
	}

	@Test
	public void falseWithoutSelectionAndForOtherTypes() throws Exception {
		assertEquals(Condition.FALSE, run(GenerateTPPFsn.class));
		select("T1");
		assertEquals(Condition.FALSE, run(GenerateTPPFsn.class));
		assertEquals(Condition.FALSE, run(GenerateTPPPt.class));
		assertNull(process.readProperty("A: MESSAGE"));
	}

	@Test
	public void addAllTppsListsTheTpps() throws Exception {
		run(AddAllTPPsToListView.class);
		assertEquals(2, listView().getSize());
		assertEquals(concept("K1"), listView().getElementAt(0));
		assertEquals(concept("K2"), listView().getElementAt(1));
	}
}
