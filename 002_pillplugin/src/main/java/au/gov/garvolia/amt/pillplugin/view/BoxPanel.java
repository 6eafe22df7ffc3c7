/*
 * Displays one ComponentBox as a titled, rounded panel around a scrollable list of its AMT
 * components. The constructor copies the box's active flag, builds a ComponentListModel over the
 * same box and registers this panel as an observer, so a notification from the box both refills
 * the list in the model and recolours this panel in update, each on the Swing event thread. paint
 * draws the gradient header, outline and title itself and then the children, which are kept
 * non-opaque so that background shows through. A right click selects the row under the pointer,
 * and the popup's one item asks the box to focus on that selection.
 */
package au.gov.garvolia.amt.pillplugin.view;

import au.gov.garvolia.amt.pillplugin.model.ComponentBox;
import au.gov.garvolia.domain.amt.components.AmtComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;
import java.awt.geom.RoundRectangle2D;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.dwfa.ace.dnd.TerminologyTransferHandler;

/**
 * A panel with a rounded border that displays a header and ComponentList.
 */
public class BoxPanel extends JPanel implements Observer {

	/**
	 * Colours for the two states: paint picks the outline and body colours from isActive, while
	 * the popup and the row underlines always use the active pair.
	 */
	private static final Color BORDER_COLOUR_INACTIVE = new Color(190, 190, 190);
	private static final Color BORDER_COLOUR_ACTIVE = new Color(142, 192, 142);
	private static final Color BACKGROUND_COLOUR_INACTIVE = new Color(247, 247, 247);
	private static final Color BACKGROUND_COLOUR_ACTIVE = new Color(227, 247, 227);
	
	private static final long serialVersionUID = 1L;


	/**
	 * Mirrors modelBox.isActive(); set at construction and by update, read by paint.
	 */
	private boolean isActive;	
	
	private String title;

	private JList conceptList;
    private JScrollPane conceptListScrollPane;


    private ComponentBox<? extends AmtComponent> modelBox;

	private ListModel listModel;
	
	/**
	 * Creates new form BoxPanel
	 */
	public BoxPanel(String title, ComponentBox<? extends AmtComponent> modelBox) {
		this.title = title;
		this.modelBox = modelBox;
		this.isActive = modelBox.isActive();
		// The list model has to exist before initComponents, which hands it to the ComponentList.
		this.listModel = new ComponentListModel(modelBox);
		modelBox.addObserver(this);
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	protected void initComponents() {
        setBorder(null);

        // A single popup serves the whole list through setComponentPopupMenu and holds only the
        // refocus item.
        final JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.setBackground(BACKGROUND_COLOUR_ACTIVE);
        popupMenu.setBorder(new LineBorder(BORDER_COLOUR_ACTIVE, 1, true));
        popupMenu.setName("boxPanelPopupMenu"); // NOI18N

        final JMenuItem refocusMenuItem = new JMenuItem("Focus on selected concept");
        refocusMenuItem.setBackground(BACKGROUND_COLOUR_ACTIVE);
        refocusMenuItem.setBorder(new LineBorder(BORDER_COLOUR_ACTIVE, 1, true));
        refocusMenuItem.setName("refocusMenuItem"); // NOI18N
        refocusMenuItem.setOpaque(true);
        refocusMenuItem.setVerifyInputWhenFocusTarget(false);
        refocusMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                refocusItemSelected(e);
            }
        });
        popupMenu.add(refocusMenuItem);

        setLayout(new BorderLayout(0, 0));

        // The 40-pixel north strut keeps the list below the 30-pixel header band and title that
        // paint draws. The 10-pixel side and bottom struts keep the rows inside the rounded
        // outline.
        northStrut = Box.createVerticalStrut(40);
        add(northStrut, BorderLayout.NORTH);

        westStrut = Box.createHorizontalStrut(10);
        add(westStrut, BorderLayout.WEST);

        eastStrut = Box.createHorizontalStrut(10);
        add(eastStrut, BorderLayout.EAST);

        southStrut = Box.createVerticalStrut(10);
        add(southStrut, BorderLayout.SOUTH);

        conceptListScrollPane = new JScrollPane();
        add(conceptListScrollPane);

        conceptList = new ComponentList(listModel);
        // The viewport, scroll pane and list are all non-opaque so the background drawn by paint
        // shows behind the rows.
        conceptListScrollPane.getViewport().setOpaque(false);
        conceptListScrollPane.setBorder(null);
        conceptListScrollPane.setViewportBorder(null);
        conceptListScrollPane.setName("conceptListScrollPane"); // NOI18N
        conceptListScrollPane.setOpaque(false);
        
        conceptList.setBorder(null);
        // The renderer reads the display settings and the focus concept from the box's model. Its
        // underline uses the active colour whatever the panel's state.
        ComponentListRenderer cellRenderer = new ComponentListRenderer(modelBox.getModel());
        cellRenderer.setBorderColor(BORDER_COLOUR_ACTIVE);
        
        conceptList.setCellRenderer(cellRenderer);
        conceptList.setComponentPopupMenu(popupMenu);
        conceptList.setName("conceptList"); // NOI18N
        conceptList.setOpaque(false);
        conceptList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(final java.awt.event.MouseEvent evt) {	
            	listMouseClicked(evt);
            }
            public void mouseReleased(final java.awt.event.MouseEvent evt) {
            	listMouseClicked(evt);
            }
        });
        
        // The renderer derives a bold version of this 12-point font for the focus concept's row.
        final Font f = new Font("Arial", Font.PLAIN, 12);
        conceptList.setFont(f);

        conceptListScrollPane.setViewportView(conceptList);

        
        conceptList.setTransferHandler(new TerminologyTransferHandler(conceptList));
        conceptList.setDragEnabled(true);
	}

	private void refocusItemSelected(final ActionEvent evt) {
		// defer this action until handling the right mouse button has completed
		SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
                    // With nothing selected, getSelectedValue returns null and the cast passes
                    // null on to setFocus.
                    AmtComponent selectedConcept = AmtComponent.class.cast(conceptList.getSelectedValue());

					modelBox.setFocus(selectedConcept);
				}
		});
	}

	private void listMouseClicked(final MouseEvent evt) {
		// Swing does not move the selection on a right click, so it is moved here to the row under
		// the pointer before the popup's refocus action reads it. The popup trigger (the press or
		// the release, by platform) goes to the popup only, so both are handled here.
		if (SwingUtilities.isRightMouseButton(evt)) {
			// locationToIndex returns the nearest row, so a right click below the last row selects
			// the last row.
			conceptList.setSelectedIndex(conceptList.locationToIndex(evt.getPoint()));
		}
	}

    private Component northStrut;
    private Component westStrut;
    private Component southStrut;
    private Component eastStrut;

	/**
	 * Sets whether this concept component box is active.
	 * @param active the active state.
	 */
	public void setActive(boolean active) {
		// Only stores the flag; a caller other than update must call repaint to show the change.
		this.isActive = active;
	}

	@Override
	public void paint(final Graphics g) {
		// Draws the whole panel itself rather than through the superclass: a rounded body, a
		// header band, a divider and the title, then the children on top.
		Graphics2D g2 = (Graphics2D) g;
		Dimension d = this.getSize();

		RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHints(rh);

		RoundRectangle2D r = new RoundRectangle2D.Float(1, 1, d.width - 1, d.height - 1, 20, 20);

		Color startColour = isActive ? new Color(152, 202, 152) : new Color(202, 202, 202);
		Color finishColour = isActive ? BACKGROUND_COLOUR_ACTIVE : BACKGROUND_COLOUR_INACTIVE;
		// The gradient runs from y 0 to y 30 and, being acyclic, stays at finishColour below that,
		// so only the header band is shaded; an inactive panel goes from grey 202 to grey 247.
		GradientPaint gp = new GradientPaint(0, 0, startColour, 0, 30, finishColour);

		g2.setPaint(gp);
		g2.fill(r);

		g2.setColor(isActive ? BORDER_COLOUR_ACTIVE : BORDER_COLOUR_INACTIVE);
		g2.drawRoundRect(1, 1, d.width - 2, d.height - 2, 20, 20);

		g2.drawLine(1, 30, d.width, 30);

		g2.setColor(Color.BLACK);
		Font f = new Font("Arial", Font.BOLD, 14);
		TextLayout tl = new TextLayout(this.title, f, g2.getFontRenderContext());

		// Baseline at x 15, y 21 sets the 14-point title inside the header band that ends at the
		// divider at y 30.
		tl.draw(g2, 15, 21);
		paintChildren(g);
	}

	@Override
	public void update(Observable o, Object arg) {
		// Notifications may arrive off the event thread, so the flag is re-read from the box and
		// the repaint is done later on the Swing event thread; arg is ignored.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				BoxPanel.this.setActive(BoxPanel.this.modelBox.isActive());
				BoxPanel.this.repaint();
			}

		});
	}
}
