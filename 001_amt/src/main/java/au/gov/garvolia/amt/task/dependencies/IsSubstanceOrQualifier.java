/*
 * Conditional workflow task that tests whether the concept selected in the hierarchy view lies in
 * the Substance or the Qualifier hierarchy. evaluate reads the frame configuration from the worker
 * on each call and resolves the selection's native id to UUIDs through the local terminology. It
 * wraps those UUIDs in an AMTConcept and answers TRUE when either of that object's two hierarchy
 * tests holds, otherwise FALSE.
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
 * Test to determine whether or not the selected term is in either the Substance or the Qualifier hierarchy
 */
@BeanList(specs = {@Spec(directory = "tasks/amt/dependencies", type = BeanType.TASK_BEAN)})
public class IsSubstanceOrQualifier extends AbstractTask {

    private static final long serialVersionUID = 1;
    // Only this version number is serialized; config is never written because evaluate reassigns
    // it each time.
    private static final int dataVersion = 1;
    private I_ConfigAceFrame config;


    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The version is read and ignored, since no other state needs restoring.
        in.readInt();
    }


    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        try {

            config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
            // An empty selection yields FALSE rather than an exception.
            if (config.getHierarchySelection() == null) {
                return Condition.FALSE;
            }
            AMTConcept selectedConcept = new AMTConcept(LocalVersionedTerminology.get()
                    .getConcept(
                            config.getHierarchySelection().getConceptId()
                    )
                    .getUids()
            );

            // Because of short-circuiting, isSubstance runs only when isQualifier is false; either
            // test alone is enough for TRUE.
            if (selectedConcept.isQualifier() || selectedConcept.isSubstance()) {
                return Condition.TRUE;
            }

            return Condition.FALSE;
        } catch (Exception e) {
            // Failures in the cast or the lookup reach the caller as TaskFailedException.
            throw new TaskFailedException(e);
        }
    }


    public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
    }

    public Collection<Condition> getConditions() {
        // Evaluate returns only Condition.TRUE or Condition.FALSE, as a conditional test does.
        return AbstractTask.CONDITIONAL_TEST_CONDITIONS;
    }

    public int[] getDataContainerIds() {
        return new int[0];
    }
}
