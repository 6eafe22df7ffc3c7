/*
 * Bean metadata for the MP-level dependency task: one editable property, productSetPropName, shown
 * with a property-name label editor, plus the task's display name.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class FindAllMPLevelProductDependenciesBeanInfo extends SimpleBeanInfo {

   @Override
   public PropertyDescriptor[] getPropertyDescriptors() {

      try {
         // Introspection finds the getter and setter by this name on the bean class, so renaming
         // either makes this throw IntrospectionException.
         PropertyDescriptor productSetPropName = new PropertyDescriptor("productSetPropName",
               getBeanDescriptor().getBeanClass());
         // Marked bound, so property editors expect change events for it.
         productSetPropName.setBound(true);
         productSetPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
         productSetPropName.setDisplayName("<html><font color='green'>product set prop:");
         productSetPropName.setShortDescription("The property that contains the product set.");

         
         PropertyDescriptor[] rv = { productSetPropName};
         return rv;
      } catch (IntrospectionException e) {
         // The descriptor is fixed, so a failure here is rethrown as an Error rather than handled.
         throw new Error(e.toString());
      }

   }

   @Override
   public BeanDescriptor getBeanDescriptor() {
      BeanDescriptor bd = new BeanDescriptor(FindAllMPLevelProductDependencies.class);
      bd.setDisplayName("<html><font color='green'><center>Find all product<br>dependencies to MP level");

      return bd;
   }
}
