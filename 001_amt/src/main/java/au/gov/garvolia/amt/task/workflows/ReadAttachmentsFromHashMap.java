package au.gov.garvolia.amt.task.workflows;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * For each attachment key of the process, looks up the key (with the group key
 * prepended) in the attachment hashmap stored in the process and, if present,
 * copies the stored value into the process under that prefixed key.
 */
@BeanList(specs = {@Spec(directory = "tasks/amt/workflows", type = BeanType.TASK_BEAN)})
public class ReadAttachmentsFromHashMap extends AbstractTask {

	private static final long serialVersionUID = -7650707959797750000L;

	// Written first by writeObject. readObject accepts this version or any lower one.
	private static final int dataVersion = 1;

	private String hashMapKey;
	private static final String GROUP_KEY = "A: " ;

	public ReadAttachmentsFromHashMap() {
		super();
		// The default key can be replaced through setHashMapKey from the bean editor.
		this.hashMapKey = AmtProcessAttachmentKeys.ATTACHMENT_HASHMAP.getAttachmentKey();
	}

	// Only the version and hashMapKey are written. A new field needs a version bump and a matching
	// read.
	private void writeObject(final java.io.ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(hashMapKey);
	}

	private void readObject(final java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
		final int objDataVersion = in.readInt();
		if (objDataVersion <= dataVersion) {
			this.hashMapKey = (String) in.readObject();
		} else {
			// Newer versions are rejected rather than misread.
			throw new IOException("Can't handle dataversion: " + objDataVersion);
		}

	}

	/**
	 * This is looping around the list of attachments
	 * and looking at the mapping of the attachments that
	 * are in the hashmap that is stored in the attachment of the process.
	 *
	 * @throws TaskFailedException if there is a error
	 */
	public Condition evaluate(final I_EncodeBusinessProcess process, final I_Work worker) throws TaskFailedException {
		try {
			Collection<String> attachmentKeys = process.getAttachmentKeys();
			// Unchecked cast. If this is null and any attachment key exists, containsKey throws
			// and the task fails through the catch below.
			HashMap<String, Object> storedAttachments =
					(HashMap)process.readProperty(this.hashMapKey);

			for (String attachmentKey : attachmentKeys) {
				//prepend attachment key with GROUP_KEY, as the stored attachments are keyed that way
				attachmentKey = GROUP_KEY + attachmentKey;
				// Keys with no stored entry are skipped, leaving the process unchanged for them.
				if (storedAttachments.containsKey(attachmentKey)) {
					// The value is set under the prefixed key, not the original attachment key.
					process.setProperty(attachmentKey, storedAttachments.get(attachmentKey) );
				}
			}

			return Condition.TRUE;
		} catch (Exception e) {
			// Any failure, including a wrong stored type, is reported as TaskFailedException.
			throw new TaskFailedException(e);
		}
	}

	/**
	 * Required method of task.
	 */
	public void complete(final I_EncodeBusinessProcess process, final I_Work worker) throws TaskFailedException {
		// Intentionally blank
	}

	/**
	 * Required method of task.
	 */
	public Collection<Condition> getConditions() {
		return CONDITIONAL_TEST_CONDITIONS;
	}

	/**
	 * Required method of task.
	 */
	public int[] getDataContainerIds() {
		return new int[0];
	}

	public String getHashMapKey() {
		return this.hashMapKey;
	}

	public void setHashMapKey(String hashMapKey) {
		this.hashMapKey = hashMapKey;
	}

}
