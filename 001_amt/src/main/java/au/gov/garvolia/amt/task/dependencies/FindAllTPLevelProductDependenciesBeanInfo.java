/*
 * Bean metadata for the TP-level dependency task: no editable properties and a display name.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FindAllTPLevelProductDependenciesBeanInfo extends SimpleBeanInfo {

   @Override
   public PropertyDescriptor[] getPropertyDescriptors() {
      // Empty, so the task shows no editable settings.
      PropertyDescriptor[] rv = new PropertyDescriptor[] {};
      return rv;
   }

   @Override
   public BeanDescriptor getBeanDescriptor() {
      BeanDescriptor bd = new BeanDescriptor(FindAllTPLevelProductDependencies.class);
      bd.setDisplayName("<html><font color='green'><center>Find all product<br>dependencies to TP level");
      return bd;
   }
}
