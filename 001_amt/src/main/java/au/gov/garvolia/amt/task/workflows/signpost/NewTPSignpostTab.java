/*
 * Workflow task that, when evaluated, opens a "New Trade Product" tab in the frame's signpost
 * panel and makes that panel visible. evaluate reads the frame configuration from the worker and
 * keeps it in the config field. It then hands the Swing work to the event dispatch thread. There a
 * TPSignpostTab is built for the worker, wrapped in a borderless scroll pane, and added and
 * selected in the tabbed pane of a SignpostPanel built around the configuration's signpost panel.
 * The six string properties are editable as bean properties and are saved and restored by the
 * custom serialization methods, in a fixed order behind a version number.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;

import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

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

/**
 * Lists this class as a task bean under the given directory.
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/signpost", type = BeanType.TASK_BEAN) })
public class NewTPSignpostTab extends AbstractTask {

    private static final long serialVersionUID = 2405116520091920227L;

    // Written first by writeObject. readObject accepts only this exact value and rejects any other
    // with an IOException.
    private static final int dataVersion = 1;

    private String sponsorBPString = "file:processes/signpost/New_Sponsor_tab.bp";

    private String createConceptBPString = "file:processes/signpost/Create_uncommitted_TP.bp";

    private String tfNamePropName = AmtProcessAttachmentKeys.TF_NAME.getAttachmentKey();

    private String tfSupplierPropName = AmtProcessAttachmentKeys.TF_SUPPLIER.getAttachmentKey();

    private String sponsorPropName = AmtProcessAttachmentKeys.SPONSOR.getAttachmentKey();

    private String tpgPropName = AmtProcessAttachmentKeys.TPG.getAttachmentKey();
    
    // Not written by writeObject, so after deserialization it is null until evaluate sets it. The
    // Runnable in evaluate reads it later, on the event dispatch thread.
    private I_ConfigAceFrame config;

    // Stores only the version and the six strings; since defaultWriteObject is not called, no
    // other field is saved. readObject must read the strings back in this same order.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
        out.writeObject(sponsorBPString);
        out.writeObject(createConceptBPString);
        out.writeObject(tfNamePropName);
        out.writeObject(tfSupplierPropName);
        out.writeObject(sponsorPropName);
        out.writeObject(tpgPropName);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int objDataVersion = in.readInt();
        // Any version other than 1 is refused.
        if (objDataVersion == dataVersion) {
            sponsorBPString = (String) in.readObject();
            createConceptBPString = (String) in.readObject();
            tfNamePropName = (String) in.readObject();
            tfSupplierPropName = (String) in.readObject();
            sponsorPropName = (String) in.readObject();
            tpgPropName = (String) in.readObject();
        } else {
            throw new IOException("Can't handle dataversion: " + objDataVersion);
        }
    }

    public Condition evaluate(final I_EncodeBusinessProcess process, final I_Work worker) throws TaskFailedException {
        try {
            // An attachment of another type fails this cast, and the exception is wrapped in
            // TaskFailedException below.
            config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());

            // The Swing components are built on the event dispatch thread. invokeLater returns at
            // once, so evaluate returns CONTINUE before the tab exists. Exceptions thrown inside
            // run are not caught by this try.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  
                    TPSignpostTab tab = new TPSignpostTab(worker);
                    SignpostPanel innerPanel = new SignpostPanel(config.getSignpostPanel());
                    JTabbedPaneWithCloseButton tabbedSignpostPane = innerPanel.getTabbedPane();
                   
                    JScrollPane scrollPane = new JScrollPane(tab);
                    // The scroll pane's preferred size is copied from the tab's size at this
                    // moment.
                    scrollPane.setPreferredSize(new Dimension(tab.getSize()));
                    scrollPane.setBorder(null);
                    tabbedSignpostPane.add("New Trade Product", scrollPane);
                    // Selecting the new tab brings it to the front, and the repaints that follow
                    // refresh the tabbed pane and its wrapper.
                    tabbedSignpostPane.setSelectedComponent(scrollPane);
                    tabbedSignpostPane.repaint();
                    innerPanel.repaint();
                    // Turns on display of the signpost panel in the frame.
                    config.setShowSignpostPanel(true);
                }
            });
            return Condition.CONTINUE;
        } catch (Exception e) {
            throw new TaskFailedException(e);
        }

    }

    public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        // nothing to do...
    }

    public Collection<Condition> getConditions() {
        // The task has a single outcome, CONTINUE, which is what evaluate returns.
        return AbstractTask.CONTINUE_CONDITION;
    }

    public int[] getDataContainerIds() {
        // The task declares no data containers.
        return new int[] {};
    }

    public String getCreateConceptBPString() {
        return createConceptBPString;
    }

    public void setCreateConceptBPString(String createConceptBPString) {
        this.createConceptBPString = createConceptBPString;
    }

    public String getSponsorBPString() {
        return sponsorBPString;
    }

    public void setSponsorBPString(String sponsorBPString) {
        this.sponsorBPString = sponsorBPString;
    }

    public String getSponsorPropName() {
        return sponsorPropName;
    }

    public void setSponsorPropName(String sponsorPropName) {
        this.sponsorPropName = sponsorPropName;
    }

    public String getTfNamePropName() {
        return tfNamePropName;
    }

    public void setTfNamePropName(String tfNamePropName) {
        this.tfNamePropName = tfNamePropName;
    }

    public String getTfSupplierPropName() {
        return tfSupplierPropName;
    }

    public void setTfSupplierPropName(String tfSupplierPropName) {
        this.tfSupplierPropName = tfSupplierPropName;
    }

    public String getTpgPropName() {
        return tpgPropName;
    }

    public void setTpgPropName(String tpgPropName) {
        this.tpgPropName = tpgPropName;
    }

}
