/*
 * Reads the batch concept list from the worker's frame configuration and keeps only substance
 * concepts, pairing each one's first uid with its preferred term. It sorts these pairs and, if
 * enabled, lets the user reorder them in a modal dialog. The comma-joined uids, an order-changed
 * flag and an HTML log are written into process properties whose names are configurable fields.
 * logWorkflowStep builds the log from the final row order. The property names and the flag are
 * serialized behind a version number.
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
public class GetSelectedIngredients extends AbstractTask {
	
	private static final long serialVersionUID = -8641579486555513231L;

	// When true and at least two substances are found, evaluate shows the reorder dialog.
	private Boolean selectPreferredTermOrder = Boolean.FALSE;
	
	// Property names that evaluate writes to; each can be changed through the bean editor.
	private String selectedIngredientsPropName = AmtProcessAttachmentKeys.SELECTED_INGREDIENTS.getAttachmentKey();
    private String preferredTermOrderChangedPropName = AmtProcessAttachmentKeys.PREFERRED_TERM_ORDER_CHANGED.getAttachmentKey();
	private String workflowLogTitlePropName = AmtProcessAttachmentKeys.WORKFLOW_LOG_TITLE.getAttachmentKey();
    private String workflowLogTextPropName = AmtProcessAttachmentKeys.WORKFLOW_LOG_TEXT.getAttachmentKey();

    private static final int dataVersion = 1;

    /**
     * Output the object.
     * 
     * @param out Where to write the object.
     * 
     * @throws IOException 
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // This write order must match the read order in readObject exactly.
        out.writeInt(dataVersion);
        out.writeBoolean(selectPreferredTermOrder);
        out.writeObject(selectedIngredientsPropName);
        out.writeObject(preferredTermOrderChangedPropName);
        out.writeObject(workflowLogTitlePropName);
        out.writeObject(workflowLogTextPropName);
    }

    /**
     * Read the object.
     * 
     * @param in Where to read the object from.
     * @throws IOException 
     * @throws ClassNotFoundException 
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int objDataVersion = in.readInt();

        if (objDataVersion <= dataVersion) {
			selectPreferredTermOrder = in.readBoolean();
			selectedIngredientsPropName = (String)in.readObject();
			preferredTermOrderChangedPropName = (String)in.readObject();
			workflowLogTitlePropName = (String)in.readObject();
			workflowLogTextPropName = (String)in.readObject();
        } else {
            throw new IOException("Can't handle dataversion: " + objDataVersion);
        }
    }
	
	@Override
	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
		// These casts run outside the try, so a missing or mistyped configuration or list model
		// propagates unwrapped instead of as TaskFailedException.
		I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
		JList conceptList = config.getBatchConceptList();
		I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList.getModel();
		String selectedIngredients = "";
		int verifiedConceptCount = 0;
		try {
			// One row per list entry, as {uid, preferred term}; rows for non-substance entries
			// stay null in both columns and are dropped after the loop.
			String[][] selectedData = new String[model.getSize()][2];
			I_TermFactory termFactory = LocalVersionedTerminology.get();
			// Only preferred-description-type descriptions are fetched, so the text kept for each
			// row is a preferred term.
			I_GetConceptData PFT = termFactory.getConcept(ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids());
			I_IntSet descriptionTypesToCheck = termFactory.newIntSet();
			descriptionTypesToCheck.add(PFT.getConceptId());
			// A non-substance entry at index i leaves row i as {null, null}.
			for (int i = 0; i < model.getSize(); i++) {
				AMTConcept child = new AMTConcept(model.getElementAt(i));
				if (child.isSubstance()) {
					Set<I_Position> positionsToCheck = config.getViewPositionSet();
					// verifiedConceptCount counts substances only. If a substance has no matching
					// tuple, next() throws, and the last catch wraps that error.
					List<I_DescriptionTuple> descriptionTuples = child.getDescriptionTuples(null, descriptionTypesToCheck, positionsToCheck);
					verifiedConceptCount++;
					selectedData[i][0] = String.valueOf(child.getUids().iterator().next());
					selectedData[i][1] = descriptionTuples.iterator().next().getText();
				}
			}
			// Drops the null rows. For example, five entries with substances at 0 and 3 leave two
			// rows.
			selectedData = Arrays.stream(selectedData).filter(row -> row[0] != null).toArray(String[][]::new);
			Arrays.sort(selectedData, new PreferredOrderDataComparator());
			boolean preferredTermOrderChanged = Boolean.FALSE;
			// A single row has no order to choose, so the dialog needs two or more substances.
			if (selectPreferredTermOrder && verifiedConceptCount > 1) {
				PreferredOrderDialog dialog = new PreferredOrderDialog("Set Preferred Term Order");
				dialog.setData(selectedData);
				dialog.pack();
				dialog.setResizable(false);
				dialog.setModal(true);
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Dimension screenSize = toolkit.getScreenSize();
				// Centres the dialog. For example, a 1920-pixel-wide screen and a 400-pixel dialog
				// give x = 760.
				int x = (screenSize.width - dialog.getWidth()) / 2;
				int y = (screenSize.height - dialog.getHeight()) / 2;
				dialog.setLocation(x, y);
				// The dialog is modal, so this call blocks until the user closes it, and isEdited
				// is then read after editing has finished.
				dialog.setVisible(true);
				if (dialog.isEdited()) {
					preferredTermOrderChanged = true;
					// The dialog's rows replace the sorted rows only when the user edited them.
					selectedData = dialog.getData();
				}

			}
			// Rows u1, u2, u3 give "u1,u2,u3": the separator is skipped after the last row.
			for (int i = 0 ; i < selectedData.length; i++) {
				selectedIngredients += selectedData[i][0] + (i == (selectedData.length -1) ? "" : ",");
			}
			logWorkflowStep(process, selectedData, preferredTermOrderChanged);
			process.setProperty(preferredTermOrderChangedPropName, preferredTermOrderChanged);
			
			// With no substances, null is stored instead of the empty string.
			if (verifiedConceptCount == 0)
				process.setProperty(selectedIngredientsPropName, null);
			else
				process.setProperty(selectedIngredientsPropName, selectedIngredients);
			
		} catch (IntrospectionException ex) {
			throw new TaskFailedException(ex);
		} catch (IllegalAccessException ex) {
			throw new TaskFailedException(ex);
		} catch (InvocationTargetException ex) {
			throw new TaskFailedException(ex);
		} catch (IOException ex) {
			throw new TaskFailedException(ex);
		} catch (TerminologyException ex) {
			throw new TaskFailedException(ex);
		} catch (Exception ex) {
			throw new TaskFailedException(ex);
		}
		
		// FALSE means no ingredient was selected, which lets the workflow branch on an empty
		// selection.
		if (selectedIngredients.equals("") || verifiedConceptCount == 0)
			return Condition.FALSE;
		
		return Condition.TRUE;
	}

	// Builds an HTML table with one header cell, noting a user-chosen order when the order was
	// changed, and one row per preferred term taken from column 1. It stores the title
	// "Ingredients" and this text under the configured log properties.
	private void logWorkflowStep(I_EncodeBusinessProcess process, String[][] selectedData, boolean preferredTermOrderChanged) throws IllegalAccessException,
			InvocationTargetException, IntrospectionException {
		String workflowLogTitle = "Ingredients";
		String workflowLogText = "<html>\n" + "<TABLE width='100%' cellpadding='1' cellspacing='0' border='1'"
				+ " style='font-family:arial;font-size:10px;' bgcolor='white' bordercolor='gray'>\n"
				+ "<TR>\n" + "  <TD bgcolor='#00CCCC'>Selected Ingredients"
				+ (preferredTermOrderChanged ? " (in specified preferred term order)" : "") + "</TD>\n"
				+ "</TR>\n";
		if (selectedData != null && selectedData.length > 0) {
			for (String[] data : selectedData) {
				workflowLogText += "<TR>\n" + "  <TD>" + data[1] + "</TD>\n" + "</TR>\n";
			}
			workflowLogText += "</table></html>";
		} else {
			// An empty selection replaces the table with a plain message, so no header-only table
			// is logged.
			workflowLogText = "<html>NO INGREDIENTS SELECTED</html>";
		}
		process.setProperty(workflowLogTitlePropName, workflowLogTitle);
		process.setProperty(workflowLogTextPropName, workflowLogText);
	}

	@Override
	public void complete(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
	}

	@Override
	public Collection<Condition> getConditions() {
		// evaluate returns either TRUE or FALSE, so the conditional set is offered.
		return CONDITIONAL_TEST_CONDITIONS;
	}

	@Override
	public int[] getDataContainerIds() {
		return new int[] {};
	}

	public String getSelectedIngredientsPropName()
	{
		return selectedIngredientsPropName;
	}

	public void setSelectedIngredientsPropName(String selectedIngredientsPropName)
	{
		this.selectedIngredientsPropName = selectedIngredientsPropName;
	}

	public Boolean getSelectPreferredTermOrder()
	{
		return selectPreferredTermOrder;
	}

	public void setSelectPreferredTermOrder(Boolean selectPreferredTermOrder)
	{
		this.selectPreferredTermOrder = selectPreferredTermOrder;
	}

	public String getPreferredTermOrderChangedPropName()
	{
		return preferredTermOrderChangedPropName;
	}

	public void setPreferredTermOrderChangedPropName(String preferredTermOrderChangedPropName)
	{
		this.preferredTermOrderChangedPropName = preferredTermOrderChangedPropName;
	}

	public String getWorkflowLogTitlePropName()
	{
		return workflowLogTitlePropName;
	}

	public void setWorkflowLogTitlePropName(String workflowLogTitlePropName)
	{
		this.workflowLogTitlePropName = workflowLogTitlePropName;
	}

	public String getWorkflowLogTextPropName()
	{
		return workflowLogTextPropName;
	}

	public void setWorkflowLogTextPropName(String workflowLogTextPropName)
	{
		this.workflowLogTextPropName = workflowLogTextPropName;
	}
	
	
}
