/*
 * Workflow task that, when run, adds a "New Trade Product Pack" tab to the frame's signpost panel.
 * The tab holds a form with a has-TPUU section listing the chosen TPUU concepts and a chooser to
 * add more, text fields for pack details, and Create concept and Refresh buttons. evaluate loads
 * the TPUU hierarchy root and the frame config, queues construction of every Swing component on
 * the event thread, and returns at once. The draw methods then rebuild the panels from shared
 * fields: individualTpuuPanels and orderedTpuus hold the chosen concepts, and the listeners change
 * them and redraw. Only the create-concept process URL is serialized, and the Swing state is built
 * again on each run.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.amt.util.ConceptComparator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/signpost", type = BeanType.TASK_BEAN) })
public class TPPSignpostTab extends AbstractTask {

	private static final long serialVersionUID = 2405116520091920227L;
	// writeObject writes this first, and readObject rejects any stream whose version differs, so
	// raise it whenever the serialized fields change.
	private static final int dataVersion = 1;

	// Default location of the business process for creating a TPP. It is the only field persisted,
	// and the bean property offered for editing.
	private String createConceptBPString = 
		"file:plugins/menu/New Concept/Create_uncommitted_TPP.bp";
	
	// Read from the worker in evaluate and used later on the event thread to reach the signpost
	// panel.
	private I_ConfigAceFrame config;
	private JPanel signpostPanel;
	private SignpostPanel tabbedSignpostPane;
	private JPanel otherTPPFieldsPanel;

	private JPanel tab;
	private JPanel bottomButtonPanel;
	private JScrollPane scrollPane;
	
	private JComboBox tpuuList;
	private JTextField tfSuffixField;
	private JTextField otherPackInfoField;
	private JTextField totalUoUSizeField;
	private JTextField totalUoUQtyField;
	private JTextField subpackQtyField;
	private JLabel tfSuffixLabel;
	private JLabel otherPackInfoLabel;
	private JLabel totalUoUSizeLabel;
	private JLabel totalUoUQtyLabel;
	private JLabel subpackQtyLabel;
	private JButton refreshButton;
	private JButton createConceptButton;
	private JCheckBox hasSubpackCheckBox;
	// Root of the TPUU hierarchy. It supplies the chooser's entries and is the one entry the Add
	// button ignores.
	private AMTConcept tpuuTopHierarchy;	
	// Holds one panel per chosen TPUU and keeps the same keys as orderedTpuus, because
	// addTPUUPanel and removeTPUUPanel update both. drawTppHasTpuuPanel looks up each panel by its
	// key.
	private HashMap<AMTConcept, TPUUPanel> individualTpuuPanels;
	// Panels are drawn in this HashSet's iteration order, not in the order they were added. Equal
	// concepts are stored only once.
	private HashSet<AMTConcept> orderedTpuus;
	private JPanel tppHasTpuuPanel;
	private JPanel dataInputPanel;

	// Writes the version number and then the URL only. config, the panels and the collections are
	// not saved, so after reading they stay null until evaluate rebuilds them.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(createConceptBPString);
	}

	private void readObject(ObjectInputStream in) throws IOException,
		ClassNotFoundException {
		int objDataVersion = in.readInt();
		if (objDataVersion == dataVersion) {
			createConceptBPString = (String) in.readObject();
		} else {
			throw new IOException("Can't handle dataversion: " + objDataVersion);
		}
	}

	// Loads the hierarchy root and frame config on the calling thread, then queues UI construction
	// on the Swing event thread and returns CONTINUE without waiting. An exception thrown inside
	// the queued Runnable happens later, so this catch does not turn it into a
	// TaskFailedException.
	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
		try {
			tpuuTopHierarchy = new AMTConcept(LocalVersionedTerminology.get().getConcept(
					TopTaxonomy.Concept.AU_TRADE_PRODUCT_UNIT_OF_USE.getUids()));
			tpuuTopHierarchy.setTopHierarchyFlagged(true);
			config = (I_ConfigAceFrame) worker.readAttachement(
				WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
			// Every component must exist before drawTab runs, because the draw methods only
			// arrange existing fields. The subpack label and field start disabled to match the
			// unchecked box.
			SwingUtilities.invokeLater(new Runnable () {

				public void run() {
					signpostPanel = config.getSignpostPanel();
					tabbedSignpostPane = new SignpostPanel(config.getSignpostPanel());
					tab = new JPanel();
					tab.setLayout(new BoxLayout(tab, BoxLayout.Y_AXIS));
					dataInputPanel = new JPanel();
					dataInputPanel.setLayout(new BoxLayout(dataInputPanel, BoxLayout.Y_AXIS));
					scrollPane = new JScrollPane(dataInputPanel);
					tppHasTpuuPanel = new JPanel();
					tppHasTpuuPanel.setLayout(new BoxLayout(tppHasTpuuPanel, BoxLayout.Y_AXIS));
					individualTpuuPanels = new HashMap<AMTConcept, TPUUPanel>();
					orderedTpuus = new HashSet<AMTConcept>();
					otherTPPFieldsPanel = new JPanel();
					otherTPPFieldsPanel.setLayout(new GridBagLayout());
					bottomButtonPanel = new JPanel();
					bottomButtonPanel.setLayout(new BoxLayout(bottomButtonPanel, BoxLayout.X_AXIS));
					
					tfSuffixLabel = new JLabel("TF Suffix:");
					otherPackInfoLabel = new JLabel("Other pack info:");
					totalUoUSizeLabel = new JLabel("Total unit of use size:");
					totalUoUQtyLabel = new JLabel("Total unit of use quantity:");
					subpackQtyLabel = new JLabel("Subpack quantity:");
					subpackQtyLabel.setEnabled(false);
					hasSubpackCheckBox = new JCheckBox("Has subpack?"); 
					hasSubpackCheckBox.addItemListener(new CheckBoxListener());
					tfSuffixField = new JTextField(20);
					otherPackInfoField = new JTextField(20);
					totalUoUSizeField = new JTextField(20);
					totalUoUQtyField = new JTextField(20);
					subpackQtyField = new JTextField(20);
					subpackQtyField.setEnabled(false);
					createConceptButton = new JButton("Create concept");
					createConceptButton.addActionListener(new ButtonListener());
					refreshButton = new JButton("Refresh");
					refreshButton.addActionListener(new ButtonListener());

					// Builds the layout first, then adds it as a tab and makes the signpost panel
					// visible.
					drawTab();
					tabbedSignpostPane.add("New Trade Product Pack", tab);
					
					tabbedSignpostPane.repaint();
					signpostPanel.repaint();
					config.setShowSignpostPanel(true);
				}
			});
			
			return Condition.CONTINUE;
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
	}

	// Rebuilds the whole tab: first the scroll pane content, then the button row, then stacks the
	// two with a strut. It repaints up the chain to the frame's signpost panel.
	public void drawTab() {
		tab.removeAll();
		drawScrollPane();
		drawBottomButtonPanel();
		tab.add(scrollPane);
		tab.add(Box.createVerticalStrut(5));
		tab.add(bottomButtonPanel);
		tab.repaint();
		tabbedSignpostPane.repaint();
		signpostPanel.repaint();
	}
	
	// Clears and refills the scrollable form, with the has-TPUU panel on top and the pack fields
	// below.
	public void drawScrollPane() {
		dataInputPanel.removeAll();
		drawTppHasTpuuPanel();
		drawOtherTPPFieldsPanel();
		dataInputPanel.add(tppHasTpuuPanel);
		dataInputPanel.add(Box.createVerticalStrut(5));
		dataInputPanel.add(otherTPPFieldsPanel);
		dataInputPanel.add(Box.createVerticalStrut(5));
		dataInputPanel.add(Box.createVerticalGlue());
		dataInputPanel.add(Box.createHorizontalGlue());
		scrollPane.setBorder(null);
		// Sizes the scroll pane from the form panel's current size, which is whatever the last
		// layout gave it, or zero before the first layout.
		scrollPane.setPreferredSize(new Dimension(dataInputPanel.getSize()));
	}

	public void drawBottomButtonPanel() {
		bottomButtonPanel.removeAll();
		bottomButtonPanel.add(Box.createHorizontalStrut(10));
		bottomButtonPanel.add(createConceptButton);
		bottomButtonPanel.add(Box.createHorizontalStrut(10));
		bottomButtonPanel.add(refreshButton);
		bottomButtonPanel.add(Box.createHorizontalGlue());
		// Cap the height of the button row at its preferred height
		bottomButtonPanel.setMaximumSize(new Dimension(
				bottomButtonPanel.getMaximumSize().width, 
				bottomButtonPanel.getPreferredSize().height));
	}

	// Places labels in column 0 and inputs in column 2, leaving column 1 empty. Row 0 has a top
	// inset of 10 and every row has a bottom inset of 10, which gives 10-pixel gaps between rows.
	public void drawOtherTPPFieldsPanel() {
		otherTPPFieldsPanel.removeAll();

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 5, 10, 10);
		gridBagConstraints.weighty = 0; 
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;  
		otherTPPFieldsPanel.add(tfSuffixLabel, gridBagConstraints);
	
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints.weighty = 0; 
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;  
		otherTPPFieldsPanel.add(tfSuffixField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(0, 5, 10, 10);  
		gridBagConstraints.weighty = 0; 
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;  
		otherTPPFieldsPanel.add(otherPackInfoLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(0, 10, 10, 10);  
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;  
		otherTPPFieldsPanel.add(otherPackInfoField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(0, 5, 10, 10);  
		gridBagConstraints.weighty = 0; 
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;  
		otherTPPFieldsPanel.add(totalUoUSizeLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(0, 10, 10, 10);  
		gridBagConstraints.weighty = 0; 
		gridBagConstraints.weightx = 0; 
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;  
		otherTPPFieldsPanel.add(totalUoUSizeField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new Insets(0, 5, 10, 10);  
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;  
		otherTPPFieldsPanel.add(totalUoUQtyLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new Insets(0, 10, 10, 10);  
		gridBagConstraints.weighty = 0; 
		gridBagConstraints.weightx = 0; 
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;  
		otherTPPFieldsPanel.add(totalUoUQtyField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.insets = new Insets(0, 5, 10, 10);  
		gridBagConstraints.weighty = 0; 
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;  
		otherTPPFieldsPanel.add(hasSubpackCheckBox, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new Insets(0, 10, 10, 10);  
		gridBagConstraints.weighty = 0; 
		gridBagConstraints.weightx = 0; 
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;  
		otherTPPFieldsPanel.add(subpackQtyLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new Insets(0, 10, 10, 10);  
		gridBagConstraints.weighty = 0; 
		gridBagConstraints.weightx = 0; 
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;  
		otherTPPFieldsPanel.add(subpackQtyField, gridBagConstraints);
		
		// Glue at column 5, row 6 with weight 1 in both directions takes all the spare space, so
		// the fields stay packed in the top-left corner.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.weighty = 1; 
		gridBagConstraints.weightx = 1; 
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;  
		otherTPPFieldsPanel.add(Box.createGlue(), gridBagConstraints);
	}

	// The sizes are first forced to zero and revalidated, then the overrides are cleared with
	// null, so afterwards the panel's sizes come from its layout and contents.
	public void drawTppHasTpuuPanel() {
		tppHasTpuuPanel.setPreferredSize(new Dimension(0, 0));
		tppHasTpuuPanel.setMaximumSize(new Dimension(0, 0));
		tppHasTpuuPanel.setMinimumSize(new Dimension(0, 0));
		tppHasTpuuPanel.revalidate();
		tppHasTpuuPanel.setPreferredSize(null);
		tppHasTpuuPanel.setMaximumSize(null);
		tppHasTpuuPanel.setMinimumSize(null);
		tppHasTpuuPanel.removeAll();
		
		TitledBorder title = BorderFactory.createTitledBorder(
		    BorderFactory.createLineBorder(Color.black), "has-TPUU's");
		tppHasTpuuPanel.setBorder(title);
		// Sums preferred heights but leaves out the struts. For example, two TPUU panels of height
		// 40 and an add row of 25 give 105.
		int requiredHeight = 0;
		// Adds one strut and one panel per chosen TPUU. The lookup assumes every entry in the set
		// also has an entry in the map.
		for (AMTConcept tpuu : orderedTpuus) {
			// getPT may throw, so in that case only the log line falls back to a placeholder name.
			try {
				System.out.println("Adding " + tpuu.getPT() + "'s panel.");
			} catch (Exception e) {
				System.out.println("Adding unknown's panel.");
			}
			TPUUPanel tpuuPanel = individualTpuuPanels.get(tpuu);
			System.out.println(tpuuPanel.getName());
			tppHasTpuuPanel.add(Box.createVerticalStrut(10));
			tppHasTpuuPanel.add(tpuuPanel);
			requiredHeight += tpuuPanel.getPreferredSize().height;
		}
		
		JPanel addNewTpuuPanel = new JPanel();
		addNewTpuuPanel.setLayout(new BoxLayout(addNewTpuuPanel, BoxLayout.X_AXIS));
		JLabel tpuuLabel = new JLabel("has-TPUU:");
		// The chooser is rebuilt from a new query on every redraw, so any earlier selection is
		// lost.
		tpuuList = new JComboBox(populateTpuuList().toArray());
		StringBuffer listWidth = new StringBuffer(); 
		int length = 100;
		listWidth.append("a".repeat(length));
		// A prototype of 100 characters sets the chooser's width from that string instead of
		// measuring every concept.
		tpuuList.setPrototypeDisplayValue(listWidth.toString());
		JButton addTpuuButton = new JButton("Add");
		// The button's action command is its text, Add, which is what ButtonListener matches on.
		addTpuuButton.addActionListener(new ButtonListener());
		addNewTpuuPanel.add(Box.createHorizontalStrut(10));
		addNewTpuuPanel.add(tpuuLabel);
		addNewTpuuPanel.add(Box.createHorizontalStrut(10));
		addNewTpuuPanel.add(tpuuList);
		addNewTpuuPanel.add(Box.createHorizontalStrut(10));
		addNewTpuuPanel.add(addTpuuButton);
		addNewTpuuPanel.add(Box.createHorizontalGlue());
		
		tppHasTpuuPanel.add(Box.createVerticalStrut(10));
		tppHasTpuuPanel.add(addNewTpuuPanel);
		tppHasTpuuPanel.add(Box.createVerticalStrut(10));
		requiredHeight += addNewTpuuPanel.getPreferredSize().height;
		
		System.out.println("Required height = " + requiredHeight);
		System.out.println(addNewTpuuPanel.getPreferredSize().height);
		System.out.println(addNewTpuuPanel.getSize().height);
		System.out.println(addNewTpuuPanel.getMaximumSize().height);
		System.out.println(addNewTpuuPanel.getMinimumSize().height);
		System.out.println(tppHasTpuuPanel.getPreferredSize().height);
		System.out.println(tppHasTpuuPanel.getSize().height);
		System.out.println(tppHasTpuuPanel.getMaximumSize().height);
		System.out.println(tppHasTpuuPanel.getMinimumSize().height);
		tppHasTpuuPanel.repaint();
		
		// Overall size, only printed
		Dimension size = new Dimension();
		size.setSize(
			(tppHasTpuuPanel.getPreferredSize().getWidth()),
			(tppHasTpuuPanel.getPreferredSize().getHeight() + 
			 otherTPPFieldsPanel.getPreferredSize().getHeight() + 
			 requiredHeight +
			 addNewTpuuPanel.getPreferredSize().getHeight())
		);
		System.out.println(size);
		System.out.println(dataInputPanel.getPreferredSize());
		dataInputPanel.revalidate();
		System.out.println(dataInputPanel.getPreferredSize());
		dataInputPanel.repaint();
		System.out.println(dataInputPanel.getPreferredSize());
	}

	// Stores a new panel for the concept, replacing any earlier panel for an equal concept. It
	// then redraws only the scroll pane content, which also refills the chooser.
	public void addTPUUPanel(AMTConcept tpuu) {
		TPUUPanel panel = new TPUUPanel(tpuu);
		individualTpuuPanels.put(tpuu, panel);
		orderedTpuus.add(tpuu);
		drawScrollPane();
	}

	// Removes the concept from both collections so they keep the same keys, then redraws the whole
	// tab.
	public void removeTPUUPanel(AMTConcept tpuu) {
		individualTpuuPanels.remove(tpuu);
		orderedTpuus.remove(tpuu);
		drawTab();
	}

	// Dispatches on the action command, which defaults to the button's text. Refresh and Create
	// concept only write a log line.
	class ButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("Refresh")) {
				System.out.println("Refresh button clicked");
			}

			if (e.getActionCommand().equals("Create concept")) {
				System.out.println("Create concept button clicked");
			}

			if (e.getActionCommand().equals("Add")) {
				System.out.println("Add TPUU button clicked");
				try {
					// A null selection from an empty chooser, or an item that is not an
					// AMTConcept, throws here. The exception is only printed, so nothing is added.
					AMTConcept tpuu = (AMTConcept) tpuuList.getSelectedItem();
					// The hierarchy root is listed in the chooser but is never added as a TPUU.
					if (!tpuu.equals(tpuuTopHierarchy)) {
						addTPUUPanel(tpuu);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	// Returns the root plus its direct children, sorted and deduplicated by ConceptComparator. On
	// any failure it logs the error and returns an empty set, which leaves the chooser empty.
	private TreeSet<AMTConcept> populateTpuuList () {
		try {
			ConceptComparator comparator = new ConceptComparator();
			TreeSet<AMTConcept> results = new TreeSet<AMTConcept>(comparator);
			int searchDepth = 1; // Children only
			results.add(tpuuTopHierarchy);
			results.addAll(tpuuTopHierarchy.getSortedChildren(tpuuTopHierarchy, searchDepth));
			return results;
		} catch (Exception e) {
			e.printStackTrace();
			return new TreeSet<AMTConcept>();
		}
	}

	// Keeps the subpack quantity label and field enabled only while "Has subpack?" is checked.
	class CheckBoxListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
		     if (e.getStateChange() == ItemEvent.DESELECTED) {
		    	 subpackQtyLabel.setEnabled(false);
		    	 subpackQtyField.setEnabled(false);
		     } else if (e.getStateChange() == ItemEvent.SELECTED) {
		    	 subpackQtyLabel.setEnabled(true);
		    	 subpackQtyField.setEnabled(true);
		     } 
		}
		
	}

	public void complete(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
		
	}

	// Offers only the CONTINUE condition, which is the one evaluate returns.
	public Collection<Condition> getConditions() {
		return AbstractTask.CONTINUE_CONDITION;
	}

	// The task uses no data containers.
	public int[] getDataContainerIds() {
		return new int[] {};
	}

	// Accessors for the bean property declared in TPPSignpostTabBeanInfo. Its value is the one
	// field writeObject saves.
	public String getCreateConceptBPString() {
		return createConceptBPString;
	}

	public void setCreateConceptBPString(String createConceptBPString) {
		this.createConceptBPString = createConceptBPString;
	}

}
