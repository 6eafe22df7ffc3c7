/*
 * Builds the preferred term that a product concept would get from its generation rules and checks
 * it against the term the concept already has. evaluate reads a concept UUID from the process
 * property whose name is held in conceptUuidPropName, wraps that concept as an AMTConcept and
 * picks one generator from the first type check that matches. On a mismatch it stores the
 * generated text and the preferred-description type UUID in two process properties and returns
 * FALSE, which a later task can use. On a match it stores nothing and returns TRUE.
 */
package au.gov.garvolia.amt.task.workflows.namegen;

import au.gov.garvolia.amt.task.AmtProcessAttachmentKeys;
import au.gov.garvolia.amt.task.ctpp.CTPP;
import au.gov.garvolia.amt.task.dependencies.AMTConcept;
import au.gov.garvolia.amt.task.mp.MP;
import au.gov.garvolia.amt.task.mpp.MPP;
import au.gov.garvolia.amt.task.mpuu.MPUU;
import au.gov.garvolia.amt.task.tp.TP;
import au.gov.garvolia.amt.task.tpp.TPP;
import au.gov.garvolia.amt.task.tpuu.TPUU;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.cement.ArchitectonicAuxiliary;
import org.dwfa.tapi.TerminologyException;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/name comparison", 
						type = BeanType.TASK_BEAN) } )
public class CompareSingleGeneratedPT extends AbstractTask{

	private static final long serialVersionUID = -8641579486555513232L;

	// Written first by writeObject. readObject accepts any stream version up to this value and
	// rejects higher ones, so it must be raised whenever the serialised layout changes.
	private static final int dataVersion = 1;
	
	// Holds the name of the process property to read, not the UUID itself. It defaults to the
	// concept-UUID attachment key and can be changed through the bean setter.
	private String conceptUuidPropName 			= AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey();

	// Writes the version and then the property name, and readObject reads them back in that same
	// order.
	private void writeObject(ObjectOutputStream out) throws IOException {
	    out.writeInt(dataVersion);
	    out.writeObject(conceptUuidPropName);
	}

	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int objDataVersion = in.readInt();
		// Every version at or below the current one uses the one-string layout. A stream marked 1
		// reads one String, while a stream marked 2 fails with IOException.
		if (objDataVersion <= dataVersion) {
			conceptUuidPropName = (String)in.readObject();
		} else {
			throw new IOException("Can't handle dataversion: " + objDataVersion);
		}
	}
	
	public CompareSingleGeneratedPT() {
		super();
	}

	// Finds the concept, generates its term and sets the result condition. Every exception is
	// rethrown as TaskFailedException.
	public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
	throws TaskFailedException {
		try {
			
			// Define our PT type.
            UUID ptUuid = ArchitectonicAuxiliary.Concept.PREFERRED_DESCRIPTION_TYPE.getUids().iterator().next();
            
            // The cast expects the property to hold a UUID. Any other type throws
            // ClassCastException, which the final catch wraps.
            UUID conceptUuid = (UUID)process.readProperty(conceptUuidPropName);
            
            HashSet<UUID> conceptUuids = new HashSet<UUID>();
    		
            // The term factory looks concepts up by a set of UUIDs, so the single UUID is wrapped
            // in a one-element set.
            conceptUuids.add(conceptUuid);
            AMTConcept concept = new AMTConcept(LocalVersionedTerminology.get().getConcept(conceptUuids));
            String generatedPT = "";
            String existingPT = concept.getPT();
            
            // The checks run in this order and only the first true one picks the generator. A
            // concept that is none of the seven types reaches the throw, which the last catch
            // wraps.
            if (concept.isMP()) {
        		MP mp = new MP(concept, worker);
        		generatedPT = mp.generatePT();
        	} else if (concept.isMPUU()) {
        		MPUU mpuu = new MPUU(concept, worker);
        		generatedPT = mpuu.generatePT();
        	} else if (concept.isMPP()) {
        		MPP mpp = new MPP(concept, worker);
        		generatedPT = mpp.generatePT();
        	} else if (concept.isTP()) {
        		TP tp = new TP(concept, worker);
        		generatedPT = tp.generatePT();
        	} else if (concept.isTPUU()) {
        		TPUU tpuu = new TPUU(concept, worker);
        		generatedPT = tpuu.generatePT();
        	} else if (concept.isTPP()) {
        		TPP tpp = new TPP(concept, worker);
        		generatedPT = tpp.generatePT();
        	} else if (concept.isCTPP()) {
        		CTPP ctpp = new CTPP(concept, worker);
        		generatedPT = ctpp.generatePT();
        	} else {
        		throw new Exception("Invalid concept type - only AU products are valid.");
        	}
            // The comparison is exact and case-sensitive, so a difference only in spacing or
            // capitals still counts as a mismatch and writes both properties.
            if (!existingPT.equals(generatedPT)) {
            	process.setProperty(AmtProcessAttachmentKeys.NAME_VALUE.getAttachmentKey(), generatedPT);
            	process.setProperty(AmtProcessAttachmentKeys.NAME_TYPE_UUID.getAttachmentKey(), ptUuid);
            	return Condition.FALSE;
            }
            return Condition.TRUE;
		} catch (IOException e) {
			// Each checked failure is wrapped here. The final Exception clause also wraps the
			// unsupported-type exception and runtime errors such as a bad cast.
			throw new TaskFailedException(e);
		} catch (TerminologyException e) {
			throw new TaskFailedException(e);
		} catch (IllegalAccessException e) {
			throw new TaskFailedException(e);
		} catch (InvocationTargetException e) {
			throw new TaskFailedException(e);
		} catch (IntrospectionException e) {
			throw new TaskFailedException(e);
		} catch (Exception e) {
			throw new TaskFailedException(e);
		}
	}

	// All work is done in evaluate, so completion has nothing left to do.
	public void complete(I_EncodeBusinessProcess process, I_Work worker)
			throws TaskFailedException {
		return;
	}

	// Uses the conditional-test set from AbstractTask, which matches the TRUE and FALSE results
	// that evaluate returns.
	public Collection<Condition> getConditions() {
		return CONDITIONAL_TEST_CONDITIONS;
	}

	// The task keeps no data containers of its own.
	public int[] getDataContainerIds() {
		return new int[] {};
	}

	public String getConceptUuidPropName() {
		return conceptUuidPropName;
	}

	// Changes which process property evaluate reads the UUID from. The new name is kept across
	// serialisation.
	public void setConceptUuidPropName(String conceptUuidPropName) {
		this.conceptUuidPropName = conceptUuidPropName;
	}

}
