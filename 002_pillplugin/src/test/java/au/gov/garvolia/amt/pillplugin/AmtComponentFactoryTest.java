/*
 * Checks how component reading shows in the plugin. Focusing a box on a concept of the wrong type,
 * or on a top concept, throws InvalidComponentTypeException. A retired concept renders as
 * inactive. A retired is-a link hides what lies beyond it under the default statuses, but once all
 * statuses are allowed it shows those concepts with an inactive lineage.
 */
package au.gov.garvolia.amt.pillplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import au.gov.garvolia.domain.amt.components.InvalidComponentTypeException;
import au.gov.garvolia.domain.amt.components.Tpp;
import au.gov.garvolia.helper.HelperConfig.AllowedStatuses;

import org.junit.BeforeClass;
import org.junit.Test;

/** The family with TP1 retired and C1 -is-a-> K1 retired. */
public class AmtComponentFactoryTest extends PillHarness {

	@BeforeClass
	public static void loadTerminology() throws Exception {
		loadFamily("retire TP1", "retire c1k1");
	}

	@Test
	public void conceptOfAnotherTypeIsRefused() throws Exception {
		try {
			// C1 reads as a Ctpp, so a TPP box refuses it.
			plugin.getModel().getComponentBox(Tpp.class).setFocus(nid("C1"));
			fail("a CTPP is no TPP");
		} catch (InvalidComponentTypeException e) {
		}
		try {
			focus("AU_TRADE_PRODUCT_PACK");
			fail("a top concept is no component");
		} catch (InvalidComponentTypeException e) {
		}
	}

	@Test
	public void retiredConceptIsShownInactive() throws Exception {
		focus("K1");
		// TP1 is itself retired, so its own status is inactive, while T1 is still active.
		assertEquals("TP1 [concept is inactive]", rendered("tp", "TP1"));
		assertEquals("T1", rendered("tpuu", "T1"));
	}

	@Test
	public void retiredLinkHidesWhatLiesBeyondOrGivesItAnInactiveLineage() throws Exception {
		focus("C1");
		// Under the default statuses the retired C1 to K1 link is not followed, so nothing below
		// C1 is shown.
		assertEquals("[C1] [] [] []", names("ctpp") + " " + names("tpp") + " " + names("tpuu") + " " + names("mp"));
		plugin.getModel().getConfig().setUseAllowedStatuses(AllowedStatuses.ALL);
		assertEquals("C1", rendered("ctpp", "C1"));
		// With all statuses allowed, K1 is reached over the retired link and gets a false lineage.
		// M lies further down, and because each step ANDs the lineage it stays false there too.
		assertEquals("K1 [concept has an inactive lineage]", rendered("tpp", "K1"));
		assertEquals("M [concept has an inactive lineage]", rendered("mp", "M"));
	}
}
