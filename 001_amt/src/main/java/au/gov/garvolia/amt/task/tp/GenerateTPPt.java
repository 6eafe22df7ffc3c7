/*
 * Builds the preferred term of a trade product concept and passes it on through process
 * properties. evaluate reads the concept UUID from the process property named by conceptUuidKey
 * and returns FALSE unless the concept is a TP. It then asks TP for the PT: the TF name, followed
 * by the supplier in brackets when both are present, with digit runs grouped. A non-empty result
 * is stored in NAME_VALUE, with the preferred description type UUID in NAME_TYPE_UUID, and the
 * task returns TRUE.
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
public class GenerateTPPt extends AbstractTask {

	private static final long serialVersionUID = 1;

	private static final int dataVersion = 1;

	private boolean includeSemanticTag = true;
	private String conceptUuidKey = AmtProcessAttachmentKeys.CONCEPT_UUID
			.getAttachmentKey();

	// Only the version and the key are written, and readObject reads them back in that order.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(conceptUuidKey);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		int objDataVersion = in.readInt();
		conceptUuidKey = (String) in.readObject();
	}

	I_TermFactory termFactory;
	AMTConcept selectedConcept = null;

	public Condition evaluate(I_EncodeBusinessProcess mojoProcess,
			I_Work worker) throws TaskFailedException {

		try {
			String pt = "";

			termFactory = LocalVersionedTerminology.get();

			HashSet<UUID> selectedConceptUuids = new HashSet<UUID>();
			selectedConceptUuids.add((UUID) mojoProcess
					.readProperty(conceptUuidKey));
			System.out.println(selectedConceptUuids);

			selectedConcept = new AMTConcept(termFactory
					.getConcept(selectedConceptUuids));

			if (!selectedConcept.isTP()) {
				return Condition.FALSE;
			}

			TP tp = new TP(selectedConcept, worker);
			// No semantic tag applies here, because TP adds one only when building an FSN.
			pt = tp.generatePT();

			// A null PT means the concept has no TF name, and an empty PT also gives FALSE, so
			// neither one reaches the properties.
			if (pt == null) {
				return Condition.FALSE;
			} else if (pt.equals("")) {
				return Condition.FALSE;
			}

			// The preferred description type UUID is stored with the value so that readers of
			// NAME_TYPE_UUID can tell it apart from the FSN type set by GenerateTPFsn.
			UUID ptUuid = ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE
					.getUids().iterator().next();

			mojoProcess.setProperty(AmtProcessAttachmentKeys.NAME_VALUE
					.getAttachmentKey(), pt);
			mojoProcess.setProperty(AmtProcessAttachmentKeys.NAME_TYPE_UUID
					.getAttachmentKey(), ptUuid);

			return Condition.TRUE;

		} catch (Exception e) {
			throw new TaskFailedException(e);
		}

	}

	public void complete(I_EncodeBusinessProcess mojoProcess, I_Work worker)
			throws TaskFailedException {

	}

	public Collection<Condition> getConditions() {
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
