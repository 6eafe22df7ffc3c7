/*
 * Tests the trade product pack name tasks on the panadol resource, plus packs K2 and K3 loaded
 * once per class. Each naming test selects a pack, runs the FSN or PT generator, expects TRUE and
 * reads the text from MESSAGE. K2 has one component with a preferred order member and one without.
 * K3 is flagged multicomponent, with one component carrying a unit of use quantity and one lacking
 * it. A saved-and-reloaded run checks that the semantic tag setting survives the reload.
 */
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
		// Only K2_TB gets preferredComponentOrder 0; TA gets none. K2's total quantity 2 with the
		// TABU unit becomes the ", 2 tablet" ending the PT test expects.
		load("pt CAP capsule", "rel TA HAS_MANUFACUTURED_DOSE_FORM CAP", "rel TB HAS_MANUFACUTURED_DOSE_FORM TAB",
				"rel K2 IS_A_REL AU_TRADE_PRODUCT_PACK", "rel K2 IS_A_REL TP1", "rel K2 HAS_TPUU TA",
				"rel K2 HAS_TPUU TB K2_TB", "member preferredComponentOrder K2_TB int 0",
				"desc K2 TOTAL_UNIT_OF_USE_QUANTITY_VALUE 2", "rel K2 HAS_TOTAL_UNIT_USE_QTY_UNITS TABU",
				// multicomponent: T4 (paracetamol 500 mg capsule) with a unit of use quantity, T1 without
				"fsn CAP capsule dose form (dose form)", "rel T4 HAS_MANUFACUTURED_DOSE_FORM CAP",
				"rel T4 HAS_PHARM_INGREDIENT PARA T4_PARA", "member baseIngredient T4_PARA concept PARA",
				"member boss T4_PARA concept PARA", "member baseNumerator T4_PARA measurement 500 MG",
				"rel K3 IS_A_REL AU_TRADE_PRODUCT_PACK", "rel K3 IS_A_REL TP1", "desc K3 MULTICOMPONENT_FLAG yes",
				"rel K3 HAS_TPUU T4 K3_T4", "member unitOfUseQuantity K3_T4 measurement 2 CAP", "rel K3 HAS_TPUU T1",
				"desc K3 TOTAL_UNIT_OF_USE_QUANTITY_VALUE 1", "pt PACK pack", "rel K3 HAS_TOTAL_UNIT_USE_QTY_UNITS PACK");
	}

	/**
	 * Shared by the naming tests: it selects the pack, requires the task to return TRUE, and
	 * returns whatever the task wrote to MESSAGE.
	 */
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
		// The brand Panadol comes through K2's is-a link to TP1. The tablet component, which has
		// an order member, leads, and the unordered capsule follows after "(&)".
		assertEquals("Panadol tablet (&) capsule, 2 tablet", name(GenerateTPPPt.class, "K2"));
	}

	@Test
	public void semanticTagSettingOutlivesASavedProcess() throws Exception {
		select("K1");
		// The expected text below still ends with "(trade product pack)", which shows
		// includeSemanticTag=true still applies after the process was saved and reloaded.
		assertEquals(Condition.TRUE, runReloaded(GenerateTPPFsn.class, "includeSemanticTag=true"));
		assertEquals("Panadol (paracetamol 500 mg) tablet dose form, 100 tablet (trade product pack)",
				process.readProperty("A: MESSAGE"));
	}

	@Test
	public void multicomponentPackWithAComponentLackingItsQuantity() throws Exception {
		// The capsule component shows its unit of use quantity as "[2]", while the tablet, lacking
		// one, shows none. The FSN below repeats this with each component's ingredient in
		// brackets, and both end with the pack quantity 1 pack.
		assertEquals("Panadol 500 mg capsule [2] (&) 500 mg tablet, 1 pack", name(GenerateTPPPt.class, "K3"));
		assertEquals("Panadol (paracetamol 500 mg) capsule dose form [2] (&) (paracetamol 500 mg) tablet dose form, "
				+ "1 pack (trade product pack)", name(GenerateTPPFsn.class, "K3"));
	}

	@Test
	public void falseWithoutSelectionAndForOtherTypes() throws Exception {
		// Nothing has been selected yet, and the generator answers FALSE rather than throwing.
		assertEquals(Condition.FALSE, run(GenerateTPPFsn.class));
		select("T1");
		assertEquals(Condition.FALSE, run(GenerateTPPFsn.class));
		assertEquals(Condition.FALSE, run(GenerateTPPPt.class));
		// MESSAGE is still null after these runs, so a FALSE run writes nothing there.
		assertNull(process.readProperty("A: MESSAGE"));
	}

	@Test
	public void addAllTppsListsTheTpps() throws Exception {
		run(AddAllTPPsToListView.class);
		// K1 from the resource plus K2 and K3 from the class setup make three packs; units of use
		// such as T1 are not listed.
		assertEquals(3, listView().getSize());
		assertEquals(concept("K1"), listView().getElementAt(0));
		assertEquals(concept("K2"), listView().getElementAt(1));
		assertEquals(concept("K3"), listView().getElementAt(2));
	}
}
