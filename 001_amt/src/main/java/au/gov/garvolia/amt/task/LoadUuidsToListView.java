/*
 * Reads a comma-separated list of UUIDs from a process property and appends the matching concepts
 * to the batch concept list of the frame configuration attached to the worker. It can also select
 * the first concept it added. The property name and the selection flag are bean properties that
 * writeObject and readObject persist with the task. evaluate does all the work and answers
 * CONTINUE whenever it returns normally.
 */
package au.gov.garvolia.amt.task;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.UUID;

import javax.swing.JList;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_ModelTerminologyList;
import org.dwfa.ace.api.I_TermFactory;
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

@BeanList(specs = { @Spec(directory = "tasks/ace/listview", type = BeanType.TASK_BEAN) })
public class LoadUuidsToListView extends AbstractTask {

	// The property name defaults to the CONCEPT_UUID attachment key, which getAttachmentKey
	// prefixes with "A: ".
	private Boolean selectFirstConceptAfterLoad = true;
	private String conceptUuidPropName = AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey();

	private static final long serialVersionUID = -8641570486655515234L;
	// Written first by writeObject so that readObject can reject data from a newer layout.
	private static final int dataVersion = 1;

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);

		// readObject reads these fields in the same order: the name first, then the flag.
		out.writeObject(conceptUuidPropName);
		out.writeBoolean(selectFirstConceptAfterLoad);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int objDataVersion = in.readInt();
		// Versions up to 1 share one layout; any larger version fails with an IOException.
		if (objDataVersion <= dataVersion) {
			conceptUuidPropName = (String) in.readObject();
			selectFirstConceptAfterLoad = in.readBoolean();
		} else {
			throw new IOException("Can't handle dataversion: " + objDataVersion);
		}
	}

	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
		try {
			I_TermFactory termFactory = LocalVersionedTerminology.get();
			JList conceptList = config.getBatchConceptList();
			I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList.getModel();
			String[] conceptUuids;
			// A missing property gives an empty array, so nothing is added. An empty string
			// instead splits into one empty entry, which UUID.fromString rejects.
			if (process.readProperty(conceptUuidPropName) != null) {
				conceptUuids = ((String) process.readProperty(conceptUuidPropName)).split(",");
			} else {
				conceptUuids = new String[] {};
			}
			// The size before appending is the index of the first concept added.
			int modelSize = model.getSize();
			for (String uuid : conceptUuids) {
				// Each entry must be a bare UUID string. A malformed entry throws, and the failure
				// is wrapped in a TaskFailedException below, while the entries before it stay in
				// the list.
				I_GetConceptData conceptData = termFactory.getConcept(new UUID[] { UUID.fromString(uuid) });
				model.addElement(conceptData);
			}
			// Example: a list holding 3 concepts gets 2 more, so the size goes from 3 to 5, and
			// index 3, the first new concept, is selected.
			if (model.getSize() > modelSize && selectFirstConceptAfterLoad) {
				conceptList.setSelectedIndex(modelSize);
			}
		} catch (IllegalAccessException e) {
			throw new TaskFailedException(e);
		} catch (InvocationTargetException e) {
			throw new TaskFailedException(e);
		} catch (IntrospectionException e) {
			throw new TaskFailedException(e);
		} catch (Exception e) {
			// Every other failure, checked or unchecked, is wrapped the same way.
			throw new TaskFailedException(e);
		}
		return Condition.CONTINUE;
	}

	public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		// Do nothing
	}

	public Collection<Condition> getConditions() {
		return CONTINUE_CONDITION;
	}

	public int[] getDataContainerIds() {
		return new int[] {};
	}

	public String getConceptUuidPropName() {
		return conceptUuidPropName;
	}

	public void setConceptUuidPropName(String conceptUuidPropName) {
		this.conceptUuidPropName = conceptUuidPropName;
	}

	public Boolean getSelectFirstConceptAfterLoad() {
		return selectFirstConceptAfterLoad;
	}

	public void setSelectFirstConceptAfterLoad(Boolean selectFirstConceptAfterLoad) {
		this.selectFirstConceptAfterLoad = selectFirstConceptAfterLoad;
	}

}
