/*
 * Builds a small product family: an MP, its MPUU and MPP, and a TP and TPUU under both. It then
 * checks the HTML boxes that SetShowProductHierachy puts in the signpost panel for the active
 * concept. Each box is a JLabel, found by the table header cell holding its title.
 */
package au.gov.garvolia.amt.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.dwfa.ace.task.ProcessAttachmentKeys;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;

public class SetShowProductHierachyTest extends TaskHarness {

	@BeforeClass
	public static void loadProductFamily() throws Exception {
		// Lines starting with pt give a concept the text the boxes show; for example, "pt tp
		// Panadol" makes Panadol appear in the TP box. Lines starting with rel add a relationship
		// of the named type between two concepts.
		load("pt AU_ABSTRACT_PRODUCT MP", "pt AU_ABSTRACT_UNIT_OF_USE MPUU", "pt AU_ABSTRACT_PRODUCT_PACK MPP",
				"pt AU_TRADE_PRODUCT_FAMILY TP", "pt AU_TRADE_PRODUCT_UNIT_OF_USE TPUU", "pt AU_TRADE_PRODUCT_PACK TPP",
				"pt AU_CONTAINERED_TRADE_PRODUCT_PACK CTPP", "concept AU_CONCEPT", "pt HAS_TPUU has TPUU",
				"pt HAS_APUU has MPUU", "concept HAS_TPP", "concept HAS_APP", "concept MPUU_IN_MPP",
				"concept PREFERRED_COMPONENT_ORDER",
				"pt mp paracetamol", "rel mp IS_A_REL AU_ABSTRACT_PRODUCT",
				"pt mpuu paracetamol 500 mg tablet", "rel mpuu IS_A_REL AU_ABSTRACT_UNIT_OF_USE", "rel mpuu IS_A_REL mp",
				"pt tp Panadol", "rel tp IS_A_REL AU_TRADE_PRODUCT_FAMILY",
				"pt tpuu Panadol 500 mg tablet", "rel tpuu IS_A_REL AU_TRADE_PRODUCT_UNIT_OF_USE", "rel tpuu IS_A_REL tp",
				"rel tpuu IS_A_REL mpuu", "pt mpp paracetamol 500 mg tablet, 10 tablet",
				"rel mpp IS_A_REL AU_ABSTRACT_PRODUCT_PACK", "rel mpp HAS_APUU mpuu");
	}

	/** The label of the box with this header in the signpost panel. */
	private String box(String header) {
		// Expects the panel's first component to be a scroll pane whose view holds the boxes. Any
		// other layout makes these casts fail.
		JPanel boxes = (JPanel) ((JScrollPane) frame.getSignpostPanel().getComponent(0)).getViewport().getView();
		for (Component c : boxes.getComponents()) {
			// Matches the whole header cell, so "MP" picks neither the "MPP" box nor the "MPUU"
			// box.
			if (c instanceof JLabel && ((JLabel) c).getText().contains(">" + header + "</th>")) {
				return ((JLabel) c).getText();
			}
		}
		return null;
	}

	/** A TPUU shows itself, its MPUU and TP, and the MP reached through the MPUU. */
	@Test
	public void aTpuuFillsTheBoxesAboveIt() throws Exception {
		process.setProperty(ProcessAttachmentKeys.ACTIVE_CONCEPT.getAttachmentKey(), concept("tpuu"));
		run(SetShowProductHierachy.class);
		assertTrue(box("TPUU").endsWith("<table width=\"600\">Panadol 500 mg tablet</table>"));
		assertTrue(box("MPUU").contains("<td>paracetamol 500 mg tablet</td>"));
		assertTrue(box("TP").contains("<td>Panadol</td>"));
		assertTrue(box("MP").contains("<td>paracetamol</td>"));
		// Nothing links the TPUU to a pack, so the TPP box has no rows.
		assertFalse(box("TPP").contains("<td>"));
	}

	/** An MPP's MPUU box follows its has-MPUU relationships. */
	@Test
	public void anMppFillsItsMpuuBox() throws Exception {
		process.setProperty(ProcessAttachmentKeys.ACTIVE_CONCEPT.getAttachmentKey(), concept("mpp"));
		run(SetShowProductHierachy.class);
		assertTrue(box("MPUU").contains("<td>paracetamol 500 mg tablet</td>"));
	}
}
