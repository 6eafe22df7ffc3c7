/*
 * Fills the ACE frame's batch concept list with the trade products found under the trade product
 * family concept. evaluate reads the frame configuration from the worker. It asks the family
 * concept for the concepts whose is-a relationships point at it, using the frame's allowed
 * statuses and view positions. Each of those that AMTConcept reports as a TP is appended to the
 * list model. Apart from a data version number, the task stores nothing when serialized.
 */
package au.gov.garvolia.amt.task.tp;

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
 * Adds every trade product below the trade product family to the batch
 * concept list view.
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/listview", type = BeanType.TASK_BEAN) })
public class AddAllTPsToListView extends AbstractTask {

	private static final long serialVersionUID = 1;
	private static final int dataVersion = 1;

	@SuppressWarnings("unused")
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Only the data version is written, because the task has no configurable properties to
		// persist.
		out.writeInt(dataVersion);

	}

	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// The version is read so that it is taken off the stream, and no other fields follow it.
		int objDataVersion = in.readInt();
	}

	I_TermFactory termFactory;
	AMTConcept selectedConcept = null;

	@SuppressWarnings("unchecked")
	public Condition evaluate(I_EncodeBusinessProcess mojoProcess,
			I_Work worker) throws TaskFailedException {

		try {

			I_ConfigAceFrame config = (I_ConfigAceFrame) worker
					.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG
							.name());
			// Elements go in through the list's model, so the model must be an
			// I_ModelTerminologyList; otherwise the cast fails and so does the task.
			JList conceptList = config.getBatchConceptList();
			I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList
					.getModel();

			termFactory = LocalVersionedTerminology.get();

			AMTConcept tp = new AMTConcept(
					TopTaxonomy.Concept.AU_TRADE_PRODUCT_FAMILY.getUids());

			// Allowing only is-a keeps other kinds of relationship that point at the family
			// concept out of the result.
			I_IntSet allowedTypes = termFactory.newIntSet();
			allowedTypes.add(termFactory
					.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL
							.getUids()));

			for (I_GetConceptData child : tp.getDestRelOrigins(config.getAllowedStatus(), allowedTypes,
					config.getViewPositionSet(), true)){
				// A child that is not a TP is skipped and leaves the list unchanged.
				if (new AMTConcept(child).isTP()) {
					model.addElement(child);
				}
			}

			return Condition.CONTINUE;

		} catch (Exception e) {
			// Any failure, such as a failed cast or lookup, reaches the process as a
			// TaskFailedException, and items added before the failure stay in the list.
			throw new TaskFailedException(e);
		}

	}

	public void complete(I_EncodeBusinessProcess mojoProcess, I_Work worker)
			throws TaskFailedException {

	}

	public Collection<Condition> getConditions() {
		// Only a continue branch is offered, matching the single outcome of evaluate.
		return AbstractTask.CONTINUE_CONDITION;
	}

	public int[] getDataContainerIds() {
		return new int[] {};
	}

}
