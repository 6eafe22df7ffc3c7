/*
 * Workflow task that adds to the frame's batch concept list the children of the TP-typed concepts
 * found by ConceptUtil.findParentsOf for the concept selected in the hierarchy view. evaluate
 * reads the frame configuration from the worker and initialises ConceptUtil with its allowed
 * statuses and view positions. Children are then collected with only ConceptUtil.allowedStatuses
 * as a filter. A selected concept that is not an AU product, or any lookup error, ends the task
 * with TaskFailedException. The task has no settings; only a version number is serialised.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JList;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_ModelTerminologyList;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.WorkerAttachmentKeys;
import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;
import org.dwfa.bpa.tasks.AbstractTask;
import org.dwfa.util.bean.BeanList;
import org.dwfa.util.bean.BeanType;
import org.dwfa.util.bean.Spec;

@BeanList(specs = { @Spec(directory = "tasks/amt/dependencies", type = BeanType.TASK_BEAN) })
public class FindAllTPLevelProductDependencies extends AbstractTask {

   private static final long serialVersionUID = 1;

   private static final int dataVersion = 1;

   //WDE Config 
   private I_ConfigAceFrame config;

   // Only the version number is written; config is set again on each evaluate.
   private void writeObject(ObjectOutputStream out) throws IOException {
      out.writeInt(dataVersion);
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      // The version is read and discarded, since there is nothing else to restore.
      in.readInt();
   }

   public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
      try {

         config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
         I_GetConceptData selectedConcept =
            LocalVersionedTerminology.get().getConcept(config.getHierarchySelection().getConceptId());
         AMTConcept amtSelectedConcept = new AMTConcept(selectedConcept);

         ConceptUtil.init(config.getAllowedStatus(), config.getViewPositionSet());

         // Here the type set filters the parents, not the children.
         HashSet<Integer> allowedTypes = new HashSet<Integer>();
         allowedTypes.add(AMTConcept.TP);

         if (amtSelectedConcept.isAUProduct()) {
            HashSet<I_GetConceptData> dependencies = new HashSet<I_GetConceptData>();
            HashSet<I_GetConceptData> baseConcepts;

            baseConcepts = ConceptUtil.findParentsOf(selectedConcept, allowedTypes);

            for (I_GetConceptData baseConcept : baseConcepts) {
               // A null type filter is passed, so the children are not restricted by product type.
               dependencies.addAll(ConceptUtil.findChildrenOf(baseConcept, ConceptUtil.allowedStatuses, null));
            }
            JList conceptList = config.getBatchConceptList();
            I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList.getModel();
            for (I_GetConceptData dependency : dependencies) {
               System.out.println(dependency);
               model.addElement(dependency);
            }
         } else {
            // Wrapped by the catch below as TaskFailedException.
            throw new Exception("Don't know how to handle : " + selectedConcept);
         }

      } catch (Exception e) {
         throw new TaskFailedException(e);
      }
      return Condition.CONTINUE;
   }

   public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
   }

   public Collection<Condition> getConditions() {
      return AbstractTask.CONTINUE_CONDITION;
   }

   public int[] getDataContainerIds() {
      return new int[] {};
   }
}
