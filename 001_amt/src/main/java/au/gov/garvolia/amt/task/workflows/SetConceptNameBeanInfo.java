/*
 * Describes SetConceptName to the JavaBeans introspector for the task editor. It exposes five
 * bound properties, one for each property-name field, each edited with PropertyNameLabelEditor and
 * given a green HTML label. Each descriptor is built against the class returned by
 * getBeanDescriptor, so both methods must refer to the same task class.
 */
package au.gov.garvolia.amt.task.workflows;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class SetConceptNameBeanInfo extends SimpleBeanInfo {

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
		    
		    // The PropertyDescriptor constructor looks up getNameValuePropName and
		    // setNameValuePropName on the task class; if either accessor is renamed, it throws
		    // IntrospectionException.
		    PropertyDescriptor nameValuePropName = 
				new PropertyDescriptor("nameValuePropName", getBeanDescriptor().getBeanClass());
			nameValuePropName.setBound(true);
			nameValuePropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			nameValuePropName.setDisplayName("<html><font color='green'>New name value");
			nameValuePropName.setShortDescription("");

		    PropertyDescriptor conceptUuidPropName = 
				new PropertyDescriptor("conceptUuidPropName", getBeanDescriptor().getBeanClass());
			conceptUuidPropName.setBound(true);
			conceptUuidPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			conceptUuidPropName.setDisplayName("<html><font color='green'>Concept UUID");
			conceptUuidPropName.setShortDescription("");

		    PropertyDescriptor nameTypeUuidPropName = 
				new PropertyDescriptor("nameTypeUuidPropName", getBeanDescriptor().getBeanClass());
			nameTypeUuidPropName.setBound(true);
			nameTypeUuidPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			nameTypeUuidPropName.setDisplayName("<html><font color='green'>Name type UUID");
			nameTypeUuidPropName.setShortDescription("");

		    PropertyDescriptor workflowLogTitlePropName = 
				new PropertyDescriptor("workflowLogTitlePropName", getBeanDescriptor().getBeanClass());
		    workflowLogTitlePropName.setBound(true);
		    workflowLogTitlePropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
		    workflowLogTitlePropName.setDisplayName("<html><font color='green'>Workflow log title");
		    workflowLogTitlePropName.setShortDescription("");
		    
            PropertyDescriptor workflowLogTextPropName = 
                new PropertyDescriptor("workflowLogTextPropName", getBeanDescriptor().getBeanClass());
            workflowLogTextPropName.setBound(true);
            workflowLogTextPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            workflowLogTextPropName.setDisplayName("<html><font color='green'>Workflow log text");
            workflowLogTextPropName.setShortDescription("");
		    
		    // The array holds all five descriptors; a property left out here is not exposed
		    // through this BeanInfo.
		    PropertyDescriptor[] rv = 
		        { nameValuePropName, conceptUuidPropName, nameTypeUuidPropName,
		            workflowLogTitlePropName, workflowLogTextPropName };
			return rv;
		} catch (IntrospectionException e) {
			// An introspection failure becomes an Error, so a mismatched property name shows up as
			// soon as the descriptors are requested.
			throw new Error(e.toString());
		}
	}
	
	@Override
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(SetConceptName.class);
		// The label is HTML, and the <br> splits it over two lines.
		bd.setDisplayName("<html><font color='green'><center>Set the FSN/PT for a given<br>concept and identifier UUID");
		return bd;
	}

}
