package au.gov.garvolia.amt.pillplugin;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.domain.amt.components.AmtComponent;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.dwfa.ace.api.TerminologyLoader;
import org.junit.Before;

/**
 * A plugin over the family of terminology-model.md 1.3, each concept named by its PT (FSN "name
 * fsn"): C1 is-a K1; K1 is-a TP1 and P1 and has T1; T1 is-a TP1 and U1; U1 is-a M; P1 has U1.
 * Boxes are read from the view's lists as a user sees them.
 */
public abstract class PillHarness {
	protected static final TerminologyLoader terms = new TerminologyLoader(TopTaxonomy.Concept.class);

	protected PillPlugin plugin;

	protected static void loadFamily(String... more) throws Exception {
		List<String> lines = new ArrayList<String>(List.of(
			"rel C1 IS_A_REL AU_CONTAINERED_TRADE_PRODUCT_PACK", "rel C1 IS_A_REL K1 c1k1",
			"rel K1 IS_A_REL AU_TRADE_PRODUCT_PACK", "rel K1 IS_A_REL TP1", "rel K1 IS_A_REL P1",
			"rel K1 HAS_TPUU T1 k1t1", "rel TP1 IS_A_REL AU_TRADE_PRODUCT_FAMILY",
			"rel T1 IS_A_REL AU_TRADE_PRODUCT_UNIT_OF_USE", "rel T1 IS_A_REL TP1", "rel T1 IS_A_REL U1",
			"rel U1 IS_A_REL AU_ABSTRACT_UNIT_OF_USE", "rel U1 IS_A_REL M", "rel M IS_A_REL AU_ABSTRACT_PRODUCT",
			"rel P1 IS_A_REL AU_ABSTRACT_PRODUCT_PACK", "rel P1 HAS_APUU U1"));
		lines.addAll(List.of(more));
		// Only these names get descriptions: the PT is the name itself and the FSN is the name
		// plus " fsn", e.g. T1 and "T1 fsn". A concept passed in through more under any other name
		// gets no descriptions.
		for (String name : "C1 K1 TP1 T1 U1 M P1 C2 C3 T2".split(" ")) {
			lines.add("pt " + name + " " + name);
			lines.add("fsn " + name + " " + name + " fsn");
		}
		load(lines.toArray(new String[0]));
	}

	protected static void load(String... lines) throws Exception {
		terms.load(String.join("\n", lines));
	}

	protected static int nid(String name) throws Exception {
		return terms.concept(name).getConceptId();
	}

	@Before
	public void makePlugin() {
		plugin = new PillPlugin();
	}

	protected void focus(String name) throws Exception {
		plugin.setFocusConcept(nid(name));
	}

	/** The list of the box panel of that name ("ctpp", "tpuu", ...), once queued updates have run. */
	protected JList list(String box) throws Exception {
		// An empty task run with invokeAndWait returns only after every event queued before it, so
		// the updates posted by setFocusConcept have run. Swing throws an Error if this is called
		// on the event dispatch thread.
		SwingUtilities.invokeAndWait(() -> { });
		// If no panel is named box + "BoxPanel", find returns null and the next find fails with a
		// NullPointerException.
		return (JList) find((Container) find(plugin.getView(), box + "BoxPanel"), "conceptList");
	}

	/**
	 * Searches depth-first in child order. The first component with that name wins, and null means
	 * none.
	 */
	private static Component find(Container in, String name) {
		for (Component c : in.getComponents()) {
			Component found = name.equals(c.getName()) ? c : c instanceof Container ? find((Container) c, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The components a box shows, in its list's order. */
	protected List<AmtComponent> shown(String box) throws Exception {
		JList list = list(box);
		List<AmtComponent> shown = new ArrayList<AmtComponent>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			shown.add((AmtComponent) list.getModel().getElementAt(i));
		}
		return shown;
	}

	/** The preferred terms a box shows, e.g. "[C1, C2]". */
	protected String names(String box) throws Exception {
		return shown(box).toString();
	}

	/** The text and the icon tool tips of the named row as the list's renderer draws it. */
	protected String rendered(String box, String name) throws Exception {
		JList list = list(box);
		int row = 0;
		// Rows are matched by toString and the first match wins. The name must be shown, since the
		// loop has no bound of its own.
		while (!list.getModel().getElementAt(row).toString().equals(name)) {
			row++;
		}
		ListCellRenderer renderer = list.getCellRenderer();
		// The row is drawn as neither selected nor focused.
		Container cell = (Container) renderer.getListCellRendererComponent(list, list.getModel().getElementAt(row), row,
				false, false);
		// The renderer itself is the text component. Every other child of the cell holds icons,
		// and each icon's tool tip is appended as " [tip]".
		String text = ((JTextComponent) renderer).getText();
		for (Component c : cell.getComponents()) {
			for (Component icon : c != renderer ? ((Container) c).getComponents() : new Component[0]) {
				text += " [" + ((JComponent) icon).getToolTipText() + "]";
			}
		}
		return text;
	}
}
