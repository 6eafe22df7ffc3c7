/*
 * Tests the trade product unit of use name tasks on the panadol resource, plus T2, a unit with two
 * ingredients, and T3, a unit with no dose form. Each naming test selects a unit, runs the FSN or
 * PT generator and reads MESSAGE. The FSN lists ingredients in sorted order. The PT puts
 * ingredients with a preferredTermOrder member first and the rest after them.
 */
package au.gov.garvolia.amt.task.tpuu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStreamReader;
import java.util.Arrays;

import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.tasks.AbstractTask;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;

public class TpuuTest extends TaskHarness {

	@BeforeClass
	public static void loadTerminology() throws Exception {
		terms.load(new InputStreamReader(TaskHarness.class.getResourceAsStream("task/panadol.txt")));
		// Only T2_PARA gets preferredTermOrder 0, so paracetamol leads the PT, while the FSN's
		// sorting puts codeine phosphate first.
		load("pt COD codeine phosphate",
				"rel T2 IS_A_REL AU_TRADE_PRODUCT_UNIT_OF_USE", "desc T2 TF_NAME Panadeine",
				"rel T2 HAS_MANUFACUTURED_DOSE_FORM TAB",
				"rel T2 HAS_PHARM_INGREDIENT PARA T2_PARA", "member baseIngredient T2_PARA concept PARA",
				"member boss T2_PARA concept PARA", "member baseNumerator T2_PARA measurement 500 MG",
				"member preferredTermOrder T2_PARA int 0",
				"rel T2 HAS_PHARM_INGREDIENT COD T2_COD", "member baseIngredient T2_COD concept COD",
				"member boss T2_COD concept COD", "member baseNumerator T2_COD measurement 8 MG",
				"rel T3 IS_A_REL AU_TRADE_PRODUCT_UNIT_OF_USE", "desc T3 TF_NAME Formless");
	}

	/**
	 * Selects the unit, requires a TRUE result and returns the MESSAGE the task wrote.
	 */
	private Object name(Class<? extends AbstractTask> task, String tpuu) throws Exception {
		select(tpuu);
		assertEquals(Condition.TRUE, run(task));
		return process.readProperty("A: MESSAGE");
	}

	@Test
	public void namesExampleT1() throws Exception {
		assertEquals("Panadol (paracetamol 500 mg) tablet dose form (trade product unit of use)",
				name(GenerateTPUUFsn.class, "T1"));
		assertEquals("Panadol 500 mg tablet", name(GenerateTPUUPt.class, "T1"));
	}

	@Test
	public void fsnSortsTheIngredientsAndPtJoinsOrderedThenUnorderedOnes() throws Exception {
		// "codeine phosphate" sorts before "paracetamol", and the ingredients are joined by " + "
		// inside a single pair of brackets.
		assertEquals("Panadeine (codeine phosphate 8 mg + paracetamol 500 mg) tablet dose form "
				+ "(trade product unit of use)", name(GenerateTPUUFsn.class, "T2"));
		assertEquals("Panadeine (paracetamol 500 mg + codeine phosphate 8 mg) tablet",
				name(GenerateTPUUPt.class, "T2"));
	}

	@Test
	public void semanticTagSettingOutlivesASavedProcess() throws Exception {
		select("T1");
		// The tag in the expected text shows that includeSemanticTag=true survived the reload.
		assertEquals(Condition.TRUE, runReloaded(GenerateTPUUFsn.class, "includeSemanticTag=true"));
		assertEquals("Panadol (paracetamol 500 mg) tablet dose form (trade product unit of use)",
				process.readProperty("A: MESSAGE"));
	}

	@Test
	public void falseWithoutSelectionForOtherTypesAndWithoutForm() throws Exception {
		assertEquals(Condition.FALSE, run(GenerateTPUUFsn.class));
		// K1 is a pack rather than a unit of use, and T3 has no dose form; both must give FALSE
		// from both generators and leave MESSAGE null.
		for (String concept : Arrays.asList("K1", "T3")) {
			select(concept);
			assertEquals(Condition.FALSE, run(GenerateTPUUFsn.class));
			assertEquals(Condition.FALSE, run(GenerateTPUUPt.class));
		}
		assertNull(process.readProperty("A: MESSAGE"));
	}

	@Test
	public void addAllTpuusListsTheTpuus() throws Exception {
		run(AddAllTPUUsToListView.class);
		// T1 from the resource plus T2 and T3 from the setup; T3 is listed even though it cannot
		// be named.
		assertEquals(3, listView().getSize());
		assertEquals(concept("T1"), listView().getElementAt(0));
		assertEquals(concept("T2"), listView().getElementAt(1));
		assertEquals(concept("T3"), listView().getElementAt(2));
	}
}
