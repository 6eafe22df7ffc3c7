/*
 * Supplies the preferred term for a sponsor, which is the sponsor name unchanged. The name is read
 * from the process property named by sponsorPropName. It is stored with the preferred description
 * type UUID under NAME_VALUE and NAME_TYPE_UUID, the same keys GenerateSponsorFsn writes, so a
 * later description step uses whichever pair was set last. For example, "Sample" stays "Sample"
 * with the preferred type.
 */
package au.gov.garvolia.amt.task.qualifiers.sponsor;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.UUID;

import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = { @Spec(directory = "tasks/amt/new description", type = BeanType.TASK_BEAN) })
public class GenerateSponsorPt extends AbstractTask {

    private static final long serialVersionUID = 1;

    private static final int dataVersion = 1;

    // Process property holding the sponsor name; it defaults to the SPONSOR_NAME key and is the
    // only field that is serialized.
    private String sponsorPropName = AmtProcessAttachmentKeys.SPONSOR_NAME.getAttachmentKey();

    // Left out by writeObject, so it is null after deserialization.
    I_TermFactory termFactory;

    // Also not serialized; it starts as null.
    AMTConcept selectedConcept = null;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
        out.writeObject(sponsorPropName);
    }

    // The version is read and ignored so the following readObject lines up with the name written
    // second.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.readInt();
        sponsorPropName = (String) in.readObject();
    }

    @Override
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        try {
            
            // No suffix is added, unlike the fully specified name; the value must be a String for
            // the cast to succeed.
            String pt = (String) process.readProperty(sponsorPropName);
            
            UUID ptUuid = ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids().iterator().next();
            
            // The text and its type are written together so a later step reads a matching pair.
            process.setProperty(AmtProcessAttachmentKeys.NAME_VALUE.getAttachmentKey(), pt);
            process.setProperty(AmtProcessAttachmentKeys.NAME_TYPE_UUID.getAttachmentKey(), ptUuid);
        } catch (Exception ex) {
            throw new TaskFailedException(ex);
        }

        return Condition.TRUE;
    }

    @Override
    public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {

    }

    @Override
    public Collection<Condition> getConditions() {
        return CONDITIONAL_TEST_CONDITIONS;
    }

    @Override
    public int[] getDataContainerIds() {
        return new int[] {};
    }

	public String getSponsorPropName() {
		return sponsorPropName;
	}

	public void setSponsorPropName(String sponsorPropName) {
		this.sponsorPropName = sponsorPropName;
	}
}
