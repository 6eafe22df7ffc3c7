/*
 * Tests whether one concept's stored fully specified name equals the one generated for its product
 * type, and branches the process on the result. evaluate reads a concept UUID from the process
 * property named by conceptUuidPropName and looks the concept up in the local terminology. It then
 * generates the FSN with semantic tags turned on. A match returns TRUE. A mismatch first stores
 * the generated name and the FSN description type UUID in the process and then returns FALSE, so a
 * later step can use them. The property name is saved and restored behind a leading version
 * number.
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

@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/name comparison", type = BeanType.TASK_BEAN) })
public class CompareSingleGeneratedFSN
        extends AbstractTask {

   private static final long serialVersionUID = -8641579486555513232L;

   // readObject accepts any stored version up to this value; a higher one fails with an
   // IOException.
   private static final int dataVersion = 1;
   
   private String conceptUuidPropName; // session property
   {
      // New instances default to the standard concept-UUID key; readObject overwrites it with the
      // stored value.
      conceptUuidPropName = AmtProcessAttachmentKeys.CONCEPT_UUID.getAttachmentKey();
   }

   private void writeObject(ObjectOutputStream out) throws IOException {
      out.writeInt(dataVersion);
      out.writeObject(conceptUuidPropName);
   }

   private void readObject(ObjectInputStream in) throws IOException,
           ClassNotFoundException {
      int objDataVersion = in.readInt();
      if (objDataVersion <= dataVersion) {
         conceptUuidPropName = (String) in.readObject();
      } else {
         throw new IOException("Can't handle dataversion: " + objDataVersion);
      }
   }

   public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
           throws TaskFailedException {

      try {
    	// The first identifier of the fully specified description type; it is written out only on
    	// a mismatch, paired with the generated name.
    	UUID fsnUuid = ArchitectonicAuxiliary.Concept.FULLY_SPECIFIED_DESCRIPTION_TYPE.getUids().iterator().next();
        // The property must hold a UUID; any other type throws ClassCastException, which the last
        // catch turns into a task failure.
        UUID conceptUuid = (UUID) process.readProperty(conceptUuidPropName);
		// The lookup takes a set of identifiers, so the single UUID goes into a one-element set.
		HashSet<UUID> conceptUuids = new HashSet<UUID>();
		conceptUuids.add(conceptUuid);
		AMTConcept concept = new AMTConcept(LocalVersionedTerminology.get().getConcept(conceptUuids));
            
        String generatedFSN = "";
        String existingFSN = concept.getFSN();
            
        // Only the FSN is generated and compared; the PT is not looked at. The first type test
        // that answers true picks the generator.
        if (concept.isMP()) {
           MP mp = new MP(concept, worker);
           mp.setIncludeSemanticTag(true);
           generatedFSN = mp.generateFSN();
        }
            else if (concept.isMPUU()) {
               MPUU mpuu = new MPUU(concept, worker);
               mpuu.setIncludeSemanticTag(true);
               generatedFSN = mpuu.generateFSN();
            }
            else if (concept.isMPP()) {
               MPP mpp = new MPP(concept, worker);
               mpp.setIncludeSemanticTag(true);
               generatedFSN = mpp.generateFSN();
            }
            else if (concept.isTP()) {
               TP tp = new TP(concept, worker);
               tp.setIncludeSemanticTag(true);
               generatedFSN = tp.generateFSN();
            }
            else if (concept.isTPUU()) {
               TPUU tpuu = new TPUU(concept, worker);
               tpuu.setIncludeSemanticTag(true);
               generatedFSN = tpuu.generateFSN();
            }
            else if (concept.isTPP()) {
               TPP tpp = new TPP(concept, worker);
               tpp.setIncludeSemanticTag(true);
               generatedFSN = tpp.generateFSN();
            }
            else if (concept.isCTPP()) {
               CTPP ctpp = new CTPP(concept, worker);
               ctpp.setIncludeSemanticTag(true);
               generatedFSN = ctpp.generateFSN();
            }
            else {
               // Aborts the task through the last catch; no condition is returned and nothing is
               // written to the process.
               throw new Exception("Invalid concept type - only AU products are valid.");
            }

            // alert if the generated FSN name is different to the existing name
            if (!existingFSN.equals(generatedFSN)) {
               // Both output keys are fixed, not configurable. On a match neither is written, so
               // they keep any value set earlier in the process.
               process.setProperty(AmtProcessAttachmentKeys.NAME_VALUE.getAttachmentKey(), generatedFSN);
               process.setProperty(AmtProcessAttachmentKeys.NAME_TYPE_UUID.getAttachmentKey(), fsnUuid);
               return Condition.FALSE;
            } else {
               return Condition.TRUE;
            }
      } catch (IOException e) {
         // Every path in the try returns or throws, so no return follows the catches; each failure
         // leaves as TaskFailedException.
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

   public void complete(I_EncodeBusinessProcess process, I_Work worker)
           throws TaskFailedException {
   }

   public Collection<Condition> getConditions() {
      // TRUE and FALSE, the two values evaluate returns.
      return CONDITIONAL_TEST_CONDITIONS;
   }

   public int[] getDataContainerIds() {
      return new int[] {};
   }

   public String getConceptUuidPropName() {
      return conceptUuidPropName;
   }

   public void setConceptUuidPropName(String conceptUuidPropName) {
      this.conceptUuidPropName = conceptUuidPropName;
   }
}
