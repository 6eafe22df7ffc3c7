/*
 * Conditional workflow task that tests whether the concept currently selected in the hierarchy
 * view is an AU product. evaluate reads the frame configuration from the worker's attachments on
 * every call and turns the selection's native concept id into its UUIDs through the local
 * terminology. It wraps those UUIDs in an AMTConcept and returns TRUE or FALSE from that object's
 * isAUProduct test.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

import org.dwfa.ace.api.I_ConfigAceFrame;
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
 * Test to determine whether or not the selected concept is an AU product.
 *
 */
@BeanList(specs = {@Spec(directory = "tasks/amt/dependencies", type = BeanType.TASK_BEAN)})
public class IsAUProduct extends AbstractTask {

    private static final long serialVersionUID = 1;
    // Only this version number goes into the serialized form; config is never persisted because
    // evaluate reassigns it on each call.
    private static final int dataVersion = 1;
    private I_ConfigAceFrame config;


    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The version is read and discarded, since there is no other state to restore.
        in.readInt();
    }


    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        try {

            config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
            // With nothing selected, the test answers FALSE instead of failing.
            if (config.getHierarchySelection() == null) {
                return Condition.FALSE;
            }
            AMTConcept selectedConcept = new AMTConcept(LocalVersionedTerminology.get()
                    .getConcept(
                            config.getHierarchySelection().getConceptId()
                    )
                    .getUids()
            );

            if (selectedConcept.isAUProduct()) {
                return Condition.TRUE;
            }

            return Condition.FALSE;
        } catch (Exception e) {
            throw new TaskFailedException(e);
        }
    }


    public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
    }

    public Collection<Condition> getConditions() {
        // Marks the task as a conditional test; evaluate returns only Condition.TRUE or
        // Condition.FALSE.
        return AbstractTask.CONDITIONAL_TEST_CONDITIONS;
    }

    public int[] getDataContainerIds() {
        // The task uses no data containers, so the array is empty.
        return new int[0];
    }
}
