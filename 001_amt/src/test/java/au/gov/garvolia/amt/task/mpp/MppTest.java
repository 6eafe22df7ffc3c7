/*
 * Tests the MPP tasks. The naming tasks write the selected pack's name to the MESSAGE attachment,
 * and another task lists every MPP. The class reuses MpuuTest's units, U1 (a paracetamol tablet)
 * and U2 (a lidocaine injection), and adds four packs. P1 is plain and P2 has subpacks. P3 is
 * multi-component with a quantity and size per component, and P4 is multi-component with one
 * component lacking its quantity.
 */
package au.gov.garvolia.amt.task.mpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.dwfa.ace.task.ProcessAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.tasks.AbstractTask;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;
import au.gov.garvolia.amt.task.mpuu.MpuuTest;

public class MppTest extends TaskHarness {

	@BeforeClass
	public static void loadTerminology() throws Exception {
		// The units must be loaded first. The extra refsets become concepts such as
		// Unit_of_use_quantity, which the member lines below refer to.
		MpuuTest.loadUnits();
		MpuuTest.loadRefsets("Unit of use quantity", "Unit of use size", "Preferred component order");
		load("concept HAS_PROPRIETARY_DOSE_FORM", "concept TOTAL_UNIT_OF_USE_SIZE_VALUE",
				"concept HAS_TOTAL_UNIT_USE_SIZE_UNITS", "rel P1 IS_A_REL AU_ABSTRACT_PRODUCT_PACK", "rel P1 HAS_APUU U1",
				"desc P1 TOTAL_UNIT_OF_USE_QUANTITY_VALUE 100", "rel P1 HAS_TOTAL_UNIT_USE_QTY_UNITS TABU",
				"rel P2 IS_A_REL AU_ABSTRACT_PRODUCT_PACK", "rel P2 HAS_APUU U1", "desc P2 TOTAL_SUBPACK_QUANTITY 2",
				"desc P2 TOTAL_UNIT_OF_USE_QUANTITY_VALUE 50", "rel P2 HAS_TOTAL_UNIT_USE_QTY_UNITS TABU",
				// multicomponent: U2 unordered, U1 at order 0
				"rel P3 IS_A_REL AU_ABSTRACT_PRODUCT_PACK", "desc P3 MULTICOMPONENT_FLAG yes", "rel P3 HAS_APUU U2 p3a",
				"member Unit_of_use_quantity p3a measurement 2 VIAL",
				"member Unit_of_use_size p3a measurement 5 ML", "rel P3 HAS_APUU U1 p3b",
				"member Unit_of_use_quantity p3b measurement 10 TABU", "member Preferred_component_order p3b int 0",
				"desc P3 TOTAL_UNIT_OF_USE_QUANTITY_VALUE 1", "pt PACK pack", "rel P3 HAS_TOTAL_UNIT_USE_QTY_UNITS PACK",
				// multicomponent: U1 without a unit of use quantity
				"rel P4 IS_A_REL AU_ABSTRACT_PRODUCT_PACK", "desc P4 MULTICOMPONENT_FLAG yes", "rel P4 HAS_APUU U2 p4a",
				"member Unit_of_use_quantity p4a measurement 2 VIAL", "rel P4 HAS_APUU U1",
				"desc P4 TOTAL_UNIT_OF_USE_QUANTITY_VALUE 1", "rel P4 HAS_TOTAL_UNIT_USE_QTY_UNITS PACK");
	}

	private String name(Class<? extends AbstractTask> task, String concept) throws Exception {
		select(concept);
		assertEquals(Condition.TRUE, run(task));
		// A FALSE condition fails here, so the message read is always one this run wrote.
		return (String) process.readProperty(ProcessAttachmentKeys.MESSAGE.getAttachmentKey());
	}

	@Test
	public void packNames() throws Exception {
		assertEquals("paracetamol 500 mg tablet, 100 tablet (medicinal product pack)", name(GenerateMPPFsn.class, "P1"));
		assertEquals("paracetamol 500 mg tablet, 100 tablet", name(GenerateMPPPt.class, "P1"));
		// P2 loads no total of 100. The name derives it from 2 subpacks times 50 tablets and then
		// shows the split in brackets.
		assertEquals("paracetamol 500 mg tablet, 100 tablet [2 x 50 tablet]", name(GenerateMPPPt.class, "P2"));
	}

	@Test
	public void multicomponentPackShowsEachQuantityAndPtFollowsComponentOrder() throws Exception {
		// The FSN sorts lidocaine first and shows U2 as "[2 x 5 mL vial]" and U1's 10 tablets as
		// "[10]". The PT follows component order, which puts U1 first because it is at 0. In the
		// PT, U2 shows only "[2 vial]", and its strength is "20 mg / mL" where the FSN has "20 mg
		// / 1 mL".
		assertEquals("lidocaine hydrochloride 20 mg / 1 mL injection [2 x 5 mL vial] (&) paracetamol 500 mg tablet [10]"
				+ ", 1 pack (medicinal product pack)", name(GenerateMPPFsn.class, "P3"));
		assertEquals("paracetamol 500 mg tablet [10] (&) lidocaine hydrochloride 20 mg / mL injection [2 vial], 1 pack",
				name(GenerateMPPPt.class, "P3"));
	}

	@Test
	public void multicomponentPackWithAComponentLackingItsQuantity() throws Exception {
		// U1 has no unit-of-use quantity in P4, so it gets no bracket in either name.
		assertEquals("lidocaine hydrochloride 20 mg / 1 mL injection [2 vial] (&) paracetamol 500 mg tablet, 1 pack"
				+ " (medicinal product pack)", name(GenerateMPPFsn.class, "P4"));
		assertEquals("lidocaine hydrochloride 20 mg / mL injection [2 vial] (&) paracetamol 500 mg tablet, 1 pack",
				name(GenerateMPPPt.class, "P4"));
	}

	@Test
	public void semanticTagSettingOutlivesASavedProcess() throws Exception {
		select("P1");
		// The includeSemanticTag setting still applies to the task after runReloaded, so the tag
		// appears.
		assertEquals(Condition.TRUE, runReloaded(GenerateMPPFsn.class, "includeSemanticTag=true"));
		assertEquals("paracetamol 500 mg tablet, 100 tablet (medicinal product pack)",
				process.readProperty(ProcessAttachmentKeys.MESSAGE.getAttachmentKey()));
	}

	@Test
	public void noNameWithoutASelectedPack() throws Exception {
		// Nothing is selected, so the PT task answers FALSE. U1 is a unit of use rather than a
		// pack, so the FSN task answers FALSE too and no message is written.
		assertEquals(Condition.FALSE, run(GenerateMPPPt.class));
		select("U1");
		assertEquals(Condition.FALSE, run(GenerateMPPFsn.class));
		assertNull(process.readProperty(ProcessAttachmentKeys.MESSAGE.getAttachmentKey()));
	}

	@Test
	public void addAllMppsListsThePacks() throws Exception {
		assertEquals(Condition.CONTINUE, run(AddAllMPPsToListView.class));
		// Exactly the four packs are listed, in load order.
		assertEquals(4, listView().getSize());
		assertEquals(Arrays.asList(concept("P1"), concept("P2"), concept("P3"), concept("P4")), Arrays.asList(
				listView().getElementAt(0), listView().getElementAt(1), listView().getElementAt(2), listView().getElementAt(3)));
	}
}
