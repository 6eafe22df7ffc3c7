/*
 * Workflow task that fills the frame's batch concept list with product pack concepts. It reads the
 * frame configuration from the worker, then walks the concepts whose is-a relationship points at
 * the abstract product pack concept. It uses the frame's allowed statuses and view positions, and
 * adds each concept that reports itself as an MPP to the list model. The task always continues,
 * and any exception becomes a TaskFailedException.
 */
package au.gov.garvolia.amt.task.mpp;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

import javax.swing.JList;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_ModelTerminologyList;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.WorkerAttachmentKeys;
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
 * Adds all MPPs to the batch concept list view.
 */
@BeanList(
	specs ={
		@Spec(directory = "tasks/amt/workflows/listview", type = BeanType.TASK_BEAN)
	}
)
public class AddAllMPPsToListView extends AbstractTask {

	private static final long serialVersionUID = 1;

    private static final int dataVersion = 1;

	// The serialized form is only the data version, because the task has no settings.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// The version is read and discarded, since version 1 is the only layout.
		in.readInt();
	}

	I_TermFactory termFactory;
	AMTConcept selectedConcept = null;

    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
    	try {
    		I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(
                    WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
	        JList conceptList = config.getBatchConceptList();
	        I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList.getModel();

			// The term factory is fetched on each evaluate, before any concept is built from it.
			termFactory = LocalVersionedTerminology.get();
	    	AMTConcept mpp = new AMTConcept(TopTaxonomy.Concept.AU_ABSTRACT_PRODUCT_PACK.getUids());
	    	I_IntSet allowedTypes = termFactory.newIntSet();
	    	// Only is-a relationships are followed, so concepts linked to the product pack by
	    	// other relationship types are not listed.
	    	allowedTypes.add(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));
	    	for (I_GetConceptData child: mpp.getDestRelOrigins(config.getAllowedStatus(), allowedTypes, config.getViewPositionSet(), true)) {
	    		// Each child is wrapped in an AMTConcept only to run the isMPP check, and the list
	    		// gets the plain concept.
	    		if (new AMTConcept(child).isMPP()) {
	    			model.addElement(child);
	    		}
	    	}
	        return Condition.CONTINUE;
    	} catch (Exception e) {
    		throw new TaskFailedException(e);
    	}
    }

	public void complete(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
	}

	public Collection<Condition> getConditions() {
		// The task has a single outgoing CONTINUE condition, matching the only value that evaluate
		// returns.
		return AbstractTask.CONTINUE_CONDITION;
	}

	public int[] getDataContainerIds() {
		return new int[] {};
	}
}
