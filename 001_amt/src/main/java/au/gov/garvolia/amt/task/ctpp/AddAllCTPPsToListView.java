/*
 * Workflow task that fills the batch concept list in the worker's frame with CTPP concepts.
 * evaluate reads the frame configuration attached to the worker and takes the model behind its
 * batch list. It then walks the concepts that reach the AU_CONTAINERED_TRADE_PRODUCT_PACK taxonomy
 * concept through is-a relationships and keeps those that pass isCTPP. Filtering uses the frame's
 * allowed statuses and view positions, so the result depends on the current configuration. Only
 * the data version is serialized.
 */
package au.gov.garvolia.amt.task.ctpp;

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

@BeanList(specs = {@Spec(directory = "tasks/amt/workflows/listview", type = BeanType.TASK_BEAN) })
public class AddAllCTPPsToListView extends AbstractTask{

	private static final long serialVersionUID = 1L;
	private static final int dataVersion = 1;

	I_TermFactory termFactory;
	AMTConcept selectedConcept = null;

	// Writes only the version number, because the task has no configurable properties to persist.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
	}

	// Reads the version so the stream stays aligned with writeObject, then discards it; no fields
	// are restored.
	private void readObject(ObjectInputStream in) throws IOException,
	ClassNotFoundException {
		@SuppressWarnings("unused")
		int objDataVersion = in.readInt();
	}

	@Override
	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
	throws TaskFailedException {
		// Any exception in this block, including one from a missing or wrongly typed attachment,
		// is wrapped in TaskFailedException.
		try {

			I_ConfigAceFrame config;
			config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
			JList conceptList = config.getBatchConceptList();
			I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList.getModel();

			termFactory = LocalVersionedTerminology.get();

			AMTConcept ctpp = new AMTConcept(TopTaxonomy.Concept.AU_CONTAINERED_TRADE_PRODUCT_PACK.getUids());
			// The type set holds only the native id of IS_A_REL, so children linked by any other
			// relationship type are ignored.
			I_IntSet allowedTypes = termFactory.newIntSet();
			allowedTypes.add(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));

			// The concepts returned are those whose relationships point at the pack concept,
			// filtered by the frame's allowed statuses and view position set.
			for (I_GetConceptData child : ctpp.getDestRelOrigins(config.getAllowedStatus(), allowedTypes, config.getViewPositionSet(), true)) {
				AMTConcept childAmt = new AMTConcept(child);
				// An is-a child is appended only if it also passes isCTPP, and children are added
				// in the order the query returns them.
				if (childAmt.isCTPP()) {
					model.addElement(child);
				}
			}

			// CONTINUE is the only outcome, which matches the single condition in getConditions.
			return Condition.CONTINUE;
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
	}

	// No work remains after evaluate.
	@Override
	public void complete(I_EncodeBusinessProcess process, I_Work worker)
	throws TaskFailedException {
	}

	public Collection<Condition> getConditions() {
		return AbstractTask.CONTINUE_CONDITION;
	}

	public int[] getDataContainerIds() {
		return new int[] {};
	}

}
