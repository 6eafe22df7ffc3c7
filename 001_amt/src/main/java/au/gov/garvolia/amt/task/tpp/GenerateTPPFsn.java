/*
 * Conditional workflow task that builds a fully specified name for the concept selected in the
 * hierarchy and stores it as a process property. evaluate reads the frame configuration and
 * returns FALSE when nothing is selected or the selection fails the TPP check. Otherwise it hands
 * the concept and worker to TPP, passes on the semantic-tag flag, then asks for the name. The
 * property name and the flag are the two saved settings, written after a version number so that
 * tasks saved in the older format still load.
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
public class GenerateTPPFsn extends AbstractTask {

    private static final long serialVersionUID = 1;
    // Version 2 added the semantic-tag flag to the stream, and readObject uses the stored version
    // to decide whether to read it.
    private static final int dataVersion = 2;
    // Refreshed from the worker on each evaluate call and not part of the serialized state.
    private I_ConfigAceFrame config;
    private boolean includeSemanticTag = true;
    // Name of the process property that receives the generated name; defaults to the message
    // attachment key.
    private String resultKey = ProcessAttachmentKeys.MESSAGE.getAttachmentKey();

    I_TermFactory termFactory;

    AMTConcept selectedConcept = null;

    // The order here must match readObject: version, then resultKey, then the flag boxed as a
    // Boolean.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
        out.writeObject(resultKey);
        // Version 2
        out.writeObject(includeSemanticTag);
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        int objDataVersion = in.readInt();
        // resultKey is present in both versions, so it is read unconditionally.
        resultKey = (String) in.readObject();
        // Field initialisers do not run here, so a version 1 task, saved without the flag, gets
        // its default of true.
        includeSemanticTag = objDataVersion >= 2 ? (Boolean) in.readObject() : true;
    }


    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
            throws TaskFailedException {
        try {
            config = (I_ConfigAceFrame) worker
                    .readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG
                            .name());
            String fsn = "";

            termFactory = LocalVersionedTerminology.get();

            // With no selection the task takes the FALSE branch instead of failing.
            if (config.getHierarchySelection() == null) {
                return Condition.FALSE;
            }

            // The selection carries only a concept id, which is resolved through the term factory
            // before the TPP check.
            selectedConcept = new AMTConcept(termFactory
                    .getConcept(config.getHierarchySelection().getConceptId()));
            if (!selectedConcept.isTPP()) {
                return Condition.FALSE;
            }

            TPP tpp = new TPP(selectedConcept, worker);
            // The flag is passed on before generateFSN is called so the name is built with the
            // configured tag choice.
            tpp.setIncludeSemanticTag(includeSemanticTag);
            fsn = tpp.generateFSN();

            // Whatever generateFSN returns is stored under resultKey, and TRUE sends the workflow
            // down the success branch.
            process.setProperty(resultKey, fsn);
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
     * @return the includeSemanticTag
     */
    public boolean isIncludeSemanticTag() {
        return includeSemanticTag;
    }

    /**
     * @param includeSemanticTag the includeSemanticTag to set
     */
    public void setIncludeSemanticTag(boolean includeSemanticTag) {
        this.includeSemanticTag = includeSemanticTag;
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
