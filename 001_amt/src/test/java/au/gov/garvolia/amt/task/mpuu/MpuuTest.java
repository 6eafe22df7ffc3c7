/*
 * Tests the MPUU tasks. The naming tasks read "A: CONCEPT_UUID" and write "A: NAME_VALUE" and "A:
 * NAME_TYPE_UUID", and another task lists the units of use. loadRefsets and loadUnits are public
 * so that MppTest can build the same fixtures. Everything they load goes into the terminology
 * shared by the class. Each unit from U1 to U7 covers one naming case.
 */
package au.gov.garvolia.amt.task.mpuu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;

public class MpuuTest extends TaskHarness {

	/**
	 * For example, "Base numerator strength" becomes the concept Base_numerator_strength, which
	 * member lines such as "member Base_numerator_strength u1 ..." refer to.
	 */
	private static final String[] REFSETS = { "Base ingredient", "Base numerator strength",
			"Base denominator strength", "Salt ingredient", "Salt numerator strength", "Salt denominator strength",
			"BOSS", "Base strength preferred representation", "Salt strength preferred representation",
			"Base strength other representation", "Salt strength other representation", "Preferred term order" };

	/** Refsets under REFSET_IDENTITY, each a concept named as its PT with '_' for ' '. */
	public static void loadRefsets(String... refsets) throws Exception {
		for (String refset : refsets) {
			// Only spaces are replaced; any other character stays in the concept name.
			String name = refset.replace(' ', '_');
			load("rel " + name + " IS_A_REL REFSET_IDENTITY", "pt " + name + " " + refset);
		}
	}

	/** The refsets MPUU reads, U1 (paracetamol 500 mg tablet) and U2 (lidocaine 20 mg / mL injection). */
	public static void loadUnits() throws Exception {
		// The refsets must exist before the member lines below can name them.
		loadRefsets(REFSETS);
		// TAB is the dose form, with an FSN. TABU is a separate concept with the same PT,
		// "tablet", and serves as U1's size and dose-type unit. U2's strength is 20 MG over 1 ML,
		// with a size of 5 ML and a dose-type unit of VIAL.
		load("fsn TAB tablet dose form (dose form)", "pt TAB tablet", "fsn INJ injection dose form (dose form)",
				"pt INJ injection", "pt MG mg", "pt ML mL", "pt TABU tablet", "pt VIAL vial", "pt PARA paracetamol",
				"pt LIDO lidocaine hydrochloride", "concept PLURAL_NAME",
				"rel U1 IS_A_REL AU_ABSTRACT_UNIT_OF_USE", "rel U1 HAS_SPECIFIC_ACTIVE_INGREDIENT PARA u1",
				"member Base_ingredient u1 concept PARA", "member Base_numerator_strength u1 measurement 500 MG",
				"rel U1 HAS_MANUFACUTURED_DOSE_FORM TAB", "desc U1 UNIT_DOSE_FORM_SIZE_VALUE 1",
				"rel U1 HAS_UNIT_DOSE_FORM_SIZE_UNITS TABU", "rel U1 HAS_UNIT_DOSE_TYPE_UNITS TABU",
				"rel U2 IS_A_REL AU_ABSTRACT_UNIT_OF_USE", "rel U2 HAS_SPECIFIC_ACTIVE_INGREDIENT LIDO u2",
				"member Base_ingredient u2 concept LIDO", "member Base_numerator_strength u2 measurement 20 MG",
				"member Base_denominator_strength u2 measurement 1 ML", "rel U2 HAS_MANUFACUTURED_DOSE_FORM INJ",
				"desc U2 UNIT_DOSE_FORM_SIZE_VALUE 5", "rel U2 HAS_UNIT_DOSE_FORM_SIZE_UNITS ML",
				"rel U2 HAS_UNIT_DOSE_TYPE_UNITS VIAL");
	}

	@BeforeClass
	public static void loadTerminology() throws Exception {
		loadUnits();
		// U3 has the salt AMOXT as its ingredient, with AMOX as the base and as BOSS. FCT is a
		// child of TAB. U4 uses FCT, and U6 uses a form whose FSN lacks "dose form".
		load("pt AMOX amoxicillin", "pt AMOXT amoxicillin trihydrate", "desc AMOXT INGREDIENT_MINUS_BASE trihydrate",
				"rel U3 IS_A_REL AU_ABSTRACT_UNIT_OF_USE", "rel U3 HAS_SPECIFIC_ACTIVE_INGREDIENT AMOXT u3",
				"member Base_ingredient u3 concept AMOX", "member Base_numerator_strength u3 measurement 500 MG",
				"member Salt_ingredient u3 concept AMOXT", "member Salt_numerator_strength u3 measurement 574 MG",
				"member BOSS u3 concept AMOX", "rel U3 HAS_MANUFACUTURED_DOSE_FORM TAB",
				"fsn FCT film-coated tablet dose form (dose form)", "pt FCT film-coated tablet", "rel FCT IS_A_REL TAB",
				"rel U4 IS_A_REL AU_ABSTRACT_UNIT_OF_USE", "rel U4 HAS_SPECIFIC_ACTIVE_INGREDIENT PARA u4",
				"member Base_ingredient u4 concept PARA", "member Base_numerator_strength u4 measurement 500 MG",
				"rel U4 HAS_MANUFACUTURED_DOSE_FORM FCT", "rel U4 HAS_UNIT_DOSE_TYPE_UNITS TABU",
				// no dose form
				"rel U5 IS_A_REL AU_ABSTRACT_UNIT_OF_USE", "rel U5 HAS_SPECIFIC_ACTIVE_INGREDIENT PARA u5",
				"member Base_ingredient u5 concept PARA", "member Base_numerator_strength u5 measurement 500 MG",
				"rel T1 IS_A_REL AU_TRADE_PRODUCT_UNIT_OF_USE", "rel T1 IS_A_REL U1",
				// a form FSN without " dose form", a seven-digit strength
				"pt BENZ benzylpenicillin", "pt UNITS units", "fsn PFI powder for injection (form)",
				"pt PFI powder for injection", "rel U6 IS_A_REL AU_ABSTRACT_UNIT_OF_USE",
				"rel U6 HAS_SPECIFIC_ACTIVE_INGREDIENT BENZ u6", "member Base_ingredient u6 concept BENZ",
				"member Base_numerator_strength u6 measurement 1000000 UNITS", "rel U6 HAS_MANUFACUTURED_DOSE_FORM PFI",
				// an ingredient without a base ingredient
				"rel U7 IS_A_REL AU_ABSTRACT_UNIT_OF_USE", "rel U7 HAS_SPECIFIC_ACTIVE_INGREDIENT PARA",
				"rel U7 HAS_MANUFACUTURED_DOSE_FORM TAB");
	}

	private String name(Class<? extends AbstractTask> task, String concept) throws Exception {
		process.setProperty("A: CONCEPT_UUID", uuid(concept));
		assertEquals(Condition.TRUE, run(task));
		return (String) process.readProperty("A: NAME_VALUE");
	}

	@Test
	public void unitOfUseNames() throws Exception {
		// U1 has a size of 1 tablet, but its names carry no size part. U2's names below do.
		assertEquals("paracetamol 500 mg tablet (medicinal product unit of use)", name(GenerateMPUUFsn.class, "U1"));
		assertEquals(ArchitectonicAuxiliary.Concept.FULLY_SPECIFIED_DESCRIPTION_TYPE.getUids().get(0),
				process.readProperty("A: NAME_TYPE_UUID"));
		assertEquals("paracetamol 500 mg tablet", name(GenerateMPUUPt.class, "U1"));
		assertEquals(ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids().get(0),
				process.readProperty("A: NAME_TYPE_UUID"));
		assertEquals("lidocaine hydrochloride 20 mg / 1 mL injection, 5 mL vial (medicinal product unit of use)",
				name(GenerateMPUUFsn.class, "U2"));
		// The FSN writes the denominator as "1 mL", while the PT drops the 1. ", 5 mL vial" comes
		// from the size of 5 ML and the dose-type VIAL.
		assertEquals("lidocaine hydrochloride 20 mg / mL injection, 5 mL vial", name(GenerateMPUUPt.class, "U2"));
	}

	@Test
	public void saltTargetWithBaseBossIsNamedAsTheBase() throws Exception {
		// The FSN gives both the base and the salt strength, joined by "|". The PT names the base
		// and adds "(as trihydrate)" from AMOXT's INGREDIENT_MINUS_BASE description.
		assertEquals("amoxicillin 500 mg | amoxicillin trihydrate 574 mg tablet (medicinal product unit of use)",
				name(GenerateMPUUFsn.class, "U3"));
		assertEquals("amoxicillin (as trihydrate) 500 mg tablet", name(GenerateMPUUPt.class, "U3"));
	}

	@Test
	public void unitThatIsTheFormsParentIsDropped() throws Exception {
		// U4's dose-type unit, TABU ("tablet"), matches its form's parent TAB ("tablet"), and
		// neither name carries a unit part.
		assertEquals("paracetamol 500 mg film-coated tablet (medicinal product unit of use)",
				name(GenerateMPUUFsn.class, "U4"));
		assertEquals("paracetamol 500 mg film-coated tablet", name(GenerateMPUUPt.class, "U4"));
	}

	@Test
	public void formFsnWithoutDoseFormAndSevenDigitStrength() throws Exception {
		// PFI's FSN ends in "(form)", not "dose form", yet the form is still named. 1000000 is
		// printed plain in the FSN and grouped by spaces in the PT.
		assertEquals("benzylpenicillin 1000000 units powder for injection (medicinal product unit of use)",
				name(GenerateMPUUFsn.class, "U6"));
		assertEquals("benzylpenicillin 1 000 000 units powder for injection", name(GenerateMPUUPt.class, "U6"));
	}

	@Test
	public void noNameWithoutAFormOrBaseIngredientOrForAnotherType() throws Exception {
		// U5 has no dose form, and U7 has an ingredient but no Base_ingredient member, so both
		// tasks answer FALSE for each.
		for (String concept : Arrays.asList("U5", "U7")) {
			process.setProperty("A: CONCEPT_UUID", uuid(concept));
			assertEquals(Condition.FALSE, run(GenerateMPUUFsn.class));
			assertEquals(Condition.FALSE, run(GenerateMPUUPt.class));
		}
		process.setProperty("A: CONCEPT_UUID", uuid("T1"));
		assertEquals(Condition.FALSE, run(GenerateMPUUPt.class));
		// The null check holds because no run in this test produced a name.
		assertNull(process.readProperty("A: NAME_VALUE"));
	}

	@Test
	public void addAllMpuusListsTheUnitsOfUse() throws Exception {
		assertEquals(Condition.CONTINUE, run(AddAllMPUUsToListView.class));
		// All seven units are listed, in load order; T1 is left out even though it is under U1.
		assertEquals(7, listView().getSize());
		assertEquals(Arrays.asList(concept("U1"), concept("U2"), concept("U3"), concept("U4"), concept("U5"),
				concept("U6"), concept("U7")), Arrays.asList(listView().getElementAt(0), listView().getElementAt(1),
						listView().getElementAt(2), listView().getElementAt(3), listView().getElementAt(4),
						listView().getElementAt(5), listView().getElementAt(6)));
	}
}
