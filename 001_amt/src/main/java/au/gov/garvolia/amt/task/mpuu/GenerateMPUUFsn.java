/*
 * Builds the fully specified name for the concept whose UUID sits in a process property, and
 * stores the result back on the process for a later step. evaluate loads the concept and returns
 * FALSE unless AMTConcept reports it as an MPUU. Otherwise it lets MPUU generate the text, with or
 * without a semantic tag. On success it writes the name and the FSN description type UUID to the
 * NAME_VALUE and NAME_TYPE_UUID properties and returns TRUE. The two bean properties,
 * includeSemanticTag and conceptUuidKey, are the only state carried through serialisation.
 */
package au.gov.garvolia.amt.task.mpuu;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * Generate the FSN for a MPUU.
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/new description", type = BeanType.TASK_BEAN) })
public class GenerateMPUUFsn extends AbstractTask {

	private static final long serialVersionUID = 1;

	/**
	 * Change the version number for ANY core change to the bean, whether or not
	 * that change affects serialisation.
	 */
	private static final int dataVersion = 1;

	// Passed to MPUU before generateFSN, deciding whether the generated name carries a semantic
	// tag.
	private boolean includeSemanticTag = true;

	// Holds the name of the process property that contains the concept UUID, not the UUID itself.
	private String conceptUuidKey = AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey();

	I_TermFactory termFactory;

	AMTConcept selectedConcept = null;

    /**
     * Never add any fields to this method
     * 
     * @param out
     * @throws IOException
     */

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		// Write order must match readObject: version, then key, then the flag autoboxed to
		// Boolean.
		out.writeObject(conceptUuidKey);
		out.writeObject(includeSemanticTag);
	}

	/**
	 * Never add any fields to this method
	 *
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.readInt();
		// Field initialisers do not run on deserialisation, so both properties are restored
		// explicitly here.
		conceptUuidKey = (String) in.readObject();
		includeSemanticTag = (Boolean) in.readObject();
	}

	@Override
	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		try {

			String fsn = "";
			termFactory = LocalVersionedTerminology.get();

			HashSet<UUID> selectedConceptUuids = new HashSet<UUID>();
			// The property must hold a UUID; any other type throws ClassCastException, which is
			// wrapped in TaskFailedException below.
			selectedConceptUuids.add((UUID) process.readProperty(conceptUuidKey));
			System.out.println(selectedConceptUuids);

			selectedConcept = new AMTConcept(termFactory.getConcept(selectedConceptUuids));
			if (!selectedConcept.isMPUU()) {
				return Condition.FALSE;
			}

			MPUU mpuu = new MPUU(selectedConcept,worker);
			mpuu.setIncludeSemanticTag(includeSemanticTag);
			fsn = mpuu.generateFSN();
			// A null name from MPUU is treated as failure, so no process properties are set.
			if (fsn == null) {
				return Condition.FALSE;
			}
			// The type concept may carry several UUIDs; only the first one from its iterator is
			// stored.
			UUID fsnUuid = ArchitectonicAuxiliary.Concept.FULLY_SPECIFIED_DESCRIPTION_TYPE.getUids().iterator().next();

			process.setProperty(AmtProcessAttachmentKeys.NAME_VALUE.getAttachmentKey(), fsn);
			process.setProperty(AmtProcessAttachmentKeys.NAME_TYPE_UUID.getAttachmentKey(), fsnUuid);

			return Condition.TRUE;
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
	}

	public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {

		// Do nothing

	}

	// evaluate returns TRUE or FALSE, so the conditional test set is declared instead of
	// CONTINUE_CONDITION.
	public Collection<Condition> getConditions() {
		return CONDITIONAL_TEST_CONDITIONS;
	}

	public int[] getDataContainerIds() {
		return new int[] {};
	}

	public boolean isIncludeSemanticTag() {
		return includeSemanticTag;
	}

	public void setIncludeSemanticTag(boolean includeSemanticTag) {
		this.includeSemanticTag = includeSemanticTag;
	}

	public String getConceptUuidKey() {
		return conceptUuidKey;
	}

	public void setConceptUuidKey(String conceptUuidKey) {
		this.conceptUuidKey = conceptUuidKey;
	}
}
