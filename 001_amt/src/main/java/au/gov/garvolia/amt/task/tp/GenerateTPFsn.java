/*
 * Builds the fully specified name of a trade product concept and passes it to later process steps.
 * evaluate looks up the concept whose UUID is stored in the process property named by
 * conceptUuidKey and checks that it is a TP. It then has TP build the FSN from the TF name and
 * supplier, adding the semantic tag when includeSemanticTag is set. On success it stores the name
 * and the FSN description type UUID in NAME_VALUE and NAME_TYPE_UUID and returns TRUE; otherwise
 * it returns FALSE and leaves those properties unchanged.
 */
package au.gov.garvolia.amt.task.tp;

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

@BeanList(specs = { @Spec(directory = "tasks/amt/new description", type = BeanType.TASK_BEAN) })
public class GenerateTPFsn extends AbstractTask {

	private static final long serialVersionUID = 1;

	private static final int dataVersion = 1;

	private boolean includeSemanticTag = true;
	private String conceptUuidKey = AmtProcessAttachmentKeys.CONCEPT_UUID
			.getAttachmentKey();

	// The fields are written in a fixed order that readObject must mirror: version, key, then the
	// flag boxed as a Boolean.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(conceptUuidKey);
		out.writeObject(includeSemanticTag);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		int objDataVersion = in.readInt();
		conceptUuidKey = (String) in.readObject();
		includeSemanticTag = (Boolean) in.readObject();
	}

	I_TermFactory termFactory;
	AMTConcept selectedConcept = null;

	public Condition evaluate(I_EncodeBusinessProcess mojoProcess,
			I_Work worker) throws TaskFailedException {

		try {
			String fsn = "";

			termFactory = LocalVersionedTerminology.get();

			HashSet<UUID> selectedConceptUuids = new HashSet<UUID>();
			// The stored property must be a UUID; any other type fails the cast, and the task
			// fails with it.
			selectedConceptUuids.add((UUID) mojoProcess
					.readProperty(conceptUuidKey));
			System.out.println(selectedConceptUuids);

			selectedConcept = new AMTConcept(termFactory
					.getConcept(selectedConceptUuids));

			if (!selectedConcept.isTP()) {
				return Condition.FALSE;
			}

			TP tp = new TP(selectedConcept, worker);
			// The task's flag is copied to TP, because TP appends " (trade product)" only when the
			// flag is true.
			tp.setIncludeSemanticTag(includeSemanticTag);
			fsn = tp.generateFSN();

			// TP returns null when the concept has no TF name, so a missing name ends in FALSE
			// instead of an empty description.
			if (fsn == null) {
				return Condition.FALSE;
			} else if (fsn.equals("")) {
				return Condition.FALSE;
			}

			// The first UUID of the FSN description type is stored as the type that goes with the
			// name value.
			UUID fsnUuid = ArchitectonicAuxiliary.Concept.FULLY_SPECIFIED_DESCRIPTION_TYPE
					.getUids().iterator().next();

			mojoProcess.setProperty(AmtProcessAttachmentKeys.NAME_VALUE
					.getAttachmentKey(), fsn);
			mojoProcess.setProperty(AmtProcessAttachmentKeys.NAME_TYPE_UUID
					.getAttachmentKey(), fsnUuid);

			return Condition.TRUE;

		} catch (Exception e) {
			throw new TaskFailedException(e);
		}

	}

	public void complete(I_EncodeBusinessProcess mojoProcess, I_Work worker)
			throws TaskFailedException {

	}

	public Collection<Condition> getConditions() {
		// The TRUE and FALSE branches of a conditional test let the process route concepts that
		// yield no name a different way.
		return AbstractTask.CONDITIONAL_TEST_CONDITIONS;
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
