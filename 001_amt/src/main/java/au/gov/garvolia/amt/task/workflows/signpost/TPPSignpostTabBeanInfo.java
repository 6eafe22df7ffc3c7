/*
 * Describes the TPP signpost task to bean editors. It exposes one bound property, the
 * create-concept process URL, edited in a text field, and gives the task an HTML display name.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.JTextFieldEditor;

public class TPPSignpostTabBeanInfo extends SimpleBeanInfo {

	/**
	 * The property name must match the getCreateConceptBPString and setCreateConceptBPString pair
	 * on the task. Otherwise the descriptor constructor throws, and that surfaces as an Error.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor createConceptBPString = new PropertyDescriptor("createConceptBPString", getBeanDescriptor().getBeanClass());
			createConceptBPString.setBound(true);
			createConceptBPString.setPropertyEditorClass(JTextFieldEditor.class);
			createConceptBPString.setDisplayName("Create concept BP URL:");
			createConceptBPString.setShortDescription("Create concept BP URL.");
            
            PropertyDescriptor[] rv = { createConceptBPString };
            return rv;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
	}

    public BeanDescriptor getBeanDescriptor() {
    	BeanDescriptor bd = new BeanDescriptor(TPPSignpostTab.class);
        bd.setDisplayName("<html><font color='green'><center>New TPP signpost tab" +
        		"x");
        return bd;
    }
}
