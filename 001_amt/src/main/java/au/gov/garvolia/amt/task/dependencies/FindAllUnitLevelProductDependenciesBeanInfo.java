/*
 * Describes FindAllUnitLevelProductDependencies to the bean tooling. It exposes no properties and
 * shows a green, centred HTML label split over three lines.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FindAllUnitLevelProductDependenciesBeanInfo extends
    SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // The empty array leaves the task with no properties to edit.
        PropertyDescriptor[] rv = new PropertyDescriptor[0];
        return rv;
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(FindAllUnitLevelProductDependencies.class);
        bd.setDisplayName("<html><font color='green'><center>Find all product<br>dependencies to unit of use<br>level");
        return bd;
    }
}
