/*
 * Turns the sponsor name into a fully specified name for a later description step. The name is
 * read from the process property named by sponsorPropName, and the text " (AU qualifier)" is
 * appended. The result is stored with the fully specified description type UUID under NAME_VALUE
 * and NAME_TYPE_UUID. GenerateSponsorPt writes the same two keys, so whichever of the two runs
 * last sets the values.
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
public class GenerateSponsorFsn extends AbstractTask {

    private static final long serialVersionUID = 1;

    private static final int dataVersion = 1;

    // Name of the process property to read the sponsor name from; it defaults to the SPONSOR_NAME
    // key.
    private String sponsorPropName = AmtProcessAttachmentKeys.SPONSOR_NAME.getAttachmentKey();

    // Not written by writeObject, so after deserialization it is null.
    I_TermFactory termFactory;

    // Also left out of the serialized form; it starts as null.
    AMTConcept selectedConcept = null;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
        out.writeObject(sponsorPropName);
    }

    // The version int is read and discarded, keeping the stream in step with writeObject before
    // the name is read.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.readInt();
        sponsorPropName = (String) in.readObject();
    }

    @Override
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        try {
            
            // The cast expects the property to hold a String.
            String sponsorName = (String) process.readProperty(sponsorPropName);
            
            // For example, a sponsor name of "Sample" gives "Sample (AU qualifier)"; a null name
            // would give "null (AU qualifier)" through string concatenation.
            String fsn = sponsorName + " (AU qualifier)";
            UUID fsnUuid = ArchitectonicAuxiliary.Concept.FULLY_SPECIFIED_DESCRIPTION_TYPE.getUids().iterator().next();
            
            // The text and its description type are stored as a pair, which later steps read
            // together.
            process.setProperty(AmtProcessAttachmentKeys.NAME_VALUE.getAttachmentKey(), fsn);
            process.setProperty(AmtProcessAttachmentKeys.NAME_TYPE_UUID.getAttachmentKey(), fsnUuid);
        } catch (Exception ex) {
            // A failed property read or a cast error surfaces as a task failure.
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
