/*
 * Workflow task that generates the PT of the concept selected in the hierarchy and stores it as a
 * process property under resultKey. Like the FSN task, it returns FALSE when nothing is selected
 * or when the selection fails isCTPP. It has no semantic-tag option, and it also returns FALSE
 * when the generated text is null. Only resultKey is persisted, preceded by the data version.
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

@BeanList(specs = {
		@Spec(directory = "tasks/amt/new description", type = BeanType.TASK_BEAN) })
public class GenerateCTPPPt extends AbstractTask {

	private static final long serialVersionUID = 1L;
	// A version 1 stream holds only the version number and resultKey.
	private static final int dataVersion = 1;

	private I_ConfigAceFrame config;

	// Defaults to the same MESSAGE key as the FSN task.
	private String resultKey = ProcessAttachmentKeys.MESSAGE
			.getAttachmentKey();

	AMTConcept selectedConcept;
	I_TermFactory termFactory;

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(resultKey);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		@SuppressWarnings("unused")
		int objDataVersion = in.readInt();

		// Read in the same order that writeObject wrote it.
		resultKey = (String) in.readObject();
	}

	@Override
	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
		try {

			String pt = "";

			config = (I_ConfigAceFrame) worker
					.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG
							.name());

			termFactory = LocalVersionedTerminology.get();

			// No selection gives FALSE rather than an exception.
			if (config.getHierarchySelection() == null) {
				return Condition.FALSE;
			}

			selectedConcept = new AMTConcept(termFactory.getConcept(config
					.getHierarchySelection().getConceptId()));

			// A selection that fails isCTPP also yields FALSE, before any text is built.
			if (!selectedConcept.isCTPP()) {
				return Condition.FALSE;
			}

			CTPP ctpp = new CTPP(selectedConcept, worker);
			pt = ctpp.generatePT();
			// A null text gives FALSE, and nothing is written to the process.
			if (pt == null) {
				return Condition.FALSE;
			}

			// set result
			process.setProperty(resultKey, pt);

			return Condition.TRUE;
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
	}

	@Override
	public void complete(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
	}

	@Override
	public Collection<Condition> getConditions() {
		// Two outcomes, matching the TRUE and FALSE returns of evaluate.
		return AbstractTask.CONDITIONAL_TEST_CONDITIONS;
	}

	@Override
	public int[] getDataContainerIds() {
		return new int[] {};
	}

	public String getResultKey() {
		return resultKey;
	}

	public void setResultKey(String resultKey) {
		this.resultKey = resultKey;
	}

}
