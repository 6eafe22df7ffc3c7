/*
 * Conditional workflow task that builds a preferred term for the TPP concept selected in the
 * hierarchy and puts it into a process property. evaluate returns FALSE when there is no
 * selection, when the selected concept fails the TPP check, or when generatePT yields null.
 * Otherwise it stores the term under resultKey and returns TRUE. Only the property name is saved,
 * after a version number.
 */
package au.gov.garvolia.amt.task.tpp;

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

@BeanList(specs = {
        @Spec(directory = "tasks/amt/new description", type = BeanType.TASK_BEAN)} )
public class GenerateTPPPt extends AbstractTask {

    private static final long serialVersionUID = 1;
    // A version 1 stream holds just this number followed by resultKey.
    private static final int dataVersion = 1;
    // Refreshed from the worker on each evaluate call and not part of the serialized state.
    private I_ConfigAceFrame config;
    // Process property that receives the term; defaults to the message attachment key.
    private String resultKey = ProcessAttachmentKeys.MESSAGE.getAttachmentKey();

    AMTConcept selectedConcept;
    I_TermFactory termFactory;

    // Must stay in step with readObject: the version int comes first, then resultKey.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
        out.writeObject(resultKey);
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // Read to advance the stream; with only one format there is nothing to branch on.
        @SuppressWarnings("unused")
        int objDataVersion = in.readInt();
        resultKey = (String) in.readObject();
    }


    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
        try {
            String pt = "";

            config = (I_ConfigAceFrame) worker
                    .readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG
                            .name());

            termFactory = LocalVersionedTerminology.get();

            // With no selection the task takes the FALSE branch instead of failing.
            if (config.getHierarchySelection() == null) {
                return Condition.FALSE;
            }

            // The selection carries only a concept id, resolved through the term factory before
            // the TPP check.
            selectedConcept = new AMTConcept(termFactory
                    .getConcept(config.getHierarchySelection().getConceptId()));
            if (!selectedConcept.isTPP()) {
                return Condition.FALSE;
            }

            TPP tpp = new TPP(selectedConcept, worker);
            pt = tpp.generatePT();

            // A null term is treated as a failed test and is not stored, so this task leaves
            // resultKey untouched.
            if (pt == null) {
                return Condition.FALSE;
            }

            process.setProperty(resultKey, pt);
            return Condition.TRUE;
        } catch (Exception e) {
            // Lookup or generation failures reach the workflow wrapped in a TaskFailedException.
            throw new TaskFailedException(e);
        }
    }

    public void complete(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
        // Do nothing
    }

    public Collection<Condition> getConditions() {
        // Conditional test outcomes, matching the TRUE and FALSE results of evaluate.
        return AbstractTask.CONDITIONAL_TEST_CONDITIONS;
    }

    public int[] getDataContainerIds() {
        return new int[0];
    }

    /**
     * @return the resultKey
     */
    public String getResultKey() {
        return resultKey;
    }

    /**
     * @param resultKey the resultKey to set
     */
    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }

}
