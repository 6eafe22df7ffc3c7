/*
 * Collects the parents of a selected AU product, lets filterDependencies prune them, and appends
 * the survivors to the frame's batch concept list. evaluate rejects any selection that AMTConcept
 * does not report as an AU product before the parent lookup. filterDependencies is the extension
 * point: this class keeps every parent, while the Medicinal and Trade subclasses remove parents
 * whose type falls outside their own sets. Unlike the sibling tasks, this class rejects a stream
 * whose stored version does not match.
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
    public class FindSingleProductDependencies extends AbstractTask {

    private static final long serialVersionUID = 1L;
    private final static int dataVersion = 1;
    // Holds the last version read by readObject. Because it is static, it is shared by every
    // instance, including subclass instances.
    private static int objDataVersion = -1;

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes the version that readObject checks; no other state is stored.
        out.writeInt(dataVersion);
    }

    private void readObject(ObjectInputStream in) throws IOException,
    ClassNotFoundException {
        objDataVersion = in.readInt();
        // Only a stream carrying the current dataVersion loads. For example, a stream holding 2
        // fails with "Can't handle dataversion: 2".
        if (objDataVersion == dataVersion) {
            return;
        }
        throw new IOException("Can't handle dataversion: " + objDataVersion);
    }

    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
    throws TaskFailedException {
        try {
            I_ConfigAceFrame config = (I_ConfigAceFrame) 
                    worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
            I_GetConceptData selectedConcept = 
                LocalVersionedTerminology.get().getConcept(config.getHierarchySelection().getConceptId());
            AMTConcept amtSelectedConcept = new AMTConcept(selectedConcept);
            ConceptUtil.init(config.getAllowedStatus(), config.getViewPositionSet());
            // The type check comes after ConceptUtil.init but before any lookup, so an unsupported
            // selection fails the task with nothing added.
            if (!(amtSelectedConcept.isAUProduct())) {
                throw new Exception("Don't know how to handle : " + selectedConcept);
            }

            HashSet<I_GetConceptData> dependencies = ConceptUtil.findParentsOf(selectedConcept, null);

            // Filtering works in place before the list model is touched, so only the concepts that
            // survive it are shown.
            filterDependencies(dependencies);
            JList conceptList = config.getBatchConceptList();
            I_ModelTerminologyList model = 
                (I_ModelTerminologyList) conceptList.getModel();

            // Each remaining parent is printed to standard output, then appended to the batch
            // list.
            for (I_GetConceptData dependency : dependencies) {
                System.out.println(dependency);
                model.addElement(dependency);
            }
        } catch (Exception e) {
            // Exceptions from the lookup, the filter or the list model all surface as
            // TaskFailedException.
            throw new TaskFailedException(e);
        }
        return Condition.CONTINUE;
    }

    // Overriders must narrow the set by removing entries from it, because evaluate keeps using
    // this same set afterwards. An exception thrown here fails the task.
    public void filterDependencies(HashSet<I_GetConceptData> dependencies) throws Exception {
        // Nothing to do here; subclasses narrow the set
    }

    public void complete(I_EncodeBusinessProcess process, I_Work worker)
    throws TaskFailedException {
    }

    @SuppressWarnings("unchecked")
    public Collection<Condition> getConditions() {
        // CONTINUE is the only condition this task declares.
        return AbstractTask.CONTINUE_CONDITION;
    }

    public int[] getDataContainerIds() {
        // No data containers are declared.
        return new int[] {};
    }
}
