/*
 * Builds a new sponsor concept in the terminology as one workflow step. The step reads the frame
 * configuration from the worker and looks up its fixed concepts by their first UUID. It creates a
 * concept with a random UUID and links it by an is-a relationship to the medication sponsor
 * organisations parent. It then registers the concept as uncommitted and stores the concept's UUID
 * in the process under CONCEPT_UUID for later steps. The only serialized state is a version number
 * and the sponsor property name.
 */
package au.gov.garvolia.amt.task.qualifiers.sponsor;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.UUID;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/new concept", type = BeanType.TASK_BEAN) })
public class CreateNewSponsor extends AbstractTask {

    // A fixed serialVersionUID lets saved task beans keep deserializing while writeObject and
    // readObject control the stream layout.
    private static final long serialVersionUID = -8641579486555513232L;

    // Name of the process property that holds the sponsor name; it defaults to the SPONSOR_NAME
    // attachment key and can be changed through the bean setter.
    private String sponsorPropName = AmtProcessAttachmentKeys.SPONSOR_NAME.getAttachmentKey();

    // Written first in the stream; readObject accepts any stored version up to this value.
    private static final int dataVersion = 1;

    // Writes only the version int and then the property name; readObject must read them back in
    // the same order.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
        out.writeObject(sponsorPropName);
    }

    // A stored version of 1 or lower reads the name, while a higher one such as 2 is rejected with
    // an IOException rather than misread.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int objDataVersion = in.readInt();
        if (objDataVersion <= dataVersion) {
        	sponsorPropName = (String) in.readObject();
        } else {
            throw new IOException("Can't handle dataversion: " + objDataVersion);
        }
    }

    @Override
    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
        // The frame configuration is passed on to both the concept and the relationship
        // constructors.
        I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
        I_TermFactory termFactory = LocalVersionedTerminology.get();
        
        try {
            // Each fixed concept contributes the first UUID of its UID collection, which
            // getConcept resolves below.
            UUID statedUuid = ArchitectonicAuxiliary.Concept.STATED_RELATIONSHIP.getUids().iterator().next();
            UUID notRefinableUuid = ArchitectonicAuxiliary.Concept.NOT_REFINABLE.getUids().iterator().next();
            UUID currentUuid = ArchitectonicAuxiliary.Concept.CURRENT.getUids().iterator().next();
            UUID isAUuid = ArchitectonicAuxiliary.Concept.IS_A_REL.getUids().iterator().next();
            
            UUID sponsorUuid = TopTaxonomy.Concept.MEDICATION_SPONSOR_ORGANISATIONS.getUids().iterator().next();
            
            // A fresh random UUID gives each run a distinct concept.
            I_GetConceptData newConcept = termFactory.newConcept(UUID.randomUUID(), false, config);

            UUID relUuid = UUID.randomUUID();
            // Attaches the new concept under the sponsor parent, using the is-a, stated,
            // not-refinable and current concepts, with 0 as the final int argument.
            termFactory.newRelationship(relUuid,
                                         newConcept,
                                         termFactory.getConcept(new UUID[] { isAUuid }),
                                         termFactory.getConcept(new UUID[] { sponsorUuid }),
                                         termFactory.getConcept(new UUID[] { statedUuid }),
                                         termFactory.getConcept(new UUID[] { notRefinableUuid }),
                                         termFactory.getConcept(new UUID[] { currentUuid }),
                                         0, config);
            termFactory.addUncommitted(newConcept);
            
            // Later tasks find the new concept through this first UUID.
            process.setProperty(AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey(), newConcept.getUids().iterator().next());
        } catch (Exception ex) {
            // Any failure, including a concept lookup or creation error, is wrapped so the process
            // sees a task failure.
            throw new TaskFailedException(ex);
        }

        return Condition.TRUE;
    }

    // No work is done here; evaluate does it all.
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
