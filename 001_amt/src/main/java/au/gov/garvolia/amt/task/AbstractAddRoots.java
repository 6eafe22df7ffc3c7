/*
 * Reads the frame config that the worker carries and resolves each concept a subclass names to its
 * native id through the local terminology. It adds those ids to the frame's taxonomy roots and
 * then lets the process continue. The serialized form holds only a data version.
 */
package au.gov.garvolia.amt.task;

import au.gov.garvolia.amt.TopTaxonomy;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_TermFactory;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;

/**
 * A task that adds top concepts of the Australian terminology to the roots of the frame's
 * taxonomy view; each subclass names its concepts.
 */
public abstract class AbstractAddRoots extends AbstractTask {

	private static final long serialVersionUID = 1L;
	private static final int dataVersion = 1;

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(dataVersion);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int objDataVersion = in.readInt();
		// A stream written by a newer data version is refused. The current and older versions
		// carry no fields, so there is nothing else to read.
		if (objDataVersion > dataVersion) {
			throw new IOException("Can't handle dataversion: " + objDataVersion);
		}
	}

	/**
	 * The concepts added as roots, in order.
	 */
	protected abstract TopTaxonomy.Concept[] getRootConcepts();

	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		I_ConfigAceFrame config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
		try {
			I_TermFactory termFactory = LocalVersionedTerminology.get();
			for (TopTaxonomy.Concept root : getRootConcepts()) {
				// Concepts are resolved in the subclass's order. Any exception here becomes a
				// TaskFailedException, including a missing frame config or UUIDs that don't
				// resolve. Roots added before the failure stay added.
				config.getRoots().add(termFactory.uuidToNative(root.getUids()));
			}
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
		return Condition.CONTINUE;
	}

	public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
		// Do nothing
	}

	public Collection<Condition> getConditions() {
		return CONTINUE_CONDITION;
	}

	public int[] getDataContainerIds() {
		return new int[] {};
	}
}
