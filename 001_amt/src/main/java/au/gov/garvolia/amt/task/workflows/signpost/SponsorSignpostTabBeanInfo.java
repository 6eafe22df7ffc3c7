/*
 * Describes a workflow task bean to bean-aware property editors. It declares two bound properties,
 * each with its editor class, label and tooltip, and gives the bean itself a green HTML display
 * name.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.JTextFieldEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class SponsorSignpostTabBeanInfo extends SimpleBeanInfo {

	/**
	 * Each PropertyDescriptor finds its getter and setter on the bean class by the property name.
	 * If either accessor is missing, the IntrospectionException is rethrown as an Error, so
	 * renaming a property here or on the bean class stops it from loading.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor createConceptBPString = new PropertyDescriptor("createConceptBPString", getBeanDescriptor().getBeanClass());
			createConceptBPString.setBound(true);
			createConceptBPString.setPropertyEditorClass(JTextFieldEditor.class);
			createConceptBPString.setDisplayName("Create concept BP URL:");
			createConceptBPString.setShortDescription("Create concept BP URL.");
			
			PropertyDescriptor sponsorPropName = new PropertyDescriptor("sponsorPropName", getBeanDescriptor().getBeanClass());
			sponsorPropName.setBound(true);
			sponsorPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			sponsorPropName.setDisplayName("<html><font color='green'>Sponsor prop:");
			sponsorPropName.setShortDescription("Sponsor prop.");
            
            PropertyDescriptor[] rv = { createConceptBPString, sponsorPropName};
            return rv;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
	}

    /**
     * Builds a fresh descriptor on every call. Its bean class is also the class that
     * getPropertyDescriptors binds both properties to.
     */
    public BeanDescriptor getBeanDescriptor() {
    	BeanDescriptor bd = new BeanDescriptor(SponsorSignpostTab.class);
        bd.setDisplayName("<html><font color='green'><center>New sponsor signpost tab");
        return bd;
    }
}
