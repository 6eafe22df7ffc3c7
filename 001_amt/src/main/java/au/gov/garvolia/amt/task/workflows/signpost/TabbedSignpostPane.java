/*
 * Reads the frame configuration from the worker, then queues work on the Swing event thread that
 * wraps the configuration's signpost panel in a SignpostPanel, takes its tabbed pane and repaints
 * both.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;

public class TabbedSignpostPane {

    private I_ConfigAceFrame config;
    
    public TabbedSignpostPane(I_Work worker) throws TaskFailedException {
        try {
            // Only failures on this line, during the attachment read or the cast, become a
            // TaskFailedException. Exceptions inside the Runnable occur later, on the event
            // thread, and are not caught here.
            config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JPanel signpostPanel = config.getSignpostPanel();
                    JTabbedPaneWithCloseButton tabbedPane = new SignpostPanel(signpostPanel).getTabbedPane();
                    tabbedPane.repaint();
                    signpostPanel.repaint();
                }
            });
        } catch (Exception e) {
            throw new TaskFailedException(e);
        }
    }
}
