/*
 * Workflow task that adds one string refset member to the terminology. evaluate reads a refset
 * concept, a component UUID and a string value from process properties named by three configurable
 * key fields. It creates an extension member of the string extension type and adds one string part
 * for each editing path in the worker's frame configuration. The key fields are the only instance
 * state; writeObject and readObject persist them behind a version int, and the bean-info class
 * exposes them; complete does nothing.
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
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartString;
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
 * Implements creation of a string refset and refset value for a concept or
 * description.
 *
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/refsets", type = BeanType.TASK_BEAN) })
public class CreateStringRefset extends AbstractTask {

	/**
	 * Process property key of the UUID of the component for which to create the refset member.
	 * 
	 */
	private String componentUuidProperty = AmtProcessAttachmentKeys.NEW_RELATIONSHIP_UUID
			.getAttachmentKey();

	/**
	 * Process property key of refset.
	 * 
	 */
	private String refsetProperty = AmtProcessAttachmentKeys.CONCEPT_B.getAttachmentKey();

	/**
	 * Process property key of refset value.
	 * 
	 */
	private String refsetValueProperty = AmtProcessAttachmentKeys.CONCEPT_C.getAttachmentKey();

	// Serialization identity for the custom stream format below; changing it makes streams written
	// under the old value fail to deserialize.
	private static final long serialVersionUID = -8026095091094515660L;

	// readObject accepts streams whose leading version is at most this value.
	private static final int dataVersion = 1;

	// The layout is the version, then the refset, component and value keys. readObject reads by
	// position, so both orders must match.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(refsetProperty);
		out.writeObject(componentUuidProperty);
		out.writeObject(refsetValueProperty);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		int objDataVersion = in.readInt();
		// Version 1 streams use the three-field layout; anything higher raises IOException instead
		// of being misread.
		if (objDataVersion <= dataVersion) {
			refsetProperty = (String) in.readObject();
			componentUuidProperty = (String) in.readObject();
			refsetValueProperty = (String) in.readObject();
		} else {
			throw new IOException("Can't handle dataversion: " + objDataVersion);
		}
	}

	/**
	 * 
	 * @see org.dwfa.bpa.process.I_DefineTask#evaluate(org.dwfa.bpa.process.I_EncodeBusinessProcess,
	 *      org.dwfa.bpa.process.I_Work)
	 */
	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {

		// Failures below are wrapped in TaskFailedException, for example a missing configuration
		// attachment, a null refset or a property of the wrong type.
		try {

			// get context attachments
			I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG
					.name());
			// Below, a random UUID becomes a new native member id generated on the editing paths.
			// newExtension links it to the refset, the component and the string extension type.
			I_TermFactory termFactory = LocalVersionedTerminology.get();
			// One part is made per path in this set. An empty set leaves the member with no parts
			// and skips addUncommitted entirely.
			Set<I_Path> editPaths = config.getEditingPathSet();

			// read parameters
			I_GetConceptData refset = (I_GetConceptData) process.readProperty(refsetProperty);
			// The property under this key must hold a UUID; any other type throws
			// ClassCastException, which is reported as a task failure.
			UUID componentUuid = (UUID) process.readProperty(componentUuidProperty);
			String refsetValue = (String) process.readProperty(refsetValueProperty);

			// get string extension type UUID
			UUID stringExtension = RefsetAuxiliary.Concept.STRING_EXTENSION.getUids().iterator().next();

			// generate new member id
			int memberId = termFactory.uuidToNativeWithGeneration(UUID.randomUUID(),
					ArchitectonicAuxiliary.Concept.UNSPECIFIED_UUID.localize().getNid(), config.getEditingPathSet(),
					Integer.MAX_VALUE);

			// create string extension member
			I_ThinExtByRefVersioned extension = termFactory.newExtension(refset.getConceptId(), memberId, termFactory
					.uuidToNative(componentUuid), termFactory.uuidToNative(stringExtension));

			// for each of the editing paths
			for (I_Path path : editPaths) {
				// create part with value
				I_ThinExtByRefPartString extPart = termFactory.newStringExtensionPart();
				// The value is stored unchanged in every part; unlike the measurement task,
				// nothing parses it.
				extPart.setStringValue(refsetValue);

				// The path id separates the per-path versions of the same member.
				extPart.setPathId(path.getConceptId());
				// Every part gets the native id of the first UUID of the CURRENT concept as its
				// status.
				extPart.setStatus(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.CURRENT.getUids()
						.iterator().next()));
				// This is the same Integer.MAX_VALUE that was passed when generating the member
				// id.
				extPart.setVersion(Integer.MAX_VALUE);

				// set on extension and mark uncommitted
				extension.addVersion(extPart);
				// Runs once per path, each time after that path's part has been added.
				termFactory.addUncommitted(extension);
			}

		} catch (Exception x) {
			throw new TaskFailedException(x);
		}

		// Returned only when no step threw; this matches the single condition getConditions
		// declares.
		return Condition.CONTINUE;
	}

	public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		// nothing to do
	}

	// CONTINUE is the only outcome evaluate produces.
	public Collection<Condition> getConditions() {
		return AbstractTask.CONTINUE_CONDITION;
	}

	// No data containers are used, so the array is empty rather than null.
	public int[] getDataContainerIds() {
		return new int[] {};
	}

	// These accessors hold property keys, not values; their names must match the descriptors in
	// the bean-info class.
	public String getRefsetProperty() {
		return refsetProperty;
	}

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
