/*
 * Gives FindSubstanceOrQualifierDependencies a green, centred HTML display name and no editable
 * properties.
 */
package au.gov.garvolia.amt.task.dependencies;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FindSubstanceOrQualifierDependenciesBeanInfo extends
SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // The empty array leaves nothing for the editor to show.
        PropertyDescriptor[] rv = new PropertyDescriptor[0];
        return rv;
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(FindSubstanceOrQualifierDependencies.class);
        bd.setDisplayName("<html><font color='green'><center>Find substance/qualifier " +
                "dependencies");
        return bd;
    }
}
