/*
 * Builds the fully specified name (FSN) for the medicinal product (MP) concept whose UUID the
 * business process holds under a configurable key. evaluate looks the concept up and accepts it
 * only if it is a base or salt MP. It then asks MP for the name and stores the name and the FSN
 * description type UUID back into the process. evaluate returns TRUE when a non-empty name was
 * stored and FALSE otherwise. Any exception is rethrown as TaskFailedException. The two editable
 * settings, the semantic-tag flag and the key, persist through custom serialization.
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
public class GenerateMPFsn extends AbstractTask {

    private static final long serialVersionUID = 1L;

	// Written first to the stream by writeObject; readObject reads it and ignores its value.
	private static final int dataVersion = 1;

	private boolean includeSemanticTag = true;
	
	private String conceptUuidKey = AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey();

	// Writes the version int, then the key, then the boxed flag; readObject must read them back in
	// exactly this order.
	private void writeObject(ObjectOutputStream out) throws IOException {
       out.writeInt(dataVersion);
       out.writeObject(conceptUuidKey);
       out.writeObject(includeSemanticTag);
   }

   private void readObject(ObjectInputStream in) throws IOException,
           ClassNotFoundException {
       // The version is discarded, so every stream is read with the version 1 layout.
       in.readInt();
       conceptUuidKey = (String) in.readObject();
       // Unboxes the stored Boolean; a null in the stream would raise NullPointerException here.
       includeSemanticTag = (Boolean) in.readObject();
   }
		
    // termFactory and selectedConcept are overwritten on every evaluate call and keep the last
    // run's values afterwards.
    I_TermFactory termFactory;
 
    AMTConcept selectedConcept = null;

	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		try {
			String fsn = "";
	        termFactory = LocalVersionedTerminology.get();
	        
	        HashSet<UUID> selectedConceptUuids = new HashSet<UUID>();
	        // The property value is cast to UUID, and a value of another type fails the cast,
	        // which surfaces as TaskFailedException. The set holds exactly this one UUID for the
	        // concept lookup.
	        selectedConceptUuids.add((UUID) process.readProperty(conceptUuidKey));
	        
	        System.out.println(selectedConceptUuids);
	        selectedConcept = new AMTConcept(termFactory	.getConcept(selectedConceptUuids));

            // Any other kind of concept yields FALSE before any process property is written.
            if (!selectedConcept.isBaseMP() && !selectedConcept.isSaltMP()) {
                return Condition.FALSE;
            }

	        MP mp = new MP(selectedConcept, worker);
	        mp.setIncludeSemanticTag(includeSemanticTag);
	        fsn = mp.generateFSN();
            // A null or empty name also yields FALSE, so NAME_VALUE and NAME_TYPE_UUID are set
            // only when a name exists.
            if (fsn == null || fsn.equals("")) {
                return Condition.FALSE;
            }
            
            // Only the first UUID of the FSN description type's identifiers is used.
            UUID fsnUuid = ArchitectonicAuxiliary.Concept.FULLY_SPECIFIED_DESCRIPTION_TYPE.getUids().iterator().next();
            process.setProperty(AmtProcessAttachmentKeys.NAME_VALUE.getAttachmentKey(), fsn);
            process.setProperty(AmtProcessAttachmentKeys.NAME_TYPE_UUID.getAttachmentKey(), fsnUuid);

	        return Condition.TRUE;
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
	}

	// Does nothing; all of the task's work happens in evaluate.
	public void complete(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
	}

	public Collection<Condition> getConditions() {
		// This is the inherited condition set, which matches evaluate returning only
		// Condition.TRUE or Condition.FALSE.
		return CONDITIONAL_TEST_CONDITIONS;
	}

	public int[] getDataContainerIds() {
		return new int[0];
	}

    public boolean isIncludeSemanticTag() {
        return includeSemanticTag;
    }

    public void setIncludeSemanticTag(boolean includeSemanticTag) {
        this.includeSemanticTag = includeSemanticTag;
    }

    public String getConceptUuidKey() {
        return conceptUuidKey;
    }

    public void setConceptUuidKey(String conceptUuidKey) {
        this.conceptUuidKey = conceptUuidKey;
    }

}
