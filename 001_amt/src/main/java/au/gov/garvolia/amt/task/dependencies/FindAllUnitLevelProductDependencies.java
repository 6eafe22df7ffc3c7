/*
 * Adds to the frame's batch concept list the children of those parents of the selected concept
 * whose type is AMTConcept.BASE_MPUU. evaluate reads the frame configuration from the worker and
 * resolves the hierarchy selection to a concept. It rejects any selection that AMTConcept does not
 * report as an AU product. ConceptUtil.init runs before the parent and child lookups, and
 * ConceptUtil.allowedStatuses is read only after it. Children from every matching parent are
 * merged into one set before any of them reach the list model.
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

/**
 * For a selected product, finds its parents of type 7 and adds every child
 * of those parents to the batch concept list.
 */
@BeanList (specs= {
    @Spec(directory="tasks/amt/dependencies", type=BeanType.TASK_BEAN) })
    public class FindAllUnitLevelProductDependencies extends AbstractTask {

    private static final long serialVersionUID = 1L;
    private final static int dataVersion = 1;
    // Set at the start of each evaluate. writeObject never saves it and readObject never restores
    // it, so after deserialization it stays null until evaluate runs.
    private I_ConfigAceFrame config;

    // Only the version number is written; no instance state goes into the stream.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
    }

    private void readObject(ObjectInputStream in) throws IOException,
    ClassNotFoundException {
        // The version is read back and discarded, so a stream of any version is accepted.
        in.readInt();
    }

    @SuppressWarnings("unchecked")
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
    throws TaskFailedException {
        try {
            config = (I_ConfigAceFrame) 
                    worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
            I_GetConceptData selectedConcept = 
                LocalVersionedTerminology.get().getConcept(config.getHierarchySelection().getConceptId());
            AMTConcept amtSelectedConcept = new AMTConcept(selectedConcept);
            // The frame's allowed statuses and view positions go to ConceptUtil before any lookup
            // below uses it.
            ConceptUtil.init(config.getAllowedStatus(), config.getViewPositionSet());

            HashSet<Integer> allowedTypes = new HashSet<Integer>();
            // Only parents of this type become base concepts for the child search.
            allowedTypes.add(AMTConcept.BASE_MPUU);

            // A selection that is not an AU product goes to the else branch and fails the task.
            if (amtSelectedConcept.isAUProduct()) {
                HashSet<I_GetConceptData> dependencies = new HashSet<I_GetConceptData>();
                HashSet<I_GetConceptData> baseConcepts = new HashSet<I_GetConceptData>();

                // for each concept in the base, find all products that refer
                // to that concept from that level down
                baseConcepts = ConceptUtil.findParentsOf(selectedConcept, allowedTypes);

                // Children gathered under several base concepts land in one HashSet, so a child
                // found under two bases is kept once when the concept objects compare equal. If no
                // parent matches, the set stays empty and the list is left unchanged.
                for (I_GetConceptData baseConcept : baseConcepts) {
                    dependencies.addAll(ConceptUtil.findChildrenOf(baseConcept, ConceptUtil.allowedStatuses, null));
                }

                JList conceptList = config.getBatchConceptList();
                I_ModelTerminologyList model = 
                    (I_ModelTerminologyList) conceptList.getModel();

                // Each concept is printed to standard output and then appended to the batch list
                // model.
                for (I_GetConceptData dependency : dependencies) {
                    System.out.println(dependency);
                    model.addElement(dependency);
                }
            } else {
                throw new Exception("Don't know how to handle : " + selectedConcept);
            }
        } catch (Exception e) {
            // Any failure, including an unsupported selection, is wrapped so that the process sees
            // a task failure instead of CONTINUE.
            throw new TaskFailedException(e);
        }
        return Condition.CONTINUE;
    }

    public void complete(I_EncodeBusinessProcess process, I_Work worker)
    throws TaskFailedException {
    }

    @SuppressWarnings("unchecked")
    public Collection<Condition> getConditions() {
        // CONTINUE is the only outcome this task declares.
        return AbstractTask.CONTINUE_CONDITION;
    }

    public int[] getDataContainerIds() {
        // The task uses no data containers.
        return new int[] {};
    }
}
