/*
 * Sets a name of a chosen type on a concept inside a workflow process. evaluate reads the new
 * text, the concept UUID and the description-type UUID from process properties whose names are
 * held in the fields. If the concept has no description of that type at the view positions, it
 * creates one on each editing path. Otherwise, for every matching description and each editing
 * path, it adds a retired version and creates a replacement description with the new text. It then
 * marks the concept as the process's active concept and, through logOutput, writes an HTML log
 * title and text to two more properties.
 */
package au.gov.garvolia.amt.task.workflows;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_DescriptionPart;
import org.dwfa.ace.api.I_DescriptionTuple;
import org.dwfa.ace.api.I_DescriptionVersioned;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_Path;
import org.dwfa.ace.api.I_Position;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.ProcessAttachmentKeys;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.tapi.TerminologyException;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = { @Spec(directory = "tasks/amt/workflows", type = BeanType.TASK_BEAN) })
public class SetConceptName extends AbstractTask {

    // Frame configuration read from the worker at the start of each evaluate call; it supplies the
    // view positions and editing paths, and writeObject does not write it.
    private I_ConfigAceFrame config;

    // Name of the process property holding the new name text; the default comes from
    // AmtProcessAttachmentKeys, and the bean editor can change it.
    private String nameValuePropName =
    	AmtProcessAttachmentKeys.NAME_VALUE.getAttachmentKey();

    // Name of the property holding the UUID of the concept whose name is set.
    private String conceptUuidPropName =
    	AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey();

    // Name of the property holding the UUID of the description type, that is, the kind of name
    // being set.
    private String nameTypeUuidPropName =
    	AmtProcessAttachmentKeys.NAME_TYPE_UUID.getAttachmentKey();

    // Names of this property and the next receive the log title and HTML text built by logOutput.
    private String workflowLogTitlePropName =
	    AmtProcessAttachmentKeys.WORKFLOW_LOG_TITLE.getAttachmentKey();
    
    private String workflowLogTextPropName =
	    AmtProcessAttachmentKeys.WORKFLOW_LOG_TEXT.getAttachmentKey();

    private static final long serialVersionUID = 2405116520091920227L;
    // Version stamp written ahead of the fields; readObject rejects any stream whose stamp is
    // greater than this.
    private static final int dataVersion = 1;

    // Writes the stamp and then the five property names in a fixed order that readObject must read
    // back in the same order.
    private void writeObject(ObjectOutputStream out) throws IOException {
	out.writeInt(dataVersion);

	// Version 1
	out.writeObject(nameValuePropName);
	out.writeObject(conceptUuidPropName);
	out.writeObject(nameTypeUuidPropName);
	out.writeObject(workflowLogTitlePropName);
	out.writeObject(workflowLogTextPropName);
    }

    private void readObject(ObjectInputStream in)
	    throws IOException, ClassNotFoundException {
	int objDataVersion = in.readInt();
	// A stamp of 1 or lower is read with the version 1 layout; a higher stamp fails with an
	// IOException.
	if (objDataVersion <= dataVersion) {

	    // Version 1
	    nameValuePropName = (String) in.readObject();
	    conceptUuidPropName = (String) in.readObject();
	    nameTypeUuidPropName = (String) in.readObject();
	    workflowLogTitlePropName = (String) in.readObject();
	    workflowLogTextPropName = (String) in.readObject();
	} else {
	    throw new IOException("Can't handle dataversion: " + objDataVersion);
	}
    }

    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
	    throws TaskFailedException {
        config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());

        I_TermFactory termFactory = LocalVersionedTerminology.get();
	    try {
            // Native id of the retired status concept, found from its first UUID; each superseded
            // description gets this status on every editing path.
            int retiredConceptId = termFactory.uuidToNative(
                    ArchitectonicAuxiliary.Concept.RETIRED.getUids().iterator().next());
	        // These start empty, so the log shows a blank original value when a description is
	        // created rather than replaced.
	        String originalName = "";
	        String finalName = "";
	        String nameTypeShortname = "";

	        // The casts expect a String and two UUIDs; a value of another type raises
	        // ClassCastException, which none of the catch blocks below handles.
	        finalName = (String) process.readProperty(nameValuePropName);
	        UUID conceptUuid = (UUID) process.readProperty(conceptUuidPropName);
	        UUID nameTypeUuid = (UUID) process.readProperty(nameTypeUuidPropName);

	        // Fetch all the concepts
	        I_GetConceptData conceptData = termFactory.getConcept(new UUID[] { conceptUuid });
	        I_GetConceptData nameType = termFactory.getConcept(new UUID[] { nameTypeUuid });

	        // Find any descriptions with a type of 'nameType'
	        I_IntSet descriptionTypesToCheck = termFactory.newIntSet();
	        // The set holds only the requested type, so only descriptions of that one type are
	        // returned below.
	        descriptionTypesToCheck.add(nameType.getConceptId());
	        // The type's initial text is used only to label the log title and table.
	        nameTypeShortname = termFactory.getConcept(nameType.getConceptId()).getInitialText();

            Set<I_Position> positionsToCheck = config.getViewPositionSet();
            List<I_DescriptionTuple> descriptionTuples =
                    conceptData.getDescriptionTuples(null, descriptionTypesToCheck, positionsToCheck);

	        // If there are no names of this type, create one; otherwise retire
            // each existing one and add a new description in its place
	        if (descriptionTuples.isEmpty()) {
                // Create a new description of the requested name type
                Set<I_Path> paths = config.getEditingPathSet();

                I_DescriptionVersioned newDesc = termFactory.newDescription(
                    UUID.randomUUID(), conceptData, "en", finalName, nameType, config);
                // The first path reuses the part the new description was created with. Each later
                // path gets a duplicate of the last part, added to the description, because
                // newLastPart is reset to null at the end of every iteration.
                I_DescriptionPart newLastPart = newDesc.getLastTuple().getPart();

                for (I_Path path : paths) {
                    if (newLastPart == null) {
                        newLastPart = newDesc.getLastTuple().getPart().duplicate();
                        newDesc.addVersion(newLastPart);
                    }

                    // Put the part on this editing path
                    newLastPart.setPathId(path.getConceptId());

                    // Add the new description to the concept
                    termFactory.addUncommitted(conceptData);

                    // Ready for next path
                    newLastPart = null;
                }
	        } else {
                // Descriptions are handled one after another, so originalName ends up holding the
                // text of the last one, and that is the value the log shows.
                for (I_DescriptionTuple description : descriptionTuples) {
                    originalName = description.getText();
                    Set<I_Path> paths = config.getEditingPathSet();
                    
                    // Each editing path gets one retired version and one new description; for
                    // example, two matching descriptions and three paths give six new
                    // descriptions.
                    for (I_Path path : paths) {
                        // Retire the current description on this path
                        I_DescriptionPart newPart = description.duplicatePart();
                        newPart.setPathId(path.getConceptId());
                        newPart.setVersion(Integer.MAX_VALUE);
                        newPart.setStatusId(retiredConceptId);
                        description.getDescVersioned().addVersion(newPart);
                        
                        // Create a new description with the same type etc
                        I_DescriptionVersioned newDesc = termFactory.newDescription(
                            UUID.randomUUID(), conceptData, description.getLang(),
                            finalName, termFactory.getConcept(description.getTypeId()), config);
                        I_DescriptionTuple tuple = newDesc.getLastTuple();
                        // The new description copies the old one's status and sits on the same
                        // path as the retired copy.
                        tuple.setStatusId(description.getStatusId());
                        tuple.setPathId(path.getConceptId());
                        
                        // Add the new description
                        termFactory.addUncommitted(conceptData);
                    }
                }
            }

	        // Make the concept an 'active' concept, so that it appears in
            // the AMT Workflow browser
	        process.setProperty(ProcessAttachmentKeys.ACTIVE_CONCEPT.getAttachmentKey(),
	            conceptData);

	        // Log the output so that the user knows what's been done here
	        logOutput(process, originalName, finalName, nameTypeShortname);
	    } catch (IntrospectionException e) {
	        // Checked failures from the terminology and property calls are wrapped in
	        // TaskFailedException.
	        throw new TaskFailedException(e);
	    } catch (IllegalAccessException e) {
	        throw new TaskFailedException(e);
	    } catch (InvocationTargetException e) {
	        throw new TaskFailedException(e);
	    } catch (IOException e) {
	        throw new TaskFailedException(e);
        } catch (TerminologyException e) {
            throw new TaskFailedException(e);
        }

	    // Returned whether the description was created or replaced.
	    return Condition.CONTINUE;
	}

	// Builds the title as "New " followed by the type's text, and an HTML table showing the
	// original and new values, then stores both under the configured property names.
	private void logOutput(I_EncodeBusinessProcess process,
	    String originalName, String finalName, String nameTypeShortname)
	            throws IllegalAccessException, InvocationTargetException,
                    IntrospectionException {
        /*
         * Title: type of name being set.
         * Text: previous name -> new name.
         */
	    String workflowLogTitle = "New " + nameTypeShortname;
        String workflowLogText = 
        "<html>\n" +
        "\n" +
        "<table width='100%' cellpadding='1' cellspacing='0' border='1' style='font-family:arial;font-size:10px;' bgcolor='white' bordercolor='gray'>\n" +
        "    <tr>\n" +
        "        <td colspan=\"2\" bgcolor='#00CCCC'>Change Details (" + nameTypeShortname + ")</td>\n" +
        "    </tr>\n" +
        "    <tr>\n" +
        "        <td bgcolor=\"#cccccc\" width=\"200px\">Original value</td>\n" +
        "        <td>" + originalName + "</td>\n" +
        "    </tr>\n" +
        "    <tr>\n" +
        "        <td bgcolor=\"#cccccc\">New value</td>\n" +
        "        <td>" + finalName + "</td>\n" +
        "    </tr>\n" +
        "</table>\n" +
        "\n" +
        "</html>";

        process.setProperty(workflowLogTitlePropName, workflowLogTitle);
        process.setProperty(workflowLogTextPropName, workflowLogText);
    }

	// Does nothing; evaluate does all the work.
	public void complete(I_EncodeBusinessProcess i_encodeBusinessProcess,
			I_Work worker) throws TaskFailedException {
	}

	// Only CONTINUE is offered, matching the single outcome of evaluate.
	public Collection<Condition> getConditions() {
		return CONTINUE_CONDITION;
	}

	public int[] getDataContainerIds() {
		return new int[0];
	}

    // These accessors expose the property names as bean properties, which SetConceptNameBeanInfo
    // finds by name.
    public String getNameValuePropName() {
        return nameValuePropName;
    }

    public void setNameValuePropName(String nameValuePropName) {
        this.nameValuePropName = nameValuePropName;
    }

    public String getConceptUuidPropName() {
        return conceptUuidPropName;
    }

    public void setConceptUuidPropName(String conceptUuidPropName) {
        this.conceptUuidPropName = conceptUuidPropName;
    }

    public String getNameTypeUuidPropName() {
        return nameTypeUuidPropName;
    }

    public void setNameTypeUuidPropName(String nameTypeUuidPropName) {
        this.nameTypeUuidPropName = nameTypeUuidPropName;
    }


    public String getWorkflowLogTitlePropName() {
        return workflowLogTitlePropName;
    }

    public void setWorkflowLogTitlePropName(String workflowLogTitlePropName) {
        this.workflowLogTitlePropName = workflowLogTitlePropName;
    }

    public String getWorkflowLogTextPropName() {
        return workflowLogTextPropName;
    }

    public void setWorkflowLogTextPropName(String workflowLogTextPropName) {
        this.workflowLogTextPropName = workflowLogTextPropName;
    }
}
