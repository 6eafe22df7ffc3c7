/*
 * Tests the pill plugin on the family PillHarness loads, plus two more packs. Each test sets the
 * focus by concept name, then reads the boxes through the view's own lists, which wait for queued
 * Swing updates first. Between them the tests cover filling the boxes, refocusing from a popup
 * menu, observers of the model, right-click selection with real mouse events and export through
 * the transfer handler.
 */
package au.gov.garvolia.amt.pillplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import au.gov.garvolia.amt.pillplugin.model.ComponentBox;
import au.gov.garvolia.domain.amt.components.Ctpp;
import au.gov.garvolia.domain.amt.components.Mpuu;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.datatransfer.Clipboard;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.dwfa.ace.dnd.TerminologyTransferHandler;
import org.junit.BeforeClass;
import org.junit.Test;

public class PillPluginTest extends PillHarness {

	@BeforeClass
	public static void loadTerminology() throws Exception {
		// C2 and C3 are extra CTPPs, with C3 HAS_TPP C2. The right-click test relies on focusing
		// C3 putting a second ctpp row, C2, into the list.
		loadFamily("rel C2 IS_A_REL AU_CONTAINERED_TRADE_PRODUCT_PACK", "rel C3 IS_A_REL AU_CONTAINERED_TRADE_PRODUCT_PACK",
				"rel C3 HAS_TPP C2");
	}

	@Test
	public void focusOnCtppFillsEveryBoxOfItsFamily() throws Exception {
		focus("C1");
		assertEquals("[C1]", names("ctpp"));
		assertEquals("[K1]", names("tpp"));
		assertEquals("[TP1]", names("tp"));
		assertEquals("[T1]", names("tpuu"));
		assertEquals("[U1]", names("mpuu"));
		assertEquals("[M]", names("mp"));
		assertEquals("[P1]", names("mpp"));
		// The rendered method appends each icon's tool tip in brackets, so a plain "C1" means the
		// row is drawn with no icon tips.
		assertEquals("C1", rendered("ctpp", "C1"));
	}

	@Test
	public void refocusOnSelectedItemShowsItsFamilyOnly() throws Exception {
		focus("C1");
		JList tpuus = list("tpuu");
		// The popup menu's first item acts on the selected row, so row 0 (T1) must be selected
		// before the click.
		tpuus.setSelectedIndex(0);
		((JMenuItem) tpuus.getComponentPopupMenu().getComponent(0)).doClick();
		// Running an empty task with invokeAndWait returns only after the updates queued by the
		// click have run, so the model is read after the refocus.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("T1", plugin.getModel().getFocusConcept().toString());
		assertEquals("[T1] [TP1] [U1] [M]", names("tpuu") + " " + names("tp") + " " + names("mpuu") + " " + names("mp"));
		// The packs stay empty even though K1 and P1 link to T1 and U1, so refocusing on a unit of
		// use shows only its own upward family.
		assertEquals("[] [] []", names("ctpp") + " " + names("tpp") + " " + names("mpp"));
	}

	@Test
	public void observersOfTheFocusedBoxHearItActive() throws Exception {
		List<Boolean> heard = new ArrayList<Boolean>();
		ComponentBox<Ctpp> ctpps = plugin.getModel().getComponentBox(Ctpp.class);
		ctpps.addObserver((box, arg) -> heard.add(ctpps.isActive()));
		focus("C1");
		// Only the last notification is checked, so earlier notifications that heard the box
		// inactive do not fail the test.
		assertEquals(true, heard.get(heard.size() - 1));
	}

	@Test
	public void rightClickSelectsTheRowUnderThePointer() throws Exception {
		focus("C3");
		JList ctpps = list("ctpp");
		ctpps.setSelectedIndex(0);
		JFrame window = new JFrame();
		// Both the screen location and the Robot's real mouse events need the view inside a
		// visible window. That window is built on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			window.add(plugin.getView());
			window.pack();
			window.setVisible(true);
		});
		try {
			// A Robot needs a screen, so this test cannot run headless.
			Robot robot = new Robot();
			robot.waitForIdle();
			Rectangle row = ctpps.getCellBounds(1, 1);
			Point at = ctpps.getLocationOnScreen();
			// The pointer is placed 5 pixels into row 1 and halfway down it, so the press lands on
			// C2 and not on the selected row 0.
			robot.mouseMove(at.x + row.x + 5, at.y + row.y + row.height / 2);
			robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
			robot.waitForIdle();
			assertEquals("C2", ctpps.getSelectedValue().toString());
		} finally {
			// The window is disposed in finally, so a failed assertion does not leave it open.
			window.dispose();
		}
	}

	@Test
	public void draggingOutOfBoxExportsSelectedComponent() throws Exception {
		focus("C1");
		JList mpuus = list("mpuu");
		mpuus.setSelectedIndex(0);
		Clipboard drop = new Clipboard("drop");
		// Exporting to a private clipboard takes the same export path as a drag without touching
		// the system clipboard.
		mpuus.getTransferHandler().exportToClipboard(mpuus, drop, TransferHandler.COPY);
		Mpuu dragged = (Mpuu) drop.getData(TerminologyTransferHandler.TERM_COMPONENT_FLAVOR);
		assertEquals(nid("U1"), dragged.getConceptId());
		// The same instance is asserted, not an equal one: the list's own object is what gets
		// exported.
		assertSame(mpuus.getSelectedValue(), dragged);
	}
}
