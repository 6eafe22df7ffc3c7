/*
 * Clicks the plugin's config menu and checks the effect on what is shown for C1: FSN or PT,
 * listing of component and sub packs, allowed statuses and view positions. The family is loaded
 * first and T2 is loaded in a later commit. The profile is given a view position at version 2, so
 * it sees only the family.
 */
package au.gov.garvolia.amt.pillplugin;

import static org.junit.Assert.assertEquals;

import au.gov.garvolia.amt.pillplugin.view.ConfigMenu;

import java.awt.Component;
import java.util.Collections;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.dwfa.ace.api.ConfigAceFrame;
import org.dwfa.ace.api.I_Position;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.MemoryTermFactory;
import org.dwfa.ace.api.Position;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The family with K1 -HAS_TPUU-> T1 retired, packs C2 and C3 held by C1, and a later commit that
 * gives K1 the unit T2. The frame's profile sees the first load only.
 */
public class ConfigMenuTest extends PillHarness {

	/**
	 * A new menu is built before each test from the plugin's config.
	 */
	private ConfigMenu menu;

	@BeforeClass
	public static void loadTerminology() throws Exception {
		loadFamily("retire k1t1", "rel C2 IS_A_REL AU_CONTAINERED_TRADE_PRODUCT_PACK", "rel C1 HAS_TPP C2",
				"rel C3 IS_A_REL AU_CONTAINERED_TRADE_PRODUCT_PACK", "rel C1 HAS_SUBPACK C3");
		// T2 is loaded separately so that it lands in a later commit than the family.
		load("rel T2 IS_A_REL AU_TRADE_PRODUCT_UNIT_OF_USE", "rel K1 HAS_TPUU T2");
	}

	@Before
	public void openMenu() throws Exception {
		// The frame is not stored. The tests rely on its construction to make this view position
		// set the user profile's.
		new ConfigAceFrame() {
			@Override
			public Set<I_Position> getViewPositionSet() {
				// the terminology's first commit is its own, the family's load is the second
				return Collections.<I_Position>singleton(new Position(
						((MemoryTermFactory) LocalVersionedTerminology.get()).getPath(), 2));
			}
		};
		menu = new ConfigMenu(plugin.getModel().getConfig());
		focus("C1");
	}

	/**
	 * Every top-level child must be a JMenu and every entry a JMenuItem, or the casts fail.
	 */
	private void click(String subMenu, String item) {
		for (Component m : menu.getComponents()) {
			if (((JMenu) m).getText().equals(subMenu)) {
				for (Component i : ((JMenu) m).getMenuComponents()) {
					if (((JMenuItem) i).getText().equals(item)) {
						((JMenuItem) i).doClick();
					}
				}
			}
		}
	}

	@Test
	public void descriptionsShowFsnOrPt() throws Exception {
		click("Descriptions", "Show Fully Specified Name");
		assertEquals("C1 fsn", rendered("ctpp", "C1"));
		click("Descriptions", "Show Preferred Term");
		assertEquals("C1", rendered("ctpp", "C1"));
	}

	@Test
	public void componentAndSubPacksShowAfterThePackUntilTurnedOff() throws Exception {
		// By default the component pack C2 and the sub pack C3 are listed after C1.
		assertEquals("[C1, C2, C3]", names("ctpp"));
		assertEquals("C2 [has component pack]", rendered("ctpp", "C2"));
		click("Composite packs", "Show component packs");
		// Each item toggles one kind of pack. Turning component packs off drops C2, turning sub
		// packs off drops C3, and turning component packs on again brings C2 back.
		assertEquals("[C1, C3]", names("ctpp"));
		click("Composite packs", "Show sub packs");
		assertEquals("[C1]", names("ctpp"));
		click("Composite packs", "Show component packs");
		assertEquals("[C1, C2]", names("ctpp"));
	}

	@Test
	public void allStatusesShowRetiredLinkWithInactiveLineage() throws Exception {
		// The retired K1 to T1 link hides T1, while T2 from the later commit is shown.
		assertEquals("[T2]", names("tpuu"));
		click("Allowed statuses", "Show all statuses (including inactive)");
		assertEquals(2, shown("tpuu").size());
		// With all statuses, T1 is reached over the retired HAS_TPUU link, so its lineage is
		// inactive.
		assertEquals("T1 [concept has an inactive lineage]", rendered("tpuu", "T1"));
		// TP1 is also reached through K1's active is-a, so its lineage stays active
		assertEquals("TP1", rendered("tp", "TP1"));
		click("Allowed statuses", "Use current user profile");
		assertEquals("[T2]", names("tpuu"));
	}

	@Test
	public void profileViewPositionsHideLaterCommits() throws Exception {
		click("View positions", "Use current user profile");
		// The profile's position at version 2 excludes the later commit, so T2 is hidden, and T1
		// is already hidden by its retired link.
		assertEquals("[]", names("tpuu"));
		click("View positions", "View all positions");
		assertEquals("[T2]", names("tpuu"));
	}
}
