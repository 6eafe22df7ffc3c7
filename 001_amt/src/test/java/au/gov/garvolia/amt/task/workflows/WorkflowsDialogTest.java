/*
 * Drives the ordering dialog through SwingDriver. Each test registers a handler for when the
 * dialog appears and only then runs the selection task, because the dialog opens during the run.
 * The handler records the rows the dialog offered, moves a row and closes the dialog. The tests
 * then check what was offered, the comma-joined UUID order the task writes back, the order-changed
 * flag and the note in the log.
 */
package au.gov.garvolia.amt.task.workflows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import org.dwfa.bpa.process.Condition;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.SwingDriver;
import au.gov.garvolia.amt.TaskHarness;

/** GetSelectedMps and GetSelectedIngredients with their order flag set, driving the PreferredOrderDialog. */
public class WorkflowsDialogTest extends TaskHarness {
	/**
	 * Rows the dialog listed, in table order. The handler fills it and the test reads it after run
	 * returns; JUnit makes a fresh instance for each test, so it starts empty.
	 */
	private final List<String> rowsShown = new ArrayList<String>();

	@BeforeClass
	public static void loadTerminology() throws Exception {
		// AMOX and CLAV are abstract products, while SA and SN are substances, so each list mixes
		// in entries the task under test must pass over.
		load("pt AMOX amoxicillin", "rel AMOX IS_A_REL AU_ABSTRACT_PRODUCT",
				"pt CLAV clavulanic acid", "rel CLAV IS_A_REL AU_ABSTRACT_PRODUCT",
				"pt SA amoxicillin", "rel SA IS_A_REL AU_SUBSTANCE",
				"pt SN amoxicillin sodium", "rel SN IS_A_REL AU_SUBSTANCE");
	}

	private void list(String... names) throws Exception {
		for (String name : names) {
			listView().addElement(concept(name));
		}
	}

	/** When the order dialog shows: notes its rows, selects a row, clicks the buttons, then closes it if still open. */
	private void inDialog(int row, String... buttons) {
		SwingDriver.whenShown(PreferredOrderDialog.class, dialog -> {
			JTable table = SwingDriver.find(dialog, JTable.class, null);
			for (int i = 0; i < table.getRowCount(); i++) {
				rowsShown.add((String) table.getValueAt(i, 0));
			}
			table.setRowSelectionInterval(row, row);
			for (String button : buttons) {
				SwingDriver.find(dialog, JButton.class, button).doClick();
			}
			// OK may already have closed the dialog; otherwise a window-closing event ends it. The
			// term order test relies on this path and still keeps its moved order.
			if (dialog.isShowing()) {
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	private String log() throws Exception {
		return (String) process.readProperty("A: WORKFLOW_LOG_TEXT");
	}

	@Test(timeout = 30000)
	public void componentOrderIsSetInTheDialog() throws Exception {
		list("CLAV", "SA", "AMOX");
		// Row 1 of the sorted rows is clavulanic acid. Up moves it above amoxicillin, so CLAV
		// comes first in the result and the changed flag is true.
		inDialog(1, "Up", "OK");
		assertEquals(Condition.TRUE, run(GetSelectedMps.class, "selectComponentOrder=true"));
		// SA, a substance, is not offered, and the rows come sorted by name rather than in list
		// order.
		assertEquals(Arrays.asList("amoxicillin", "clavulanic acid"), rowsShown);
		assertEquals(uuid("CLAV") + "," + uuid("AMOX"), process.readProperty("A: SELECTED_MPS"));
		assertEquals(true, process.readProperty("A: COMPONENT_ORDER_CHANGED"));
		assertTrue(log().contains("(in specified component order)"));
	}

	@Test(timeout = 30000)
	public void termOrderIsSetInTheDialogAndKeptWhenItIsClosed() throws Exception {
		list("SN", "AMOX", "SA");
		// Row 0 (amoxicillin) moves below amoxicillin sodium, and the dialog is then closed
		// without OK. The new order SN, SA is still written back.
		inDialog(0, "Down");
		assertEquals(Condition.TRUE, run(GetSelectedIngredients.class, "selectPreferredTermOrder=true"));
		assertEquals(Arrays.asList("amoxicillin", "amoxicillin sodium"), rowsShown);
		assertEquals(uuid("SN") + "," + uuid("SA"), process.readProperty("A: SELECTED_INGREDIENTS"));
		assertEquals(true, process.readProperty("A: PREFERRED_TERM_ORDER_CHANGED"));
		assertTrue(log().contains("(in specified preferred term order)"));
	}

	@Test(timeout = 30000)
	public void orderStaysSortedWithoutAMoveAndNeedsTwoToAsk() throws Exception {
		list("CLAV", "AMOX", "SA");
		// Up on the top row cannot move it, so the order stays sorted: AMOX then CLAV, the flag
		// false, and no order note in the log.
		inDialog(0, "Up", "OK");
		assertEquals(Condition.TRUE, run(GetSelectedMps.class, "selectComponentOrder=true"));
		assertEquals(uuid("AMOX") + "," + uuid("CLAV"), process.readProperty("A: SELECTED_MPS"));
		assertEquals(false, process.readProperty("A: COMPONENT_ORDER_CHANGED"));
		assertFalse(log().contains("(in specified"));
		// one substance: no dialog opens, so the run returns without a driver
		assertEquals(Condition.TRUE, run(GetSelectedIngredients.class, "selectPreferredTermOrder=true"));
	}
}
