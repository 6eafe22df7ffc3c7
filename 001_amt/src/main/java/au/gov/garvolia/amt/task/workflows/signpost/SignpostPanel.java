package au.gov.garvolia.amt.task.workflows.signpost;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * The frame's signpost panel seen through the one tabbed pane that all signpost tabs share:
 * add(title, tab) adds a tab to that pane. Use it on the event dispatch thread.
 */
public class SignpostPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * This name marks the tabbed pane so later instances find and reuse it instead of building a
     * new one.
     */
    private static final String WORKFLOW_LOG = "workflow:new_product";

    /**
     * This is the frame's panel whose contents are replaced. This SignpostPanel never holds the
     * tabs itself.
     */
    private JPanel signpostPanel;

    /**
     * No components are built here; the tabbed pane is made on the first getTabbedPane call.
     */
    public SignpostPanel(JPanel signpostPanel) {
        this.signpostPanel = signpostPanel;
    }

    /**
     * The shared tabbed pane in the signpost panel, made on first use.
     */
    public JTabbedPaneWithCloseButton getTabbedPane() {
        // The cast assumes any component with this name is a
        // JTabbedPaneWithCloseButton.
        JTabbedPaneWithCloseButton tabbedPane = (JTabbedPaneWithCloseButton) getChildComponentRecursively(signpostPanel,
            WORKFLOW_LOG);
        // First use clears the signpost panel, then fills it with a single tabbed pane
        // that stretches in both directions.
        if (tabbedPane == null) {
            signpostPanel.setLayout(new BorderLayout());
            // Anything already in the signpost panel is thrown away, so the tabbed pane ends up as
            // its only child.
            signpostPanel.removeAll();
            signpostPanel.validate();
            tabbedPane = new JTabbedPaneWithCloseButton();
            // Without this name the next lookup would miss the pane, then rebuild it and wipe
            // every open tab.
            tabbedPane.setName(WORKFLOW_LOG);
            signpostPanel.setLayout(new GridBagLayout());
            // A single cell at 0,0 with both weights 1.0 takes all extra space in both directions.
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
        // Later calls return this same instance for as long as it stays in the signpost panel.
        return tabbedPane;
    }

    /**
     * Adds the component as a tab of the shared tabbed pane, instead of to this panel.
     */
    @Override
    public Component add(String title, Component tab) {
        // Returns the tab component, not this panel, and puts nothing into this panel.
        return getTabbedPane().add(title, tab);
    }

    /**
     * Depth-first search that returns the first component with the given name, checking each child
     * before its descendants; null if none match.
     */
    private Component getChildComponentRecursively(Component parent, String childName) {
        if (parent instanceof Container) {
            Component[] components = ((Container) parent).getComponents();
            for (Component comp : components) {
                // Components without a name are skipped. The first match in child order wins, so a
                // duplicate name deeper down is never seen.
                if ((comp.getName() != null) && comp.getName().equals(childName)) {
                    return comp;
                }
                // A non-container returns null at once, which ends the recursion.
                Component child = getChildComponentRecursively(comp, childName);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
