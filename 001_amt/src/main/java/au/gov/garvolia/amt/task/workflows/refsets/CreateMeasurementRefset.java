/*
 * Workflow task that adds one measurement refset member to the terminology. evaluate reads four
 * process properties whose keys are held in the four configurable fields: a refset concept, a
 * component UUID, a numeric value string and a units concept. It then builds one extension member
 * and adds one measurement part to it for each editing path in the worker's frame configuration.
 * The four key fields are the only instance state; writeObject and readObject persist them behind
 * a data-version int, and the bean-info class exposes them for editing.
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
import org.dwfa.ace.api.ebr.I_ThinExtByRefPartMeasurement;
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
 * Implements creation of a measurement refset and value for a concept
 * or description.
 *
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/refsets", type = BeanType.TASK_BEAN) })
public class CreateMeasurementRefset extends AbstractTask {

	/**
	 * Process property key of the UUID of the component for which to create the refset member.
	 * 
	 */
	private String componentUuidProperty = AmtProcessAttachmentKeys.NEW_RELATIONSHIP_UUID.getAttachmentKey();

	/**
	 * Process property key of refset.
	 * 
	 */
	private String refsetProperty = AmtProcessAttachmentKeys.CONCEPT_D.getAttachmentKey();

	/**
	 * Process property key of measurement value.
	 * 
	 */
	private String measurementValueProperty = AmtProcessAttachmentKeys.CONCEPT_C.getAttachmentKey();

	/**
	 * Process property key of measurement units.
	 * 
	 */
	private String measurementUnitsProperty = AmtProcessAttachmentKeys.CONCEPT_B.getAttachmentKey();

	// Serialization identity for the custom stream format below; changing it makes streams written
	// under the old value fail to deserialize.
	private static final long serialVersionUID = -8026095091094515660L;

	// Written first by writeObject. readObject accepts any stream whose version is at most this
	// value and rejects larger ones with IOException.
	private static final int dataVersion = 1;

	// Writes the version and then the four keys in a fixed order: refset, component, value, units.
	// readObject reads them back by position, so both orders must stay identical or keys land in
	// the wrong fields.
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
		out.writeObject(refsetProperty);
		out.writeObject(componentUuidProperty);
		out.writeObject(measurementValueProperty);
		out.writeObject(measurementUnitsProperty);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int objDataVersion = in.readInt();
		// A stream of version 1 is read with the same four-field layout. A stream marked 2 fails
		// here instead of being misread.
		if (objDataVersion <= dataVersion) {
			refsetProperty = (String) in.readObject();
			componentUuidProperty = (String) in.readObject();
			measurementValueProperty = (String) in.readObject();
			measurementUnitsProperty = (String) in.readObject();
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

		// Any failure in the steps below is wrapped in TaskFailedException. Examples are a missing
		// frame configuration, a property of the wrong type, a null refset or a value string that
		// is not a number.
		try {

			// get context attachments
			I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG
					.name());
			// Below, a random UUID becomes a new native member id generated on the editing paths.
			// newExtension then ties that id to the refset, the component and the measurement
			// extension type.
			I_TermFactory termFactory = LocalVersionedTerminology.get();
			// The part loop runs once per path in this set. With an empty set, no part is created
			// and addUncommitted is never called.
			Set<I_Path> editPaths = config.getEditingPathSet();

			// read parameters
			I_GetConceptData refset = (I_GetConceptData) process.readProperty(refsetProperty);
			// The property stored under this key must be a UUID; a differently typed value throws
			// ClassCastException here.
			UUID componentUuid = (UUID) process.readProperty(componentUuidProperty);
			// Kept as text here and parsed separately for each part inside the loop.
			String measurementValue = (String) process.readProperty(measurementValueProperty);
			// Units concept whose native id is copied into every part.
			I_GetConceptData measurementUnits = (I_GetConceptData) process.readProperty(measurementUnitsProperty);

			// get measurement extension type UUID
			UUID measurementExtension = RefsetAuxiliary.Concept.MEASUREMENT_EXTENSION.getUids().iterator().next();

			// generate new member id
			int memberId = termFactory.uuidToNativeWithGeneration(UUID.randomUUID(), ArchitectonicAuxiliary.Concept.UNSPECIFIED_UUID
					.localize().getNid(), config.getEditingPathSet(), Integer.MAX_VALUE);

			// create measurement extension member
			I_ThinExtByRefVersioned extension = termFactory.newExtension(refset.getConceptId(), memberId, termFactory
					.uuidToNative(componentUuid), termFactory.uuidToNative(measurementExtension));

			// for each of the editing paths
			for (I_Path path : editPaths) {
				// create part with value and units
				I_ThinExtByRefPartMeasurement extPart = termFactory.newMeasurementExtensionPart();
				// new Double parses the text on each path, so "12.5" gives 12.5. A null or
				// non-numeric value throws before the first part is added, and the error surfaces
				// as TaskFailedException.
				extPart.setMeasurementValue(new Double(measurementValue));
				extPart.setUnitsOfMeasureId(measurementUnits.getConceptId());

				// Each part records its own path, so one member carries a separate version for
				// every editing path.
				extPart.setPathId(path.getConceptId());
				// Status is the native id of the first UUID of the CURRENT concept, so every part
				// carries that status.
				extPart.setStatus(termFactory.uuidToNative(ArchitectonicAuxiliary.Concept.CURRENT.getUids()
						.iterator().next()));
				// This is the same Integer.MAX_VALUE that was passed when the member id was
				// generated.
				extPart.setVersion(Integer.MAX_VALUE);

				// set on extension and mark uncommitted
				extension.addVersion(extPart);
				// Runs inside the loop, so the same extension object is passed once per path, each
				// time after its newest part is added.
				termFactory.addUncommitted(extension);
			}

		} catch (Exception x) {
			throw new TaskFailedException(x);
		}

		// Reached only when every step succeeded; CONTINUE is also the only condition
		// getConditions declares.
		return Condition.CONTINUE;
	}

	public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		// nothing to do
	}

	// Declares CONTINUE as the single outcome, which matches what evaluate returns.
	public Collection<Condition> getConditions() {
		return AbstractTask.CONTINUE_CONDITION;
	}

	// The task uses no data containers and returns an empty array rather than null.
	public int[] getDataContainerIds() {
		return new int[] {};
	}

	// The accessors below exchange the property keys, not the values stored under them. The
	// bean-info class binds these four names to its editors.
	public String getRefsetProperty() {
		return refsetProperty;
	}

	public void setRefsetProperty(String refsetProperty) {
		this.refsetProperty = refsetProperty;
	}

	public String getMeasurementUnitsProperty() {
		return measurementUnitsProperty;
	}

	public void setMeasurementUnitsProperty(String measurementUnitsProperty) {
		this.measurementUnitsProperty = measurementUnitsProperty;
	}

	public String getMeasurementValueProperty() {
		return measurementValueProperty;
	}

	public void setMeasurementValueProperty(String measurementValueProperty) {
		this.measurementValueProperty = measurementValueProperty;
	}

	public String getComponentUuidProperty() {
		return componentUuidProperty;
	}

	public void setComponentUuidProperty(String componentUuidProperty) {
		this.componentUuidProperty = componentUuidProperty;
	}
}
