/*
 * Tests the MP tasks. The naming tasks read the concept from "A: CONCEPT_UUID" and write "A:
 * NAME_VALUE" and "A: NAME_TYPE_UUID". The other tasks are the one that lists MPs and CreateNewMp.
 * PTO holds the preferred term order of ingredients, and PCO holds the preferred component order
 * of multi-component MPs. The FSN sorts its parts, while the PT follows these orders. CreateNewMp
 * adds MPs to the class-wide terminology, so later listings can be longer.
 */
package au.gov.garvolia.amt.task.mp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.dwfa.bpa.process.BusinessProcess;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;

public class MpTest extends TaskHarness {

	@BeforeClass
	public static void loadTerminology() throws Exception {
		// Relationships given a trailing name (m2a, m4a, m4b) can be referenced by member lines.
		// The int value is the position.
		load("rel PTO IS_A_REL REFSET_IDENTITY", "pt PTO Preferred term order",
				"rel PCO IS_A_REL REFSET_IDENTITY", "pt PCO Preferred component order",
				"pt PARA paracetamol", "pt COD codeine phosphate", "pt IBU ibuprofen",
				"rel M1 IS_A_REL AU_ABSTRACT_PRODUCT", "rel M1 HAS_INGREDIENT PARA", "rel M1 HAS_INGREDIENT COD",
				"rel M3 IS_A_REL AU_ABSTRACT_PRODUCT", "rel M3 HAS_INGREDIENT IBU",
				// components: M3 ordered first, M1 with no order after it
				"rel M2 IS_A_REL AU_ABSTRACT_PRODUCT", "rel M2 HAS_AP M3 m2a", "member PCO m2a int 0",
				"rel M2 HAS_AP M1",
				// IBU's term order is followed by a member of the other refset; COD has no order
				"rel M4 IS_A_REL AU_ABSTRACT_PRODUCT", "rel M4 HAS_INGREDIENT IBU m4a", "member PTO m4a int 1",
				"member PCO m4a int 7", "rel M4 HAS_INGREDIENT PARA m4b", "member PTO m4b int 0",
				"rel M4 HAS_INGREDIENT COD",
				"rel SALT IS_A_REL M1",
				"rel U1 IS_A_REL AU_ABSTRACT_UNIT_OF_USE", "rel U1 IS_A_REL M1");
	}

	/**
	 * A FALSE condition fails the assertion, so the value read is always one this run wrote.
	 */
	private String name(Class<? extends AbstractTask> task, String concept, String... settings) throws Exception {
		process.setProperty("A: CONCEPT_UUID", uuid(concept));
		assertEquals(Condition.TRUE, run(task, settings));
		return (String) process.readProperty("A: NAME_VALUE");
	}

	@Test
	public void singleComponentNames() throws Exception {
		// The FSN puts codeine phosphate before paracetamol even though PARA's ingredient was
		// loaded first, because it sorts.
		assertEquals("codeine phosphate + paracetamol (medicinal product)", name(GenerateMPFsn.class, "M1"));
		assertEquals(ArchitectonicAuxiliary.Concept.FULLY_SPECIFIED_DESCRIPTION_TYPE.getUids().get(0),
				process.readProperty("A: NAME_TYPE_UUID"));
		assertEquals("codeine phosphate + paracetamol", name(GenerateMPPt.class, "M1"));
		assertEquals(ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids().get(0),
				process.readProperty("A: NAME_TYPE_UUID"));
		assertEquals("codeine phosphate + paracetamol", name(GenerateMPFsn.class, "M1", "includeSemanticTag=false"));
	}

	@Test
	public void multiComponentFsnIsSortedAndPtFollowsComponentOrder() throws Exception {
		// In the FSN, M1's term sorts before M3's "ibuprofen", although PCO puts M3 at 0. The PT
		// follows PCO and puts ibuprofen first.
		assertEquals("codeine phosphate + paracetamol (&) ibuprofen (medicinal product)",
				name(GenerateMPFsn.class, "M2"));
		assertEquals("ibuprofen (&) codeine phosphate + paracetamol", name(GenerateMPPt.class, "M2"));
	}

	@Test
	public void ptPutsIngredientsInTermOrderThenTheRest() throws Exception {
		// Trace: PARA has term order 0 and IBU has term order 1. IBU's PCO member with 7 is
		// ignored. COD has no order, so it comes last.
		assertEquals("paracetamol + ibuprofen + codeine phosphate", name(GenerateMPPt.class, "M4"));
	}

	@Test
	public void onlyBaseAndSaltMpsAreNamed() throws Exception {
		// SALT is under M1 and has no ingredient relationships of its own; its FSN comes out as
		// "inert substance".
		assertEquals("inert substance (medicinal product)", name(GenerateMPFsn.class, "SALT"));
		// A fresh process clears the earlier concept. U1 is a unit of use, so the PT task answers
		// FALSE and writes no name.
		process = new BusinessProcess();
		process.setProperty("A: CONCEPT_UUID", uuid("U1"));
		assertEquals(Condition.FALSE, run(GenerateMPPt.class));
		assertNull(process.readProperty("A: NAME_VALUE"));
		process = new BusinessProcess();
		// With no concept UUID at all, the task throws rather than answering FALSE.
		assertThrows(TaskFailedException.class, () -> run(GenerateMPFsn.class));
	}

	@Test
	public void addAllMpsListsMpsAndTheirMpChildren() throws Exception {
		// SALT comes straight after its parent M1. Only the first five entries are checked because
		// MPs from CreateNewMp may follow.
		assertEquals(Condition.CONTINUE, run(AddAllMPsToListView.class));
		// MPs made by CreateNewMp in other tests may follow
		assertEquals(Arrays.asList(concept("M1"), concept("SALT"), concept("M3"), concept("M2"), concept("M4")),
				Arrays.asList(listView().getElementAt(0), listView().getElementAt(1), listView().getElementAt(2),
						listView().getElementAt(3), listView().getElementAt(4)));
	}

	@Test
	public void createNewMpWritesPreferredOrders() throws Exception {
		// The parent is given as a UUID string and the ingredients as comma-joined UUIDs. With the
		// term-order flag set, the new MP's PT keeps the given order, PARA then COD, which is the
		// reverse of M1's PT.
		process.setProperty("A: SELECTED_PARENT", uuid("AU_ABSTRACT_PRODUCT").toString());
		process.setProperty("A: SELECTED_INGREDIENTS", uuid("PARA") + "," + uuid("COD"));
		process.setProperty("A: PREFERRED_TERM_ORDER_CHANGED", true);
		assertEquals(Condition.TRUE, run(CreateNewMp.class));
		assertEquals("Summary", process.readProperty("A: WORKFLOW_LOG_TITLE"));
		assertEquals(Condition.TRUE, run(GenerateMPPt.class));
		assertEquals("paracetamol + codeine phosphate", process.readProperty("A: NAME_VALUE"));

		// Clearing the ingredients and giving MPs switches to component mode. The order M3, M1
		// then reproduces M2's PT.
		process.setProperty("A: SELECTED_INGREDIENTS", null);
		process.setProperty("A: SELECTED_MPS", uuid("M3") + "," + uuid("M1"));
		process.setProperty("A: COMPONENT_ORDER_CHANGED", true);
		assertEquals(Condition.TRUE, run(CreateNewMp.class));
		assertEquals(Condition.TRUE, run(GenerateMPPt.class));
		assertEquals("ibuprofen (&) codeine phosphate + paracetamol", process.readProperty("A: NAME_VALUE"));
	}

	@Test
	public void createNewMpNeedsAParentAndOrderFlags() throws Exception {
		process.setProperty("A: SELECTED_MPS", uuid("M3").toString());
		process.setProperty("A: SELECTED_PARENT", uuid("AU_ABSTRACT_PRODUCT").toString());
		// The first run has no COMPONENT_ORDER_CHANGED flag and throws. The second has the flag
		// but an empty parent, and throws too.
		assertThrows(TaskFailedException.class, () -> run(CreateNewMp.class));
		process.setProperty("A: COMPONENT_ORDER_CHANGED", false);
		process.setProperty("A: SELECTED_PARENT", "");
		assertThrows(TaskFailedException.class, () -> run(CreateNewMp.class));
	}
}
