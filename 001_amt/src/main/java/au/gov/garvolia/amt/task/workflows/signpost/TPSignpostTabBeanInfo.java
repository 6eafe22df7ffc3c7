/*
 * Describes TPSignpostTab to the bean editor: six editable properties and a display name. The two
 * BP URL strings use a plain text-field editor, and the four attachment-key names use
 * PropertyNameLabelEditor. Each descriptor is built from the bean class that getBeanDescriptor
 * returns, so both methods must name the same class.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.JTextFieldEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

/**
 * InfoBean for {@link TPSignpostTab TPSignpostTab}.
 */
public class TPSignpostTabBeanInfo extends SimpleBeanInfo {

	/**
	 * Returns a new array on each call, listing the properties in the order the editor will show
	 * them.
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The PropertyDescriptor(String, Class) constructor requires matching
            // getSponsorBPString and setSponsorBPString methods; if either is renamed it throws
            // IntrospectionException.
            PropertyDescriptor sponsorBPString =
                new PropertyDescriptor("sponsorBPString", getBeanDescriptor().getBeanClass());
            // Marked bound, so the editor may expect property-change events for this property.
            sponsorBPString.setBound(true);
            sponsorBPString.setPropertyEditorClass(JTextFieldEditor.class);
            sponsorBPString.setDisplayName("Sponsor BP URL:");
            sponsorBPString.setShortDescription("Sponsor BP URL.");
            
            PropertyDescriptor createConceptBPString =
                new PropertyDescriptor("createConceptBPString", getBeanDescriptor().getBeanClass());
            createConceptBPString.setBound(true);
            createConceptBPString.setPropertyEditorClass(JTextFieldEditor.class);
            createConceptBPString.setDisplayName("Create concept BP URL:");
            createConceptBPString.setShortDescription("Create concept BP URL.");
            
            PropertyDescriptor tfNamePropName =
                new PropertyDescriptor("tfNamePropName", getBeanDescriptor().getBeanClass());
            tfNamePropName.setBound(true);
            // The four property-name descriptors share PropertyNameLabelEditor and use HTML
            // display names rendered in green.
            tfNamePropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            tfNamePropName.setDisplayName("<html><font color='green'>TF name prop:");
            tfNamePropName.setShortDescription("TF name prop.");
            
            PropertyDescriptor tfSupplierPropName =
                new PropertyDescriptor("tfSupplierPropName", getBeanDescriptor().getBeanClass());
            tfSupplierPropName.setBound(true);
            tfSupplierPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            tfSupplierPropName.setDisplayName("<html><font color='green'>TF supplier prop:");
            tfSupplierPropName.setShortDescription("TF supplier prop.");
            
            PropertyDescriptor sponsorPropName =
                new PropertyDescriptor("sponsorPropName", getBeanDescriptor().getBeanClass());
            sponsorPropName.setBound(true);
            sponsorPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            sponsorPropName.setDisplayName("<html><font color='green'>Sponsor prop:");
            sponsorPropName.setShortDescription("Sponsor prop.");
            
            PropertyDescriptor tpgPropName =
                new PropertyDescriptor("tpgPropName", getBeanDescriptor().getBeanClass());
            tpgPropName.setBound(true);
            tpgPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            tpgPropName.setDisplayName("<html><font color='green'>TPG prop:");
            tpgPropName.setShortDescription("TPG prop.");
            
            // The array order sets the display order: the two URLs first, then the four attachment
            // keys.
            PropertyDescriptor[] rv = { sponsorBPString, createConceptBPString, tfNamePropName, tfSupplierPropName, sponsorPropName, 
            		tpgPropName};
            return rv;
        } catch (IntrospectionException e) {
            // Rethrowing as an Error turns a descriptor mismatch into a hard failure at
            // introspection time instead of a silently missing property.
            throw new Error(e.toString());
        }
    }
	
	@Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(TPSignpostTab.class);
        bd.setDisplayName("<html><font color='green'><center>New TP signpost tab");
        return bd;
    }

}
