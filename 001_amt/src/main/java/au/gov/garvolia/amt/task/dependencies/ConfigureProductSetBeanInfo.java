/*
 * Supplies the bean descriptor for ConfigureProductSet, giving the task a green, centred HTML
 * display name.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class ConfigureProductSetBeanInfo extends SimpleBeanInfo {
    @Override
	public BeanDescriptor getBeanDescriptor() { 
        BeanDescriptor bd = new BeanDescriptor(ConfigureProductSet.class);
        bd.setDisplayName("<html><font color='green'><center>Configure Product Set<br>");
        return bd;
    }
}
