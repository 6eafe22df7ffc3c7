/*
 * Describes the CreateNewSponsor task to bean editors, with its single sponsorPropName property
 * edited as a property-name label and a green HTML display name.
 */
package au.gov.garvolia.amt.task.qualifiers.sponsor;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class CreateNewSponsorBeanInfo extends SimpleBeanInfo {

	@Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
        	// The bean class comes from getBeanDescriptor, so both descriptors refer to the same
        	// class; introspection finds getSponsorPropName and setSponsorPropName by name.
        	PropertyDescriptor sponsorPropName = new PropertyDescriptor("sponsorPropName", getBeanDescriptor().getBeanClass()); 
        	// Marked bound so editors treat changes to it as property-change events.
        	sponsorPropName.setBound(true);
        	sponsorPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
        	sponsorPropName.setDisplayName("<html><font color='green'>Sponsor prop:");
        	sponsorPropName.setShortDescription("Sponsor prop.");
        	
            PropertyDescriptor[] rv = { sponsorPropName };
            
            return rv;
        } catch (IntrospectionException e) {
            // The IntrospectionException is rethrown unchecked because this overridden method
            // cannot declare it.
            throw new Error(e.toString());
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
    	BeanDescriptor bd = new BeanDescriptor(
                CreateNewSponsor.class);
        bd.setDisplayName("<html><font color='green'><center>Create new sponsor");
        return bd;
    }
	
}
