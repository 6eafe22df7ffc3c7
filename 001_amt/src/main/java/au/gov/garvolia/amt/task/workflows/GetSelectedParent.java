/*
 * Scans the batch concept list for entries that AMTConcept reports as base or salt MPs and not as
 * MPPs, and stores their UUIDs, comma-joined, in a process property. evaluate collects rows of
 * UUID and preferred name and passes them to logWorkflowStep, which writes an HTML log title and
 * text. It then sets the selection property and returns TRUE when at least one entry qualified.
 * The three property-name fields choose the output properties, and writeObject and readObject
 * persist them in a fixed order.
 */
package au.gov.garvolia.amt.task.workflows;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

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

/**
 * A workflow step that evaluates false if there are no parent concepts found in the selection list
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows", type = BeanType.TASK_BEAN) })
public class GetSelectedParent extends AbstractTask {

	// Names of the process properties that evaluate and logWorkflowStep write to; they default to
	// the shared attachment keys and can be changed through the bean setters.
	private String selectedParentPropName = AmtProcessAttachmentKeys.SELECTED_PARENT.getAttachmentKey();
	private String workflowLogTitlePropName = AmtProcessAttachmentKeys.WORKFLOW_LOG_TITLE.getAttachmentKey();
	private String workflowLogTextPropName = AmtProcessAttachmentKeys.WORKFLOW_LOG_TEXT.getAttachmentKey();

	private static final long serialVersionUID = -4495160723455559139L;
	// readObject accepts streams up to this version and throws IOException for a higher one.
	private static final int dataVersion = 1;

	// The field order here must match readObject exactly; changing the layout means changing both
	// methods and raising dataVersion.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(selectedParentPropName);
		out.writeObject(workflowLogTitlePropName);
		out.writeObject(workflowLogTextPropName);
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int objDataVersion = in.readInt();
		if (objDataVersion <= dataVersion) {
			selectedParentPropName = (String) in.readObject();
			workflowLogTitlePropName = (String) in.readObject();
			workflowLogTextPropName = (String) in.readObject();
		} else {
			throw new IOException("Can't handle dataversion: " + objDataVersion);
		}
	}

	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		// Read outside the try, so a failure getting the config or list model is not wrapped in
		// TaskFailedException.
		I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG
				.name());
		JList conceptList = config.getBatchConceptList();
		I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList.getModel();

		int verifiedConceptCount = 0;
		String selectedParent = "";

		try {
			// Sized to the whole list, so entries that do not qualify leave null rows at their
			// index until they are dropped after the loop.
			String[][] selectedData = new String[model.getSize()][2]; // store UUID and preferred name
			final I_TermFactory termFactory = LocalVersionedTerminology.get();
			// Restricting descriptions to the preferred type makes the stored name the preferred
			// term in the view positions from the config.
			I_GetConceptData PFT = termFactory.getConcept(ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids());
			I_IntSet descriptionTypesToCheck = termFactory.newIntSet();
			descriptionTypesToCheck.add(PFT.getConceptId());

			for (int i = 0; i < model.getSize(); i++) {
				AMTConcept child = new AMTConcept(model.getElementAt(i));
				// An entry qualifies when it is a base MP or a salt MP and is not an MPP; the MPP
				// test rules an entry out whatever the other two tests say.
				if (!child.isMPP() && ( child.isBaseMP() || child.isSaltMP())) {
					Set<I_Position> positionsToCheck = config.getViewPositionSet();
					List<I_DescriptionTuple> descriptionTuples = child
							.getDescriptionTuples(null,	descriptionTypesToCheck, positionsToCheck);
					selectedData[i][0] = String.valueOf(child.getUids().iterator().next());
					// If no preferred description tuple exists, next throws
					// NoSuchElementException, which the catch-all turns into TaskFailedException.
					selectedData[i][1] = descriptionTuples.iterator().next().getText();
					// The UUID is also appended to selectedParent below, with a comma before every
					// entry after the first, so two qualifying entries give "u1,u2".
					verifiedConceptCount++;
					// only expect a single parent to be selected here
					selectedParent += (selectedParent.equals("") ? "" : ",") +
							child.getUids().iterator().next();
				}
			}
			// Drops the rows left null by entries that did not qualify; no sort or reordering
			// follows, so the list order is kept.
			selectedData = Arrays.stream(selectedData).filter(row -> row[0] != null).toArray(String[][]::new);

			// Log the selection for later UI display
			logWorkflowStep(process, selectedData);
			// Set even when nothing qualified, in which case the property holds the empty string.
			process.setProperty(selectedParentPropName, selectedParent);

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
		// Both tests agree, since each qualifying entry adds both a UUID and a count, so TRUE
		// means one or more parents were found.
		if (!selectedParent.equals("") && verifiedConceptCount != 0) {
			return Condition.TRUE;
		} else {
			return Condition.FALSE;
		}
	}

	// Nothing to do on completion; evaluate sets all the outputs.
	@Override
	public void complete(I_EncodeBusinessProcess i_encodeBusinessProcess, I_Work worker) throws TaskFailedException {
	}

	@Override
	public Collection<Condition> getConditions() {
		return CONDITIONAL_TEST_CONDITIONS;
	}

	// The task uses no data containers.
	public int[] getDataContainerIds() {
		return new int[] {};
	}

	public String getSelectedParentPropName() {
		return selectedParentPropName;
	}
	public void setSelectedParentPropName(String selectedParentPropName) {
		this.selectedParentPropName = selectedParentPropName;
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

	// Builds an HTML table of the selected names whose header turns plural for more than one row,
	// giving "Selected Parents" for two, and stores it with a fixed title under the two log
	// property names.
	private void logWorkflowStep(I_EncodeBusinessProcess process, String[][] selectedData) throws IllegalAccessException,
			InvocationTargetException,
			IntrospectionException {
		String workflowLogTitle = "Parent Concept";
		String workflowLogText = "<html>\n"
				+ "<TABLE width='100%' cellpadding='1' cellspacing='0' border='1' "
				+ "style='font-family:arial;font-size:10px;' bgcolor='white' bordercolor='gray'>\n"
				+ "<TR>\n"
				+ "  <TD bgcolor='#00CCCC'>Selected Parent"
				+ (null != selectedData && selectedData.length > 1 ? "s" : "")
				+ "</TD>\n"
				+ "</TR>\n";
		// With no rows, the table is discarded and replaced by a one-line notice.
		if (null != selectedData && selectedData.length > 0) {
			for (String[] data : selectedData) {
				workflowLogText += "<TR>\n"
						+ "  <TD>" + data[1] + "</TD>\n"
						+ "</TR>\n";
			}
			workflowLogText += "</table></html>";
		} else {
			workflowLogText = "<html>NO PARENT SELECTED</html>";
		}
		process.setProperty(workflowLogTitlePropName, workflowLogTitle);
		process.setProperty(workflowLogTextPropName, workflowLogText);
	}

}
