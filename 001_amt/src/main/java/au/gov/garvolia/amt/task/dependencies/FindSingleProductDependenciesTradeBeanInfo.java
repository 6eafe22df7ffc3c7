/*
 * Gives FindSingleProductDependenciesTrade a green, centred HTML display name and no editable
 * properties.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FindSingleProductDependenciesTradeBeanInfo extends
    SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // No properties are exposed to the bean editor.
        PropertyDescriptor[] rv = new PropertyDescriptor[0];
        return rv;
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(FindSingleProductDependenciesTrade.class);
        bd.setDisplayName("<html><font color='green'><center>Find single product (trade) dependencies");
        return bd;
    }
}
