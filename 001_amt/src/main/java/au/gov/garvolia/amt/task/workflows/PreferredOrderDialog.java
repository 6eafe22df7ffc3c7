/*
 * Shows a modal dialog in which the user reorders rows of identifier and text pairs, with only the
 * text visible. setData must be called before the dialog is shown: it keeps the caller's array and
 * builds a separate read-only table model from it. Up and Down swap the selected row with its
 * neighbour and set isEdited. OK, Enter, Escape and the close button all go through onOK, which
 * copies the table order back into the caller's array and disposes the dialog, so setVisible
 * returns only after that copy.
 */
package au.gov.garvolia.amt.task.workflows;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class PreferredOrderDialog extends JDialog {
	private JPanel contentPane;
	private JButton okButton;
	private JTable orderData;
	boolean isEdited = false;
	private JButton downButton;
	private JButton upButton;
	/**
	 * Caller's array, rewritten in place by onOK; it stays null until setData runs.
	 */
	String[][] data;
	/**
	 * Column identifiers; setData finds the identifier column by the exact string ConceptID.
	 */
	private Object[] dataTableHeader = new Object[] {
	    "ConceptID", "Concept" };

	public PreferredOrderDialog() {
		super();
		// $$$setupUI$$$ must run before setup, which reads the contentPane and buttons it creates.
		$$$setupUI$$$();
		setup();
	}

	public PreferredOrderDialog(final String title) {
		super();
		$$$setupUI$$$();
		this.setTitle(title);
		this.setup();
	}

	private void setup() {
		setContentPane(contentPane);
		setModal(true);
		// Enter pressed anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				onOK();
			}
		});
    upButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        onUp();
      }
    });
    downButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        onDown();
      }
    });
// call onOK() on cross
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				onOK();
			}
		});

// call onOK() on ESCAPE
		contentPane.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				onOK();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

  private void onUp() {
    final int selectedRowIndex = orderData.getSelectedRow();
    // Index 0 fails this test, as does -1 when nothing is selected. No row sorter is installed, so
    // the selected view row is also the model row.
    if (selectedRowIndex > 0) {
      isEdited = true;
      final TableModel model = orderData.getModel();
      final String selectedRowId = (String)model.getValueAt(selectedRowIndex,0);
      final String selectedRowText = (String)model.getValueAt(selectedRowIndex,1);
      final String oldRowId = (String)model.getValueAt(selectedRowIndex - 1,0);
      final String oldRowText = (String)model.getValueAt(selectedRowIndex - 1,1);
      // Both model columns are swapped, including the hidden identifier, so each identifier stays
      // with its text.
      model.setValueAt(selectedRowId, selectedRowIndex - 1, 0);
      model.setValueAt(selectedRowText, selectedRowIndex - 1, 1);
      model.setValueAt(oldRowId, selectedRowIndex, 0);
      model.setValueAt(oldRowText, selectedRowIndex, 1);
      // Moving the selection with the row lets repeated clicks keep moving it: with rows a, b, c
      // and c selected, Up gives a, c, b with c still selected.
      orderData.setRowSelectionInterval(selectedRowIndex - 1, selectedRowIndex - 1);
    }
  }

  private void onDown() {
    final int selectedRowIndex = orderData.getSelectedRow();

    // With three rows, only indexes 0 and 1 pass; the last row, or no selection, leaves the table
    // unchanged.
    if (selectedRowIndex < (orderData.getModel().getRowCount() - 1) && selectedRowIndex != -1) {
      isEdited = true;
      final TableModel model = orderData.getModel();
      final String selectedRowId = (String)model.getValueAt(selectedRowIndex,0);
      final String selectedRowText = (String)model.getValueAt(selectedRowIndex,1);
      final String oldRowId = (String)model.getValueAt(selectedRowIndex + 1,0);
      final String oldRowText = (String)model.getValueAt(selectedRowIndex + 1,1);
      model.setValueAt(selectedRowId, selectedRowIndex + 1, 0);
      model.setValueAt(selectedRowText, selectedRowIndex + 1, 1);
      model.setValueAt(oldRowId, selectedRowIndex, 0);
      model.setValueAt(oldRowText, selectedRowIndex, 1);
      orderData.setRowSelectionInterval(selectedRowIndex + 1, selectedRowIndex + 1);
    }
  }

  private void onOK() {
		// Without setData there is nothing to copy back, so the dialog only closes.
		if (data != null) {
		  final TableModel model = orderData.getModel();
		  // The model was built from data and only has values swapped, so it has data.length rows.
		  // Its column 0 still holds the identifier even though the table no longer shows it.
		  for (int i = 0; i < data.length; i++) {
		    data[i][0] = (String) model.getValueAt(i,0);
		    data[i][1] = (String) model.getValueAt(i,1);
		  }
		}
		dispose();
	}

	public boolean isEdited() {
		return this.isEdited;
	}

	public void setData(final String[][] data) {
		this.data = data;
		// DefaultTableModel copies the array into its own vectors, which is why onOK must write
		// the order back.
		final TableModel model = new DefaultTableModel(data, dataTableHeader) {

			public boolean isCellEditable(final int row, final int col) {
				// Cells are read-only, so the user can reorder rows but not change their text.
				return false;
			}
		};
		this.orderData.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.orderData.setModel(model);
		// Removes the column from the view only; the model keeps it at index 0, where onUp, onDown
		// and onOK read it.
		this.orderData.removeColumn(this.orderData.getColumn("ConceptID"));
	}

	public String[][] getData() {
		return data;
	}

//******************** Main ********************

	public static void main(final String[] args) {
		final PreferredOrderDialog dialog = new PreferredOrderDialog("Set Prefered Term Order");
		dialog.setData(new String[][] { { "uuid-1", "pt1"}, { "uuid-2", "pt2"}, { "uuid-3", "pt3"}});
		dialog.pack();
		dialog.setVisible(true);
		// Runs only after the modal dialog has been closed, because setVisible blocks until then.
		System.exit(0);
	}

	private void $$$setupUI$$$() {
		contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout(0, 0));
		contentPane.setAutoscrolls(false);
		contentPane.setMinimumSize(new Dimension(500, 215));
		contentPane.setPreferredSize(new Dimension(500, 215));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new BorderLayout(0, 0));
		contentPane.add(panel1, BorderLayout.CENTER);
		final JScrollPane scrollPane1 = new JScrollPane();
		panel1.add(scrollPane1, BorderLayout.CENTER);
		orderData = new JTable();
		orderData.setEnabled(true);
		scrollPane1.setViewportView(orderData);
		// The east column holds Up at grid row 0, Down at row 2 and, at row 3, a 140-pixel-high
		// panel with OK at its bottom, with a 10-pixel spacer column beside them.
		final JPanel panel2 = new JPanel();
		panel2.setLayout(new BorderLayout(0, 0));
		contentPane.add(panel2, BorderLayout.EAST);
		final JPanel panel3 = new JPanel();
		panel3.setLayout(new GridBagLayout());
		panel2.add(panel3, BorderLayout.NORTH);
		downButton = new JButton();
		downButton.setText("Down");
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel3.add(downButton, gbc);
		upButton = new JButton();
		upButton.setText("Up");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel3.add(upButton, gbc);
		final JPanel panel4 = new JPanel();
		panel4.setLayout(new BorderLayout(0, 0));
		panel4.setMinimumSize(new Dimension(11, 140));
		panel4.setPreferredSize(new Dimension(11, 140));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel3.add(panel4, gbc);
		okButton = new JButton();
		okButton.setText("OK");
		okButton.setVerticalAlignment(SwingConstants.CENTER);
		panel4.add(okButton, BorderLayout.SOUTH);
		final JPanel panel5 = new JPanel();
		panel5.setLayout(new BorderLayout(0, 0));
		panel5.setMinimumSize(new Dimension(10, 0));
		panel5.setPreferredSize(new Dimension(10, 0));
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridheight = 4;
		gbc.fill = GridBagConstraints.BOTH;
		panel3.add(panel5, gbc);
		// Empty 10-pixel panels on the north, south and west edges act as margins around the
		// table.
		final JPanel panel6 = new JPanel();
		panel6.setLayout(new BorderLayout(0, 0));
		panel6.setMinimumSize(new Dimension(0, 10));
		panel6.setPreferredSize(new Dimension(0, 10));
		contentPane.add(panel6, BorderLayout.NORTH);
		final JPanel panel7 = new JPanel();
		panel7.setLayout(new BorderLayout(0, 0));
		panel7.setMinimumSize(new Dimension(0, 10));
		panel7.setPreferredSize(new Dimension(0, 10));
		contentPane.add(panel7, BorderLayout.SOUTH);
		final JPanel panel8 = new JPanel();
		panel8.setLayout(new BorderLayout(0, 0));
		panel8.setMinimumSize(new Dimension(10, 0));
		panel8.setPreferredSize(new Dimension(10, 0));
		contentPane.add(panel8, BorderLayout.WEST);
	}

	/** @noinspection ALL */
	public JComponent $$$getRootComponent$$$() {
		// Returns the root panel that setup installs as the content pane.
		return contentPane;
	}
}
