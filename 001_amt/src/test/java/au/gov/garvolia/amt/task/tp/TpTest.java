/*
 * Tests the trade product tasks on a terminology read from the panadol resource, plus extra
 * concepts loaded once per class. The FSN and PT generators read the concept named by CONCEPT_UUID
 * and write its name and description type. The list task fills the list view with trade products.
 * Of the extra rows, TP3 and TP5 carry no tfName member, TP2 has a name but no supplier, and TP4's
 * is-a link is retired; these drive the false and listing cases.
 */
package au.gov.garvolia.amt.task.tp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStreamReader;

import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;

public class TpTest extends TaskHarness {

	@BeforeClass
	public static void loadTerminology() throws Exception {
		terms.load(new InputStreamReader(TaskHarness.class.getResourceAsStream("task/panadol.txt")));
		load("rel TP2 IS_A_REL AU_TRADE_PRODUCT_FAMILY", "member tfName TP2 string Nurofen",
				"rel TP3 IS_A_REL AU_TRADE_PRODUCT_FAMILY",
				"rel TP5 IS_A_REL AU_TRADE_PRODUCT_FAMILY", "member tfSupplier TP5 string GSK",
				"rel TP4 IS_A_REL AU_TRADE_PRODUCT_FAMILY TP4_ISA", "retire TP4_ISA");
	}

	/**
	 * Points the task at a concept through its UUID, then runs it with any name=value settings;
	 * every test here except the list test goes through this helper.
	 */
	private Condition runOn(String concept, Class<? extends AbstractTask> task, String... settings) throws Exception {
		process.setProperty("A: CONCEPT_UUID", uuid(concept));
		return run(task, settings);
	}

	@Test
	public void namesPanadolGsk() throws Exception {
		assertEquals(Condition.TRUE, runOn("TP1", GenerateTPFsn.class));
		assertEquals("Panadol (GSK) (trade product)", process.readProperty("A: NAME_VALUE"));
		assertEquals(ArchitectonicAuxiliary.Concept.FULLY_SPECIFIED_DESCRIPTION_TYPE.getUids().get(0),
				process.readProperty("A: NAME_TYPE_UUID"));
		assertEquals(Condition.TRUE, runOn("TP1", GenerateTPPt.class));
		assertEquals("Panadol (GSK)", process.readProperty("A: NAME_VALUE"));
		assertEquals(ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids().get(0),
				process.readProperty("A: NAME_TYPE_UUID"));
	}

	@Test
	public void noSupplierNoBracketsAndTheTagCanBeLeftOut() throws Exception {
		// Without a supplier member no brackets are added, and includeSemanticTag=false drops the
		// "(trade product)" tag, so only the bare name remains.
		assertEquals(Condition.TRUE, runOn("TP2", GenerateTPFsn.class, "includeSemanticTag=false"));
		assertEquals("Nurofen", process.readProperty("A: NAME_VALUE"));
	}

	@Test
	public void falseForOtherTypesAndWithoutName() throws Exception {
		// T1 comes from the resource and is not a trade product, while TP3 and TP5 lack a name
		// member; each must give FALSE from both generators.
		for (String concept : new String[] { "T1", "TP3", "TP5" }) {
			assertEquals(Condition.FALSE, runOn(concept, GenerateTPFsn.class));
			assertEquals(Condition.FALSE, runOn(concept, GenerateTPPt.class));
		}
		// NAME_VALUE is still null after all six FALSE runs, so a FALSE run writes no name.
		assertNull(process.readProperty("A: NAME_VALUE"));
	}

	@Test
	public void addAllTpsListsTheTpsWithACurrentIsA() throws Exception {
		run(AddAllTPsToListView.class);
		// Four entries, not five: TP4's only is-a link was retired at load, so a current is-a link
		// is needed. TP3 and TP5 are listed even though they have no name.
		assertEquals(4, listView().getSize());
		assertEquals(concept("TP1"), listView().getElementAt(0));
		assertEquals(concept("TP2"), listView().getElementAt(1));
		assertEquals(concept("TP3"), listView().getElementAt(2));
		assertEquals(concept("TP5"), listView().getElementAt(3));
	}
}
