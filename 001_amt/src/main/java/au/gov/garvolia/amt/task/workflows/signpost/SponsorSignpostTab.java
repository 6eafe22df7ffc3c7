/*
 * Workflow task that adds a "New sponsor" tab to the frame's signpost panel, where the user types
 * a sponsor name and presses Create concept to run another business process. evaluate keeps the
 * process and worker in fields and reads the frame configuration from the worker. On the event
 * dispatch thread it then builds the tab's form and adds it through a SignpostPanel wrapped around
 * the configuration's signpost panel. ButtonListener later reads sponsorField, process and worker,
 * so a click does anything only after evaluate and its Runnable have run. For a non-blank name, a
 * click stores the name in the process, loads the create-concept process from its URL, copies
 * matching properties into it and executes it on an empty process stack.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Stack;
import java.util.logging.Level;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.PropertyDescriptorWithTarget;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * <h1>SponsorSignpostTab</h1>
 * <p>
 * Signpost panel for sponsors. It allows the user to enter a sponsor name and launch the create concept process.
 * </p>
 * <p>
 * This is a run BP Task which creates a new tab in the signpost panel when run.
 * </p>
 * 
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/signpost", type = BeanType.TASK_BEAN) })
public class SponsorSignpostTab extends AbstractTask {

    private I_ConfigAceFrame config;

    private I_EncodeBusinessProcess process;

    private I_Work worker;

    // Created in the Runnable scheduled by evaluate and read by ButtonListener when the button is
    // pressed; both run on the event dispatch thread.
    JTextField sponsorField;

    private JPanel signpostPanel;

    private SignpostPanel tabbedSignpostPane;

    /**
     * Process attribute name for the sponsor.
     */
    private String sponsorPropName = AmtProcessAttachmentKeys.SPONSOR_NAME.getAttachmentKey();

    // URL of the business process that is loaded and executed when the button is pressed.
    private String createConceptBPString = "file:plugins/menu/New Concept/Create_uncommitted_sponsor.bp";

    private static final long serialVersionUID = 2405116520091920227L;

    private static final int dataVersion = 1;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
        out.writeObject(sponsorPropName);
        out.writeObject(createConceptBPString);
    }

    // Reads the two strings in the order writeObject writes them, after the version number.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int objDataVersion = in.readInt();
        // Accepts any version up to 1, so a stream with version 0 or a negative version is read
        // with the same two-string layout. Only higher versions are refused.
        if (objDataVersion <= dataVersion) {
            sponsorPropName = (String) in.readObject();
            createConceptBPString = (String) in.readObject();
        } else {
            throw new IOException("Can't handle dataversion: " + objDataVersion);
        }
    }

    public Condition evaluate(final I_EncodeBusinessProcess process, final I_Work worker) throws TaskFailedException {
        try
        {
            // Kept in fields because ButtonListener needs them after evaluate has returned.
            // writeObject does not store them.
            this.process = process;
            this.worker = worker;

            config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());

            // All Swing work is deferred to the event dispatch thread, and evaluate returns
            // CONTINUE without waiting for the tab to appear.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    signpostPanel = config.getSignpostPanel();
                    tabbedSignpostPane = new SignpostPanel(config.getSignpostPanel());
                    JPanel tab = new JPanel();

                    tab.setLayout(new GridBagLayout());

                    JLabel sponsorLabel = new JLabel("Sponsor:");
                    JButton createConceptButton = new JButton("Create concept");

                    createConceptButton.addActionListener(new ButtonListener());

                    sponsorField = new JTextField(20);

                    // Row 0 holds the label in column 0 and the text field in column 1. Their zero
                    // weights keep both at their preferred size.
                    GridBagConstraints c = new GridBagConstraints();
                    c.gridx = 0;
                    c.gridy = 0;
                    c.insets = new Insets(10, 5, 10, 10);
                    c.weighty = 0.0;
                    c.anchor = GridBagConstraints.WEST;
                    tab.add(sponsorLabel, c);

                    c = new GridBagConstraints();
                    c.gridx = 1;
                    c.gridy = 0;
                    c.insets = new Insets(10, 10, 10, 10);
                    c.weighty = 0.0;
                    c.weightx = 0.0;
                    c.anchor = GridBagConstraints.WEST;
                    tab.add(sponsorField, c);

                    // The glue in row 1, column 2 is the only cell with nonzero weights. When the
                    // panel is larger than its preferred size, all spare width goes to column 2,
                    // keeping the form at the left. All spare height goes to row 1, which pushes
                    // the button row down; for example, 200 extra pixels of height all go to row
                    // 1.
                    c = new GridBagConstraints();
                    c.gridx = 2;
                    c.gridy = 1;
                    c.weighty = 1.0;
                    c.weightx = 1.0;
                    c.anchor = GridBagConstraints.EAST;
                    tab.add(Box.createGlue(), c);

                    // The button sits alone in row 2, column 0, below the glue row.
                    c = new GridBagConstraints();
                    c.gridx = 0;
                    c.gridy = 2;
                    c.insets = new Insets(10, 10, 0, 0);
                    c.weighty = 0.0;
                    c.anchor = GridBagConstraints.WEST;
                    tab.add(createConceptButton, c);

                    JScrollPane scrollPane = new JScrollPane(tab);
                    // The scroll pane's preferred size is copied from the form panel's size at
                    // this moment.
                    scrollPane.setPreferredSize(new Dimension(tab.getSize()));

                    // The scroll pane is added through the SignpostPanel wrapper under the title
                    // "New sponsor". It is not selected here.
                    tabbedSignpostPane.add("New sponsor", scrollPane);

                    tabbedSignpostPane.repaint();
                    signpostPanel.repaint();
                    config.setShowSignpostPanel(true);
                }
            });

            return Condition.CONTINUE;
        }
        catch (Exception e)
        {
            throw new TaskFailedException(e);
        }

    }

    class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // A JButton's action command defaults to its text, so this test matches the Create
            // concept button. If the button text changes and this string does not, the listener
            // does nothing.
            if (e.getActionCommand().equals("Create concept")) {
                try {
                    boolean missingRequiredParameter = false;
                    // Collects one line per missing field for the warning dialog.
                    String alertText = "";

                    String sponsor = sponsorField.getText();
                    // A null, empty or whitespace-only name counts as missing. An accepted name is
                    // stored untrimmed, so leading or trailing spaces are kept.
                    if (sponsor != null && !sponsor.trim().equals("")) {
                        process.setProperty(sponsorPropName, sponsor);
                    } else {
                        missingRequiredParameter = true;
                        alertText = alertText + "Sponsor name is required.\n";
                    }                    
                    
                    if (!missingRequiredParameter) {
                        try {
                            // A malformed URL or a failed load is caught below and reported in an
                            // error dialog. By then the sponsor name has already been set on the
                            // process.
                            I_EncodeBusinessProcess pToLaunch = (I_EncodeBusinessProcess) process
                                    .getObjectFromURL(new URL(createConceptBPString));
                            // copy matching properties of this process into the process being launched
                            for (PropertyDescriptor pd : pToLaunch.getBeanInfo().getPropertyDescriptors()) {
                                // Only descriptors that carry a target object are handled. For
                                // each one, the current process's property named by the
                                // descriptor's label is written to the target through the
                                // descriptor's setter.
                                if (PropertyDescriptorWithTarget.class.isAssignableFrom(pd.getClass())) {
                                    try {
                                        PropertyDescriptorWithTarget wt = (PropertyDescriptorWithTarget) pd;
                                        Object ovalue = process.readProperty(wt.getLabel());
                                        pd.getWriteMethod().invoke(wt.getTarget(), ovalue);
                                        if (worker.getLogger().isLoggable(Level.FINE)) {
                                            worker.getLogger().fine("Set " + wt.getLabel() + " to " + ovalue);
                                        }
                                    } catch (Exception ex) {
                                        worker.getLogger().warning(ex.getMessage());
                                    }
                                }
                            }
                            
                            // The launched process runs on an empty stack, and the caller's stack
                            // is put back afterwards, also when execute throws.
                            Stack<I_EncodeBusinessProcess> ps = worker.getProcessStack();
                            worker.setProcessStack(new Stack<I_EncodeBusinessProcess>());
                            try {
                                // Runs on the event dispatch thread that delivered the click,
                                // since Swing calls actionPerformed there.
                                pToLaunch.execute(worker);
                            } finally {
                                worker.setProcessStack(ps);
                            }
                            
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // A null parent centres the dialog on the screen. The title and the
                            // exception message tell the user that no concept was created.
                            JOptionPane.showMessageDialog(null, ex.getMessage(), "Concept not created:",
                                    JOptionPane.ERROR_MESSAGE);
                        }
                        
                        
                    } 
                    else {
                        // Shown in place of the launch whenever a required field is missing.
                        JOptionPane.showMessageDialog(null, alertText, "Missing required data:", JOptionPane.WARNING_MESSAGE);
                    }
                } catch (Exception ex) {
                    // Catches failures outside the launch block, such as setting the sponsor
                    // property, and reports them with the same error dialog.
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(null, ex.getMessage(), "Concept not created:",
                            JOptionPane.ERROR_MESSAGE);

                }
            }
        }
    }

    public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        // nothing to do...
    }

    public Collection<Condition> getConditions() {
        // Only CONTINUE, the one condition evaluate returns.
        return AbstractTask.CONTINUE_CONDITION;
    }

    public int[] getDataContainerIds() {
        // The task declares no data containers.
        return new int[] {};
    }

    public String getCreateConceptBPString() {
        return createConceptBPString;
    }

    public void setCreateConceptBPString(String value) {
        this.createConceptBPString = value;
    }

    public String getSponsorPropName() {
        return sponsorPropName;
    }

    public void setSponsorPropName(String sponsorPropName) {
        this.sponsorPropName = sponsorPropName;
    }
}
