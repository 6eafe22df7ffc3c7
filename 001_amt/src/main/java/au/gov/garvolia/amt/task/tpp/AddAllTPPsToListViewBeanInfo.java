/*
 * Bean metadata for the add-all-TPPs task, giving it a green centred HTML display name and no
 * editable properties.
 */
package au.gov.garvolia.amt.task.tpp;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AddAllTPPsToListViewBeanInfo extends SimpleBeanInfo {
    @SuppressWarnings("unchecked")
    public PropertyDescriptor[] getPropertyDescriptors() {
        // An empty array leaves the editor nothing to show for this task.
        PropertyDescriptor rv[] = {};
        return rv;
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(AddAllTPPsToListView.class);
        bd
                .setDisplayName("<html><font color='green'><center>Add all TPPs to list view");
        return bd;
    }
}
