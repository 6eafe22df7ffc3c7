/*
 * Adds a data-entry tab for a new containered trade product pack to the frame's signpost panel,
 * then launches a concept-creation business process from what the user enters. evaluate saves the
 * process and worker, builds the two top-hierarchy concepts whose sorted descendants fill the
 * combo boxes, and schedules the Swing construction on the event thread before returning CONTINUE.
 * ButtonListener then handles clicks: Refresh rebuilds both lists, and Create concept checks the
 * fields, copies them into properties of the running process under configurable names, and runs
 * the loaded process with those values injected. Only the URL and the property names are
 * serialized.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Stack;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.PropertyDescriptorWithTarget;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * Generates the containered trade product pack signpost tab
 * 
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/signpost", type = BeanType.TASK_BEAN) })
public class CTPPSignpostTab extends AbstractTask {

	private static final long serialVersionUID = 2405116520091920227L;

	// Written first by writeObject; readObject rejects any other value, so changing the serialized
	// field list means changing this number.
	private static final int dataVersion = 1;

	// Parsed with new URL only when Create concept is clicked, so a malformed value surfaces then,
	// in the error dialog, not at configuration time.
	private String createConceptBPString = "file:plugins/menu/New Concept/Create_uncommitted_CTPP.bp";

	// Each name is the process property that Create concept writes. The launched process only
	// receives a value if one of its property descriptor labels equals that name, because values
	// are looked up by label.
	private String artgIdPropName = AmtProcessAttachmentKeys.ARTG_ID.getAttachmentKey();

	private String productIdPropName = AmtProcessAttachmentKeys.PRODUCT_ID.getAttachmentKey();

	private String tppPropName = AmtProcessAttachmentKeys.TPP.getAttachmentKey();

	private String containerTypePropName = AmtProcessAttachmentKeys.CONTAINER_TYPE.getAttachmentKey();

	private String otherContaineredPackInfoPropName = AmtProcessAttachmentKeys.OTHER_CONTAINERED_PACK_INFO
			.getAttachmentKey();

	private String manufacturersCodePropName = AmtProcessAttachmentKeys.MANUFACTURERS_CODE.getAttachmentKey();

	// Set by evaluate and read by ButtonListener, so clicks depend on evaluate having run on this
	// instance.
	private I_ConfigAceFrame config;

	private I_EncodeBusinessProcess process;

	private I_Work worker;

	private JPanel signpostPanel;

	private SignpostPanel tabbedSignpostPane;

	private JPanel fieldPanel;

	private JPanel tab;

	private JPanel buttonPanel;

	// Items are AMTConcept objects. A selection equal to the matching top-hierarchy concept counts
	// as "nothing chosen".
	private JComboBox tppList;

	private JComboBox containerTypeList;

	private JTextField artgIdField;

	private JTextField productIdField;

	private JTextField otherPackInfoField;

	private JTextField manufacturersCodeField;
	
	// Source of the TPP list items and the value compared against the selection to detect a
	// missing TPP.
	private AMTConcept tppTopHierarchy;
	
	private AMTConcept containerTypeTopHierarchy;

	// Writes the version, then seven strings in a fixed order that readObject must mirror. No
	// other field of this class is written, so the UI, config, process and worker are null after
	// deserialization until evaluate runs.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(createConceptBPString);
		out.writeObject(artgIdPropName);
		out.writeObject(productIdPropName);
		out.writeObject(tppPropName);
		out.writeObject(containerTypePropName);
		out.writeObject(otherContaineredPackInfoPropName);
		out.writeObject(manufacturersCodePropName);
	}

	// Accepts only data written with version 1. Any other version throws IOException, and the
	// stream is then not read further.
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int objDataVersion = in.readInt();
		if (objDataVersion == dataVersion) {
			createConceptBPString = (String) in.readObject();
			artgIdPropName = (String) in.readObject();
			productIdPropName = (String) in.readObject();
			tppPropName = (String) in.readObject();
			containerTypePropName = (String) in.readObject();
			otherContaineredPackInfoPropName = (String) in.readObject();
			manufacturersCodePropName = (String) in.readObject();
		} else {
			throw new IOException("Can't handle dataversion: " + objDataVersion);
		}
	}

	@Override
	public Condition evaluate(final I_EncodeBusinessProcess process, final I_Work worker) throws TaskFailedException {

		try {

			// Kept in fields because the button listener runs later, outside this call, and needs
			// both.
			this.process = process;
			this.worker = worker;

			// Create the required top level hierarchies for AMTConcept
			// instanciation
			tppTopHierarchy = new AMTConcept(LocalVersionedTerminology.get().getConcept(
					TopTaxonomy.Concept.AU_TRADE_PRODUCT_PACK.getUids()));
			// Marks these concepts as hierarchy roots before getSortedTPPs or getSortedContainers
			// is called on them during UI construction and refresh.
			tppTopHierarchy.setTopHierarchyFlagged(true);
			containerTypeTopHierarchy = new AMTConcept(LocalVersionedTerminology.get().getConcept(
					TopTaxonomy.Concept.CONTAINER_TYPE.getUids()));
			containerTypeTopHierarchy.setTopHierarchyFlagged(true);

			// The frame configuration comes from a worker attachment. A missing or differently
			// typed attachment throws here and is wrapped in TaskFailedException below.
			config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());

			// Swing components must be built on the event dispatch thread. Exceptions thrown
			// inside run are not caught by the surrounding try, so they never become a
			// TaskFailedException.
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					signpostPanel = config.getSignpostPanel();
					// The new tab goes into this wrapper around the frame's signpost panel. The
					// raw panel is kept only so it can be repainted afterwards.
					tabbedSignpostPane = new SignpostPanel(config.getSignpostPanel());

					// fields panel
					fieldPanel = new JPanel();
					fieldPanel.setLayout(new GridBagLayout());

					// main panel
					tab = new JPanel();
					tab.setLayout(new BoxLayout(tab, BoxLayout.Y_AXIS));

					// button panel
					buttonPanel = new JPanel();
					buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

					// labels for the fields panel
					JLabel artgIdLabel = new JLabel("ARTG ID:");
					artgIdLabel.setToolTipText("The ARTG ID is sourced from the TGA database.");
					JLabel productIdLabel = new JLabel("Product ID:");
					JLabel tppLabel = new JLabel("TPP:");
					JLabel containerLabel = new JLabel("Container type:");
					JLabel otherPackInfoLabel = new JLabel("Other containered pack info (optional):");
					JLabel manufacturersCodeLabel = new JLabel("Manufacturer's code (optional):");

					// buttons for the fields panel
					JButton createConceptButton = new JButton("Create concept");
					// Both buttons share the listener class, which dispatches on the action
					// command. That defaults to the button text, so relabelling a button breaks
					// its handling.
					createConceptButton.addActionListener(new ButtonListener());
					JButton refreshButton = new JButton("Refresh");
					refreshButton.addActionListener(new ButtonListener());

					// entry fields for the fields panel
					artgIdField = new JTextField(20);
					productIdField = new JTextField(20);
					otherPackInfoField = new JTextField(20);
					manufacturersCodeField = new JTextField(20);

					// combo boxes for the fields panel
					StringBuffer listWidth = new StringBuffer();
					// A 100-character prototype fixes the TPP combo width from that string rather
					// than from the longest concept. The container list has no prototype and sizes
					// itself to its items.
					int length = 100;
					listWidth.append("a".repeat(length));

					tppList = new JComboBox(tppTopHierarchy.getSortedTPPs().toArray());
					tppList.setPrototypeDisplayValue(listWidth.toString());

					containerTypeList = new JComboBox(containerTypeTopHierarchy.getSortedContainers().toArray());

					// layout fields
					GridBagConstraints gridBagConstraints = new GridBagConstraints();

					// Labels sit in grid column 0 and inputs in column 2, one pair per row from 0
					// to 5. Only the first row has a top inset of 10; every row has 10 below.
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 0;
					gridBagConstraints.insets = new Insets(10, 5, 10, 10);
					gridBagConstraints.weighty = 0;
					gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
					fieldPanel.add(artgIdLabel, gridBagConstraints);

					gridBagConstraints = new GridBagConstraints();

					gridBagConstraints.gridx = 2;
					gridBagConstraints.gridy = 0;
					gridBagConstraints.insets = new Insets(10, 10, 10, 10);
					gridBagConstraints.weighty = 0;
					gridBagConstraints.anchor = GridBagConstraints.LINE_START;
					fieldPanel.add(artgIdField, gridBagConstraints);

					gridBagConstraints = new GridBagConstraints();

					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.insets = new Insets(0, 5, 10, 10);
					gridBagConstraints.weighty = 0;
					gridBagConstraints.anchor = GridBagConstraints.LINE_START;
					fieldPanel.add(productIdLabel, gridBagConstraints);

					gridBagConstraints = new GridBagConstraints();

					gridBagConstraints.gridx = 2;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.insets = new Insets(0, 10, 10, 10);
					gridBagConstraints.weighty = 0;
					gridBagConstraints.anchor = GridBagConstraints.LINE_START;
					fieldPanel.add(productIdField, gridBagConstraints);

					gridBagConstraints = new GridBagConstraints();

					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.insets = new Insets(0, 5, 10, 10);
					gridBagConstraints.weighty = 0;
					gridBagConstraints.anchor = GridBagConstraints.LINE_START;
					fieldPanel.add(tppLabel, gridBagConstraints);

					gridBagConstraints = new GridBagConstraints();

					gridBagConstraints.gridx = 2;
					gridBagConstraints.gridy = 2;
					gridBagConstraints.insets = new Insets(0, 10, 10, 10);
					gridBagConstraints.weighty = 0;
					gridBagConstraints.weightx = 0;
					gridBagConstraints.anchor = GridBagConstraints.LINE_START;
					fieldPanel.add(tppList, gridBagConstraints);

					gridBagConstraints = new GridBagConstraints();

					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 3;
					gridBagConstraints.insets = new Insets(0, 5, 10, 10);
					gridBagConstraints.weighty = 0;
					gridBagConstraints.anchor = GridBagConstraints.LINE_START;
					fieldPanel.add(containerLabel, gridBagConstraints);

					gridBagConstraints = new GridBagConstraints();

					gridBagConstraints.gridx = 2;
					gridBagConstraints.gridy = 3;
					gridBagConstraints.insets = new Insets(0, 10, 10, 10);
					gridBagConstraints.weighty = 0;
					gridBagConstraints.weightx = 0;
					gridBagConstraints.anchor = GridBagConstraints.LINE_START;
					fieldPanel.add(containerTypeList, gridBagConstraints);

					gridBagConstraints = new GridBagConstraints();

					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 4;
					gridBagConstraints.insets = new Insets(0, 5, 10, 10);
					gridBagConstraints.weighty = 0;
					gridBagConstraints.anchor = GridBagConstraints.LINE_START;
					fieldPanel.add(otherPackInfoLabel, gridBagConstraints);

					gridBagConstraints = new GridBagConstraints();

					gridBagConstraints.gridx = 2;
					gridBagConstraints.gridy = 4;
					gridBagConstraints.insets = new Insets(0, 10, 10, 10);
					gridBagConstraints.weighty = 0;
					gridBagConstraints.anchor = GridBagConstraints.LINE_START;
					fieldPanel.add(otherPackInfoField, gridBagConstraints);

					gridBagConstraints = new GridBagConstraints();

					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 5;
					gridBagConstraints.insets = new Insets(0, 5, 10, 10);
					gridBagConstraints.weighty = 0;
					gridBagConstraints.anchor = GridBagConstraints.LINE_START;
					fieldPanel.add(manufacturersCodeLabel, gridBagConstraints);

					gridBagConstraints = new GridBagConstraints();

					gridBagConstraints.gridx = 2;
					gridBagConstraints.gridy = 5;
					gridBagConstraints.insets = new Insets(0, 10, 10, 10);
					gridBagConstraints.weighty = 0;
					gridBagConstraints.anchor = GridBagConstraints.LINE_START;
					fieldPanel.add(manufacturersCodeField, gridBagConstraints);

					gridBagConstraints = new GridBagConstraints();

					// This weighted glue in the far corner absorbs all spare width and height,
					// keeping the form packed at the top left instead of centred.
					gridBagConstraints.gridx = 5;
					gridBagConstraints.gridy = 6;
					gridBagConstraints.weighty = 1;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.anchor = GridBagConstraints.LINE_END;
					fieldPanel.add(Box.createGlue(), gridBagConstraints);

					// Layout buttons
					buttonPanel.add(createConceptButton);
					buttonPanel.add(Box.createHorizontalStrut(10));
					buttonPanel.add(refreshButton);
					buttonPanel.add(Box.createHorizontalGlue());
					// The height is capped at the preferred height so the vertical BoxLayout of
					// the tab cannot stretch the button row when the tab grows.
					buttonPanel.setMaximumSize(new Dimension(buttonPanel.getMaximumSize().width, buttonPanel
							.getPreferredSize().height));

					JScrollPane fieldScrollPane = new JScrollPane(fieldPanel);
					fieldScrollPane.setPreferredSize(new Dimension(fieldPanel.getSize()));
					fieldScrollPane.setBorder(null);

					tab.add(fieldScrollPane);
					tab.add(Box.createVerticalStrut(5));
					tab.add(buttonPanel);

					// The string is the visible tab title.
					tabbedSignpostPane.add("New Containered Trade Product Pack", tab);

					CTPPSignpostTab.this.tabbedSignpostPane.repaint();
					CTPPSignpostTab.this.signpostPanel.repaint();

					// Makes the signpost panel visible after the tab is added and both panels have
					// been repainted.
					CTPPSignpostTab.this.config.setShowSignpostPanel(true);
				}
			});

			return Condition.CONTINUE;
		} catch (Exception e) {
			// Any failure while building the hierarchies or reading the config aborts the task as
			// a TaskFailedException.
			throw new TaskFailedException(e);
		}
	}

	// Handles both buttons, telling them apart by action command text ("Refresh" or "Create
	// concept").
	class ButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			// Refresh re-reads both sorted sets and refills each combo box, then reselects the
			// previous item by equality. If that item is no longer present, the request is ignored
			// and the first newly added item stays selected.
			if (e.getActionCommand().equals("Refresh")) {
				System.out.println("Refresh button clicked");
				try {
					TreeSet<AMTConcept> newTPPList = tppTopHierarchy.getSortedTPPs();

					AMTConcept previousTPPSelection = (AMTConcept) tppList.getSelectedItem();

					System.out.println("Prev selection: " + previousTPPSelection);
					tppList.removeAllItems();
					for (AMTConcept item : newTPPList) {
						tppList.addItem(item);
					}
					tppList.setSelectedItem(previousTPPSelection);

					TreeSet<AMTConcept> newContainerList = containerTypeTopHierarchy.getSortedContainers();

					AMTConcept previousContainerSelection = (AMTConcept) containerTypeList.getSelectedItem();
					containerTypeList.removeAllItems();
					for (AMTConcept item : newContainerList) {
						containerTypeList.addItem(item);
					}
					containerTypeList.setSelectedItem(previousContainerSelection);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			if (e.getActionCommand().equals("Create concept")) {

				System.out.println("Create concept button clicked");

				try {

					// Every field is checked before deciding, so all problems are reported
					// together. For example, blank ARTG ID and Product ID give the alert "ARTG ID
					// is required.\nProduct ID is required.\n". Fields that are valid are still
					// written to the process even when others are missing.
					boolean missingRequiredParameter = false;
					String alertText = "";

					String artgId = artgIdField.getText();
					// Whitespace-only text counts as missing, but when present the untrimmed text
					// is what gets stored.
					if (artgId == null || artgId.trim().equals("")) {
						missingRequiredParameter = true;
						alertText += "ARTG ID is required.\n";
					} else {
						process.setProperty(artgIdPropName, artgId);
					}
					String productId = productIdField.getText();
					if (productId == null || productId.trim().equals("")) {
						missingRequiredParameter = true;
						alertText += "Product ID is required.\n";
					} else {
						process.setProperty(productIdPropName, productId);
					}
					AMTConcept currentTPP = (AMTConcept) tppList.getSelectedItem();
					// Leaving the root concept selected is treated as no TPP chosen. The same rule
					// applies to container type below.
					if (currentTPP.equals(tppTopHierarchy)) {
						missingRequiredParameter = true;
						alertText += "TPP is required.\n";
					} else {
						process.setProperty(tppPropName, currentTPP);
					}
					AMTConcept currentContainer = (AMTConcept) containerTypeList.getSelectedItem();
					if (currentContainer.equals(containerTypeTopHierarchy)) {
						missingRequiredParameter = true;
						alertText += "Container type is required.\n";
					} else {
						process.setProperty(containerTypePropName, currentContainer);
					}
					// Blank optional fields set the property to null rather than leaving it unset,
					// so text from an earlier click is not carried into this launch.
					String packInfo = otherPackInfoField.getText();
					if (packInfo == null || packInfo.trim().equals("")) {
						process.setProperty(otherContaineredPackInfoPropName, null);
					} else {
						process.setProperty(otherContaineredPackInfoPropName, packInfo);
					}
					String code = manufacturersCodeField.getText();
					if (code == null || code.trim().equals("")) {
						process.setProperty(manufacturersCodePropName, null);
					} else {
						process.setProperty(manufacturersCodePropName, code);
					}

					// Nothing is launched unless all four required values were present; otherwise
					// one warning dialog lists them.
					if (!missingRequiredParameter) {
						try {
							// The process is loaded afresh from the URL on each click, so each
							// launch starts from the stored definition.
							I_EncodeBusinessProcess processToLaunch = (I_EncodeBusinessProcess) process
									.getObjectFromURL(new URL(createConceptBPString));

							// For each descriptor that carries a target, the value is taken from
							// this process's property whose name equals the descriptor label, and
							// passed to the target's setter. A failure on one property is logged
							// as a warning and skipped, so the launch still goes ahead.
							for (PropertyDescriptor propDesc : processToLaunch.getBeanInfo().getPropertyDescriptors()) {
								if (PropertyDescriptorWithTarget.class.isAssignableFrom(propDesc.getClass())) {
									try {
										PropertyDescriptorWithTarget pdwt = (PropertyDescriptorWithTarget) propDesc;

										Object value = process.readProperty(pdwt.getLabel());

										propDesc.getWriteMethod().invoke(pdwt.getTarget(), value);

										// The level check avoids building the message string when
										// FINE logging is off.
										if (worker.getLogger().isLoggable(Level.FINE)) {
											worker.getLogger().fine("Set " + pdwt.getLabel() + " to " + value);
										}
									} catch (Exception ex) {
										worker.getLogger().warning(ex.getMessage());
									}
								}
							}

							// The launched process runs on an empty process stack. The worker's
							// original stack is restored in finally, even if execute throws.
							Stack<I_EncodeBusinessProcess> ps = worker.getProcessStack();
							worker.setProcessStack(new Stack<I_EncodeBusinessProcess>());
							try {
								processToLaunch.execute(worker);
							} finally {
								worker.setProcessStack(ps);
							}

						} catch (Exception ex) {
							// Load, injection setup and execution errors are shown to the user
							// with the exception message under the title "Concept not created:".
							ex.printStackTrace();
							JOptionPane.showMessageDialog(null, ex.getMessage(), "Concept not created:",
									JOptionPane.ERROR_MESSAGE);
						}
					} else {
						JOptionPane.showMessageDialog(null, alertText, "Missing required data:",
								JOptionPane.WARNING_MESSAGE);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(null, ex.getMessage(), "Concept not created:",
							JOptionPane.ERROR_MESSAGE);
				}

			}
		}

	}

	// Does nothing, so the tab stays in the signpost panel after the task completes.
	public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {

	}

	public Collection<Condition> getConditions() {
		// Only the CONTINUE condition can follow this task, matching what evaluate returns.
		return AbstractTask.CONTINUE_CONDITION;
	}

	public int[] getDataContainerIds() {
		// The task declares no data containers.
		return new int[0];
	}

	// Accessors for the configurable URL and property names, which are the values writeObject
	// persists. The handler reads them on each click, so a change applies to the next Create
	// concept.
	public String getCreateConceptBPString() {
		return createConceptBPString;
	}

	public void setCreateConceptBPString(String createConceptBPString) {
		this.createConceptBPString = createConceptBPString;
	}

	public String getArtgIdPropName() {
		return artgIdPropName;
	}

	public void setArtgIdPropName(String artgIdPropName) {
		this.artgIdPropName = artgIdPropName;
	}

	public String getContainerTypePropName() {
		return containerTypePropName;
	}

	public void setContainerTypePropName(String containerTypePropName) {
		this.containerTypePropName = containerTypePropName;
	}

	public String getManufacturersCodePropName() {
		return manufacturersCodePropName;
	}

	public void setManufacturersCodePropName(String manufacturersCodePropName) {
		this.manufacturersCodePropName = manufacturersCodePropName;
	}

	public String getOtherContaineredPackInfoPropName() {
		return otherContaineredPackInfoPropName;
	}

	public void setOtherContaineredPackInfoPropName(String otherContaineredPackInfoPropName) {
		this.otherContaineredPackInfoPropName = otherContaineredPackInfoPropName;
	}

	public String getProductIdPropName() {
		return productIdPropName;
	}

	public void setProductIdPropName(String productIdPropName) {
		this.productIdPropName = productIdPropName;
	}

	public String getTppPropName() {
		return tppPropName;
	}

	public void setTppPropName(String tppPropName) {
		this.tppPropName = tppPropName;
	}
}
