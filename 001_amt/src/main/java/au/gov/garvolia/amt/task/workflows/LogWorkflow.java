/*
 * Workflow task that shows a title and HTML text, read from two process properties, as a new tab
 * on the signpost panel of the worker's ACE frame configuration. If startNewWorkflow is set, or no
 * earlier log pane is found, the panel is cleared and a new tabbed pane named "workflow:log" is
 * installed. Otherwise the tab is added to the pane an earlier run left, which is found by that
 * name. IsIngredientSalt and IsMpSalt write these properties under the same default keys, so this
 * task can display their results. Its only return value is CONTINUE.
 */
package au.gov.garvolia.amt.task.workflows;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = @Spec(directory = "tasks/amt/workflows", type = BeanType.TASK_BEAN))
public class LogWorkflow extends AbstractTask {

    /**
     * evaluate sets this at the start of each run, and displayOutput reads it, so displayOutput
     * depends on evaluate having run first. writeObject does not write it.
     */
    private I_ConfigAceFrame config;

    /**
     * This value must stay non-null, because writeObject and displayOutput both unbox it and would
     * throw NullPointerException on null.
     */
    private Boolean startNewWorkflow =                  true;
    private String workflowLogTitlePropName =           AmtProcessAttachmentKeys.WORKFLOW_LOG_TITLE.getAttachmentKey();
    private String workflowLogTextPropName =            AmtProcessAttachmentKeys.WORKFLOW_LOG_TEXT.getAttachmentKey();
    /**
     * Component name that marks the tabbed pane this class installs; getChildComponentRecursively
     * uses it to find that pane again.
     */
    private static final String WORKFLOW_LOG =          "workflow:log";

    private static final long serialVersionUID = 2405116520091920227L;
    private static final int dataVersion = 1;

    //~--- methods ------------------------------------------------------------

    private void writeObject(ObjectOutputStream out) throws IOException {
        // readObject reads these values by position, so the two orders must match.
        out.writeInt(dataVersion);
        out.writeBoolean(startNewWorkflow);
        out.writeObject(workflowLogTitlePropName);
        out.writeObject(workflowLogTextPropName);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int objDataVersion = in.readInt();

        if (objDataVersion <= dataVersion) {
            startNewWorkflow =          in.readBoolean();
            workflowLogTitlePropName =  (String) in.readObject();
            workflowLogTextPropName =   (String) in.readObject();
        } else {
            throw new IOException("Can't handle dataversion: " + objDataVersion);
        }
    }

    @Override
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        // Read again on every run, so the display goes to the frame of the current worker.
        config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
        try {
            // Missing properties fall back to "Log" and "NO MESSAGE", and present values are shown
            // through toString. readProperty's checked exceptions are wrapped as
            // TaskFailedException below.
            String workflowLogTitle =   process.readProperty(workflowLogTitlePropName) != null ?
                                        process.readProperty(workflowLogTitlePropName).toString() :
                                        "Log";
            String workflowLogText =    process.readProperty(workflowLogTextPropName) != null ?
                                        process.readProperty(workflowLogTextPropName).toString() :
                                        "NO MESSAGE";

            displayOutput(workflowLogTitle, workflowLogText);
        } catch (IntrospectionException ie) {
            throw new TaskFailedException(ie);
        } catch (IllegalAccessException iae) {
            throw new TaskFailedException(iae);
        } catch (InvocationTargetException ite) {  
            throw new TaskFailedException(ite); 
        }

        return Condition.CONTINUE;
    }

    /**
     * Display the output on the signpost panel
     *
     * @param workflowLogTitle
     * @param workflowLogText
     */
    private void displayOutput(String workflowLogTitle, String workflowLogText) {
        // Fetch the signpost content
        JPanel signpostPanel = config.getSignpostPanel();
        // Null when no component in the panel's tree has the name. The cast throws
        // ClassCastException if the named component is not a JTabbedPane.
        JTabbedPane workflowLog = (JTabbedPane) getChildComponentRecursively(signpostPanel, WORKFLOW_LOG);

        // If the output was supposed to be a fresh workflow add a tabbed pane
        if (startNewWorkflow || workflowLog == null) {
            // Reset the signpost
            signpostPanel.setLayout(new BorderLayout());
            // Clearing the panel removes whatever it showed before, including any earlier log
            // pane, so a new workflow starts with no tabs.
            signpostPanel.removeAll();

            // Add the child tabbed pane for the workflow output
            JTabbedPane tabbedPane = new JTabbedPane();
            tabbedPane.setName(WORKFLOW_LOG);
            workflowLog = tabbedPane;
            JScrollPane scrollPane = new JScrollPane(tabbedPane);
            signpostPanel.add(scrollPane, BorderLayout.CENTER);
            // Sized to the panel's current size, so the scroll pane asks for the space the panel
            // already occupies.
            scrollPane.setPreferredSize(new Dimension(signpostPanel.getSize()));
        }

        // Each call adds exactly one tab titled workflowLogTitle. With startNewWorkflow false,
        // three runs leave three tabs in one pane.
        JEditorPane htmlPane = new JEditorPane("text/html", workflowLogText);
        htmlPane.setEditable(false);
        workflowLog.add(workflowLogTitle, htmlPane);
        // validate lays out the newly added components before the repaints redraw the pane and the
        // panel.
        signpostPanel.validate();
        workflowLog.repaint();
        signpostPanel.repaint();
    }

    /**
     * Depth-first search below parent that checks each child's name before descending into it and
     * returns the first match. The parent's own name is never compared, and null comes back when
     * nothing matches.
     */
    private Component getChildComponentRecursively(Component parent, String childName) {
        if (parent instanceof Container) {
            Component[] components = ((Container)parent).getComponents();
            Component child;

            // Iterate over the components at this level
            for (Component comp : components) {
                if (comp.getName() != null && comp.getName().equals(childName)) {
                    return comp;    
                }
                
                // If this component is a container search recursively
                child = getChildComponentRecursively(comp, childName);
                if (child != null) {
                    return child;
                }
            }
        }

        return null;
    }

    public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {

    }

    /**
     * Declares the single continue condition, which matches evaluate's only return value.
     */
    @Override
    public Collection<Condition> getConditions() {
        return CONTINUE_CONDITION;
    }

    @Override
    public int[] getDataContainerIds() {
        // No data containers are used; input comes only from process properties.
        return new int[]{};
    }

    //~--- get methods --------------------------------------------------------

    public Boolean getStartNewWorkflow() {
        return startNewWorkflow;
    }

    //~--- set methods --------------------------------------------------------

    public void setStartNewWorkflow(Boolean startNewWorkflow) {
        this.startNewWorkflow = startNewWorkflow;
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
