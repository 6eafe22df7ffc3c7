/*
 * Drives the signpost tabs through Swing. Each test runs a tab task, then works on the event
 * thread: it finds the tab's widgets by walking the component tree, fills them in, clicks buttons,
 * and checks titles, list items, panels and the uncommitted concepts the create processes leave
 * behind. Widgets are picked by their type and their position in tree order, so the tests depend
 * on the order of fields and combo boxes in each tab. The last test checks that failing create
 * processes leave the worker's process stack as it was.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.dwfa.ace.api.I_DescriptionVersioned;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.MemoryTermFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.SwingDriver;
import au.gov.garvolia.amt.TaskHarness;

public class SignpostTabsTest extends TaskHarness {

	/**
	 * This is a property setting passed to run. Tests append a .bp file name from the New Concept
	 * menu folder to it, which gives the location of the create process.
	 */
	private static final String BP = "createConceptBPString=file:../example/plugins/menu/New Concept/";

	@BeforeClass
	public static void loadTerminology() throws Exception {
		// Each parent gets one child linked by is-a, so each tab's lists hold a known item.
		// HAS_CONTAINER_TYPE is loaded only as a relationship type for the CTPP check.
		load("pt MEDICATION_SPONSOR_ORGANISATIONS Sponsors", "pt acme Acme",
				"rel acme IS_A_REL MEDICATION_SPONSOR_ORGANISATIONS",
				"pt TRADE_FAMILY_GROUP Trade product groups", "pt group Panadol group", "rel group IS_A_REL TRADE_FAMILY_GROUP",
				"pt AU_TRADE_PRODUCT_UNIT_OF_USE TPUU", "pt tpuu Panadol 500 mg tablet",
				"rel tpuu IS_A_REL AU_TRADE_PRODUCT_UNIT_OF_USE",
				"pt AU_TRADE_PRODUCT_PACK TPP", "pt tpp Panadol 500 mg tablet, 100", "rel tpp IS_A_REL AU_TRADE_PRODUCT_PACK",
				"pt CONTAINER_TYPE Container type", "pt blister blister pack", "rel blister IS_A_REL CONTAINER_TYPE",
				"concept HAS_CONTAINER_TYPE");
	}

	/** Runs on the event thread after the tabs the tasks queued there, and rethrows its failure. */
	private static void onEdt(Runnable r) throws Throwable {
		try {
			// invokeAndWait runs the block after the event-thread work already queued, which
			// includes building the tab.
			SwingUtilities.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			// Unwrapping the cause makes an assertion failing inside the block fail the test as
			// that assertion error.
			throw e.getCause();
		}
	}

	/**
	 * Searches depth first. A component is added before its own children, and a matching container
	 * is searched as well, so the list is in tree order.
	 */
	private static <T> List<T> all(Container parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	private JTabbedPaneWithCloseButton pane() {
		// The tests expect one tabbed pane in the signpost panel and take the first one found.
		return all(frame.getSignpostPanel(), JTabbedPaneWithCloseButton.class).get(0);
	}

	private static void click(Container parent, String text) {
		// Clicks every button whose text matches, not only the first.
		for (AbstractButton b : all(parent, AbstractButton.class)) {
			if (b.getText().equals(text)) {
				b.doClick();
			}
		}
	}

	private static List<String> items(JComboBox combo) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			items.add(combo.getItemAt(i).toString());
		}
		return items;
	}

	/** Whether the list is as wide as its 100-character template, not cut to a few letters. */
	private static boolean hundredCharactersWide(JComboBox combo) {
		// True when the preferred width is strictly greater than the width of 100 "a" characters
		// in the combo's own font.
		return combo.getPreferredSize().width > combo.getFontMetrics(combo.getFont()).stringWidth("a".repeat(100));
	}

	private static void choose(JComboBox combo, String item) {
		// If the item is absent, indexOf gives -1, and setSelectedIndex(-1) clears the selection.
		combo.setSelectedIndex(items(combo).indexOf(item));
	}

	/** The concept last handed to the terminology as uncommitted. */
	private static I_GetConceptData newest() {
		List<Object> uncommitted = ((MemoryTermFactory) LocalVersionedTerminology.get()).getUncommitted();
		// Takes the last uncommitted entry and casts it to a concept, so call it right after the
		// create step, before anything else is added.
		return (I_GetConceptData) uncommitted.get(uncommitted.size() - 1);
	}

	private static List<String> targets(I_GetConceptData concept, String type) throws Exception {
		I_IntSet types = LocalVersionedTerminology.get().newIntSet();
		types.add(concept(type).getConceptId());
		List<String> targets = new ArrayList<String>();
		// Collects the initial text of each concept that this concept's source relationships of
		// the one given type point to.
		for (I_GetConceptData target : concept.getSourceRelTargets(null, types, null, true)) {
			targets.add(target.getInitialText());
		}
		return targets;
	}

	@Test
	public void newTradeProductTabOffersTheSponsorsAndGroups() throws Throwable {
		run(NewTPSignpostTab.class);
		onEdt(() -> {
			assertEquals("New Trade Product", pane().getTitleAt(0));
			List<JComboBox> combos = all(pane(), JComboBox.class);
			// The first combo lists the sponsors and the second lists the trade product groups.
			assertTrue(items(combos.get(0)).contains("Acme"));
			assertTrue(items(combos.get(1)).contains("Panadol group"));
		});
	}

	/** The signpost tasks add their tabs to one pane; a click on a tab's icon closes it. */
	@Test
	public void tabsShareOnePaneAndCloseByTheirIcon() throws Throwable {
		run(NewTPSignpostTab.class);
		run(NewTPSignpostTab.class);
		onEdt(() -> {
			JTabbedPaneWithCloseButton pane = pane();
			// Sizing and painting the pane draws the close icons, so the icon has bounds to
			// report.
			pane.setSize(600, 400);
			pane.paint(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
			Rectangle icon = ((CloseTabIcon) pane.getIconAt(1)).getBounds();
			// Clicks 8 pixels inside the second tab's icon. The pane must drop from two tabs to
			// one.
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, icon.x + 8, icon.y + 8, 1, false));
			assertEquals(1, pane.getTabCount());
		});
	}

	@Test
	public void sponsorTabCreatesAnUncommittedSponsorNamedFromTheEnteredName() throws Throwable {
		run(SponsorSignpostTab.class, BP + "Create_uncommitted_sponsor.bp");
		onEdt(() -> {
			assertEquals("New sponsor", pane().getTitleAt(0));
			all(pane(), JTextField.class).get(0).setText("Garvolia Pharma");
			click(pane(), "Create concept");
		});
		List<String> names = new ArrayList<String>();
		for (I_DescriptionVersioned name : newest().getDescriptions()) {
			names.add(name.getLastTuple().getText());
		}
		// The sponsor gets two descriptions built from the entered text: one with the AU qualifier
		// first, then the plain name.
		assertEquals("[Garvolia Pharma (AU qualifier), Garvolia Pharma]", names.toString());
		// The new sponsor is-a Sponsors, the parent loaded for the list.
		assertEquals("[Sponsors]", targets(newest(), "IS_A_REL").toString());
	}

	@Test
	public void ctppTabLaunchesItsProcessWithTheChosenPackAndContainer() throws Throwable {
		run(CTPPSignpostTab.class, BP + "Create_uncommitted_CTPP.bp");
		onEdt(() -> {
			assertEquals("New Containered Trade Product Pack", pane().getTitleAt(0));
			List<JTextField> fields = all(pane(), JTextField.class);
			fields.get(0).setText("12345");
			fields.get(1).setText("678");
			List<JComboBox> combos = all(pane(), JComboBox.class);
			assertTrue(hundredCharactersWide(combos.get(0)));
			// The first combo lists the packs and the second lists the container types.
			choose(combos.get(0), "Panadol 500 mg tablet, 100");
			choose(combos.get(1), "blister pack");
			click(pane(), "Create concept");
		});
		// The created concept is-a the chosen pack and has the chosen container type.
		assertEquals("[Panadol 500 mg tablet, 100]", targets(newest(), "IS_A_REL").toString());
		assertEquals("[blister pack]", targets(newest(), "HAS_CONTAINER_TYPE").toString());
	}

	@Test
	public void tppTabAddsAPanelForTheChosenTpuu() throws Throwable {
		run(TPPSignpostTab.class);
		onEdt(() -> {
			assertEquals("New Trade Product Pack", pane().getTitleAt(0));
			assertTrue(hundredCharactersWide(all(pane(), JComboBox.class).get(0)));
			choose(all(pane(), JComboBox.class).get(0), "Panadol 500 mg tablet");
			// After the chosen TPUU is added, exactly one TPUUPanel must be in the pane.
			click(pane(), "Add");
			assertEquals(1, all(pane(), TPUUPanel.class).size());
			TPUUPanel panel = all(pane(), TPUUPanel.class).get(0);
			panel.setSize(600, 200);
			// The panel is painted three times, and afterwards it must hold exactly five children.
			for (int i = 0; i < 3; i++) {
				panel.paint(new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
			}
			assertEquals(5, panel.getComponentCount());
		});
	}

	/** A create process that fails leaves the worker with the stack of the process that owns the tab. */
	@Test(timeout = 60000)
	public void aFailingCreateProcessLeavesTheWorkersProcessStack() throws Throwable {
		Path failing = Files.createTempFile("failing", ".bp");
		failing.toFile().deleteOnExit();
		// A one-line process that names a single SetConceptName task. The test relies on both
		// tabs' create step failing with it.
		Files.writeString(failing, "task au.gov.garvolia.amt.task.workflows.SetConceptName\n");
		// The harness's process is pushed first, so after each failed create the stack must again
		// be exactly that one process.
		worker.getProcessStack().push(process);
		run(SponsorSignpostTab.class, "createConceptBPString=" + failing.toUri());
		// Tab 0 is the sponsor tab and tab 1 the CTPP tab. Their fields are found in that order:
		// the sponsor name first, then the two CTPP fields.
		run(CTPPSignpostTab.class, "createConceptBPString=" + failing.toUri());
		onEdt(() -> {
			List<JTextField> fields = all(pane(), JTextField.class);
			fields.get(0).setText("Garvolia Pharma");
			fields.get(1).setText("12345");
			fields.get(2).setText("678");
			choose(all(pane(), JComboBox.class).get(0), "Panadol 500 mg tablet, 100");
			choose(all(pane(), JComboBox.class).get(1), "blister pack");
		});
		for (int i = 0; i < 2; i++) {
			// A copy of i that the lambda can capture.
			int tab = i;
			// Set before each click so that a dialog shown during the click is disposed. The
			// 60-second timeout bounds the test if the click does not return.
			SwingDriver.whenShown(JDialog.class, Window::dispose);
			onEdt(() -> click((Container) pane().getComponentAt(tab), "Create concept"));
			assertEquals(Arrays.asList(process), worker.getProcessStack());
		}
	}
}
