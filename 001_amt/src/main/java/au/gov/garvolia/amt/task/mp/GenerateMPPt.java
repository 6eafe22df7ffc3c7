/*
 * Builds the preferred term (PT) for the MP concept whose UUID the business process holds under a
 * configurable key. evaluate looks the concept up and accepts it only if it is a base or salt MP.
 * It asks MP for the term and stores the term and the preferred description type UUID in the
 * process. It returns TRUE on a non-empty term and FALSE otherwise, and wraps any exception in
 * TaskFailedException. Only the key is configurable and serialized.
 */
package au.gov.garvolia.amt.task.mp;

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

@BeanList(specs = { @Spec(directory = "tasks/amt/new description", type = BeanType.TASK_BEAN) })
public class GenerateMPPt extends AbstractTask {

    private static final long serialVersionUID = 1L;

	// Written ahead of the key; readObject reads it and ignores its value.
	private static final int dataVersion = 1;

	private String conceptUuidKey = AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey();
	
	// The stream layout is the version int followed by the key string, and readObject mirrors that
	// order.
	private void writeObject(ObjectOutputStream out) throws IOException {
       out.writeInt(dataVersion);
       out.writeObject(conceptUuidKey);
   }

   private void readObject(ObjectInputStream in) throws IOException,
           ClassNotFoundException {
       in.readInt();
       conceptUuidKey = (String) in.readObject();
   }
   
   // Reassigned on each evaluate call and left holding the last concept and factory used.
   I_TermFactory termFactory;

   AMTConcept selectedConcept = null;

	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		try {
			String pt = "";
	        termFactory = LocalVersionedTerminology.get();
	        
	        HashSet<UUID> selectedConceptUuids = new HashSet<UUID>();
	        // A non-UUID value under the key fails this cast, and the failure is reported as
	        // TaskFailedException.
	        selectedConceptUuids.add((UUID) process.readProperty(conceptUuidKey));

	        selectedConcept = new AMTConcept(termFactory	.getConcept(selectedConceptUuids));

            // Concepts that are neither base nor salt MPs give FALSE and leave the process
            // properties unchanged.
            if (!selectedConcept.isBaseMP() && !selectedConcept.isSaltMP()) {
                return Condition.FALSE;
            }

	        MP mp = new MP(selectedConcept, worker);
	        pt = mp.generatePT();
            // An empty term is treated like a failure, so the properties below are written only
            // for a real term.
            if (pt == null || pt.equals("")) {
                return Condition.FALSE;
            }
            
            // Takes the first UUID of the preferred description type's identifiers.
            UUID ptUuid = ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids().iterator().next();
            process.setProperty(AmtProcessAttachmentKeys.NAME_VALUE.getAttachmentKey(), pt);
            process.setProperty(AmtProcessAttachmentKeys.NAME_TYPE_UUID.getAttachmentKey(), ptUuid);
	        
            return Condition.TRUE;
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
	}

	// Intentionally empty: evaluate has already written the results into the process.
	public void complete(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
	}

	public Collection<Condition> getConditions() {
		return CONDITIONAL_TEST_CONDITIONS;
	}

	public int[] getDataContainerIds() {
		return new int[0];
	}

    public String getConceptUuidKey() {
        return conceptUuidKey;
    }

    public void setConceptUuidKey(String conceptUuidKey) {
        this.conceptUuidKey = conceptUuidKey;
    }

}
