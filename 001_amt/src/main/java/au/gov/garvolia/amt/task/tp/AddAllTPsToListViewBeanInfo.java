/*
 * Describes AddAllTPsToListView to the bean editor: it exposes no editable properties and shows
 * only a green, centred display name.
 */
package au.gov.garvolia.amt.task.tp;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AddAllTPsToListViewBeanInfo extends SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
    	// An empty array, not null, tells introspection there are no properties.
    	PropertyDescriptor[] rv = new PropertyDescriptor[0];
        return rv;
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(AddAllTPsToListView.class);
        bd.setDisplayName("<html><font color='green'><center>" +
            "Add all TPs to list view");
        return bd;

    }

}
