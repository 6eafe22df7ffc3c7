package au.gov.garvolia.amt.task.tpuu;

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

/**
 * Generates the FSN of a TPUU, and sets it into a process property. Selectively
 * adds the semantic tag. Checks that the selected concept is a TPUU and returns
 * false on being passed a concept that isn't.
 *
 */
@BeanList(specs = {
        @Spec(directory = "tasks/amt/new description", type = BeanType.TASK_BEAN) })
public class GenerateTPUUFsn extends AbstractTask {

    private static final long serialVersionUID = 1;
    private static final int dataVersion = 2;
    private I_ConfigAceFrame config;
    private boolean includeSemanticTag = true;
    // Defaults to the MESSAGE attachment key, so without configuration the FSN lands in that
    // process property.
    private String resultKey = ProcessAttachmentKeys.MESSAGE.getAttachmentKey();


    I_TermFactory termFactory;

    //selected concept
    AMTConcept selectedConcept = null;

    // The version number comes first, then resultKey and, from version 2, includeSemanticTag;
    // readObject must read them in the same order.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
        out.writeObject(resultKey);
        out.writeObject(includeSemanticTag);
    }

    // Field initializers do not run on deserialization, so a version 1 task, saved without the
    // flag, gets its default of true.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int objDataVersion = in.readInt();
        resultKey = (String) in.readObject();
        includeSemanticTag = objDataVersion >= 2 ? (Boolean) in.readObject() : true;
    }

    @Override
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        try {
            config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
            String fsn = "";
            termFactory = LocalVersionedTerminology.get();

            // With nothing selected in the hierarchy the task takes the false branch instead of
            // failing.
            if (config.getHierarchySelection() == null) {
                return Condition.FALSE;
            }

            selectedConcept = new AMTConcept(termFactory.getConcept(config.getHierarchySelection().getConceptId()));

            // Concepts that are not TPUUs take the false branch, and no property is written.
            if (!selectedConcept.isTPUU()) {
                return Condition.FALSE;
            }

            TPUU tpuu = new TPUU(selectedConcept, worker);
            // Copied onto the TPUU before generateFSN so the generated text honours the bean
            // setting.
            tpuu.setIncludeSemanticTag(includeSemanticTag);

            fsn = tpuu.generateFSN();

            // A null FSN is treated as "could not generate" and leaves the result property
            // untouched.
            if (fsn == null) {
                return Condition.FALSE;
            }

            process.setProperty(resultKey, fsn);
            return Condition.TRUE;
        } catch (Exception e) {
            throw new TaskFailedException(e);
        }
    }

    @Override
    public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
    }

    @Override
    public Collection<Condition> getConditions() {
        // Two outcomes, true and false, so the process can branch on whether an FSN was produced.
        return CONDITIONAL_TEST_CONDITIONS;
    }


    @Override
    public int[] getDataContainerIds() {
        return new int[0];
    }

    public boolean isIncludeSemanticTag() {
        return includeSemanticTag;
    }

    public void setIncludeSemanticTag(boolean includeSemanticTag) {
        this.includeSemanticTag = includeSemanticTag;
    }

    public String getResultKey() {
        return resultKey;
    }

    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }
}
