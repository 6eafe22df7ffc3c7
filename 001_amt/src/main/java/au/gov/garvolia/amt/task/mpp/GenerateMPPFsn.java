/*
 * Workflow task that generates the FSN of the concept selected in the hierarchy view and stores it
 * as a process property under resultKey. The frame configuration comes from the worker. evaluate
 * returns FALSE when nothing is selected or the selection is not an MPP, and TRUE after the
 * property is set. Generation is delegated to MPP, which receives includeSemanticTag before
 * generateFSN is called. Both settings are bean properties, and they are kept across serialization
 * with a version number.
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
public class GenerateMPPFsn extends AbstractTask {

	// The serialized form is the data version followed by resultKey and, from version 2,
	// includeSemanticTag.
	private static final long serialVersionUID = 1;

    // Raising this number needs a matching branch in readObject, so that tasks saved in older
    // versions can still be read.
    private static final int dataVersion = 2;

	// Re-read from the worker on every evaluate, so it reflects the frame that is running the
	// task.
	private I_ConfigAceFrame config;

	private boolean includeSemanticTag = true;
	// By default the result goes to the process's message attachment.
	private String resultKey = ProcessAttachmentKeys.MESSAGE.getAttachmentKey();


	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(resultKey);
		// The boolean is autoboxed to a Boolean here, and readObject casts it back.
		out.writeObject(includeSemanticTag);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		int objDataVersion = in.readInt();
		resultKey = (String) in.readObject();
		// Field initialisers do not run here, so a version 1 task, saved without the flag, gets
		// its default of true.
		includeSemanticTag = objDataVersion >= 2 ? (Boolean) in.readObject() : true;
	}

	I_TermFactory termFactory;
	AMTConcept selectedConcept = null;

    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
    	try {
	        config = (I_ConfigAceFrame) worker.readAttachement(
	                WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());

	        String fsn = "";
		    termFactory = LocalVersionedTerminology.get();
		    // With no hierarchy selection, the task takes the FALSE branch without touching the
		    // process.
		    if (config.getHierarchySelection() == null) {
		    	return Condition.FALSE;
		    }
	        selectedConcept = new AMTConcept(
	        		termFactory.getConcept(
	        				config.getHierarchySelection().getConceptId()));
		    if (!selectedConcept.isMPP()) {
		    	return Condition.FALSE;
		    }
		    MPP mpp = new MPP(selectedConcept, worker);
		    mpp.setIncludeSemanticTag(includeSemanticTag);
		    fsn = mpp.generateFSN();
			// Overwrites any existing property under resultKey with the generated FSN.
			process.setProperty(resultKey, fsn);
	        return Condition.TRUE;
    	} catch (Exception e) {
    		throw new TaskFailedException(e);
    	}
    }

	public void complete(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
	}

	public Collection<Condition> getConditions() {
		// Both TRUE and FALSE exits are offered, so the workflow can branch on whether an FSN was
		// produced.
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
