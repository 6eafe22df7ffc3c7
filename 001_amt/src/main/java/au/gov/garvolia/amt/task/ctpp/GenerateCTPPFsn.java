/*
 * Workflow task that generates the FSN of the concept selected in the hierarchy and stores it as a
 * process property. evaluate reads the frame configuration from the worker. It returns FALSE when
 * nothing is selected or the selection fails isCTPP. Otherwise it hands the concept to CTPP with
 * the configured semantic-tag flag and writes the text under resultKey before returning TRUE. The
 * two properties, resultKey and includeSemanticTag, are edited through the matching BeanInfo and
 * persisted by the custom serialization.
 */
package au.gov.garvolia.amt.task.ctpp;

import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.ProcessAttachmentKeys;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = { @Spec(directory = "tasks/amt/new description", type = BeanType.TASK_BEAN) })
public class GenerateCTPPFsn extends AbstractTask {

	private static final long serialVersionUID = 1L;
	// Version 2 added includeSemanticTag to the stream; readObject compares against this number to
	// know whether the flag is present.
	private static final int dataVersion = 2;

	private I_ConfigAceFrame config;
	private boolean includeSemanticTag = true;
	// Defaults to the MESSAGE attachment key, so the FSN is stored there unless the key is
	// changed.
	private String resultKey = ProcessAttachmentKeys.MESSAGE.getAttachmentKey();

	I_TermFactory termFactory;
	AMTConcept selectedConcept = null;

	// The version, the result key and, from version 2, includeSemanticTag are saved.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(resultKey);
		// The boolean is autoboxed to a Boolean, which readObject casts back.
		out.writeObject(includeSemanticTag);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int objDataVersion = in.readInt();

		resultKey = (String) in.readObject();
		// Field initialisers do not run here, so a version 1 task, saved without the flag, gets
		// its default of true.
		includeSemanticTag = objDataVersion >= 2 ? (Boolean) in.readObject() : true;
	}

	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		try {
			config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());

			String fsn = "";

			termFactory = LocalVersionedTerminology.get();

			// With no selection there is no concept to name, so the task takes the FALSE branch
			// instead of failing.
			if (config.getHierarchySelection() == null) {
				return Condition.FALSE;
			}

			selectedConcept = new AMTConcept(termFactory.getConcept(config.getHierarchySelection().getConceptId()));

			// A selection that fails isCTPP also yields FALSE.
			if (!selectedConcept.isCTPP()) {
				return Condition.FALSE;
			}

			CTPP ctpp = new CTPP(selectedConcept, worker);
			// The flag must be set before generateFSN, which reads it while building the string.
			ctpp.setIncludeSemanticTag(this.includeSemanticTag);
			fsn = ctpp.generateFSN();

			// set result
			process.setProperty(resultKey, fsn);

			return Condition.TRUE;
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
	}

	public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
	}

	public Collection<Condition> getConditions() {
		// Two outcomes, matching the TRUE and FALSE returns of evaluate.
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

	public String getResultKey() {
		return resultKey;
	}

	public void setResultKey(String resultKey) {
		this.resultKey = resultKey;
	}

}
