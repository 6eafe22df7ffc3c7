/*
 * Workflow task that checks whether any concept in a comma-separated list of UUIDs, read from a
 * process property, is one for which AMTConcept.isSaltMP returns true. evaluate looks up each UUID
 * in the local terminology and gathers the getPT text of the matching concepts. logWorkflowStep
 * then writes a title and an HTML table of those names into two more process properties. The task
 * returns TRUE if any concept matched and FALSE if none did. The property names are bean fields,
 * edited through IsMpSaltBeanInfo and kept across serialization by writeObject and readObject.
 */
package au.gov.garvolia.amt.task.workflows;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.tapi.TerminologyException;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = @Spec(directory = "tasks/amt/workflows", type = BeanType.TASK_BEAN))
public class IsMpSalt extends AbstractTask {

    /**
     * These fields are property names, not values. The title and text defaults match the keys
     * LogWorkflow reads by default, so the two tasks connect without any configuration.
     */
    private String selectedMpsPropName =                AmtProcessAttachmentKeys.SELECTED_MPS.getAttachmentKey();
    private String workflowLogTitlePropName =           AmtProcessAttachmentKeys.WORKFLOW_LOG_TITLE.getAttachmentKey();
    private String workflowLogTextPropName =            AmtProcessAttachmentKeys.WORKFLOW_LOG_TEXT.getAttachmentKey();

    private static final long serialVersionUID = -7650707959797750000L;
    /**
     * Stream version written ahead of the fields. Versions up to 1 are read back; anything higher
     * makes readObject throw IOException.
     */
    private static final int dataVersion = 1;

    //~--- methods ------------------------------------------------------------

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The three strings are read back by position, so this order must match readObject's.
        out.writeInt(dataVersion);
        out.writeObject(selectedMpsPropName);
        out.writeObject(workflowLogTitlePropName);
        out.writeObject(workflowLogTextPropName);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int objDataVersion = in.readInt();

        if (objDataVersion <= dataVersion) {
            selectedMpsPropName =         (String) in.readObject();
            workflowLogTitlePropName =    (String) in.readObject();
            workflowLogTextPropName =     (String) in.readObject();
        } else {
            throw new IOException("Can't handle dataversion: " + objDataVersion);
        }
    }

    /**
     * The outcome is TRUE when at least one selected MP matched, and FALSE when none matched or
     * the property is absent or empty. Any exception inside the try, including runtime ones,
     * reaches the caller as TaskFailedException.
     */
    @Override
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        I_TermFactory termFactory = LocalVersionedTerminology.get();

        try {
            List selectedData = new ArrayList();
            // A null or empty value yields zero tokens, because "".split(",") would otherwise
            // produce one empty token that fails UUID parsing. "u1,u2" gives two tokens; a
            // trailing comma adds none, but a leading comma adds an empty first token.
            String[] selectedMps =  process.readProperty(selectedMpsPropName) !=null &&
                                    !process.readProperty(selectedMpsPropName).equals("") ?
                                    (process.readProperty(selectedMpsPropName) + "").split(",") :
                                    new String[0];

            for (int i=0; i<selectedMps.length; i++) {
                // Tokens go to UUID.fromString untrimmed. One that is malformed, even by a
                // surrounding space, throws IllegalArgumentException, which is wrapped as
                // TaskFailedException and stops the loop.
                I_GetConceptData conceptData = termFactory.getConcept(new UUID[]{UUID.fromString(selectedMps[i])});
                AMTConcept amtConcept = new AMTConcept(conceptData);
                if (amtConcept.isSaltMP()) {
                    selectedData.add(amtConcept.getPT());
                }
            }

            // Logging comes before the return, so the title and text are stored for both outcomes.
            logWorkflowStep(process, selectedData);
            
            if (selectedData.size() > 0) {
                return Condition.TRUE;
            }
        } catch (IntrospectionException ie) {
            throw new TaskFailedException(ie);
        } catch (IllegalAccessException iae) {
            throw new TaskFailedException(iae);
        } catch (InvocationTargetException ite) {
            throw new TaskFailedException(ite);
        } catch (IOException ioe) {
            throw new TaskFailedException(ioe);
        } catch (TerminologyException te) {
            throw new TaskFailedException(te);
        } catch (Exception ex) {
            throw new TaskFailedException(ex);
        }

        return Condition.FALSE;
    }

    public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        
    }

    /**
     * Log the workflow step
     *
     * @param process
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws IntrospectionException
     */
    private void logWorkflowStep(I_EncodeBusinessProcess process, List<String> selectedData) throws IllegalAccessException, InvocationTargetException, IntrospectionException {
        // Builds a one-column HTML table whose header reads "Salt MP" for a single name and "Salt
        // MPs" for two or more, followed by one row per name. With no names, the whole table is
        // replaced by "NO SALT MEDICINAL PRODUCTS".
        String workflowLogTitle = "Salt";
        String workflowLogText;
        workflowLogText = "<html>\n" +
                          "<TABLE width='100%' cellpadding='1' cellspacing='0' border='1' style='font-family:arial;font-size:10px;' bgcolor='white' bordercolor='gray'>\n" +
                          "<TR>\n" +
    	                  "  <TD bgcolor='#00CCCC'>Salt MP" + (selectedData != null && selectedData.size() > 1 ? "s" : "") + "</TD>\n" +
                          "</TR>\n";
                          
        if (selectedData != null && selectedData.size() > 0) {
            for (String data : selectedData) {
                workflowLogText += "<TR>\n" +
                                   "  <TD>" + data + "</TD>\n" +
                                   "</TR>\n";
            }
            workflowLogText += "</table></html>";
        } else {
            workflowLogText = "<html>NO SALT MEDICINAL PRODUCTS</html>";
        }

        process.setProperty(workflowLogTitlePropName, workflowLogTitle);
        process.setProperty(workflowLogTextPropName, workflowLogText);
    }

    @Override
    public Collection<Condition> getConditions() {
        return CONDITIONAL_TEST_CONDITIONS;
    }

    @Override
    public int[] getDataContainerIds() {
        // Uses no data containers; everything passes through process properties.
        return new int[]{};
    }

    //~--- get methods --------------------------------------------------------

    public String getSelectedMpsPropName() {
        // IsMpSaltBeanInfo resolves these accessors by property name, so their names must keep
        // matching the descriptors.
        return selectedMpsPropName;
    }

    //~--- set methods --------------------------------------------------------

    public void setSelectedMpsPropName(String selectedMpsPropName) {
        this.selectedMpsPropName = selectedMpsPropName;
    }

    //~--- get methods --------------------------------------------------------

    public String getWorkflowLogTitlePropName() {
        return workflowLogTitlePropName;
    }

    //~--- set methods --------------------------------------------------------

    public void setWorkflowLogTitlePropName(String workflowLogTitlePropName) {
        this.workflowLogTitlePropName = workflowLogTitlePropName;
    }
    
    //~--- get methods --------------------------------------------------------

    public String getWorkflowLogTextPropName() {
        return workflowLogTextPropName;
    }

    //~--- set methods --------------------------------------------------------

    public void setWorkflowLogTextPropName(String workflowLogTextPropName) {
        this.workflowLogTextPropName = workflowLogTextPropName;
    }
}
