/*
 * Bean metadata for IsAUProduct that exposes no editable properties and gives the task its display
 * name.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for {@link IsAUProduct}
 */
public class IsAUProductBeanInfo extends SimpleBeanInfo {

    /* (non-Javadoc)
    * @see java.beans.SimpleBeanInfo#getPropertyDescriptors()
    */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // An empty array, unlike SimpleBeanInfo's default null, tells the Introspector there are
        // no properties instead of having it find them by reflection.
        PropertyDescriptor[] rv = new PropertyDescriptor[0];

        return rv;
    }

    /* (non-Javadoc)
     * @see java.beans.SimpleBeanInfo#getBeanDescriptor()
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(IsAUProduct.class);

        bd.setDisplayName("<html><font color='green'><center>Is AU Product");

        return bd;
    }
}
