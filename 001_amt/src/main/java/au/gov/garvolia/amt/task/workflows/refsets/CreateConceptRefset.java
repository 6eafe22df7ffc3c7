/*
 * Adds one concept-valued extension member, linking a component to a refset, as uncommitted data
 * in the local terminology. The refset concept, the component UUID and the value concept come from
 * process properties whose names are held in three fields. Those fields can be edited as bean
 * properties and are saved by the custom serialisation. evaluate makes a member with a new native
 * id, adds one current version part for each editing path, and returns CONTINUE.
 */
package au.gov.garvolia.amt.task.workflows.refsets;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_Path;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartConcept;
import org.dwfa.ace.api.ebr.I_ThinExtByRefVersioned;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.cement.RefsetAuxiliary;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/** 
 * Adds a concept extension member for a component to a refset.
 * 
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/refsets", type = BeanType.TASK_BEAN) })
public class CreateConceptRefset extends AbstractTask {

    // These three fields hold process property names, not values. The defaults reuse the
    // new-relationship-UUID key and the concept B and C keys.
    private String componentUuidProperty = AmtProcessAttachmentKeys.NEW_RELATIONSHIP_UUID.getAttachmentKey();
    private String refsetProperty = AmtProcessAttachmentKeys.CONCEPT_B.getAttachmentKey();
    private String refsetValueProperty = AmtProcessAttachmentKeys.CONCEPT_C.getAttachmentKey();
    
    private static final long serialVersionUID = -8026095091094515660L;

    private static final int dataVersion = 1;

    // The order written is refset, then component, then value, which differs from the declaration
    // order. readObject must keep this same sequence.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(dataVersion);
        out.writeObject(refsetProperty);
        out.writeObject(componentUuidProperty);
        out.writeObject(refsetValueProperty);
    }

    @SuppressWarnings("unused")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        int objDataVersion = in.readInt();
        // Streams with version 1 or lower use the three-string layout, and any higher version is
        // rejected.
        if (objDataVersion <= dataVersion) {
        	refsetProperty = (String)in.readObject();
        	componentUuidProperty = (String)in.readObject();
        	refsetValueProperty = (String)in.readObject();
        } else {
            throw new IOException("Can't handle dataversion: " + objDataVersion);
        }

    }

    public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {

    	try {
        	
        	// The frame configuration comes from the worker attachment, not the process. It
        	// supplies the editing paths used both to generate the member id and to place each
        	// part.
        	I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());

            I_TermFactory termFactory = LocalVersionedTerminology.get();
        	
            Set<I_Path> editPaths = config.getEditingPathSet();

            // The refset property must hold a concept object and the component property a UUID. A
            // wrong type fails the cast and ends as TaskFailedException.
            I_GetConceptData refset = (I_GetConceptData) process.readProperty(refsetProperty);
            
            UUID componentUuid = (UUID)process.readProperty(componentUuidProperty);
            I_GetConceptData refsetValue = (I_GetConceptData) process.readProperty(refsetValueProperty);
        	// The first UUID of the concept-extension type marks which kind of extension is
        	// created.
        	UUID conceptExtension = RefsetAuxiliary.Concept.CONCEPT_EXTENSION.getUids().iterator().next();
        	
        	// A random UUID is given a new native id, generated against the unspecified-UUID
        	// concept on the editing paths with version Integer.MAX_VALUE. That is the same
        	// version set on each part below.
        	int memberId = termFactory.uuidToNativeWithGeneration(UUID.randomUUID(), ArchitectonicAuxiliary.Concept.UNSPECIFIED_UUID.localize().getNid(), config.getEditingPathSet(), Integer.MAX_VALUE);

        	System.out.println("Concept extension NID: " + termFactory.uuidToNative(conceptExtension));
        	// Binds the refset, member, component and extension-type native ids. The value concept
        	// is carried by each version part instead.
        	I_ThinExtByRefVersioned extension = termFactory.newExtension(refset.getConceptId(), memberId, termFactory.uuidToNative(componentUuid), termFactory.uuidToNative(conceptExtension));
        	// Adds one part per editing path, so two paths give two parts holding the same value
        	// concept. An empty path set adds no part and never calls addUncommitted.
        	for (I_Path path : editPaths) {
	            I_ThinExtByRefPartConcept extPart = termFactory.newConceptExtensionPart();
	            extPart.setConceptId(refsetValue.getConceptId());
	            extPart.setPathId(path.getConceptId());
	            // Status is the native id of the first UUID of the CURRENT concept.
	            extPart.setStatus(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.CURRENT.getUids().iterator().next()));
	            extPart.setVersion(Integer.MAX_VALUE);
	
	            extension.addVersion(extPart);
	            termFactory.addUncommitted(extension);
        	}
    	} catch (Exception e) {
    		// Any failure, such as a missing concept or a wrong property type, is wrapped so that
    		// the workflow sees a task failure.
    		throw new TaskFailedException(e);
    	}

        // Every path that does not throw ends here, so the task has a single outcome.
        return Condition.CONTINUE;

    }

    // Everything is done in evaluate.
    public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {

        // Do nothing.

    }

    // The single continue condition matches the only result that evaluate returns.
    public Collection<Condition> getConditions() {

        return CONTINUE_CONDITION;

    }

    public int[] getDataContainerIds() {

        return new int[] { };

    }

	public String getRefsetProperty() {
		return refsetProperty;
	}

	// Each setter changes only which property name evaluate reads. The new names are kept by
	// writeObject.
	public void setRefsetProperty(String refsetProperty) {
		this.refsetProperty = refsetProperty;
	}

	public String getRefsetValueProperty() {
		return refsetValueProperty;
	}

	public void setRefsetValueProperty(String refsetValueProperty) {
		this.refsetValueProperty = refsetValueProperty;
	}

	public String getComponentUuidProperty() {
		return componentUuidProperty;
	}

	public void setComponentUuidProperty(String componentUuidProperty) {
		this.componentUuidProperty = componentUuidProperty;
	}

}
