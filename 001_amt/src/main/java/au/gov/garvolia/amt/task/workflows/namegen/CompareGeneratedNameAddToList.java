/*
 * Checks each concept in the user's batch concept list by regenerating its fully specified name
 * and preferred term and collecting the concepts whose stored names differ. evaluate reads the
 * frame configuration from the worker and walks the list model. For each concept it picks a name
 * generator by product type and compares both names. Only after the whole pass does it empty the
 * model and store the review list as a process property under listName. That property name is the
 * task's one setting, saved and restored through writeObject and readObject behind a leading
 * version number.
 */
package au.gov.garvolia.amt.task.workflows.namegen;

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
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JList;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_ModelTerminologyList;
import org.dwfa.ace.task.ProcessAttachmentKeys;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.tapi.TerminologyException;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = { @Spec(directory = "tasks/amt/workflows/name comparison", type = BeanType.TASK_BEAN) })
public class CompareGeneratedNameAddToList
        extends AbstractTask {

   private static final long serialVersionUID = -8641579486555513232L;

   // Written ahead of the field; readObject accepts any stored version up to this value, so a
   // stream marked 0 or 1 loads and one marked 2 fails with an IOException.
   private static final int dataVersion = 1;
   
   private String listName; // session property
   {
      // New instances default to the standard concept-list key; readObject overwrites the field
      // with the stored value.
      listName = ProcessAttachmentKeys.DEFAULT_CONCEPT_LIST.getAttachmentKey();
   }

   // The write order must match readObject: version first, then the list name.
   private void writeObject(ObjectOutputStream out) throws IOException {
      out.writeInt(dataVersion);
      out.writeObject(listName);
   }

   private void readObject(ObjectInputStream in) throws IOException,
           ClassNotFoundException {
      int objDataVersion = in.readInt();
      if (objDataVersion <= dataVersion) {
         listName = (String) in.readObject();
      } else {
         throw new IOException("Can't handle dataversion: " + objDataVersion);
      }
   }

   // Consumes the batch list: the model is emptied once every concept is checked. If a concept
   // fails, the list is left whole.
   public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
           throws TaskFailedException {

      try {
         // The batch concept list of the frame configuration is the input; the cast assumes its
         // model is a terminology list model that supports removal by index.
         I_ConfigAceFrame config = (I_ConfigAceFrame) worker
                 .readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
         JList conceptList = config.getBatchConceptList();
         I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList.getModel();

         ArrayList<I_GetConceptData> reviewList = new ArrayList<I_GetConceptData>();
          
         // An empty list yields an empty review list.
         for (int i = 0; i < model.getSize(); i++) {
            AMTConcept concept = new AMTConcept(model.getElementAt(i));
             
            String generatedFSN = "";
            String existingFSN = concept.getFSN();
            String generatedPT = "";
            String existingPT = concept.getPT();
            // The type tests run in a fixed order and the first that answers true picks the
            // generator. Each generator has semantic tags turned on before it generates both
            // names.
            if (concept.isMP()) {
               MP mp = new MP(concept, worker);
               mp.setIncludeSemanticTag(true);
               generatedFSN = mp.generateFSN();
               generatedPT = mp.generatePT();
            }
            else if (concept.isMPUU()) {
               MPUU mpuu = new MPUU(concept, worker);
               mpuu.setIncludeSemanticTag(true);
               generatedFSN = mpuu.generateFSN();
               generatedPT = mpuu.generatePT();
            }
            else if (concept.isMPP()) {
               MPP mpp = new MPP(concept, worker);
               mpp.setIncludeSemanticTag(true);
               generatedFSN = mpp.generateFSN();
               generatedPT = mpp.generatePT();
            }
            else if (concept.isTP()) {
               TP tp = new TP(concept, worker);
               tp.setIncludeSemanticTag(true);
               generatedFSN = tp.generateFSN();
               generatedPT = tp.generatePT();
            }
            else if (concept.isTPUU()) {
               TPUU tpuu = new TPUU(concept, worker);
               tpuu.setIncludeSemanticTag(true);
               generatedFSN = tpuu.generateFSN();
               generatedPT = tpuu.generatePT();
            }
            else if (concept.isTPP()) {
               TPP tpp = new TPP(concept, worker);
               tpp.setIncludeSemanticTag(true);
               generatedFSN = tpp.generateFSN();
               generatedPT = tpp.generatePT();
            }
            else if (concept.isCTPP()) {
               CTPP ctpp = new CTPP(concept, worker);
               ctpp.setIncludeSemanticTag(true);
               generatedFSN = ctpp.generateFSN();
               generatedPT = ctpp.generatePT();
            }
            else {
               // An unsupported concept type aborts the whole run. The model is left whole, and no
               // review list is set.
               throw new Exception("Unknown concept type: " + concept.getFSN());
            }

            // alert if the generated name is different to the existing name
            if (!existingFSN.equals(generatedFSN) || !existingPT.equals(generatedPT)) {
               // A mismatch in either name adds the concept once, stored as the wrapper rather
               // than the raw element; a concept whose FSN matches but whose PT differs is still
               // added.
               reviewList.add(concept);
            }
         }
         // Removal waits until the loop ends because the loop reads by index and rechecks getSize
         // on every pass; removing inside it would shift later elements down and skip them.
         while (model.getSize() > 0) {
            model.removeElement(0);
         }

         // Replaces any value already held under listName; when nothing differed, an empty list is
         // stored rather than nothing.
         process.setProperty(listName, reviewList);
      } catch (IOException e) {
         // Each catch wraps its cause in TaskFailedException, so the process sees one failure
         // type; the last catch also takes the unknown-type exception thrown above.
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
      return Condition.CONTINUE;
   }

   public void complete(I_EncodeBusinessProcess process, I_Work worker)
           throws TaskFailedException {
   }

   public Collection<Condition> getConditions() {
      // CONTINUE is the single value evaluate returns.
      return CONTINUE_CONDITION;
   }

   public int[] getDataContainerIds() {
      return new int[] {};
   }

   public String getListName() {
      return listName;
   }

   public void setListName(String listName) {
      this.listName = listName;
   }

}
