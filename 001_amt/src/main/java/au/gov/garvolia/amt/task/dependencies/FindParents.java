/*
 * Appends every parent of the concept selected in the hierarchy to the frame's batch concept list,
 * with no check of the selection's type. evaluate reads the frame configuration from the worker
 * and initialises ConceptUtil with the frame's allowed statuses and view positions. It then
 * fetches the parents, passing null where FindAllUnitLevelProductDependencies passes a type set.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JList;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_ModelTerminologyList;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList (specs= {
    @Spec(directory="tasks/amt/dependencies", type=BeanType.TASK_BEAN) })
    public class FindParents extends AbstractTask {

    private static final long serialVersionUID = 1L;
    private final static int dataVersion = 1;
    // Refreshed at the start of each evaluate. writeObject does not save it, so a deserialized
    // task has it null until evaluate runs.
    private I_ConfigAceFrame config;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
    }

    private void readObject(ObjectInputStream in) throws IOException,
    ClassNotFoundException {
        // The version int is consumed and discarded, so any version loads.
        in.readInt();
    }

    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
    throws TaskFailedException {
        try {
            config = (I_ConfigAceFrame) 
                    worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
            I_GetConceptData selectedConcept = 
                LocalVersionedTerminology.get().getConcept(config.getHierarchySelection().getConceptId());

            // ConceptUtil is initialised before the lookup so that it works with this frame's
            // statuses and positions.
            ConceptUtil.init(config.getAllowedStatus(), config.getViewPositionSet());

            // The parents come back as a set, so a concept reached by more than one route is
            // listed once when the concepts compare equal.
            HashSet<I_GetConceptData> dependencies = ConceptUtil.findParentsOf(selectedConcept, null);

            JList conceptList = config.getBatchConceptList();
            I_ModelTerminologyList model = 
                (I_ModelTerminologyList) conceptList.getModel();

            // Each parent is printed to standard output and appended to the batch list model.
            for (I_GetConceptData dependency : dependencies) {
                System.out.println(dependency);
                model.addElement(dependency);
            }
        } catch (Exception e) {
            // Any exception is wrapped, so the task fails instead of returning CONTINUE.
            throw new TaskFailedException(e);
        }
        return Condition.CONTINUE;
    }

    public void complete(I_EncodeBusinessProcess process, I_Work worker)
    throws TaskFailedException {
    }

    @SuppressWarnings("unchecked")
    public Collection<Condition> getConditions() {
        // CONTINUE is the only condition offered.
        return AbstractTask.CONTINUE_CONDITION;
    }

    public int[] getDataContainerIds() {
        // No data containers are declared.
        return new int[] {};
    }
}
