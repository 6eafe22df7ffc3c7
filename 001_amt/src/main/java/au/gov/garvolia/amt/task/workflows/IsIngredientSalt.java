/*
 * Workflow task that checks whether any concept in a comma-separated list of UUIDs, held in a
 * process property, is one for which AMTConcept.isSaltSubstance returns true. evaluate resolves
 * each UUID through the local terminology and collects the getPT text of each matching concept. It
 * then calls logWorkflowStep, which stores a log title and an HTML table of those names in two
 * more process properties. Finally it returns TRUE when at least one concept matched and FALSE
 * otherwise. The three property names are bean fields, edited through IsIngredientSaltBeanInfo and
 * persisted by the writeObject/readObject pair.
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
public class IsIngredientSalt extends AbstractTask {

    /**
     * These fields hold the names of the process properties this task reads and writes, not their
     * values. The defaults are the shared attachment keys, so a LogWorkflow task left on its own
     * defaults displays the title and text written here.
     */
    private String selectedIngredientsPropName =        AmtProcessAttachmentKeys.SELECTED_INGREDIENTS.getAttachmentKey();
    private String workflowLogTitlePropName =           AmtProcessAttachmentKeys.WORKFLOW_LOG_TITLE.getAttachmentKey();
    private String workflowLogTextPropName =            AmtProcessAttachmentKeys.WORKFLOW_LOG_TEXT.getAttachmentKey();

    private static final long serialVersionUID = 6962612303860384526L;
    /**
     * writeObject writes this version first. readObject reads any stored version up to this one; a
     * stream written with version 2 fails with "Can't handle dataversion: 2".
     */
    private static final int dataVersion = 1;

    //~--- methods ------------------------------------------------------------

    private void writeObject(ObjectOutputStream out) throws IOException {
        // readObject reads the names back by position, so the order here and the order there must
        // stay the same.
        out.writeInt(dataVersion);
        out.writeObject(selectedIngredientsPropName);
        out.writeObject(workflowLogTitlePropName);
        out.writeObject(workflowLogTextPropName);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int objDataVersion = in.readInt();

        if (objDataVersion <= dataVersion) {
            selectedIngredientsPropName = (String) in.readObject();
            workflowLogTitlePropName =    (String) in.readObject();
            workflowLogTextPropName =     (String) in.readObject();
        } else {
            throw new IOException("Can't handle dataversion: " + objDataVersion);
        }
    }

    /**
     * Returns TRUE when at least one selected ingredient matched, and FALSE when none did or the
     * property is missing or empty. Any exception raised inside the try, checked or not, is
     * rethrown wrapped in TaskFailedException.
     */
    @Override
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        I_TermFactory termFactory = LocalVersionedTerminology.get();

        try {
            List<String> selectedData = new ArrayList<String>();


            // A null or empty property gives no tokens; without that check, "".split(",") would
            // give one empty token that UUID.fromString rejects. Otherwise the value is turned
            // into text and split on commas. "a,b," gives two tokens, because split drops trailing
            // empty strings, while ",a" gives an empty first token.
            String[] selectedIngredients =  process.readProperty(selectedIngredientsPropName) != null &&
                                            !process.readProperty(selectedIngredientsPropName).equals("") ?
                                            (process.readProperty(selectedIngredientsPropName) + "").split(",") :
                                            new String[0];

            for (int i=0; i<selectedIngredients.length; i++) {
                // Tokens are not trimmed, so each one must be a bare UUID string. A token that
                // does not parse throws IllegalArgumentException, which the last catch turns into
                // TaskFailedException, ending the loop.
                I_GetConceptData conceptData = termFactory.getConcept(new UUID[]{UUID.fromString(selectedIngredients[i])});
                AMTConcept amtConcept = new AMTConcept(conceptData);
                if (amtConcept.isSaltSubstance()) {
                    selectedData.add(amtConcept.getPT());
                }
            }

            // The log is written before the outcome is chosen, so both properties are set whether
            // the task returns TRUE or FALSE.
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
        // Builds a one-column HTML table whose header is plural only for two or more names: with
        // names X and Y it reads "Salt Ingredients", followed by one row each. A null or empty
        // list discards this header and stores a plain "NO SALT INGREDIENTS" page instead.
        String workflowLogTitle = "Salt Ingredient(s)";
        String workflowLogText;
        workflowLogText = "<html>\n" +
                          "<TABLE width='100%' cellpadding='1' cellspacing='0' border='1' style='font-family:arial;font-size:10px;' bgcolor='white' bordercolor='gray'>\n" +
                          "<TR>\n" +
                          "  <TD bgcolor='#00CCCC'>Salt Ingredient" + (selectedData != null && selectedData.size() > 1 ? "s" : "") + "</TD>\n" +
                          "</TR>\n";
                          
        if (selectedData != null && selectedData.size() > 0) {
            for (String data : selectedData) {
                workflowLogText += "<TR>\n" +
                                   "  <TD>" + data + "</TD>\n" +
                                   "</TR>\n";
            }
            workflowLogText += "</table></html>";
        } else {
            workflowLogText = "<html>NO SALT INGREDIENTS</html>";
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
        // No data containers are used; all input and output goes through process properties.
        return new int[]{};
    }

    //~--- get methods --------------------------------------------------------

    public String getSelectedIngredientsPropName() {
        // IsIngredientSaltBeanInfo finds each getter and setter pair by property name, so renaming
        // either half breaks its PropertyDescriptor lookup.
        return selectedIngredientsPropName;
    }

    //~--- set methods --------------------------------------------------------

    public void setSelectedIngredientsPropName(String selectedIngredientsPropName) {
        this.selectedIngredientsPropName = selectedIngredientsPropName;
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
