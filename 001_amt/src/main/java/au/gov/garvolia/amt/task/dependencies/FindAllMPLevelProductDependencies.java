/*
 * Workflow task that adds to the frame's batch concept list the children of the BASE_MP-typed
 * concepts found above the concept selected in the hierarchy view. evaluate reads the frame
 * configuration from the worker and initialises ConceptUtil with its allowed statuses and view
 * positions. It then takes an optional set of product-type codes from the process property named
 * by productSetPropName and passes it as the type filter when collecting children. A selected
 * concept that is not an AU product, or any lookup error, ends the task with TaskFailedException.
 * Only the data version and the property name are serialised.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JList;

import org.dwfa.ace.api.I_ConfigAceFrame;
import org.dwfa.ace.api.I_GetConceptData;
import org.dwfa.ace.api.I_ModelTerminologyList;
import org.dwfa.ace.api.LocalVersionedTerminology;
import org.dwfa.ace.task.ProcessAttachmentKeys;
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
public class FindAllMPLevelProductDependencies extends AbstractTask {

   private static final long serialVersionUID = 1;

   // Written first by writeObject; version 2 adds the property name after it.
   private static final int dataVersion = 2;

   //WDE Config 
   private I_ConfigAceFrame config;

   private String productSetPropName = ProcessAttachmentKeys.PRODUCT_SET.getAttachmentKey();

   // Fields are written by hand and readObject must read them in the same order. config is not
   // written and is set again on each evaluate.
   private void writeObject(ObjectOutputStream out) throws IOException {
      out.writeInt(dataVersion);

      // Version 2
      out.writeObject(productSetPropName);
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      int objDataVersion = in.readInt();
      // A version 1 stream has no property name, so the field is set to its default; field
      // initialisers do not run on deserialisation.
      if (objDataVersion >= 2) {
         productSetPropName = (String)in.readObject();
      } else {
         productSetPropName = ProcessAttachmentKeys.PRODUCT_SET.getAttachmentKey();
      }
   }

   public Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
      try {

         config = (I_ConfigAceFrame) worker.readAttachement(WorkerAttachmentKeys.ACE_FRAME_CONFIG.name());
         I_GetConceptData selectedConcept =
            LocalVersionedTerminology.get().getConcept(config.getHierarchySelection().getConceptId());
         AMTConcept amtSelectedConcept = new AMTConcept(selectedConcept);

         // Must run before the ConceptUtil lookups below, which also read the
         // ConceptUtil.allowedStatuses prepared here.
         ConceptUtil.init(config.getAllowedStatus(), config.getViewPositionSet());

         // Stays null when the name is null, when the property is unset or when it holds something
         // other than a HashSet. It is then passed to findChildrenOf as null.
         HashSet<Integer> allowedTypes = null;
         if(productSetPropName != null)
         {
           Object propertyValue = process.getProperty(productSetPropName);
           // The class check guards the cast, but generic types are erased, so the elements are
           // not checked at runtime to be Integer codes.
           if (propertyValue != null && HashSet.class.isAssignableFrom(propertyValue.getClass())) {
              allowedTypes = (HashSet<Integer>) process.getProperty(productSetPropName);
           }
         }

         if (amtSelectedConcept.isAUProduct()) {
            HashSet<I_GetConceptData> dependencies = new HashSet<I_GetConceptData>();
            HashSet<I_GetConceptData> baseConcepts;

            // Parents are restricted to type BASE_MP; if none are found, nothing is added and the
            // task still continues.
            baseConcepts = ConceptUtil.findParentsOf(selectedConcept, new HashSet<Integer>(
               Arrays.asList(new Integer[] { AMTConcept.BASE_MP })));

            for (I_GetConceptData baseConcept : baseConcepts) {
               // Children of every BASE_MP parent are merged into one set before any is listed.
               dependencies.addAll(ConceptUtil.findChildrenOf(baseConcept, ConceptUtil.allowedStatuses, allowedTypes));
            }

            // Results are appended to whatever the batch list already holds; the list's model is
            // cast to the terminology list model.
            JList conceptList = config.getBatchConceptList();
            I_ModelTerminologyList model = (I_ModelTerminologyList) conceptList.getModel();
            for (I_GetConceptData dependency : dependencies) {
               System.out.println(dependency);
               model.addElement(dependency);
            }
         } else {
            // Thrown inside the try, so it is wrapped as TaskFailedException like any lookup
            // error.
            throw new Exception("Don't know how to handle : " + selectedConcept);
         }

      } catch (Exception e) {
         throw new TaskFailedException(e);
      }
      // Reached only when evaluate finished without throwing.
      return Condition.CONTINUE;
   }

   // Nothing to finish here; all work happens in evaluate.
   public void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException {
   }

   public Collection<Condition> getConditions() {
      return AbstractTask.CONTINUE_CONDITION;
   }

   public int[] getDataContainerIds() {
      return new int[] {};
   }

   /**
    * Get the value of the productSetPropName field.
    *
    * @return the productSetPropName.
    */
   public String getProductSetPropName()
   {
     return productSetPropName;
   }


   /**
    * Set a new value for the productSetPropName.
    *
    * @param productSetPropName the productSetPropName to set.
    */
   public void setProductSetPropName( String productSetPropName )
   {
     // A null name makes evaluate skip the property lookup and pass a null type filter.
     this.productSetPropName = productSetPropName;
   }
}
