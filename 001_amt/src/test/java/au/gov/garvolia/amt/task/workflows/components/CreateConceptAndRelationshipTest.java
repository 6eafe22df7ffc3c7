/*
 * Runs three tasks in order on one process. CreateNewConcept makes a concept and stores it in
 * NEW_CONCEPT. SetPropertyToUuidFromProperty leaves that concept's UUID in CONCEPT_UUID.
 * CreateNewRelationship then gives the concept one relationship to the concept in CONCEPT_D, with
 * the type named by its setting. The assertions assume this order, with each step working on what
 * the one before it produced.
 */
package au.gov.garvolia.amt.task.workflows.components;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_RelTuple;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.MemoryTermFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;
import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;
import au.gov.garvolia.amt.task.workflows.SetPropertyToUuidFromProperty;

public class CreateConceptAndRelationshipTest extends TaskHarness {

	@BeforeClass
	public static void loadTerminology() throws Exception {
		// TARGET is a bare concept, and HAS_INGREDIENT's PT supplies the "has ingredient" words
		// the log title is checked for.
		load("concept TARGET", "pt HAS_INGREDIENT has ingredient");
	}

	private Object property(AmtProcessAttachmentKeys key) throws Exception {
		return process.readProperty(key.getAttachmentKey());
	}

	@Test
	public void aNewConceptGetsItsUuidPublishedAndARelationshipOfTheChosenType() throws Exception {
		process.setProperty(AmtProcessAttachmentKeys.CONCEPT_D.getAttachmentKey(), concept("TARGET"));
		run(CreateNewConcept.class);
		run(SetPropertyToUuidFromProperty.class);
		run(CreateNewRelationship.class, "relationshipTypeEntry=" + uuid("HAS_INGREDIENT"));

		I_GetConceptData made = (I_GetConceptData) property(AmtProcessAttachmentKeys.NEW_CONCEPT);
		// The published UUID is the first of the new concept's UUIDs.
		assertEquals(made.getUids().iterator().next(), property(AmtProcessAttachmentKeys.CONCEPT_UUID));
		List<I_RelTuple> rels = made.getSourceRelTuples(null, null, null, true);
		assertEquals(1, rels.size());
		assertEquals(concept("TARGET").getConceptId(), rels.get(0).getC2Id());
		assertEquals(concept("HAS_INGREDIENT").getConceptId(), rels.get(0).getTypeId());
		// The UUID stored in NEW_RELATIONSHIP_UUID maps to the same native id as the concept's one
		// relationship.
		assertEquals(LocalVersionedTerminology.get().uuidToNative(
				(UUID) property(AmtProcessAttachmentKeys.NEW_RELATIONSHIP_UUID)), rels.get(0).getRelId());
		// Nothing has been committed: the relationship appears only when the last flag is true,
		// and the new concept is the only uncommitted one.
		assertEquals(0, made.getSourceRelTuples(null, null, null, false).size());
		assertEquals(Arrays.asList(made), ((MemoryTermFactory) LocalVersionedTerminology.get()).getUncommitted());
		assertEquals("New has ingredient relationship", property(AmtProcessAttachmentKeys.WORKFLOW_LOG_TITLE));
	}
}
