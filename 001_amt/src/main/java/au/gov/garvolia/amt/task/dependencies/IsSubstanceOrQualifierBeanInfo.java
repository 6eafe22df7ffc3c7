/*
 * Bean metadata for IsSubstanceOrQualifier that declares no editable properties and sets the
 * task's display name.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for {@link IsSubstanceOrQualifier}
 */
public class IsSubstanceOrQualifierBeanInfo extends SimpleBeanInfo {

    /* (non-Javadoc)
    * @see java.beans.SimpleBeanInfo#getPropertyDescriptors()
    */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Returning an empty array instead of SimpleBeanInfo's null means the Introspector reports
        // no properties rather than finding them by reflection.
        PropertyDescriptor[] rv = new PropertyDescriptor[0];

        return rv;
    }

    /* (non-Javadoc)
     * @see java.beans.SimpleBeanInfo#getBeanDescriptor()
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(IsSubstanceOrQualifier.class);

        bd.setDisplayName("<html><font color='green'><center>Is Substance or Qualifier");

        return bd;
    }
}
