/*
 * Builds the preferred term of the concept selected in the hierarchy, but only when that concept
 * is a TPUU. The term is stored in a process property named by resultKey. evaluate answers TRUE
 * when a term was stored and FALSE when nothing is selected, the concept is not a TPUU, or no term
 * could be built. Only the version and resultKey are serialized.
 */
package au.gov.garvolia.amt.task.tpuu;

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

/**
 * Generates the PT of a TPUU. Checks that the selected concept is a TPUU and
 * returns false on being passed a concept that isn't.
 * 
 * 
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/new description", type = BeanType.TASK_BEAN) })
public class GenerateTPUUPt extends AbstractTask {

	private static final long serialVersionUID = 1;

	private static final int dataVersion = 1;

	private I_ConfigAceFrame config;

	private String resultKey = ProcessAttachmentKeys.MESSAGE.getAttachmentKey();

	I_TermFactory termFactory;

	// selected concept
	AMTConcept selectedConcept;

	// The order here, the version and then resultKey, must match what readObject reads.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(resultKey);
	}

	// The version is ignored because only one layout exists.
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.readInt();
		resultKey = (String) in.readObject();
	}

	@Override
	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		try {
			String pt = "";
			config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
			termFactory = LocalVersionedTerminology.get();

			// With no hierarchy selection there is nothing to name, so the branch answers FALSE
			// rather than failing.
			if (config.getHierarchySelection() == null) {
				return Condition.FALSE;
			}

			selectedConcept = new AMTConcept(termFactory.getConcept(config.getHierarchySelection().getConceptId()));

			if (!selectedConcept.isTPUU()) {
				return Condition.FALSE;
			}

			TPUU tpuu = new TPUU(selectedConcept, worker);

			// The TPUU is built with the worker so that generatePT can reach it. A null result
			// means no term was produced.
			pt = tpuu.generatePT();

			if (pt == null) {
				return Condition.FALSE;
			}

			// Overwrites any earlier value under this key. The default key is the process message
			// attachment.
			process.setProperty(resultKey, pt);
			return Condition.TRUE;
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
	}

	@Override
	public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
	}

	@Override
	public Collection<Condition> getConditions() {
		// Offers both TRUE and FALSE, so the workflow can branch on whether a term was set.
		return CONDITIONAL_TEST_CONDITIONS;
	}

	@Override
	public int[] getDataContainerIds() {
		return new int[0];
	}

	public String getResultKey() {
		return resultKey;
	}

	public void setResultKey(String resultKey) {
		this.resultKey = resultKey;
	}
}
