package au.gov.garvolia.amt.pillplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import au.gov.garvolia.domain.amt.components.Mpuu;

import java.awt.datatransfer.Clipboard;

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
		loadFamily();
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
		assertEquals("C1", rendered("ctpp", "C1"));
	}

	@Test
	public void refocusOnSelectedItemShowsItsFamilyOnly() throws Exception {
		focus("C1");
		JList tpuus = list("tpuu");
		tpuus.setSelectedIndex(0);
		((JMenuItem) tpuus.getComponentPopupMenu().getComponent(0)).doClick();
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("T1", plugin.getModel().getFocusConcept().toString());
		assertEquals("[T1] [TP1] [U1] [M]", names("tpuu") + " " + names("tp") + " " + names("mpuu") + " " + names("mp"));
		assertEquals("[] [] []", names("ctpp") + " " + names("tpp") + " " + names("mpp"));
	}

	@Test
	public void draggingOutOfBoxExportsSelectedComponent() throws Exception {
		focus("C1");
		JList mpuus = list("mpuu");
		mpuus.setSelectedIndex(0);
		Clipboard drop = new Clipboard("drop");
		mpuus.getTransferHandler().exportToClipboard(mpuus, drop, TransferHandler.COPY);
		Mpuu dragged = (Mpuu) drop.getData(TerminologyTransferHandler.TERM_COMPONENT_FLAVOR);
		assertEquals(nid("U1"), dragged.getConceptId());
		assertSame(mpuus.getSelectedValue(), dragged);
	}
}
