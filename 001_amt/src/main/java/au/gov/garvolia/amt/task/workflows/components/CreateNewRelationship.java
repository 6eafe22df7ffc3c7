package au.gov.garvolia.amt.task.workflows.components;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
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
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.jini.TermEntry;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * Create a new relationship from a specified concept to another specified
 * concept. The relationship type may be specified. Particular attention should
 * be paid to the pre-requisites specified for this task.
 * <h2>Pre-requisites</h2>
 * A new concept must be created before calling this task.
 * <h3>Source concept</h3>
 * <p>
 * The new concept must be set to the host process property named
 * <i>newConceptPropName</i>.
 * </p>
 * <p>
 * The destination concept property name must be set
 * <i>destinationConceptPropName</i>.
 * </p>
 * <h3>Destination concept</h3>
 * The destination concept must be specified using the destination concept
 * property name.
 *
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/components", type = BeanType.TASK_BEAN) })
public class CreateNewRelationship extends AbstractTask {

    private static final long serialVersionUID = -8641579486555513232L;

    private String newConceptPropName = AmtProcessAttachmentKeys.NEW_CONCEPT.getAttachmentKey();
    private String destinationConceptPropName = AmtProcessAttachmentKeys.CONCEPT_D.getAttachmentKey();
    // Defaults to an is-a relationship unless the type is configured otherwise.
    private TermEntry relationshipTypeEntry = new TermEntry(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids());

    private String relUuidPropName = AmtProcessAttachmentKeys.NEW_RELATIONSHIP_UUID.getAttachmentKey();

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
        // Field order here must match readObject exactly; reordering breaks reading of stored
        // tasks.
        out.writeInt(dataVersion);
        out.writeObject(newConceptPropName);
        out.writeObject(destinationConceptPropName);
        out.writeObject(relationshipTypeEntry);
        out.writeObject(relUuidPropName);
    }

    /**
     * Read the configuration in previous stored version.
     * @param in Provides access to the object input stream to read in the stored values.
     * @throws IOException if there is a problem encountered reading the objects.
     * @throws ClassNotFoundException if casting objects to a prior type that does not exist.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int objDataVersion = in.readInt();
        // Versions at or below the current one share a single layout: four objects in the exact
        // order writeObject emits them. Adding a field means bumping dataVersion and branching
        // here.
        if (objDataVersion <=  dataVersion) {
            newConceptPropName = (String)in.readObject();
            destinationConceptPropName = (String)in.readObject();
            relationshipTypeEntry = (TermEntry)in.readObject();
            relUuidPropName = (String) in.readObject();
        } else {
            throw new IOException("Can't handle dataversion: " + objDataVersion);
        }
    }

    /**
     * Create a relationship of the configured type from the new source concept
     * to the destination concept.
     *
     * @see org.dwfa.bpa.process.I_DefineTask#evaluate(org.dwfa.bpa.process.I_EncodeBusinessProcess, org.dwfa.bpa.process.I_Work)
     */
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG
            .name());

        // Only the first UUID of each auxiliary concept is used to look up characteristic,
        // refinability and status concepts.
        UUID statedUuid = ArchitectonicAuxiliary.Concept.STATED_RELATIONSHIP.getUids().iterator().next();
        UUID notRefinableUuid = ArchitectonicAuxiliary.Concept.NOT_REFINABLE.getUids().iterator().next();
        UUID currentUuid = ArchitectonicAuxiliary.Concept.CURRENT.getUids().iterator().next();

        try {

            // The source concept must already be stored under newConceptPropName, normally by
            // CreateNewConcept; if it is absent or of another type the failure surfaces as a
            // TaskFailedException.
            I_GetConceptData concept = (I_GetConceptData) process.readProperty(newConceptPropName);

            I_TermFactory termFactory = LocalVersionedTerminology.get();
            I_GetConceptData destinationConcept = (I_GetConceptData) process.readProperty(destinationConceptPropName);

            // The type is resolved from the configured entry's ids, and then resolved again from
            // its UUIDs inside the newRelationship call.
            I_GetConceptData relationshipType = termFactory.getConcept(relationshipTypeEntry.getIds());

            // The UUID is generated here rather than inside the factory so it can also be
            // published to the process for later tasks.
            UUID relUuid = UUID.randomUUID();
            termFactory.newRelationship(relUuid, concept, termFactory
                .getConcept(relationshipType.getUids()), destinationConcept, termFactory.getConcept(new UUID[] {
                statedUuid }), termFactory.getConcept(new UUID[] { notRefinableUuid }), termFactory.getConcept(
                new UUID[] { currentUuid }), 0, config);
            process.setProperty(relUuidPropName, relUuid);

            // The source concept is marked uncommitted so the new relationship is saved with the
            // next commit.
            termFactory.addUncommitted(concept);

            // Logging runs only after creation succeeds; an exception here still fails the task
            // even though the relationship already exists.
            logOutput(process, concept.getInitialText(), destinationConcept.getInitialText(), relationshipType.getInitialText());
        } catch (Exception e) {
            throw new TaskFailedException(e);
        }

        return Condition.CONTINUE;
    }

    // Publishes a short HTML summary to the shared workflow log title and text properties,
    // overwriting whatever an earlier task placed there. The sourceName argument is not used in
    // the output.
    private void logOutput(I_EncodeBusinessProcess process, String sourceName, String destinationName,
            String relationshipTypeName) throws IllegalAccessException, InvocationTargetException, IntrospectionException {
        String workflowLogTitle = "New " + relationshipTypeName + " relationship";

        String workflowLogText = "<html>\n"
                + "\n"
                + "<table width='100%' cellpadding='1' cellspacing='0' border='1' style='font-family:arial;font-size:10px;' bgcolor='white' bordercolor='gray'>\n"
                + "    <tr>\n" + "        <td colspan=\"2\" bgcolor='#00CCCC'>New concept " + relationshipTypeName + " "
                + destinationName + "</td>\n" + "    </tr>\n" + "</table>\n" + "\n" + "</html>";

        String workflowLogTitlePropName = AmtProcessAttachmentKeys.WORKFLOW_LOG_TITLE.getAttachmentKey();
        String workflowLogTextPropName = AmtProcessAttachmentKeys.WORKFLOW_LOG_TEXT.getAttachmentKey();

        process.setProperty(workflowLogTitlePropName, workflowLogTitle);
        process.setProperty(workflowLogTextPropName, workflowLogText);
    }

    /**
     * Signal completion. Does nothing.
     *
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
     * Get the name of the destination concept.
     */
    public String getDestinationConceptPropName() {
        return destinationConceptPropName;
    }

    /**
     * Get the name of the new source concept.
     */
    public String getNewConceptPropName() {
        return newConceptPropName;
    }

    /**
     * Get the relationship type to used.
     */
    public TermEntry getRelationshipTypeEntry() {
        return relationshipTypeEntry;
    }

    public String getRelUuidPropName() {
        return relUuidPropName;
    }

    public void setRelUuidPropName(String relUuidPropName) {
        this.relUuidPropName = relUuidPropName;
    }


    //~--- set methods --------------------------------------------------------

    /**
     * Set the name of the destination concept.
     *
     * @param destinationConceptPropName
     */
    public void setDestinationConceptPropName(String destinationConceptPropName) {
        this.destinationConceptPropName = destinationConceptPropName;
    }

    /**
     * Set the name of the new source concept.
     *
     * @param newConceptPropName
     */
    public void setNewConceptPropName(String newConceptPropName) {
        this.newConceptPropName = newConceptPropName;
    }

    /**
     * Set the relationship type to used.
     *
     * @param relationshipTypeEntry
     */
    public void setRelationshipTypeEntry(TermEntry relationshipTypeEntry) {
        this.relationshipTypeEntry = relationshipTypeEntry;
    }
}
