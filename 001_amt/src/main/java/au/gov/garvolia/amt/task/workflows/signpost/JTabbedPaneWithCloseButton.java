package au.gov.garvolia.amt.task.workflows.signpost;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tabs each show a CloseTabIcon; a click on that icon closes the tab.
 */
public class JTabbedPaneWithCloseButton extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    public JTabbedPaneWithCloseButton() {
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The index is -1 when the click misses every tab. The cast below needs every
                // tab's icon to be a CloseTabIcon, as add gives it.
                int index = indexAtLocation(e.getX(), e.getY());
                // The icon knows where it was last painted, which is where the user clicked.
                if (index >= 0 && ((CloseTabIcon) getIconAt(index)).getBounds().contains(e.getPoint())) {
                    removeTabAt(index);
                }
            }
        });
    }

    /**
     * Adds the component as a tab with the given title and a close icon.
     */
    @Override
    public Component add(String title, Component component) {
        // Each tab gets its own icon, because the mouse listener tests the bounds that icon last
        // painted.
        addTab(title, new CloseTabIcon(), component);
        return component;
    }
}
