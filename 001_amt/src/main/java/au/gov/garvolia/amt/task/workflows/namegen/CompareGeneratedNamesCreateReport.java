/*
 * Builds an HTML table of name mismatches for the user's batch concept list. For each concept it
 * regenerates the fully specified name and preferred term with the generator for its product type,
 * and adds a numbered row for each name that differs from the stored one. evaluate reads the list
 * model from the frame configuration carried by the worker and grows the report as one string. It
 * empties the model after the pass and then stores the finished HTML as a process property under
 * mismatchesReportKey. That key is the only setting and is saved and restored behind a leading
 * version number.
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

import javax.swing.JList;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_ModelTerminologyList;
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
public class CompareGeneratedNamesCreateReport
        extends AbstractTask {

   private static final long serialVersionUID = -8641579486555513232L;

   // readObject accepts any stored version up to this value; a stream marked 2 fails with an
   // IOException.
   private static final int dataVersion = 1;
   
   private String mismatchesReportKey; // session property
   {
      // New instances default to the standard mismatch-report key; readObject overwrites it with
      // the stored value.
      mismatchesReportKey = AmtProcessAttachmentKeys.MISMATCHES_REPORT.getAttachmentKey();
   }

   // The write order must match readObject: version first, then the key.
   private void writeObject(ObjectOutputStream out) throws IOException {
      out.writeInt(dataVersion);
      out.writeObject(mismatchesReportKey);
   }

   private void readObject(ObjectInputStream in) throws IOException,
           ClassNotFoundException {
      int objDataVersion = in.readInt();
      if (objDataVersion <= dataVersion) {
         mismatchesReportKey = (String) in.readObject();
      } else {
         throw new IOException("Can't handle dataversion: " + objDataVersion);
      }
   }

   public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker)
           throws TaskFailedException {

      try {
         // The batch concept list of the frame configuration is the input; the cast assumes a
         // terminology list model that supports removal by index.
         I_ConfigAceFrame config = (I_ConfigAceFrame) worker
                 .readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
         JList conceptList = config.getBatchConceptList();
         I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList.getModel();

         // The header row has five columns, and every data row below writes the same five cells in
         // the same order, so adding a column means changing the header and both row blocks.
         String differences = "<html><h1>Name differences:</h1>";
         differences += "<TABLE width='100%' cellpadding='1' cellspacing='0' border='1' style='font-family:arial;font-size:10px;' bgcolor='white' bordercolor='gray'>\n";
         differences += "<TR>\n";
         differences += "  <TD bgcolor='#00CCCC' align='center'>Difference No.</TD>\n";
         differences += "  <TD bgcolor='#00CCCC' align='center'>UUID</TD>\n";
         differences += "  <TD bgcolor='#00CCCC'>Description Type</TD>\n";
         differences += "  <TD bgcolor='#00CCCC'>Transform Value</TD>\n";
         differences += "  <TD bgcolor='#00CCCC'>Generated Value</TD>\n";
         differences += "</TR>\n";
         
         // Numbers rows across the whole report, not per concept: if the first concept differs in
         // both names and the second only in its PT, the rows read 1 FSN, 2 PT, 3 PT.
         int differencesCount = 0;
         int matchesCount = 0;

         // Captured before the loop so that the progress line can show the position. With 10
         // items, the first concept prints "1/10".
         int originalListSize = model.getSize();
         
         for (int i = 0; i < originalListSize; i++) {
            // The model is emptied only after every concept is compared. An empty list gives a
            // table with only the header row.
            AMTConcept concept = new AMTConcept(model.getElementAt(i));
            // Progress goes to standard output, not into the report.
            System.out.println((i + 1) + "/" + originalListSize);
            
            String generatedFSN = "";
            String existingFSN = concept.getFSN();
            String generatedPT = "";
            String existingPT = concept.getPT();
            // The type tests run in a fixed order and the first that answers true picks the
            // generator; semantic tags are turned on before both names are generated.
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
               // Aborts the report. The batch list is left whole, and no report is stored.
               throw new Exception("Unknown concept type: " + concept.getFSN());
            }

            // alert if the generated FSN name is different to the existing name
            if (!existingFSN.equals(generatedFSN)) {
               // FSN and PT are tested separately, so one concept adds zero, one or two rows.
               differencesCount++;
               differences += "<TR>\n";
               differences += "  <TD align='center'>" + differencesCount + "</TD>\n";
               // Shows the first identifier in the concept's collection; a concept with none makes
               // next() throw NoSuchElementException, which the last catch turns into a task
               // failure.
               differences += "  <TD>" + concept.getUids().iterator().next() + "</TD>\n";
               differences += "  <TD>" + "FSN" + "</TD>\n";
               // Stored and generated names are written into the cells as they are.
               differences += "  <TD>" + existingFSN + "</TD>\n";
               differences += "  <TD>" + generatedFSN + "</TD>\n";
               differences += "</TR>\n";
            } else {
               matchesCount++;
            }

            // alert if the generated preferred name is different to the existing name
            if (!existingPT.equals(generatedPT)) {
               differencesCount++;
               differences += "<TR>\n";
               differences += "  <TD align='center'>" + differencesCount + "</TD>\n";
               differences += "  <TD>" + concept.getUids().iterator().next() + "</TD>\n";
               differences += "  <TD>" + "PT" + "</TD>\n";
               differences += "  <TD>" + existingPT + "</TD>\n";
               differences += "  <TD>" + generatedPT + "</TD>\n";
               differences += "</TR>\n";
            } else {
               matchesCount++;
            }
         }
         // Removal waits until every concept is read, since removing by index inside the loop
         // would shift the elements still to be read.
         while (model.getSize() > 0) {
            model.removeElement(0);
         }

         // The table and document are closed only after the loop, and the report is stored only
         // after that, so a failure midway leaves no partial report in the process.
         differences += "</TABLE>\n";
         differences += "</html>";
         
         // Replaces any value already under the configured key.
         process.setProperty(mismatchesReportKey, differences);
      } catch (IOException e) {
         // Each catch wraps its cause in TaskFailedException, so the process sees one failure
         // type; the last catch also takes the unknown-type exception.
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

   public String getMismatchesReportKey() {
      return mismatchesReportKey;
   }

   public void setMismatchesReportKey(String mismatchesReportKey) {
      this.mismatchesReportKey = mismatchesReportKey;
   }

}
