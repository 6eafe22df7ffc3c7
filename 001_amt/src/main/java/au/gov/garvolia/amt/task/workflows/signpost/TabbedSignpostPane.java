package au.gov.garvolia.amt.task.workflows.signpost;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;

public class TabbedSignpostPane {

    private I_ConfigAceFrame config;
    /**
     * This name marks the tabbed pane so later instances find and reuse it instead of building a
     * new one.
     */
    private String WORKFLOW_LOG = "workflow:new_product";
    
    public TabbedSignpostPane(I_Work worker) throws TaskFailedException {
        try {
            config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
            // All changes to the signpost panel run on the event dispatch thread; only the config
            // read happens on the caller's thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JPanel signpostPanel = config.getSignpostPanel();
                    // The cast assumes any component with this name is a
                    // JTabbedPaneWithCloseButton.
                    JTabbedPaneWithCloseButton tabbedPane = (JTabbedPaneWithCloseButton) getChildComponentRecursively(signpostPanel,
                        WORKFLOW_LOG);
                    // First use clears the signpost panel, then fills it with a single tabbed pane
                    // that stretches in both directions.
                    if (tabbedPane == null) {
                        signpostPanel.setLayout(new BorderLayout());
                        signpostPanel.removeAll();
                        signpostPanel.validate();
                        tabbedPane = new JTabbedPaneWithCloseButton();
                        tabbedPane.setName(WORKFLOW_LOG);
                        signpostPanel.setLayout(new GridBagLayout());
                        GridBagConstraints gridBagConstraints = new GridBagConstraints();
                        gridBagConstraints.fill = GridBagConstraints.BOTH;
                        gridBagConstraints.gridx = 0;
                        gridBagConstraints.gridy = 0;
                        gridBagConstraints.gridheight = 1;
                        gridBagConstraints.weightx = 1.0;
                        gridBagConstraints.weighty = 1.0;
                        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
                        signpostPanel.add(tabbedPane, gridBagConstraints);
                        // The preferred size is copied from the panel's current size, so a panel
                        // not yet laid out gives a zero size.
                        tabbedPane.setPreferredSize(new Dimension(signpostPanel.getSize()));
                    }
                    tabbedPane.repaint();
                    signpostPanel.repaint();
                }
            });
        } catch (Exception e) {
            // Only failures before invokeLater reach here; errors inside the Runnable happen later
            // on the event thread.
            throw new TaskFailedException(e);
        }
    }
    
    /**
     * Depth-first search that returns the first component with the given name, checking each child
     * before its descendants; null if none match.
     */
    public Component getChildComponentRecursively(Component parent, String childName) {
        if (parent instanceof Container) {
            Component[] components = ((Container) parent).getComponents();
            for (Component comp : components) {
                if ((comp.getName() != null) && comp.getName().equals(childName)) {
                    return comp;
                }
                Component child = getChildComponentRecursively(comp, childName);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
