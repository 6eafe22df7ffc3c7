/*
 * Adds one integer-valued extension member, linking a component to a refset, as uncommitted data
 * in the local terminology. The refset concept, the component UUID and the value text come from
 * process properties whose names are held in three fields. Those fields can be edited as bean
 * properties and are saved by the custom serialisation. evaluate makes a member with a new native
 * id, adds one current part per editing path holding the parsed integer, and returns CONTINUE.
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
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartInteger;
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
 * Adds an integer extension member for a component to a refset.
 * 
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/refsets", type = BeanType.TASK_BEAN) })
public class CreateIntegerRefset extends AbstractTask {

    // These three fields hold process property names, not values. The defaults match those of the
    // concept-refset task.
    private String componentUuidProperty = AmtProcessAttachmentKeys.NEW_RELATIONSHIP_UUID.getAttachmentKey();
    private String refsetProperty = AmtProcessAttachmentKeys.CONCEPT_B.getAttachmentKey();
    private String refsetValueProperty = AmtProcessAttachmentKeys.CONCEPT_C.getAttachmentKey();
    
    private static final long serialVersionUID = -8026095091094515660L;

    private static final int dataVersion = 1;

    // The order written is refset, then component, then value. readObject reads the fields back in
    // the same sequence.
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
        // rejected with IOException.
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
        	
        	// The frame configuration comes from the worker attachment. Its editing paths drive
        	// both the member id generation and the per-path parts.
        	I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());

            I_TermFactory termFactory = LocalVersionedTerminology.get();
        	
            Set<I_Path> editPaths = config.getEditingPathSet();

            // The refset property must hold a concept object and the component property a UUID. A
            // wrong type fails the cast and is wrapped below.
            I_GetConceptData refset = (I_GetConceptData) process.readProperty(refsetProperty);
            
            UUID componentUuid = (UUID)process.readProperty(componentUuidProperty);
            // The value property must hold text, not an Integer. It is parsed into a number once
            // for each part.
            String refsetValue = (String) process.readProperty(refsetValueProperty);
        	// The first UUID of the integer-extension type marks which kind of extension is
        	// created.
        	UUID integerExtension = RefsetAuxiliary.Concept.INT_EXTENSION.getUids().iterator().next();
        	
        	// A random UUID is given a new native id on the editing paths with version
        	// Integer.MAX_VALUE, which is the same version each part gets.
        	int memberId = termFactory.uuidToNativeWithGeneration(UUID.randomUUID(), ArchitectonicAuxiliary.Concept.UNSPECIFIED_UUID.localize().getNid(), config.getEditingPathSet(), Integer.MAX_VALUE);

        	I_ThinExtByRefVersioned extension = termFactory.newExtension(refset.getConceptId(), memberId, termFactory.uuidToNative(componentUuid), termFactory.uuidToNative(integerExtension));
        	// Adds one part per editing path, so three paths give three parts with the same
        	// number. An empty path set adds no part and never calls addUncommitted.
        	for (I_Path path : editPaths) {
	            I_ThinExtByRefPartInteger extPart = termFactory.newIntegerExtensionPart();
	            // Parses the text as a decimal int, so "42" gives 42 and "-7" gives -7. Text such
	            // as "4.2", an empty string or a null value throws NumberFormatException, which
	            // ends as TaskFailedException.
	            extPart.setValue(new Integer(refsetValue));
	            extPart.setPathId(path.getConceptId());
	            // Status is the native id of the first UUID of the CURRENT concept.
	            extPart.setStatus(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.CURRENT.getUids().iterator().next()));
	            extPart.setVersion(Integer.MAX_VALUE);
	
	            extension.addVersion(extPart);
	            termFactory.addUncommitted(extension);
        	}
    	} catch (Exception e) {
    		// Any failure, including a parse error or a bad cast, is wrapped so that the workflow
    		// sees a task failure.
    		throw new TaskFailedException(e);
    	}

        // Every path that does not throw returns CONTINUE.
        return Condition.CONTINUE;

    }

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

	// Each setter changes which property name evaluate reads, and writeObject saves the new value.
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
