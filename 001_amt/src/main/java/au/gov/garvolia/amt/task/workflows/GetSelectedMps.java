/*
 * Reads the batch concept list from the worker's frame configuration, keeps the entries that
 * AMTConcept reports as MPs, and records their UUIDs and preferred names as process properties.
 * evaluate drives the whole flow. It collects the rows, sorts them with
 * PreferredOrderDataComparator and may let the user reorder them in a modal PreferredOrderDialog.
 * It then joins the UUIDs, writes the HTML log through logWorkflowStep and sets the result
 * properties. The four property-name fields choose which process properties receive each output,
 * and writeObject and readObject persist them in a fixed order. evaluate answers TRUE only when at
 * least two MPs were found.
 */
package au.gov.garvolia.amt.task.workflows;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JList;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_DescriptionTuple;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_ModelTerminologyList;
import org.dwfa.ace.api.I_Position;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.tapi.TerminologyException;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = { @Spec(directory = "tasks/amt/workflows", type = BeanType.TASK_BEAN) })
public class GetSelectedMps extends AbstractTask {
	// When true and more than one MP is found, evaluate shows the ordering dialog; when false, the
	// comparator's order is used as it is.
	private Boolean selectComponentOrder = false;
	// Names of the process properties that evaluate and logWorkflowStep write to; they default to
	// the shared attachment keys and can be changed through the bean setters.
	private String selectedMpsPropName = AmtProcessAttachmentKeys.SELECTED_MPS.getAttachmentKey();
	private String componentOrderChangedPropName = AmtProcessAttachmentKeys.COMPONENT_ORDER_CHANGED
			.getAttachmentKey();
	private String workflowLogTitlePropName = AmtProcessAttachmentKeys.WORKFLOW_LOG_TITLE
			.getAttachmentKey();
	private String workflowLogTextPropName = AmtProcessAttachmentKeys.WORKFLOW_LOG_TEXT
			.getAttachmentKey();

	private static final long serialVersionUID = -8026095091094515660L;

	// Written first by writeObject; readObject accepts any stream version up to this value and
	// rejects higher ones.
	private static final int dataVersion = 1;

	// Writes the version and then the five fields; readObject must read them back in exactly this
	// order, so adding a field means changing both methods and raising dataVersion.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeBoolean(selectComponentOrder);
		out.writeObject(selectedMpsPropName);
		out.writeObject(componentOrderChangedPropName);
		out.writeObject(workflowLogTitlePropName);
		out.writeObject(workflowLogTextPropName);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		int objDataVersion = in.readInt();
		// A stream written with a larger version, for example 2 when dataVersion is 1, fails with
		// IOException instead of being read.
		if (objDataVersion <= dataVersion) {
			selectComponentOrder = in.readBoolean();
			selectedMpsPropName = (String) in.readObject();
			componentOrderChangedPropName = (String) in.readObject();
			workflowLogTitlePropName = (String) in.readObject();
			workflowLogTextPropName = (String) in.readObject();
		} else {
			throw new IOException("Can't handle dataversion: "
					+ objDataVersion);
		}
	}

	public Condition evaluate(I_EncodeBusinessProcess process,
			I_Work worker) throws TaskFailedException {
		// The config and list model are read outside the try, so a failure here propagates as it
		// is rather than wrapped in TaskFailedException.
		I_ConfigAceFrame config = (I_ConfigAceFrame) worker
				.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
		JList conceptList = config.getBatchConceptList();
		I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList
				.getModel();

		int verifiedConceptCount = 0; // the order dialog is only shown for more than one MP
		String selectedMps = "";
		try {
			// One row per list entry, so the indices line up with the model. Rows for entries that
			// are not MPs keep null in both columns until they are dropped after the loop.
			String[][] selectedData = new String[model.getSize()][2]; // store UUID and preferred name
			final I_TermFactory termFactory = LocalVersionedTerminology.get();
			// Only descriptions of the preferred description type are requested, so the name
			// stored for each MP is its preferred term in the view positions from the config.
			I_GetConceptData PFT = termFactory
					.getConcept(ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids());
			I_IntSet descriptionTypesToCheck = termFactory.newIntSet();
			descriptionTypesToCheck.add(PFT.getConceptId());

			for (int i = 0; i < model.getSize(); i++) {
				AMTConcept child = new AMTConcept(model.getElementAt(i));
				if (child.isMP()) {
					Set<I_Position> positionsToCheck = config.getViewPositionSet();
					List<I_DescriptionTuple> descriptionTuples = child
							.getDescriptionTuples(null,	descriptionTypesToCheck, positionsToCheck);
					// The first UUID serves as the identifier and the first preferred description
					// tuple supplies the name; if there is no tuple, the NoSuchElementException is
					// wrapped by the catch-all below.
					selectedData[i][0] = String.valueOf(child.getUids().iterator().next());
					selectedData[i][1] = descriptionTuples.iterator().next().getText();
					verifiedConceptCount++;
					System.out.println("added MP: " + descriptionTuples.iterator().next().getText());
				}
			}
			// Drops the null rows: with four list entries of which the second and fourth are MPs,
			// the array shrinks from four rows to two, so its length then equals
			// verifiedConceptCount.
			selectedData = Arrays.stream(selectedData).filter(row -> row[0] != null).toArray(String[][]::new);

			// Sort components into their preferred order
			Arrays.sort(selectedData, new PreferredOrderDataComparator());

			boolean componentOrderChanged = false;
			// With a single MP there is nothing to reorder, so the dialog is skipped even when
			// selectComponentOrder is set.
			if (selectComponentOrder && verifiedConceptCount > 1) {
				PreferredOrderDialog dialog = new PreferredOrderDialog(
						"Set Component Order");
				dialog.setData(selectedData);
				dialog.pack();
				dialog.setResizable(false);
				dialog.setModal(true);

				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Dimension screenSize = toolkit.getScreenSize();

				// Centres the dialog on screen: on a 1920x1080 screen, a 400x300 dialog is placed
				// at (760, 390).
				int x = (screenSize.width - dialog.getWidth()) / 2;
				int y = (screenSize.height - dialog.getHeight()) / 2;
				dialog.setLocation(x, y);

				// The dialog is modal, so setVisible blocks until the user closes it, and the edit
				// result can be read on the next line.
				dialog.setVisible(true);

				// Only an edited dialog replaces the sorted rows; otherwise the comparator's order
				// stands and componentOrderChanged stays false.
				if (dialog.isEdited()) {
					componentOrderChanged = true;
					selectedData = dialog.getData();
				}
			}

			// Joins the UUIDs in final row order with commas and no trailing separator, so rows
			// u1, u2, u3 give "u1,u2,u3"; with no rows the string stays empty.
			for (int j = 0; j < selectedData.length; j++) {
				selectedMps += "" + selectedData[j][0]
						+ (j == selectedData.length - 1 ? "" : ",");
			}

			// Log the selection for later UI display
			logWorkflowStep(process, selectedData, componentOrderChanged);
			process.setProperty(componentOrderChangedPropName,
					componentOrderChanged);

			// With no MPs, the selection property is set to null rather than to the empty string.
			if (verifiedConceptCount == 0) {
				process.setProperty(selectedMpsPropName, null);
			} else {
				process.setProperty(selectedMpsPropName, selectedMps);
			}
		} catch (IntrospectionException e) {
			throw new TaskFailedException(e);
		} catch (IllegalAccessException e) {
			throw new TaskFailedException(e);
		} catch (InvocationTargetException e) {
			throw new TaskFailedException(e);
		} catch (IOException e) {
			throw new TaskFailedException(e);
		} catch (TerminologyException e) {
			throw new TaskFailedException(e);
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
		// TRUE needs at least two MPs; a single MP still writes its UUID to the selection property
		// but yields FALSE.
		if (!selectedMps.equals("") && verifiedConceptCount >= 2) {
			return Condition.TRUE;
		} else {
			return Condition.FALSE;
		}
	}

	// Nothing to do on completion; evaluate sets all the outputs.
	@Override
	public void complete(I_EncodeBusinessProcess i_encodeBusinessProcess,
			I_Work worker) throws TaskFailedException {
	}

	@Override
	public Collection<Condition> getConditions() {
		return CONDITIONAL_TEST_CONDITIONS;
	}

	// The task uses no data containers.
	public int[] getDataContainerIds() {
		return new int[] {};
	}

	public String getSelectedMpsPropName() {
		return selectedMpsPropName;
	}

	public void setSelectedMpsPropName(String selectedMpsPropName) {
		this.selectedMpsPropName = selectedMpsPropName;
	}

	public Boolean getSelectComponentOrder() {
		return selectComponentOrder;
	}

	public void setSelectComponentOrder(Boolean selectComponentOrder) {
		this.selectComponentOrder = selectComponentOrder;
	}

	public String getComponentOrderChangedPropName() {
		return componentOrderChangedPropName;
	}

	public void setComponentOrderChangedPropName(
			String componentOrderChangedPropName) {
		this.componentOrderChangedPropName = componentOrderChangedPropName;
	}

	public String getWorkflowLogTitlePropName() {
		return workflowLogTitlePropName;
	}

	public void setWorkflowLogTitlePropName(String workflowLogTitlePropName) {
		this.workflowLogTitlePropName = workflowLogTitlePropName;
	}

	public String getWorkflowLogTextPropName() {
		return workflowLogTextPropName;
	}

	public void setWorkflowLogTextPropName(String workflowLogTextPropName) {
		this.workflowLogTextPropName = workflowLogTextPropName;
	}

	// Builds an HTML table with a header row and one row per selected name, in the order given,
	// and stores it with a fixed title under the two log property names; the header notes when the
	// user changed the order.
	private void logWorkflowStep(I_EncodeBusinessProcess process,
			String[][] selectedData, boolean componentOrderChanged) throws
			IllegalAccessException,
			InvocationTargetException,
			IntrospectionException {
		String workflowLogTitle = "Medicinal Products";
		String workflowLogText = "<html>\n"
				+ "<TABLE width='100%' cellpadding='1' cellspacing='0' border='1' "
				+ "style='font-family:arial;font-size:10px;' bgcolor='white' bordercolor='gray'>\n"
				+ "<TR>\n"
				+ "  <TD bgcolor='#00CCCC'>Selected Medicinal Products" +
				(componentOrderChanged ?
						" (in specified component order)" :
						"") +
				"</TD>\n"
				+ "</TR>\n";
		// A null or empty selection discards the header built above and replaces the whole text
		// with a single notice.
		if (null != selectedData && selectedData.length > 0) {
			for (String[] data : selectedData) {
				workflowLogText += "<TR>\n"
						+ "  <TD>" + data[1] + "</TD>\n"
						+ "</TR>\n";
			}
			workflowLogText += "</table></html>";
		} else {
			workflowLogText = "<html>NO MEDICINAL PRODUCTS SELECTED</html>";
		}
		process.setProperty(workflowLogTitlePropName, workflowLogTitle);
		process.setProperty(workflowLogTextPropName, workflowLogText);
	}

}
