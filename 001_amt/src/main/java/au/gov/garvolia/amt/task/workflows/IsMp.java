/*
 * Workflow condition task that reads a process property holding comma-separated concept UUIDs and
 * looks each up in the local terminology. It answers TRUE at the first one AMTConcept reports as
 * an MP, and FALSE otherwise. The property's name is configurable. That name is the only state
 * saved on serialization, after a data version.
 */
package au.gov.garvolia.amt.task.workflows;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.UUID;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * Workflow task answering TRUE when at least one selected MP is an MP; the same test as IsMpSalt
 * without its workflow log.
 */
@BeanList(specs = @Spec(directory = "tasks/amt/workflows", type = BeanType.TASK_BEAN))
public class IsMp extends AbstractTask {

    /**
     * This holds the name of the process property to read, not the selection itself. It defaults
     * to the SELECTED_MPS attachment key.
     */
    private String selectedMpsPropName =                AmtProcessAttachmentKeys.SELECTED_MPS.getAttachmentKey();

    private static final long serialVersionUID = 1L;
    private static final int dataVersion = 1;

    //~--- methods ------------------------------------------------------------

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
        // Written after the version; readObject reads it back in that same order.
        out.writeObject(selectedMpsPropName);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int objDataVersion = in.readInt();

        // Any version up to the current one is read with the same layout; a newer one is refused.
        if (objDataVersion <= dataVersion) {
            selectedMpsPropName =         (String) in.readObject();
        } else {
            throw new IOException("Can't handle dataversion: " + objDataVersion);
        }
    }

    @Override
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        I_TermFactory termFactory = LocalVersionedTerminology.get();

        try {
            // As in IsMpSalt: a null or empty selection gives FALSE; entries are split on commas.
            String[] selectedMps =  process.readProperty(selectedMpsPropName) !=null &&
                                    !process.readProperty(selectedMpsPropName).equals("") ?
                                    (process.readProperty(selectedMpsPropName) + "").split(",") :
                                    new String[0];

            for (int i=0; i<selectedMps.length; i++) {
                // Each entry is parsed as a UUID exactly as it stands, with no trimming. So "a, b"
                // puts a leading space before b, which does not parse, and the task fails through
                // the catch below.
                I_GetConceptData conceptData = termFactory.getConcept(new UUID[]{UUID.fromString(selectedMps[i])});
                if (new AMTConcept(conceptData).isMP()) {
                    // Stops at the first MP, so later entries are neither parsed nor looked up. A
                    // bad entry after an MP goes unnoticed.
                    return Condition.TRUE;
                }
            }
        } catch (Exception ex) {
            // Parse and lookup failures alike surface as a TaskFailedException rather than as
            // FALSE.
            throw new TaskFailedException(ex);
        }

        return Condition.FALSE;
    }

    public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        
    }

    @Override
    public Collection<Condition> getConditions() {
        return CONDITIONAL_TEST_CONDITIONS;
    }

    @Override
    public int[] getDataContainerIds() {
        return new int[]{};
    }

    //~--- get methods --------------------------------------------------------

    public String getSelectedMpsPropName() {
        return selectedMpsPropName;
    }

    //~--- set methods --------------------------------------------------------

    public void setSelectedMpsPropName(String selectedMpsPropName) {
        this.selectedMpsPropName = selectedMpsPropName;
    }
}
