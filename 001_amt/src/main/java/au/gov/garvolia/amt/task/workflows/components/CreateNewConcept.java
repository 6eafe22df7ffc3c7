package au.gov.garvolia.amt.task.workflows.components;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.UUID;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_TermFactory;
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

@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/components", type = BeanType.TASK_BEAN) })
public class CreateNewConcept extends AbstractTask {

    private static final long serialVersionUID = -8641579486555513232L;

    // Defaults to the shared NEW_CONCEPT key, so later tasks that read that key find the concept
    // without extra configuration.
    private String newConceptPropName = AmtProcessAttachmentKeys.NEW_CONCEPT.getAttachmentKey();

    private static final int dataVersion = 1;

    //~--- methods ------------------------------------------------------------

    /**
     * Write out current configuration.
     *
     * @param out Provides access to the object output stream for writing out
     * values.
     * @throws IOException if there is a problem encountered writing out the objects.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The version int must be written first because readObject reads it before anything else
        // to decide how to parse the rest.
        out.writeInt(dataVersion);
        out.writeObject(newConceptPropName);
    }

    /**
     * Read the configuration in previous stored version.
     * @param in Provides access to the object input stream to read in the stored values.
     * @throws IOException if there is a problem encountered reading the objects.
     * @throws ClassNotFoundException if casting objects to a prior type that does not exist.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int objDataVersion = in.readInt();
        // Any stored version up to the current one is accepted, so this branch must stay able to
        // read every earlier layout; a higher version means the stream came from newer code and is
        // rejected.
        if (objDataVersion <=  dataVersion) {
            newConceptPropName = (String)in.readObject();
        } else {
            throw new IOException("Can't handle dataversion: " + objDataVersion);
        }
    }

    /**
     * Create a new concept.
     * @see org.dwfa.bpa.process.I_DefineTask#evaluate
     * 			(org.dwfa.bpa.process.I_EncodeBusinessProcess, org.dwfa.bpa.process.I_Work)
     */
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        I_ConfigAceFrame config = (I_ConfigAceFrame) worker
	            .readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());

        try {
            I_TermFactory termFactory = LocalVersionedTerminology.get();

            // A fresh random UUID identifies each concept, so running the task twice creates two
            // distinct concepts rather than reusing one.
            I_GetConceptData newConcept = termFactory.newConcept(UUID.randomUUID(), false, config);
            // The concept is handed on through the process property named here; downstream tasks
            // must read the same name.
            process.setProperty(newConceptPropName, newConcept);

        } catch (Exception e) {
            throw new TaskFailedException(e);
        }

        return Condition.CONTINUE;
    }

    /**
     * Signal completion. Does nothing.
     * @throws TaskFailedException
     */
    public void complete(I_EncodeBusinessProcess i_encodeBusinessProcess, I_Work worker) throws TaskFailedException {
    }

    public Collection<Condition> getConditions() {
        return CONTINUE_CONDITION;
    }

    public int[] getDataContainerIds() {
        return new int[] {};
    }



    //~--- get methods --------------------------------------------------------

    /**
     * Get the name of the target property.
     */
    public String getNewConceptPropName() {
        return newConceptPropName;
    }


    //~--- set methods --------------------------------------------------------

    /**
     * Set the name of the target property.
     *
     * @param newConceptPropName
     */
    public void setNewConceptPropName(String newConceptPropName) {
        this.newConceptPropName = newConceptPropName;
    }
}
