/*
 * Gives FindChildren a green, centred HTML display name and no editable properties.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FindChildrenBeanInfo extends SimpleBeanInfo {
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // An empty descriptor array means the editor shows no properties for this task.
        PropertyDescriptor[] rv = new PropertyDescriptor[0];
        return rv;
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(FindChildren.class);
        bd.setDisplayName("<html><font color='green'><center>Find children");
        return bd;
    }
}
