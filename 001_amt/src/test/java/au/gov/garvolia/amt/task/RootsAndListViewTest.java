/*
 * Runs the root-adding tasks and LoadUuidsToListView against a terminology holding the eight top
 * concepts plus plain concepts A, B and C. It compares the frame's roots and its batch list by
 * native ids and positions.
 */
package au.gov.garvolia.amt.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;

public class RootsAndListViewTest extends TaskHarness {

	private static final String[] ROOTS = { "AU_CONCEPT", "AU_SUBSTANCE", "AU_QUALIFIER_TYPE",
			"MEDICATION_SPONSOR_ORGANISATIONS", "AU_MEDICINES_TERMINOLOGY_PRODUCT", "AU_RELATIONSHIP_DETAILS",
			"AU_RELATIONSHIP_TYPE", "AU_DESCRIPTION_TYPE" };

	@BeforeClass
	public static void loadTerminology() throws Exception {
		for (String root : ROOTS) {
			load("concept " + root);
		}
		load("concept A", "concept B", "concept C");
	}

	/**
	 * Native ids in the order of the names, to compare with the roots' set values.
	 */
	private static int[] nids(String... names) throws Exception {
		int[] nids = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			nids[i] = concept(names[i]).getConceptId();
		}
		return nids;
	}

	@Test
	public void aRootTaskAddsItsTopConcept() throws Exception {
		run(AddAustralianSubstanceRoot.class);
		assertArrayEquals(nids("AU_SUBSTANCE"), frame.getRoots().getSetValues());
	}

	@Test
	public void loadExtendedWorkbenchAddsAllTheRoots() throws Exception {
		run(LoadExtendedWorkbench.class);
		assertArrayEquals(nids(ROOTS), frame.getRoots().getSetValues());
	}

	@Test
	public void loadUuidsAppendsTheConceptsAndSelectsTheFirstAdded() throws Exception {
		listView().addElement(concept("C"));
		// Two comma-separated UUIDs are given while C is already in the list. A and B go to
		// indices 1 and 2 after it, and the selection moves to index 1, the first one added.
		process.setProperty(AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey(), uuid("A") + "," + uuid("B"));
		run(LoadUuidsToListView.class);
		assertEquals(3, listView().getSize());
		assertEquals(concept("A"), listView().getElementAt(1));
		assertEquals(concept("B"), listView().getElementAt(2));
		assertEquals(1, frame.getBatchConceptList().getSelectedIndex());
	}
}
