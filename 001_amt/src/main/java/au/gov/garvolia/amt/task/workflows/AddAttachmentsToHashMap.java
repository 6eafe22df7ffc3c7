/*
 * Copies the current attachments of a business process into a HashMap that is already stored in
 * the process under a configurable property name. evaluate reads the attachment keys and fetches
 * the map through readProperty(hashMapKey). It then prefixes each key with "A: ", skips the map's
 * own key, and puts every non-null value into the map. Serialization writes a version number and
 * then the key, and readObject restores the key in that same order.
 */
package au.gov.garvolia.amt.task.workflows;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

@BeanList(specs = { @Spec(directory = "tasks/amt/workflows", type = BeanType.TASK_BEAN) })
public class AddAttachmentsToHashMap extends AbstractTask {
	// Name of the process property that holds the target map. evaluate also compares it with each
	// prefixed key so that the map is never added to itself.
	private String hashMapKey = AmtProcessAttachmentKeys.ATTACHMENT_HASHMAP.getAttachmentKey();
	
	private static final long serialVersionUID = -7650707959797750000L;

	private static final int dataVersion = 1;

    /**
     * Output the object.
     * 
     * @param out Where to write the object.
     * 
     * @throws IOException 
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The version goes first so that readObject can reject a layout newer than it understands
        // before reading any fields.
        out.writeInt(dataVersion);
        out.writeObject(hashMapKey);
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

        // Versions up to 1 are read; a higher version fails with IOException instead of misreading
        // the stream.
        if (objDataVersion <= dataVersion) {
        	hashMapKey = (String) in.readObject();
        } else {
            throw new IOException("Can't handle dataversion: " + objDataVersion);
        }
    }
	
	@Override
	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
		try {
			// Get the attachments
			@SuppressWarnings("unchecked")
			Collection<String> attachmentKeys = process.getAttachmentKeys();
			// If the property is not a HashMap, the cast throws and the catch below wraps the
			// error. If it is null, the first put of a non-null value throws, and that error is
			// wrapped the same way.
			@SuppressWarnings("unchecked")
			HashMap<String, Object> storedAttachments = (HashMap<String, Object>)process.readProperty(hashMapKey);
			System.out.println("Attachment map : " + storedAttachments);
			for (String attachmentKey : attachmentKeys) {
				// A raw key "foo" becomes "A: foo", both for the lookup and as the map key. The
				// self-skip compares this prefixed form, so hashMapKey matches only when it is
				// written the same way.
				attachmentKey = "A: " + attachmentKey;
				if (!attachmentKey.equals(hashMapKey)) {
					Object attachmentValue = process.readProperty(attachmentKey);
					// Attachments whose value reads as null are left out of the map.
					if (attachmentValue != null) {
						storedAttachments.put(attachmentKey, attachmentValue);
					}
				}
			}
			
		} catch (Exception ex) {
			// Every failure in the loop, checked or not, reaches the workflow as a
			// TaskFailedException.
			throw new TaskFailedException(ex);
		}
		
		// TRUE is the only outcome that returns; every failure throws instead.
		return Condition.TRUE;
	}

	@Override
	public void complete(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
	}

	@Override
	public Collection<Condition> getConditions() {
		return CONDITIONAL_TEST_CONDITIONS;
	}

	@Override
	public int[] getDataContainerIds() {
		return new int[] {};
	}

	public String getHashMapKey()
	{
		return hashMapKey;
	}

	public void setHashMapKey(String hashMapKey)
	{
		this.hashMapKey = hashMapKey;
	}

}
