/*
 * Checks that four refset tasks each add one uncommitted member of their own extension kind to one
 * component, with values read from process attachments. The test sets attachments on the harness's
 * process, runs the concept, integer, string and measurement tasks in that order, then reads the
 * component's extensions. The member list is expected in run order, so index 0 is the concept
 * member and index 3 is the measurement member.
 */
package au.gov.garvolia.amt.task.workflows.refsets;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.MemoryTermFactory;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPart;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartConcept;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartInteger;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartMeasurement;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartString;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.cement.RefsetAuxiliary;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;
import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;

public class CreateRefsetMembersTest extends TaskHarness {

	@BeforeClass
	public static void loadTerminology() throws Exception {
		// COMPONENT holds the members, REFSET owns them, VALUE is the concept value and MG is the
		// unit.
		load("concept COMPONENT", "concept REFSET", "concept VALUE", "concept MG");
	}

	/**
	 * Stores the value under the key's attachment name on the harness's process. A key keeps its
	 * value across later runs until it is set again, so the component UUID set first serves all
	 * four tasks.
	 */
	private void set(AmtProcessAttachmentKeys key, Object value) throws Exception {
		process.setProperty(key.getAttachmentKey(), value);
	}

	/** Checks the member's refset and kind, and returns its one uncommitted, current part. */
	private static I_ThinExtByRefPart part(I_ThinExtByRefVersioned member, RefsetAuxiliary.Concept kind)
			throws Exception {
		assertEquals(concept("REFSET").getConceptId(), member.getRefsetId());
		assertEquals(concept(kind.name()).getConceptId(), member.getTypeId());
		assertEquals(1, member.getVersions().size());
		I_ThinExtByRefPart part = member.getVersions().get(0);
		// The part must carry Integer.MAX_VALUE as its version, which the test takes to mean not
		// yet committed.
		assertEquals(Integer.MAX_VALUE, part.getVersion());
		assertEquals(concept("CURRENT").getConceptId(), part.getStatus());
		return part;
	}

	@Test
	public void eachTaskAddsAnUncommittedMemberOfItsKind() throws Exception {
		set(AmtProcessAttachmentKeys.NEW_RELATIONSHIP_UUID, uuid("COMPONENT"));
		set(AmtProcessAttachmentKeys.CONCEPT_B, concept("REFSET"));
		set(AmtProcessAttachmentKeys.CONCEPT_C, concept("VALUE"));
		// The concept task reads its value from CONCEPT_C as a concept. The next two runs replace
		// it with the strings "7" and "seven", and the integer task must turn "7" into 7.
		run(CreateConceptRefset.class);
		set(AmtProcessAttachmentKeys.CONCEPT_C, "7");
		run(CreateIntegerRefset.class);
		set(AmtProcessAttachmentKeys.CONCEPT_C, "seven");
		run(CreateStringRefset.class);
		set(AmtProcessAttachmentKeys.CONCEPT_D, concept("REFSET"));
		set(AmtProcessAttachmentKeys.CONCEPT_B, concept("MG"));
		set(AmtProcessAttachmentKeys.CONCEPT_C, "2.5");
		// For the measurement task, the refset moves to CONCEPT_D, CONCEPT_B becomes the unit MG
		// and CONCEPT_C holds the amount as the string "2.5".
		run(CreateMeasurementRefset.class);

		I_TermFactory terminology = LocalVersionedTerminology.get();
		int component = concept("COMPONENT").getConceptId();
		// With uncommitted extensions excluded, the component has none, which shows that no run
		// committed its member.
		assertEquals(0, terminology.getAllExtensionsForComponent(component, false).size());
		List<I_ThinExtByRefVersioned> members = terminology.getAllExtensionsForComponent(component, true);
		// The four members must be exactly the terminology's uncommitted list, with nothing else
		// added.
		assertEquals(members, ((MemoryTermFactory) terminology).getUncommitted());
		assertEquals(concept("VALUE").getConceptId(),
				((I_ThinExtByRefPartConcept) part(members.get(0), RefsetAuxiliary.Concept.CONCEPT_EXTENSION)).getConceptId());
		assertEquals(7, ((I_ThinExtByRefPartInteger) part(members.get(1), RefsetAuxiliary.Concept.INT_EXTENSION)).getValue());
		assertEquals("seven",
				((I_ThinExtByRefPartString) part(members.get(2), RefsetAuxiliary.Concept.STRING_EXTENSION)).getStringValue());
		I_ThinExtByRefPartMeasurement measurement = (I_ThinExtByRefPartMeasurement) part(members.get(3),
				RefsetAuxiliary.Concept.MEASUREMENT_EXTENSION);
		// A delta of 0 works because 2.5 is exact as a double.
		assertEquals(2.5, measurement.getMeasurementValue(), 0);
		assertEquals(concept("MG").getConceptId(), measurement.getUnitsOfMeasureId());
	}
}
