/*
 * Tests the workflow tasks on the shared harness: renaming a concept, picking products, substances
 * and a parent from the list view, checking selections for products and salts, verifying a
 * concept's type, showing a log tab on the signpost panel, and saving attachments to a map and
 * back. Tasks pass data through process attachments. Selections are comma-joined UUID strings, and
 * many tasks write a log title and HTML text that LogWorkflow later shows as a tab. The
 * terminology is loaded once per class, and each renaming test works on its own concept.
 */
package au.gov.garvolia.amt.task.workflows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.dwfa.ace.api.I_DescriptionTuple;
import org.dwfa.ace.api.ConfigAceFrame;
import org.dwfa.ace.api.I_DescriptionVersioned;
import org.dwfa.ace.api.I_Path;
import org.dwfa.ace.api.I_Position;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.MemoryTermFactory;
import org.dwfa.ace.api.Path;
import org.dwfa.ace.api.Position;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.BusinessProcess;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.TaskFailedException;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.SwingDriver;
import au.gov.garvolia.amt.TaskHarness;

public class WorkflowsTest extends TaskHarness {

	@BeforeClass
	public static void loadTerminology() throws Exception {
		// AMOXNA is an is-a child of AMOX, and SN is a modification of SA; these are the entries
		// the salt checks report. CAPSULE sits under FORMS, which sits under the qualifier type,
		// giving a two-level qualifier. RENAMED, NAMELESS and PATHLESS each serve one renaming
		// test.
		load("pt AMOX amoxicillin", "rel AMOX IS_A_REL AU_ABSTRACT_PRODUCT",
				"pt AMOXNA amoxicillin sodium", "rel AMOXNA IS_A_REL AMOX",
				"pt CLAV clavulanic acid", "rel CLAV IS_A_REL AU_ABSTRACT_PRODUCT",
				"pt PACK amoxicillin 500 mg capsule, 20", "rel PACK IS_A_REL AU_ABSTRACT_PRODUCT_PACK",
				"pt SA amoxicillin", "rel SA IS_A_REL AU_SUBSTANCE",
				"pt SN amoxicillin sodium", "rel SN IS_A_REL AU_SUBSTANCE", "rel SN IS_MODIFICATION_OF SA",
				"rel FORMS IS_A_REL AU_QUALIFIER_TYPE", "rel CAPSULE IS_A_REL FORMS",
				"pt RENAMED old name", "pt NAMELESS only a pt", "pt PATHLESS only a pt", "concept SECOND_PATH");
	}

	/**
	 * Appends the concepts to the list view in the given order, which is the order the selection
	 * tasks read them in.
	 */
	private void list(String... names) throws Exception {
		for (String name : names) {
			listView().addElement(concept(name));
		}
	}

	/**
	 * The log text is HTML, and tests check it for fragments rather than exact text.
	 */
	private String log() throws Exception {
		return (String) process.readProperty("A: WORKFLOW_LOG_TEXT");
	}

	/** Each description's latest text, marked when retired or uncommitted. */
	private static List<String> descriptions(String name) throws Exception {
		int retired = terms.nid("RETIRED");
		List<String> texts = new ArrayList<String>();
		for (I_DescriptionVersioned desc : concept(name).getDescriptions()) {
			I_DescriptionTuple last = desc.getLastTuple();
			// A version of Integer.MAX_VALUE is taken as not yet committed, so the " uncommitted"
			// mark shows an edit still pending.
			texts.add(last.getText() + (last.getStatusId() == retired ? " retired" : "")
					+ (last.getVersion() == Integer.MAX_VALUE ? " uncommitted" : ""));
		}
		return texts;
	}

	/**
	 * Sets the three attachments SetConceptName reads, with the type given as a concept label
	 * turned into its UUID, then runs the task.
	 */
	private Condition setName(String concept, String type, String name) throws Exception {
		process.setProperty("A: NAME_VALUE", name);
		process.setProperty("A: CONCEPT_UUID", uuid(concept));
		process.setProperty("A: NAME_TYPE_UUID", uuid(type));
		return run(SetConceptName.class);
	}

	@Test
	public void setConceptNameRetiresTheOldNameAndAddsTheNewOne() throws Exception {
		// The task answers CONTINUE, not TRUE. The old preferred name is retired and the new one
		// added, and both edits stay pending until a commit.
		assertEquals(Condition.CONTINUE, setName("RENAMED", "PREFERRED_DESCRIPTION_TYPE", "new name"));
		assertEquals(Arrays.asList("old name retired uncommitted", "new name uncommitted"), descriptions("RENAMED"));
		assertTrue(((MemoryTermFactory) LocalVersionedTerminology.get()).getUncommitted().contains(concept("RENAMED")));
		assertEquals(concept("RENAMED"), process.readProperty("A: ACTIVE_CONCEPT"));
		assertEquals("New preferred description type", process.readProperty("A: WORKFLOW_LOG_TITLE"));
		// The log shows the old and new names side by side in table cells.
		assertTrue(log().contains("<td>old name</td>") && log().contains("<td>new name</td>"));
	}

	@Test
	public void setConceptNameAddsANameOfATypeTheConceptLacks() throws Exception {
		setName("NAMELESS", "FULLY_SPECIFIED_DESCRIPTION_TYPE", "a fsn (tag)");
		// With no FSN to retire, the existing PT is left as it was and the new FSN is simply
		// added; the log's original value cell is empty.
		assertEquals(Arrays.asList("only a pt", "a fsn (tag) uncommitted"), descriptions("NAMELESS"));
		assertTrue(log().contains("Original value</td>\n        <td></td>"));
	}

	@Test
	public void setConceptNameAddsTheNewNameOnEachEditingPath() throws Exception {
		MemoryTermFactory terminology = (MemoryTermFactory) LocalVersionedTerminology.get();
		// A second path built from SECOND_PATH's id, placed after the terminology's own path in an
		// insertion-ordered set.
		Path second = new Path(concept("SECOND_PATH").getConceptId());
		Set<I_Path> paths = new LinkedHashSet<I_Path>(Arrays.asList(terminology.getPath(), second));
		// Replaces the frame config attachment with one whose editing paths are both paths, so the
		// rename has two paths to write to.
		worker.writeAttachment(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name(), new ConfigAceFrame() {
			@Override
			public Set<I_Path> getEditingPathSet() {
				return paths;
			}
		});
		setName("PATHLESS", "FULLY_SPECIFIED_DESCRIPTION_TYPE", "a fsn (tag)");
		terminology.commit();
		List<I_DescriptionTuple> onSecond = concept("PATHLESS").getDescriptionTuples(null, null,
				Collections.<I_Position>singleton(new Position(second, Integer.MAX_VALUE)));
		// Reading at position Integer.MAX_VALUE on the second path finds exactly one description,
		// the new FSN, so the rename also wrote onto that path.
		assertEquals(1, onSecond.size());
		assertEquals("a fsn (tag)", onSecond.get(0).getText());
	}

	@Test
	public void getSelectedMpsPicksTheMpsInNameOrderPassingOtherEntries() throws Exception {
		list("CLAV", "SA", "AMOX");
		// SA is a substance and is passed over. The two products come back AMOX then CLAV, sorted
		// by name rather than list order.
		assertEquals(Condition.TRUE, run(GetSelectedMps.class));
		assertEquals(uuid("AMOX") + "," + uuid("CLAV"), process.readProperty("A: SELECTED_MPS"));
		assertEquals(false, process.readProperty("A: COMPONENT_ORDER_CHANGED"));
		assertEquals("Medicinal Products", process.readProperty("A: WORKFLOW_LOG_TITLE"));
		// Each product's name appears in a table cell, and the log must contain no "null" text.
		assertTrue(log().contains("<TD>clavulanic acid</TD>") && !log().contains("null"));
	}

	@Test
	public void getSelectedIngredientsPicksTheSubstancesPassingOtherEntries() throws Exception {
		list("SN", "AMOX", "SA");
		assertEquals(Condition.TRUE, run(GetSelectedIngredients.class));
		// Sorted by name, amoxicillin (SA) comes before amoxicillin sodium (SN); AMOX, a product,
		// is skipped.
		assertEquals(uuid("SA") + "," + uuid("SN"), process.readProperty("A: SELECTED_INGREDIENTS"));
		assertEquals(false, process.readProperty("A: PREFERRED_TERM_ORDER_CHANGED"));
		assertTrue(log().contains("<TD>amoxicillin sodium</TD>") && !log().contains("null"));
	}

	@Test
	public void getSelectedParentPicksABaseOrSaltMpButNotAPack() throws Exception {
		// PACK, an abstract product pack, is skipped, and AMOXNA, an is-a child of an MP, is taken
		// as the parent.
		list("PACK", "AMOXNA");
		assertEquals(Condition.TRUE, run(GetSelectedParent.class));
		assertEquals(uuid("AMOXNA").toString(), process.readProperty("A: SELECTED_PARENT"));
		assertTrue(log().contains("<TD>amoxicillin sodium</TD>") && !log().contains("null"));
	}

	@Test
	public void selectionsNeedTwoMpsButOneIngredientOrParent() throws Exception {
		list("AMOX", "SA");
		// A single MP gives FALSE yet still writes its UUID, while one substance is enough for
		// TRUE.
		assertEquals(Condition.FALSE, run(GetSelectedMps.class));
		assertEquals(uuid("AMOX").toString(), process.readProperty("A: SELECTED_MPS"));
		assertEquals(Condition.TRUE, run(GetSelectedIngredients.class));
		assertEquals(uuid("SA").toString(), process.readProperty("A: SELECTED_INGREDIENTS"));
	}

	@Test
	public void emptySelectionsAreFalseAndSaySo() throws Exception {
		list("PACK");
		// With only a pack listed each task gives FALSE. The MPS and ingredient selections stay
		// null, but the parent becomes an empty string, and each log holds a fixed HTML notice.
		assertEquals(Condition.FALSE, run(GetSelectedMps.class));
		assertNull(process.readProperty("A: SELECTED_MPS"));
		assertEquals("<html>NO MEDICINAL PRODUCTS SELECTED</html>", log());
		assertEquals(Condition.FALSE, run(GetSelectedIngredients.class));
		assertNull(process.readProperty("A: SELECTED_INGREDIENTS"));
		assertEquals("<html>NO INGREDIENTS SELECTED</html>", log());
		assertEquals(Condition.FALSE, run(GetSelectedParent.class));
		assertEquals("", process.readProperty("A: SELECTED_PARENT"));
		assertEquals("<html>NO PARENT SELECTED</html>", log());
	}

	@Test
	public void mpAndSaltChecksFindTheirKindInTheSelection() throws Exception {
		process.setProperty("A: SELECTED_MPS", uuid("SA") + "," + uuid("AMOX"));
		// SA is a substance and AMOX a product, so one product anywhere in the selection is enough
		// for TRUE.
		assertEquals(Condition.TRUE, run(IsMp.class));
		process.setProperty("A: SELECTED_MPS", uuid("AMOX") + "," + uuid("AMOXNA"));
		assertEquals(Condition.TRUE, run(IsMpSalt.class));
		assertEquals("Salt", process.readProperty("A: WORKFLOW_LOG_TITLE"));
		// Only AMOXNA counts as a salt, so the log lists amoxicillin sodium and leaves out
		// amoxicillin; the ingredient check below does the same with SN.
		assertTrue(log().contains("<TD>amoxicillin sodium</TD>") && !log().contains("<TD>amoxicillin</TD>"));
		process.setProperty("A: SELECTED_INGREDIENTS", uuid("SA") + "," + uuid("SN"));
		assertEquals(Condition.TRUE, run(IsIngredientSalt.class));
		assertEquals("Salt Ingredient(s)", process.readProperty("A: WORKFLOW_LOG_TITLE"));
		assertTrue(log().contains("<TD>amoxicillin sodium</TD>") && !log().contains("<TD>amoxicillin</TD>"));
	}

	@Test
	public void mpAndSaltChecksAreFalseWithoutAMatchAndFailOnABadId() throws Exception {
		process.setProperty("A: SELECTED_MPS", uuid("AMOX") + "," + uuid("PACK"));
		process.setProperty("A: SELECTED_INGREDIENTS", uuid("SA").toString());
		// Neither AMOX nor PACK is a salt, and SA alone is no salt ingredient, so both checks
		// answer FALSE with their own notice.
		assertEquals(Condition.FALSE, run(IsMpSalt.class));
		assertEquals("<html>NO SALT MEDICINAL PRODUCTS</html>", log());
		assertEquals(Condition.FALSE, run(IsIngredientSalt.class));
		assertEquals("<html>NO SALT INGREDIENTS</html>", log());
		process.setProperty("A: SELECTED_MPS", uuid("SA") + "," + uuid("PACK"));
		assertEquals(Condition.FALSE, run(IsMp.class));
		// A null selection gives FALSE from both checks rather than an error.
		process.setProperty("A: SELECTED_MPS", null);
		assertEquals(Condition.FALSE, run(IsMp.class));
		assertEquals(Condition.FALSE, run(IsMpSalt.class));
		process.setProperty("A: SELECTED_MPS", uuid("AMOX") + ", " + uuid("AMOXNA"));
		// With a space after the comma, the second entry is treated as a bad id, and the task
		// fails with TaskFailedException instead of answering FALSE.
		assertThrows(TaskFailedException.class, () -> run(IsMpSalt.class));
	}

	@Test
	public void verifyConceptTypeWantsADirectChildOfTheRequiredType() throws Exception {
		// The required type is given as a name=value setting holding the type's UUID.
		String required = "requiredConceptType=" + uuid("AU_ABSTRACT_PRODUCT");
		process.setProperty("A: CONCEPT_A", concept("AMOX"));
		assertEquals(Condition.TRUE, run(VerifyConceptType.class, required));
		process.setProperty("A: CONCEPT_A", concept("AMOXNA"));
		// AMOXNA's is-a link goes to AMOX, not straight to the abstract product, so it fails the
		// check.
		assertEquals(Condition.FALSE, run(VerifyConceptType.class, required));
	}

	@Test
	public void verifyConceptTypeTakesAQualifierAtAnyDepthAndNothingAsFalse() throws Exception {
		String required = "requiredConceptType=" + uuid("AU_QUALIFIER_TYPE");
		process.setProperty("A: CONCEPT_A", concept("CAPSULE"));
		// CAPSULE sits two levels below the qualifier type through FORMS, yet it passes, so a
		// qualifier type is accepted at any depth.
		assertEquals(Condition.TRUE, run(VerifyConceptType.class, required));
		process.setProperty("A: CONCEPT_A", null);
		assertEquals(Condition.FALSE, run(VerifyConceptType.class, required));
	}

	/**
	 * Finds the tabbed pane named workflow:log inside the frame's signpost panel.
	 */
	private JTabbedPane logTabs() {
		return SwingDriver.find(frame.getSignpostPanel(), JTabbedPane.class, "workflow:log");
	}

	@Test
	public void logWorkflowShowsTheLogAsASignpostTab() throws Exception {
		process.setProperty("A: WORKFLOW_LOG_TITLE", "Salt");
		process.setProperty("A: WORKFLOW_LOG_TEXT", "<html>amoxicillin sodium</html>");
		assertEquals(Condition.CONTINUE, run(LogWorkflow.class));
		// One run with a title and text set gives one tab, with that title and the HTML shown in
		// an editor pane.
		assertEquals(1, logTabs().getTabCount());
		assertEquals("Salt", logTabs().getTitleAt(0));
		assertTrue(((JEditorPane) logTabs().getComponentAt(0)).getText().contains("amoxicillin sodium"));
	}

	@Test
	public void logWorkflowLaysOutTheTabInAShownSignpost() throws Exception {
		JFrame window = new JFrame();
		// The signpost panel is put into a visible window on the event thread so the tab gets a
		// real layout.
		SwingUtilities.invokeAndWait(() -> {
			window.add(frame.getSignpostPanel());
			window.setSize(400, 300);
			window.setVisible(true);
		});
		try {
			run(LogWorkflow.class);
			// An empty task on the event thread runs only after the updates queued before it, so
			// the width below is read after layout.
			SwingUtilities.invokeAndWait(() -> {
			});
			// A positive width on the scroll pane around the tabs shows the tab was laid out, not
			// just added.
			assertTrue(SwingUtilities.getAncestorOfClass(JScrollPane.class, logTabs()).getWidth() > 0);
		} finally {
			// Disposed in finally so that a failed assertion does not leave the window open.
			window.dispose();
		}
	}

	@Test
	public void logWorkflowAddsATabOrStartsAfresh() throws Exception {
		run(LogWorkflow.class);
		// The fresh process has no title or text, so the new tab falls back to "Log" and "NO
		// MESSAGE".
		process = new BusinessProcess();
		// startNewWorkflow=false adds a second tab next to the first, while the default run at the
		// end leaves a single tab.
		run(LogWorkflow.class, "startNewWorkflow=false");
		assertEquals(2, logTabs().getTabCount());
		assertEquals("Log", logTabs().getTitleAt(1));
		assertTrue(((JEditorPane) logTabs().getComponentAt(1)).getText().contains("NO MESSAGE"));
		run(LogWorkflow.class);
		assertEquals(1, logTabs().getTabCount());
	}

	@Test
	public void attachmentsAreSavedToTheMapAndReadBack() throws Exception {
		HashMap<String, Object> saved = new HashMap<String, Object>();
		// The test keeps its own reference to the map, so it can see what the task stores there.
		process.setProperty("A: ATTACHMENT_HASHMAP", saved);
		process.setProperty("A: NAME_VALUE", "amoxicillin");
		process.setProperty("A: CONCEPT_UUID", null);
		assertEquals(Condition.TRUE, run(AddAttachmentsToHashMap.class));
		// The null CONCEPT_UUID is not stored, so the map ends up holding NAME_VALUE alone.
		assertEquals(Collections.singletonMap("A: NAME_VALUE", "amoxicillin"), saved);
		process.setProperty("A: NAME_VALUE", "changed");
		assertEquals(Condition.TRUE, run(ReadAttachmentsFromHashMap.class));
		// After the value is changed, reading back restores the saved "amoxicillin".
		assertEquals("amoxicillin", process.readProperty("A: NAME_VALUE"));
	}

	@Test
	public void onlyAttachmentsStillPresentAreReadBackAndTheMapMustExist() throws Exception {
		process.setProperty("A: ATTACHMENT_HASHMAP", new HashMap<String, Object>(
				Collections.singletonMap("A: CONCEPT_UUID", uuid("AMOX"))));
		// The map names CONCEPT_UUID, but the process has no such attachment, so reading back does
		// not add it.
		run(ReadAttachmentsFromHashMap.class);
		assertFalse(process.getAttachmentKeys().contains("CONCEPT_UUID"));
		process = new BusinessProcess();
		process.setProperty("A: NAME_VALUE", "amoxicillin");
		// A new process has no ATTACHMENT_HASHMAP, so both tasks fail.
		assertThrows(TaskFailedException.class, () -> run(AddAttachmentsToHashMap.class));
		assertThrows(TaskFailedException.class, () -> run(ReadAttachmentsFromHashMap.class));
	}
}
