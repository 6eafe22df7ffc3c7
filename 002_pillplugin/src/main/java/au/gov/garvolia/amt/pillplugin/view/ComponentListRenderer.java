/*
 * Renders each list row as a panel holding a wrapping text area with the component's name and, on
 * its left, icons for component pack, sub pack, inactive concept and inactive lineage. The name is
 * the fully specified name or the preferred term, according to the model's configuration, and it
 * is bold when the row is the model's focus concept. The text area is reused for every row, while
 * the wrapper panel, icon panel and icon labels are created anew on each call.
 */
package au.gov.garvolia.amt.pillplugin.view;

import au.gov.garvolia.amt.pillplugin.model.AmtComponentModel;
import au.gov.garvolia.domain.amt.components.AmtComponent;
import au.gov.garvolia.domain.amt.components.AmtComponentHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.border.LineBorder;

public class ComponentListRenderer extends JTextArea implements ListCellRenderer {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Colour of the row underline. BoxPanel sets it after construction, and it is read on every
	 * render.
	 */
	private Color borderColor;
	
	/**
	 * Icons are loaded from the classpath when the class is initialised.
	 */
	static final ImageIcon inactiveConceptIcon = new ImageIcon(ComponentListRenderer.class.getResource("/images/concept_inactive.png"));
	static final ImageIcon inactiveLineageIcon = new ImageIcon(ComponentListRenderer.class.getResource("/images/lineage_inactive.gif"));
	static final ImageIcon compPackIcon = new ImageIcon(ComponentListRenderer.class.getResource("/images/comppack.png"));
	/**
	 * Sub packs share the component pack icon and are told apart only by the tooltip.
	 */
	static final ImageIcon subPackIcon = compPackIcon;
	private String labelText;
	

	private AmtComponentModel model;


	public ComponentListRenderer(AmtComponentModel model) {
		this.model = model;
	}


	@Override
	public Component getListCellRendererComponent(JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {

		AmtComponent component =  AmtComponent.class.cast(value);
		// Only FSN selects the fully specified name; any other description type shows the
		// preferred term.
		switch (model.getConfig().getShowDescriptionType()) {
		case FSN:
			labelText = component.getFullySpecifiedName();
			break;
		default:
			labelText = component.getPreferredTerm();

		}

		boolean isFocusConcept = model.getFocusConcept().equals(component);

		boolean isCompPack = AmtComponentHelper.isComponentPack(component);
		boolean isSubPack = AmtComponentHelper.isSubPack(component);

		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(Color.BLUE);
		}
		else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
				
		
		// One border instance goes on both the text area and the icon panel, so the underline runs
		// under the whole row.
		UnderlineBorder border = new UnderlineBorder(getBorderColor(), 2);			
		
		setBorder(border);
		
		setWrapStyleWord(true);
		setLineWrap(true);
		
		setText(labelText);		
		setToolTipText(labelText);			
		setEnabled(list.isEnabled());

		if (isFocusConcept) {
			setFont(list.getFont().deriveFont(Font.BOLD));
		} 
		else {
			setFont(list.getFont());
		}
		
		setRows(2); // Assuming the max. amount of line wrapping is 2.
		setOpaque(false);

		JPanel p = new JPanel(new BorderLayout());
		
		JPanel iconPanel = new JPanel();
		iconPanel.setOpaque(false);
		iconPanel.setBorder(border);
		// When a component is both kinds of pack, only the component pack tooltip is shown.
		if (isCompPack || isSubPack) {
			JLabel img = new JLabel();
			img.setIcon(isCompPack ? compPackIcon: subPackIcon);
			img.setToolTipText(isCompPack ? "has component pack" : "has sub pack"); 
			iconPanel.add(img);
		}
		
 		if (!component.isActive()) {
 			JLabel img = new JLabel();
			img.setIcon(inactiveConceptIcon);
			img.setToolTipText("concept is inactive");
			iconPanel.add(img);
		}
		if (!component.isActiveLineage()) {
			JLabel img = new JLabel();
			img.setIcon(inactiveLineageIcon);
			img.setToolTipText("concept has an inactive lineage");
			iconPanel.add(img);
		}
 		if (iconPanel.getComponentCount() > 0) {
 			p.add(iconPanel, BorderLayout.WEST);
 		}
 		
		// Adding this text area to the new panel takes it out of the panel built on the previous
		// call.
		p.add(this, BorderLayout.CENTER);

		p.setOpaque(false);
		return(p);
	}

	
	
	/**
	 * Draws only the bottom edge, stacking thickness lines upward from the bottom row.
	 */
	private class UnderlineBorder extends LineBorder {
		public UnderlineBorder(Color color, int thickness) {
			super(color, thickness);
		}
		
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
	       
			Color oldColor = g.getColor();
			g.setColor(lineColor);

			// Example: with thickness 2 and height 20, lines are drawn at y + 19 and y + 18.
			for (int i = 0; i < thickness; i++) {
				g.drawLine(x, y + height - 1 - i, x + width, y + height - 1 - i);
			}
			
			g.setColor(oldColor);
		}
	}


	public Color getBorderColor() {
		return borderColor;
	}


	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}
}
