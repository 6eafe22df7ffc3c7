/*
 * Tests the dependency tasks, which fill the list view with concepts related to the selected
 * product. Also tests the ConfigureProductSet dialog, which stores ticked type codes under
 * PRODUCT_SET, the kind checks, AMTConcept's type and group codes, and ConceptComparator. One
 * product family is loaded once: M1 and M2, units U1 and U2, pack P1, trade family TP1, trade unit
 * T1, trade pack K1 and containered pack C1. A retired T0 and unrelated substance, qualifier and
 * form concepts are added too. assertListed empties the view after each run, so each run is
 * checked alone. A product set left in the process narrows the later FindAll runs.
 */
package au.gov.garvolia.amt.task.dependencies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import au.gov.garvolia.amt.TaskHarness;
import au.gov.garvolia.amt.util.ConceptComparator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Timer;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.task.ProcessAttachmentKeys;
import org.dwfa.bpa.process.BusinessProcess;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.TaskFailedException;
import org.junit.BeforeClass;
import org.junit.Test;

public class DependenciesTest extends TaskHarness {
	/**
	 * This is the process property that ConfigureProductSet fills and that the FindAll tasks read
	 * to limit which types they list.
	 */
	private static final String PRODUCT_SET = ProcessAttachmentKeys.PRODUCT_SET.getAttachmentKey();

	@BeforeClass
	public static void loadFamily() throws Exception {
		// T0's is-a to TP1 is named "old" so it can be retired along with T0. FindChildren must
		// then skip T0.
		load("rel M1 IS_A_REL AU_ABSTRACT_PRODUCT", "rel M2 IS_A_REL M1",
			"rel U1 IS_A_REL AU_ABSTRACT_UNIT_OF_USE", "rel U1 IS_A_REL M1",
			"rel U2 IS_A_REL AU_ABSTRACT_UNIT_OF_USE", "rel U2 IS_A_REL U1",
			"rel P1 IS_A_REL AU_ABSTRACT_PRODUCT_PACK", "rel P1 IS_A_REL M1", "rel P1 HAS_APUU U1",
			"rel TP1 IS_A_REL AU_TRADE_PRODUCT_FAMILY",
			"rel T1 IS_A_REL AU_TRADE_PRODUCT_UNIT_OF_USE", "rel T1 IS_A_REL TP1", "rel T1 IS_A_REL U1",
			"rel K1 IS_A_REL AU_TRADE_PRODUCT_PACK", "rel K1 IS_A_REL TP1", "rel K1 IS_A_REL P1", "rel K1 HAS_TPUU T1",
			"rel C1 IS_A_REL AU_CONTAINERED_TRADE_PRODUCT_PACK", "rel C1 IS_A_REL K1",
			"rel T0 IS_A_REL AU_TRADE_PRODUCT_UNIT_OF_USE", "rel T0 IS_A_REL TP1 old", "retire T0", "retire old",
			"rel H1 IS_A_REL TPUU_IN_TPP", "rel I1 IS_A_REL AU_TEMP_CONCEPT",
			"rel PARA IS_A_REL AU_SUBSTANCE", "rel QG IS_A_REL AU_QUALIFIER_TYPE", "rel Q1 IS_A_REL QG",
			"pt S1 Acme", "pt S2 Acme",
			"pt F1 film-coated tablet", "fsn F1 tablet (film-coated) (dose form)",
			"pt F2 chewable tablet", "fsn F2 tablet (chewable) (dose form)");
	}

	private static AMTConcept amt(String name) throws Exception {
		return new AMTConcept(concept(name));
	}

	/** Empties the list view, checking it held just the named concepts. */
	private void assertListed(String... names) throws Exception {
		// Both sides are sets, so the order the task listed things in is not checked, and repeated
		// entries collapse into one.
		Set<I_GetConceptData> expected = new HashSet<I_GetConceptData>();
		for (String name : names) {
			expected.add(concept(name));
		}
		Set<I_GetConceptData> listed = new HashSet<I_GetConceptData>();
		// Taking element 0 until the size is zero leaves the view empty for the next task in the
		// same test.
		while (listView().getSize() > 0) {
			listed.add(listView().removeElement(0));
		}
		// The names are passed as the failure message, so a mismatch shows the expected list.
		assertEquals(Arrays.toString(names), expected, listed);
	}

	/**
	 * Runs ConfigureProductSet, clicking the dialog's buttons with these labels in their order one
	 * tick after it shows, once its modal loop has started.
	 */
	private Condition answerDialog(String... labels) throws Exception {
		// A window is clicked only when add returns false, which means it was already showing on
		// an earlier tick. For example, a dialog first seen at tick 3 is recorded; at tick 4 add
		// fails, the timer stops and the buttons are clicked.
		Set<Window> shown = new HashSet<Window>();
		// A Swing Timer fires on the event dispatch thread, so the clicks arrive through the modal
		// dialog's event loop while run is still blocked.
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && !shown.add(window)) {
					timer.stop();
					click(window, Arrays.asList(labels));
				}
			}
		});
		timer.start();
		return run(ConfigureProductSet.class);
	}

	/**
	 * This walks the component tree depth first and clicks each button whose text is in labels, in
	 * the order the buttons are reached. Buttons are not searched further, because of the else.
	 */
	private static void click(Container container, List<String> labels) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && labels.contains(((AbstractButton) c).getText())) {
				((AbstractButton) c).doClick();
			} else if (c instanceof Container) {
				click((Container) c, labels);
			}
		}
	}

	@Test
	public void productSetHoldsTheTickedCodes() throws Exception {
		assertEquals(Condition.CONTINUE, answerDialog("MP", "MPUU", "OK"));
		// The two sets are compared with HashSet equality, so the order of the codes does not
		// matter.
		assertEquals(new HashSet<Integer>(Arrays.asList(11, 13, 12, 4, 2, 1, 6, 5)), process.getProperty(PRODUCT_SET));
		// A fresh process drops the set stored above. After Cancel the property must stay null and
		// the condition is ITEM_CANCELED.
		process = new BusinessProcess();
		assertEquals(Condition.ITEM_CANCELED, answerDialog("MP", "Cancel"));
		assertNull(process.getProperty(PRODUCT_SET));
	}

	@Test
	public void findAllLevelDependenciesListsWhatHangsBelowTheBase() throws Exception {
		select("K1");
		run(FindAllMPLevelProductDependencies.class);
		assertListed("M1", "M2", "U1", "U2", "P1", "T1", "K1", "C1");
		// Worked case: with the set {2, 4}, only K1 and T1 remain.
		// typeAndGroupFollowTheDirectTopParent shows these are the concepts of types 2 and 4.
		process.setProperty(PRODUCT_SET, new HashSet<Integer>(Arrays.asList(2, 4)));
		run(FindAllMPLevelProductDependencies.class);
		assertListed("K1", "T1");
		select("T1");
		run(FindAllUnitLevelProductDependencies.class);
		assertListed("U1", "U2", "T1", "P1", "K1", "C1");
		// T1 is still selected, so the TP-level run starts from the same unit.
		run(FindAllTPLevelProductDependencies.class);
		assertListed("TP1", "T1", "K1", "C1");
		select("C1");
		run(FindAllPackLevelProductDependencies.class);
		assertListed("P1", "K1", "C1");
	}

	@Test
	public void findSingleProductDependenciesListsItsAncestry() throws Exception {
		select("K1");
		run(FindSingleProductDependencies.class);
		assertListed("K1", "T1", "TP1", "U1", "M1", "P1");
		run(FindSingleProductDependenciesMedicinal.class);
		assertListed("U1", "M1", "P1");
		run(FindSingleProductDependenciesTrade.class);
		assertListed("K1", "T1", "TP1");
	}

	@Test
	public void productTasksFailForOtherKinds() throws Exception {
		select("PARA");
		// Each task throws for the wrong kind: a pack-level find on a substance, and a substance
		// or qualifier find on a trade pack.
		assertThrows(TaskFailedException.class, () -> run(FindAllPackLevelProductDependencies.class));
		select("K1");
		assertThrows(TaskFailedException.class, () -> run(FindSubstanceOrQualifierDependencies.class));
	}

	@Test
	public void findParentsAndChildren() throws Exception {
		select("U2");
		assertEquals(Condition.CONTINUE, run(FindParents.class));
		// The list holds the selected concept and its is-a ancestors: U2, then U1, then M1.
		assertListed("U2", "U1", "M1");
		select("TP1");
		run(FindChildren.class);
		// T0 hangs from TP1 by a retired is-a only
		assertListed("TP1", "T1", "K1", "C1");
	}

	@Test
	public void findSubstanceOrQualifierDependencies() throws Exception {
		select("QG");
		assertEquals(Condition.CONTINUE, run(FindSubstanceOrQualifierDependencies.class));
		assertListed("QG", "Q1");
	}

	@Test
	public void checksAnswerTrueForTheirKindOnly() throws Exception {
		// No concept is selected yet, so both checks answer FALSE.
		assertEquals(Condition.FALSE, run(IsAUProduct.class));
		assertEquals(Condition.FALSE, run(IsSubstanceOrQualifier.class));
		select("H1");
		assertEquals(Condition.TRUE, run(IsAUProduct.class));
		assertEquals(Condition.FALSE, run(IsSubstanceOrQualifier.class));
		select("Q1");
		assertEquals(Condition.FALSE, run(IsAUProduct.class));
		assertEquals(Condition.TRUE, run(IsSubstanceOrQualifier.class));
		select("PARA");
		assertEquals(Condition.TRUE, run(IsSubstanceOrQualifier.class));
	}

	@Test
	public void typeAndGroupFollowTheDirectTopParent() throws Exception {
		String[] names = { "C1", "K1", "TP1", "T1", "H1", "P1", "U1", "U2", "M1", "M2", "I1", "PARA" };
		// PARA, a substance, gets -1 because it has no product type.
		int[] types = { 1, 2, 3, 4, 5, 11, 7, 8, 9, 10, 14, -1 };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], types[i], amt(names[i]).getType());
		}
		// C1 is under K1 but is not a TPP, and U1 and P1 are under M1 but are not MPs. The flags
		// follow the concept's own type, not its ancestors.
		assertFalse(amt("C1").isTPP() || amt("U1").isMP() || amt("P1").isMP());
		String[] grouped = { "K1", "M1", "H1", "I1", "Q1", "PARA" };
		int[] groups = { AMTConcept.TRADE, AMTConcept.MEDICINAL, AMTConcept.REL_DETAIL, AMTConcept.TEMPORARY,
			AMTConcept.QUALIFIER, -1 };
		for (int i = 0; i < grouped.length; i++) {
			assertEquals(grouped[i], groups[i], amt(grouped[i]).getGroup());
		}
		assertNotEquals(amt("K1").getGroup(), amt("M1").getGroup());
	}

	/** Only the semantic tag is cut; top concepts tie. */
	@Test
	public void conceptsCompareByTheirTerms() throws Exception {
		// Cutting only the tag leaves "tablet (film-coated)" and "tablet (chewable)", which still
		// differ.
		assertNotEquals(amt("F1"), amt("F2"));
		AMTConcept first = amt("S1"), second = amt("S2");
		first.setTopHierarchyFlagged(true);
		second.setTopHierarchyFlagged(true);
		ConceptComparator comparator = new ConceptComparator();
		// S1 and S2 share the term "Acme" and are both flagged as top concepts. compare(first,
		// second) must therefore be the negation of compare(second, first).
		assertEquals(-comparator.compare(second, first), comparator.compare(first, second));
	}
}
