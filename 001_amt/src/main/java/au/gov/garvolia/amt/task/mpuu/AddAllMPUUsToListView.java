/*
 * Fills the batch concept list of the current ACE frame with MPUU concepts found under the
 * abstract unit-of-use concept. evaluate reads the frame configuration from the worker attachment
 * and takes its list model. It then walks IS_A relationships down two levels, adding each child
 * that AMTConcept reports as an MPUU and then that child's MPUU children. The task has no editable
 * properties, so serialisation stores only a version number.
 */
package au.gov.garvolia.amt.task.mpuu;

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
 * Adds all MPUUs to the list view.
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/listview", type = BeanType.TASK_BEAN) })
public class AddAllMPUUsToListView extends AbstractTask {

	private static final long serialVersionUID = 1;

	/**
	 * Change the version number for ANY core change to the bean, whether or not
	 * that change affects serialisation.
	 */
	private static final int dataVersion = 1;

	// Reassigned from LocalVersionedTerminology on every evaluate call and never serialised, so it
	// is null after deserialisation until evaluate runs.
	I_TermFactory termFactory;

	AMTConcept selectedConcept = null;

    /**
     * Never add any fields to this method
     * 
     * @param out
     * @throws IOException
     */

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Only the version number is written; termFactory and selectedConcept are not stored.
		out.writeInt(dataVersion);
	}

	/**
	 * Never add any fields to this method
	 *
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The version is read and discarded, since there is no stored state to restore.
		in.readInt();

	}

	@Override
	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		try {

			I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG
					.name());
			JList conceptList = config.getBatchConceptList();
			I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList.getModel();
			termFactory = LocalVersionedTerminology.get();
			AMTConcept mpuu = new AMTConcept(TopTaxonomy.Concept.AU_ABSTRACT_UNIT_OF_USE.getUids());
			I_IntSet allowedTypes = termFactory.newIntSet();
			// Only IS_A links are followed, so other relationship types pointing at a concept do
			// not make its source a child here.
			allowedTypes.add(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids()));

			// Children are the origins of IS_A relationships that end at the abstract unit-of-use
			// concept, filtered by the frame's allowed statuses and view positions.
			for (I_GetConceptData child : mpuu.getDestRelOrigins(config.getAllowedStatus(), allowedTypes, config
					.getViewPositionSet(), true)) {

				if (new AMTConcept(child).isMPUU()) {
					model.addElement(child);
					// Grandchildren are examined only under a child that is itself an MPUU;
					// anything deeper than two levels is never visited.
					for (I_GetConceptData grandChild : child.getDestRelOrigins(config.getAllowedStatus(), allowedTypes,
							config.getViewPositionSet(), true)) {
						if (new AMTConcept(grandChild).isMPUU()) {
							model.addElement(grandChild);
						}
					}
				}
			}

			return Condition.CONTINUE;
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
	}

	public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {

		// Do nothing

	}

	public Collection<Condition> getConditions() {
		return CONTINUE_CONDITION;
	}

	public int[] getDataContainerIds() {
		return new int[] {};
	}
}
