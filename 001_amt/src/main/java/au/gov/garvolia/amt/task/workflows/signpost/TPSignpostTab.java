/*
 * Builds a Swing form for entering a new TP concept: text fields for TF name and supplier, sponsor
 * and trade product group combo boxes, and three buttons. The constructor looks up the two top
 * concepts, reads the frame configuration from the worker, stores the initial values and then
 * calls init, which creates, wires and lays out the components in that order. Each combo box lists
 * its top concept plus that concept's children at depth 1, sorted by ConceptComparator. The BP URL
 * strings and attachment-key names are bean properties edited through TPSignpostTabBeanInfo.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.amt.util.ConceptComparator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * Customised signpost tab that displays additional information required for creating
 * a new TP concept.
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/signpost", type = BeanType.TASK_BEAN)})
public class TPSignpostTab extends JPanel
{
    // Defaults for the two BP URL bean properties; within this class they are read and written
    // only through their accessors.
    private String sponsorBPString = "file:processes/signpost/New_Sponsor_tab.bp";
    private String createConceptBPString = "file:processes/signpost/Create_uncommitted_TP.bp";
    // Attachment-key names default to the keys defined in AmtProcessAttachmentKeys and can be
    // overridden through the bean setters.
    private String tfNamePropName = AmtProcessAttachmentKeys.TF_NAME.getAttachmentKey();
    private String tfSupplierPropName = AmtProcessAttachmentKeys.TF_SUPPLIER.getAttachmentKey();
    private String sponsorPropName = AmtProcessAttachmentKeys.SPONSOR.getAttachmentKey();
    private String tpgPropName = AmtProcessAttachmentKeys.TPG.getAttachmentKey();

    private static final long serialVersionUID = 1L;
    // Supplies the attachment that holds the frame configuration, and the logger that records
    // construction failures.
    private I_Work worker;
    private I_ConfigAceFrame config;
    // Root concepts of the two combo boxes; they must be set before init runs, because the
    // populate methods read them.
    private AMTConcept sponsorTopHierarchy;
    private AMTConcept tpgTopHierarchy;
    private JLabel tfNameLabel;
	private JLabel tfSupplierLabel;
	private JLabel sponsorLabel;
	private JLabel tpgLabel;
	private JButton createConceptButton;
	private JButton createNewSponsorButton;
	private JButton refreshButton;
	private JComboBox sponsorList;
	private JComboBox tpgList;
	private JTextField tfNameField;
	private JTextField tfSupplierField;
	// Initial values handed to the constructor and copied into the widgets by setDefaultValues;
	// null means no initial value.
	private String tfNameValue;
	private String tfSupplierValue;
	private AMTConcept sponsorValue;
	private AMTConcept tpgValue;
	
    // Leaves worker null and never runs init, so the panel has no components.
    public TPSignpostTab() {
        super();
    }
    
    /**
     * Constructor to enable a default initialisation.
     * 
     * @param w				I_Work instance.
     */
    public TPSignpostTab(I_Work w) {
        // Passes null for every optional argument, so both text fields start empty and both combo
        // boxes end up with no selection.
        this(w, null, null, null, null, null, null);
    }
    
    // The argument values are stored before init, because setDefaultValues reads them from the
    // fields when it fills the widgets.
    public TPSignpostTab(I_Work w, URL createNewConceptBP, URL createNewSponsorBP, String tfNameValue, String tfSupplierValue, AMTConcept sponsor, AMTConcept tpg) {
    	worker = w;
    	// init() is the last step, so a failed lookup or attachment read leaves a blank panel with
    	// no components; the failure is logged to the worker's logger.
    	try {
			// Resolves the sponsor root concept from its UIDs in the local terminology; any lookup
			// exception goes to the catch below.
			sponsorTopHierarchy = new AMTConcept(LocalVersionedTerminology.get().getConcept(TopTaxonomy.Concept.MEDICATION_SPONSOR_ORGANISATIONS.getUids()));
			sponsorTopHierarchy.setTopHierarchyFlagged(true);
			tpgTopHierarchy = new AMTConcept(LocalVersionedTerminology.get().getConcept(TopTaxonomy.Concept.TRADE_FAMILY_GROUP.getUids()));
			tpgTopHierarchy.setTopHierarchyFlagged(true);
	        // A missing or wrongly typed attachment fails here with a ClassCastException or
	        // similar, which is caught below before any widget exists.
	        config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
	        this.tfNameValue = tfNameValue;
	        this.tfSupplierValue = tfSupplierValue;
	        sponsorValue = sponsor;
	        tpgValue = tpg;
	        init();
		} catch (Exception e) {
			worker.getLogger().log(Level.SEVERE, e.getMessage(), e);
		}
    }

	// The order matters: listeners are attached to buttons that setDefaultValues creates, and
	// layoutComponents adds those same instances, so reordering would hit null fields.
	private void init() {
		setDefaultValues();
		addListeners();
		layoutComponents();
	}

	// Creates every widget and applies the initial values; the combo boxes are filled from the
	// sorted sets built by the populate methods.
	private void setDefaultValues() {
		tfNameLabel = new JLabel("TF Name:");
		tfSupplierLabel = new JLabel("TF Supplier (optional):");
		sponsorLabel = new JLabel("Sponsor:");
		tpgLabel = new JLabel("Trade product group (optional):");
		createConceptButton = new JButton("Create concept");
		createNewSponsorButton = new JButton("Create new sponsor");
		refreshButton = new JButton("Refresh");
		tfNameField = new JTextField(20);
		tfSupplierField = new JTextField(20);
		// A JComboBox built from an array selects its first element, so each list starts on its
		// first sorted concept until the calls below change the selection.
		sponsorList = new JComboBox(populateSponsorList().toArray());
		tpgList = new JComboBox(populateTpgList().toArray());
		// A null value leaves the field blank rather than setting the text to "null".
		if(tfNameValue != null) tfNameField.setText(tfNameValue);
		if(tfSupplierValue != null) tfSupplierField.setText(tfSupplierValue);
		// On a non-editable combo, setSelectedItem with null clears the selection. A concept that
		// matches no list entry by equals leaves the first-item selection in place.
		sponsorList.setSelectedItem(sponsorValue);
		tpgList.setSelectedItem(tpgValue);
	}

	// Each button gets its own listener instance, and each instance dispatches on the action
	// command, not on the event source.
	private void addListeners() {
		createConceptButton.addActionListener(new ButtonListener());
		createNewSponsorButton.addActionListener(new ButtonListener());
		refreshButton.addActionListener(new ButtonListener());
	}

	// Column 0 holds the labels, column 2 the inputs and column 3 the new-sponsor button. Row 5
	// puts the create and refresh buttons in columns 0 and 1, and row 4 is empty apart from the
	// glue.
	private void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 5, 10, 10);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        add(tfNameLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(tfNameField ,gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 5, 10, 10);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(tfSupplierLabel, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 10, 10, 10);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(tfSupplierField ,gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 5, 10, 10);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(sponsorLabel, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 10, 10, 10);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(sponsorList, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3; 
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 10, 10, 10);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(createNewSponsorButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(0, 5, 10, 10);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(tpgLabel, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(0, 10, 10, 10);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(tpgList, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        // The glue is the only cell with nonzero weights, so it takes all the extra width and
        // height and keeps the form packed toward the top left.
        add(Box.createGlue(), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(createConceptButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(refreshButton, gridBagConstraints);
	}
    
    // Uses a TreeSet so entries are sorted by ConceptComparator, and any two concepts that compare
    // equal collapse into one entry. If any exception is thrown, the stack trace is printed and an
    // empty set is returned, so the combo box shows nothing.
    private TreeSet<AMTConcept> populateSponsorList() {
		try {
			ConceptComparator comparator = new ConceptComparator();
			TreeSet<AMTConcept> results = new TreeSet<AMTConcept>(comparator);
			int searchDepth = 1;
			// The root is itself a selectable entry, and its position is set by the comparator
			// like any child's.
			results.add(sponsorTopHierarchy);	
			// A depth of 1 fetches only the root's direct children.
			results.addAll(sponsorTopHierarchy.getSortedChildren(sponsorTopHierarchy, searchDepth));
			return results;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return new TreeSet<AMTConcept>();
	}
    
    // Same as populateSponsorList, but rooted at the trade family group concept.
    private TreeSet<AMTConcept> populateTpgList() {
		try {
			ConceptComparator comparator = new ConceptComparator();
			TreeSet<AMTConcept> results = new TreeSet<AMTConcept>(comparator);
			int searchDepth = 1;
			results.add(tpgTopHierarchy);	
			results.addAll(tpgTopHierarchy.getSortedChildren(tpgTopHierarchy, searchDepth));
			return results;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return new TreeSet<AMTConcept>();
	}
    
    // Matching works because a JButton with no explicit action command reports its label text, so
    // changing a button's caption breaks its branch here.
    class ButtonListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			// At most one branch matches, since the three labels differ; at present each branch
			// only prints a line to standard output.
			if(e.getActionCommand().equals("Create new sponsor")){
				System.out.println("Create new sponsor button has been clicked");
			}
			if(e.getActionCommand().equals("Refresh")) {
				System.out.println("Refresh button clicked");
			}
			if(e.getActionCommand().equals("Create concept")) {
				System.out.println("Create concept button clicked");
			}
		}
    }
    
     // Bean accessors used by the task editor. Nothing else in this class reads these values, so
     // changing them after construction does not alter the panel.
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
