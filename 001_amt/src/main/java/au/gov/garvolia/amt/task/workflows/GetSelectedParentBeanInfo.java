/*
 * Describes the three property-name settings of GetSelectedParent to the task editor; each is
 * bound, gets a green HTML display name and is edited with PropertyNameLabelEditor.
 * getPropertyDescriptors takes the bean class from getBeanDescriptor, so renaming an accessor in
 * GetSelectedParent makes the descriptor lookup throw IntrospectionException, which surfaces as an
 * Error.
 */
package au.gov.garvolia.amt.task.workflows;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GetSelectedParentBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor selectedParentPropName = new PropertyDescriptor("selectedParentPropName",
					getBeanDescriptor().getBeanClass());
			selectedParentPropName.setBound(true);
			selectedParentPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			selectedParentPropName.setDisplayName("<html><font color='green'>Selected Parent");
			selectedParentPropName.setShortDescription("");

			PropertyDescriptor workflowLogTitlePropName = new PropertyDescriptor("workflowLogTitlePropName",
					getBeanDescriptor().getBeanClass());
			workflowLogTitlePropName.setBound(true);
			workflowLogTitlePropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			workflowLogTitlePropName.setDisplayName("<html><font color='green'>Workflow log title");
			workflowLogTitlePropName.setShortDescription("");

			PropertyDescriptor workflowLogTextPropName = new PropertyDescriptor("workflowLogTextPropName",
					getBeanDescriptor().getBeanClass());
			workflowLogTextPropName.setBound(true);
			workflowLogTextPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			workflowLogTextPropName.setDisplayName("<html><font color='green'>Workflow log text");
			workflowLogTextPropName.setShortDescription("");

			// The descriptors are reported in this order: the selection property first, then the
			// two log properties.
			PropertyDescriptor rv[] = { selectedParentPropName, workflowLogTitlePropName, workflowLogTextPropName};
			return rv;
		} catch (IntrospectionException ex) {
			throw new Error(ex.toString());
		}
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
		// A new descriptor is built on each call; its HTML display name spans two centred lines.
		BeanDescriptor bd = new BeanDescriptor(GetSelectedParent.class);
		bd.setDisplayName("<html><font color='green'><center>Get parent concept from list<br>(False if none selected)");
		return bd;
	}

}
