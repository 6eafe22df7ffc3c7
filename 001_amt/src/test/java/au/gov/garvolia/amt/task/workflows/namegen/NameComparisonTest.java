/*
 * Tests tasks that regenerate a medicinal product's names and compare them with the stored ones.
 * On a match the single compare tasks answer TRUE. On a mismatch they answer FALSE and publish the
 * generated name and its type. The list tasks take every concept out of the list view. One keeps
 * the mismatches as the default concept list, and the other builds an HTML report row for each
 * mismatching name.
 */
package au.gov.garvolia.amt.task.workflows.namegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.dwfa.ace.task.ProcessAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;
import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;

/** The MPs' generated names are "paracetamol (medicinal product)" and "paracetamol"; RIGHT's match, WRONG's PT does not. */
public class NameComparisonTest extends TaskHarness {

	@BeforeClass
	public static void loadTerminology() throws Exception {
		load("concept HAS_AP", "concept AU_ABSTRACT_UNIT_OF_USE", "pt PARA paracetamol");
		// RIGHT and WRONG share the same parent, ingredient and FSN; only their PTs, loaded
		// afterwards, differ.
		for (String mp : new String[] { "RIGHT", "WRONG" }) {
			load("rel " + mp + " IS_A_REL AU_ABSTRACT_PRODUCT", "rel " + mp + " HAS_INGREDIENT PARA",
					"fsn " + mp + " paracetamol (medicinal product)");
		}
		load("pt RIGHT paracetamol", "pt WRONG paracetamol tablets", "concept OTHER");
	}

	private Object property(AmtProcessAttachmentKeys key) throws Exception {
		return process.readProperty(key.getAttachmentKey());
	}

	@Test
	public void singleComparisonsPublishTheGeneratedNameOnAMismatch() throws Exception {
		process.setProperty(AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey(), uuid("WRONG"));
		assertEquals(Condition.TRUE, run(CompareSingleGeneratedFSN.class));
		// The name is published only on a mismatch, so after the matching FSN, NAME_VALUE is still
		// null.
		assertEquals(null, property(AmtProcessAttachmentKeys.NAME_VALUE));
		assertEquals(Condition.FALSE, run(CompareSingleGeneratedPT.class));
		assertEquals("paracetamol", property(AmtProcessAttachmentKeys.NAME_VALUE));
		assertEquals(ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids().get(0),
				property(AmtProcessAttachmentKeys.NAME_TYPE_UUID));
	}

	@Test(expected = TaskFailedException.class)
	public void aConceptThatIsNoProductFails() throws Exception {
		process.setProperty(AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey(), uuid("OTHER"));
		// OTHER has no is-a link to a product, so no name can be generated and the task fails.
		run(CompareSingleGeneratedPT.class);
	}

	@Test
	public void theListViewIsDrainedIntoTheListOfMismatches() throws Exception {
		listView().addElement(concept("RIGHT"));
		listView().addElement(concept("WRONG"));
		// Only WRONG ends up in the default concept list, and the list view is left empty.
		run(CompareGeneratedNameAddToList.class);
		assertEquals(Arrays.asList(concept("WRONG")),
				process.readProperty(ProcessAttachmentKeys.DEFAULT_CONCEPT_LIST.getAttachmentKey()));
		assertEquals(0, listView().getSize());
	}

	@Test
	public void theReportHasARowForEachMismatchingName() throws Exception {
		listView().addElement(concept("RIGHT"));
		listView().addElement(concept("WRONG"));
		run(CompareGeneratedNamesCreateReport.class);
		String report = (String) property(AmtProcessAttachmentKeys.MISMATCHES_REPORT);
		// Row numbers start at 1, and each row holds the concept's UUID, the name type, the stored
		// text and then the generated text.
		assertTrue(report.contains("<TD align='center'>1</TD>\n  <TD>" + uuid("WRONG")
				+ "</TD>\n  <TD>PT</TD>\n  <TD>paracetamol tablets</TD>\n  <TD>paracetamol</TD>"));
		// There is no FSN row and no second row, because the matching FSN and RIGHT's names add
		// nothing.
		assertFalse(report.contains(">FSN<"));
		assertFalse(report.contains(">2<"));
	}
}
