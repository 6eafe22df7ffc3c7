/*
 * Checks the sponsor qualifier tasks. The FSN and PT generators turn the sponsor name held in the
 * process into a name value and its description type. The create task adds a new sponsor concept
 * under the sponsor organisations parent. Each test sets process attachments, runs a task class
 * and reads back the attachments it wrote.
 */
package au.gov.garvolia.amt.task.qualifiers.sponsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.UUID;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.MemoryTermFactory;
import org.dwfa.bpa.process.Condition;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.junit.Test;

import au.gov.garvolia.amt.TaskHarness;

public class SponsorTest extends TaskHarness {

	@Test
	public void namesAcme() throws Exception {
		// Both generators read this one attachment, so the PT run below reuses it, and each run
		// overwrites NAME_VALUE and NAME_TYPE_UUID.
		process.setProperty("A: SPONSOR_NAME", "Acme");
		assertEquals(Condition.TRUE, run(GenerateSponsorFsn.class));
		assertEquals("Acme (AU qualifier)", process.readProperty("A: NAME_VALUE"));
		assertEquals(ArchitectonicAuxiliary.Concept.FULLY_SPECIFIED_DESCRIPTION_TYPE.getUids().get(0),
				process.readProperty("A: NAME_TYPE_UUID"));
		assertEquals(Condition.TRUE, run(GenerateSponsorPt.class));
		assertEquals("Acme", process.readProperty("A: NAME_VALUE"));
		assertEquals(ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids().get(0),
				process.readProperty("A: NAME_TYPE_UUID"));
	}

	@Test
	public void createNewSponsorMakesAnUncommittedSponsor() throws Exception {
		load("concept MEDICATION_SPONSOR_ORGANISATIONS");
		assertEquals(Condition.TRUE, run(CreateNewSponsor.class));
		MemoryTermFactory terminology = (MemoryTermFactory) LocalVersionedTerminology.get();
		I_GetConceptData sponsor = terminology.getConcept((UUID) process.readProperty("A: CONCEPT_UUID"));
		assertEquals(Collections.singleton(concept("MEDICATION_SPONSOR_ORGANISATIONS")),
				sponsor.getSourceRelTargets(frame.getAllowedStatus(), null, null, true));
		// The same query with the last flag false must come back empty. The parent link therefore
		// shows up only when the last flag is true, which fits the new concept being the single
		// uncommitted one checked next.
		assertTrue(sponsor.getSourceRelTargets(null, null, null, false).isEmpty());
		assertEquals(Collections.singletonList(sponsor), terminology.getUncommitted());
	}
}
