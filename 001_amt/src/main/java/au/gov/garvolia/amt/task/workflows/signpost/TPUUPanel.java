/*
 * Shows one concept in a titled, etched border, with labelled text fields for unit-of-use size and
 * quantity. The constructor only sets the layout and creates the widgets. paintComponent sets the
 * title, then adds the widgets to the grid and sets the border on every paint. The two Measurement
 * values are held in fields and exposed through accessors, apart from the text fields.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class TPUUPanel extends JPanel{
	
	private Measurement uoUSize;
	private Measurement uoUQty;
	private JTextField uoUSizeField;
	private JTextField uoUQtyField;
	private JLabel uoUSizeLabel;
	private JLabel uoUQtyLabel;
	private Component glue;
	/**
	 * The concept whose getPT value becomes the panel's name and border title.
	 */
	private AMTConcept tpuu;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The concept is stored without a null check; a null concept only shows up later, when
	 * paintComponent falls back to "Unknown".
	 */
	public TPUUPanel(AMTConcept concept) {
		this.setLayout(new GridBagLayout());
		this.tpuu = concept;
		uoUSizeField = new JTextField(20);
		uoUQtyField = new JTextField(20);
		uoUSizeLabel = new JLabel("Unit of use size:");
		uoUQtyLabel = new JLabel("Unit of use quantity:");
		glue = Box.createGlue();
	}

	/**
	 * Holds the two Measurement values only through these accessors, with no link to the text
	 * fields.
	 */
	public Measurement getUoUQty() {
		return uoUQty;
	}

	public void setUoUQty(Measurement uoUQty) {
		this.uoUQty = uoUQty;
	}

	public Measurement getUoUSize() {
		return uoUSize;
	}

	public void setUoUSize(Measurement uoUSize) {
		this.uoUSize = uoUSize;
	}
	
	/**
	 * On each paint, the title is read again, the border is replaced and the widgets are added
	 * again. Adding the same instance twice does not duplicate it, because Container.add first
	 * removes a component from its current parent.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		String name = "";
		// Any exception from getPT, including the NullPointerException from a null concept, turns
		// the title into "Unknown".
		try {
			name = tpuu.getPT();
		} catch(Exception e) {
			name = "Unknown";
		}
		// The component name is set to the same string as the border title.
		setName(name);
		TitledBorder title = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), name);
		this.setBorder(title);
		GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 5, 10, 10);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        add(uoUSizeLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(uoUSizeField ,gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 5, 10, 10);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        add(uoUQtyLabel, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(uoUQtyField ,gridBagConstraints);
        
        // The glue sits at (3,3) and is the only cell with weight, so it takes the extra space and
        // keeps the two rows in the top left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        add(glue, gridBagConstraints);
	}
}
