/*
 * Builds the preferred term for the MPUU whose UUID is held in a process property and stores it
 * back on the process. evaluate loads the concept and returns FALSE if AMTConcept does not report
 * it as an MPUU or if MPUU yields no term. Otherwise it writes the term and the preferred
 * description type UUID to NAME_VALUE and NAME_TYPE_UUID before returning TRUE. Only
 * conceptUuidKey is carried through serialisation.
 */
package au.gov.garvolia.amt.task.mpuu;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * Generate the PT for a MPUU.
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/new description", type = BeanType.TASK_BEAN) })
public class GenerateMPUUPt extends AbstractTask {

	private static final long serialVersionUID = 1;

	/**
	 * Change the version number for ANY core change to the bean, whether or not
	 * that change affects serialisation.
	 */
	private static final int dataVersion = 1;

	// Name of the process property to read the concept UUID from; editable through the bean info.
	private String conceptUuidKey = AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey();

	AMTConcept selectedConcept = null;

	I_TermFactory termFactory;

    /**
     * Never add any fields to this method
     * 
     * @param out
     * @throws IOException
     */

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		// Only the version and the key are written; readObject must read them in this same order.
		out.writeObject(conceptUuidKey);
	}

	/**
	 * Never add any fields to this method
	 *
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.readInt();
		// Restored explicitly because field initialisers do not run during deserialisation.
		conceptUuidKey = (String) in.readObject();
	}

	@Override
	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		try {

			String pt = "";
			termFactory = LocalVersionedTerminology.get();

			HashSet<UUID> selectedConceptUuids = new HashSet<UUID>();
			// A value that is not a UUID throws ClassCastException, which is wrapped in
			// TaskFailedException below.
			selectedConceptUuids.add((UUID) process.readProperty(conceptUuidKey));
			System.out.println(selectedConceptUuids);

			selectedConcept = new AMTConcept(termFactory.getConcept(selectedConceptUuids));
			if (!selectedConcept.isMPUU()) {
				return Condition.FALSE;
			}

			// Unlike the FSN task, no semantic-tag option is set before generation.
			MPUU mpuu = new MPUU(selectedConcept,worker);
			pt = mpuu.generatePT();
			if (pt == null) {
				return Condition.FALSE;
			}
			// Only the first UUID of the preferred description type is stored.
			UUID ptUuid = ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids().iterator().next();

			process.setProperty(AmtProcessAttachmentKeys.NAME_VALUE.getAttachmentKey(), pt);
			process.setProperty(AmtProcessAttachmentKeys.NAME_TYPE_UUID.getAttachmentKey(), ptUuid);

			return Condition.TRUE;
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
	}

	public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {

		// Do nothing

	}

	public Collection<Condition> getConditions() {
		// Matches the TRUE and FALSE outcomes of evaluate rather than a single CONTINUE.
		return CONDITIONAL_TEST_CONDITIONS;
	}

	public int[] getDataContainerIds() {
		return new int[] {};
	}

	public String getConceptUuidKey() {
		return conceptUuidKey;
	}

	public void setConceptUuidKey(String conceptUuidKey) {
		this.conceptUuidKey = conceptUuidKey;
	}
}
