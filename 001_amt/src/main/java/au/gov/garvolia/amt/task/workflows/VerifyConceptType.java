package au.gov.garvolia.amt.task.workflows;

import au.gov.garvolia.amt.TopTaxonomy;
import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_IntSet;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.jini.TermEntry;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

/**
 * Branching task: returns TRUE when the concept in the named process property is a valid child of
 * the required concept type, otherwise FALSE.
 */
@BeanList(specs = { @Spec(directory = "tasks/amt/workflows", type = BeanType.TASK_BEAN) })
public class VerifyConceptType extends AbstractTask {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -8026095091094515660L;

	/**
	 * Data version.
	 */
	private static final int dataVersion = 1;

	/**
	 * Get the required concept type.
	 * 
     * @return the required concept type.
	 */
	public TermEntry getRequiredConceptType() {
		return requiredConceptType;
	}


	/**
	 * Set the required concept type.
	 * 
	 * @param requiredConceptType
     *            The required concept type.
	 */
	public void setRequiredConceptType(TermEntry requiredConceptType) {
		this.requiredConceptType = requiredConceptType;
	}


	// Defaults to the AU_CONCEPT top-level concept when no type has been configured.
	private TermEntry requiredConceptType =
		new TermEntry(TopTaxonomy.Concept.AU_CONCEPT.getUids());


	/**
	 * Get the concept to check.
	 * 
     * @return the concept to check.
	 */
	public String getConceptToCheck() {
		return conceptToCheck;
	}


	/**
	 * Set the concept to check.
	 * 
	 * @param conceptToCheck
     *            The concept to check.
	 */
	public void setConceptToCheck(String conceptToCheck) {
		this.conceptToCheck = conceptToCheck;
	}


	private String conceptToCheck =
		AmtProcessAttachmentKeys.CONCEPT_A.getAttachmentKey();

	/**
	 * Serialise this object to the given {@link ObjectOutputStream}.
	 * 
	 * @param out
     *            The {@link ObjectOutputStream} to write this object to.
	 * 
	 * @throws IOException
     *             If an I/O error occurs.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);

		// Version 1
		out.writeObject(conceptToCheck);
		// TermEntry is written as a serialized object, so its class must be loadable when the
		// stream is read back.
		out.writeObject(requiredConceptType);
	}


	/**
	 * Deserialise this object from the given {@link ObjectInputStream}.
	 * 
	 * @param in
     *            The {@link ObjectInputStream} to read this object from.
	 * 
	 * @throws IOException
     *             If an I/O error occurs.
	 * @throws ClassNotFoundException
     *             if the class type of the read object cannot be found.
	 */
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		int objDataVersion = in.readInt();
		if (objDataVersion <= dataVersion) {

			// Version 1
			conceptToCheck = (String) in.readObject();
			requiredConceptType = (TermEntry) in.readObject();
		} else {
			throw new IOException("Can't handle dataversion: " + objDataVersion);
		}
	}

	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
		I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());

        I_TermFactory termFactory = LocalVersionedTerminology.get();
		try {
			AMTConcept parent =
				new AMTConcept(termFactory.getConcept(requiredConceptType.getIds()));
			// An absent concept yields FALSE rather than a task failure.
			if (process.readProperty(conceptToCheck) == null){
				return Condition.FALSE;
			}
			AMTConcept child =
				new AMTConcept((I_GetConceptData) process.readProperty(conceptToCheck));

			// Only search is-a relationships
			I_IntSet allowedTypes = termFactory.newIntSet();
			I_GetConceptData isAConcept =
				termFactory.getConcept(ArchitectonicAuxiliary.Concept.IS_A_REL.getUids());
			allowedTypes.add(isAConcept.getConceptId());
			
			// Qualifiers may sit at any depth below the required concept. Every other concept must
			// be an immediate is-a child, and both checks use the frame's allowed statuses and
			// view positions.
			if (child.isQualifier() && parent.isParentOf(child,
				config.getAllowedStatus(), allowedTypes,
                config.getViewPositionSet(), true)) {
				// A qualifier only needs the required concept somewhere
				// among its ancestors
				return Condition.TRUE;
			} else {			
				if (parent.isDirectParentOf(child, config
                    .getAllowedStatus(), allowedTypes,
						config.getViewPositionSet(), true)) {
					return Condition.TRUE;
				} else {
					return Condition.FALSE;
				}
			}
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
	}

	public void complete(I_EncodeBusinessProcess i_encodeBusinessProcess,
			I_Work worker) throws TaskFailedException {
	}

	public Collection<Condition> getConditions() {
		// TRUE and FALSE are the only branches this task can take.
		return CONDITIONAL_TEST_CONDITIONS;
	}

	public int[] getDataContainerIds() {
		return new int[0];
	}
}
