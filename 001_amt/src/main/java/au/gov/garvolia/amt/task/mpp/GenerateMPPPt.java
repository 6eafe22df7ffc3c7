/*
 * Workflow task that generates the preferred term of the MPP selected in the hierarchy view and
 * stores it as a process property under resultKey. It follows the same steps as the FSN task, but
 * has no semantic tag option. It also returns FALSE when MPP.generatePT gives null. It returns
 * TRUE only after the property is set, and exceptions become TaskFailedException.
 */
package au.gov.garvolia.amt.task.mpp;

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

@BeanList(
	specs ={
		@Spec(directory = "tasks/amt/new description", type = BeanType.TASK_BEAN)
	}
)
public class GenerateMPPPt extends AbstractTask {

	private static final long serialVersionUID = 1;

    // The serialized layout is the version followed by resultKey.
    private static final int dataVersion = 1;

	private I_ConfigAceFrame config;

	private String resultKey = ProcessAttachmentKeys.MESSAGE.getAttachmentKey();

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(resultKey);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// The version is read only to keep the stream aligned, because version 1 is the only
		// layout.
		in.readInt();
		resultKey = (String) in.readObject();
	}

	AMTConcept selectedConcept;
	I_TermFactory termFactory;

    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
    	try {
    		String pt = "";
	        config = (I_ConfigAceFrame) worker.readAttachement(
	                WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
		    termFactory = LocalVersionedTerminology.get();
		    if (config.getHierarchySelection() == null) {
		    	return Condition.FALSE;
		    }
	        selectedConcept = new AMTConcept(
	        		termFactory.getConcept(config.getHierarchySelection().getConceptId()));
		    if (!selectedConcept.isMPP()) {
		    	return Condition.FALSE;
		    }
		    MPP mpp = new MPP(selectedConcept, worker);
		    pt = mpp.generatePT();
		    // A null term takes the FALSE branch and leaves any existing property under resultKey
		    // unchanged.
		    if (pt == null) {
		    	return Condition.FALSE;
		    }
		    // Overwrites any existing value under resultKey with the generated term.
		    process.setProperty(resultKey, pt);
		    return Condition.TRUE;
    	} catch (Exception e) {
    		throw new TaskFailedException(e);
    	}
    }

	public void complete(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
	}

	public Collection<Condition> getConditions() {
		return AbstractTask.CONDITIONAL_TEST_CONDITIONS;
	}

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
