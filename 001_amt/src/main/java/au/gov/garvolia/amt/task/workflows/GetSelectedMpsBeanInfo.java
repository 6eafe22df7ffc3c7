/*
 * Describes the five bean properties of GetSelectedMps to the task editor. Each property is bound,
 * gets an HTML display name and gets an editor: a checkbox for the order flag and a property-name
 * label editor for the four property names. getPropertyDescriptors takes the bean class from
 * getBeanDescriptor, so both must refer to the same task class.
 */
package au.gov.garvolia.amt.task.workflows;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.CheckboxEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GetSelectedMpsBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The PropertyDescriptor constructor looks up getSelectedMpsPropName and
			// setSelectedMpsPropName on the bean class; renaming either accessor makes it throw
			// IntrospectionException, which ends in the Error below.
			PropertyDescriptor selectedMpsPropName = new PropertyDescriptor("selectedMpsPropName",
					getBeanDescriptor().getBeanClass());
			selectedMpsPropName.setBound(true);
			selectedMpsPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			selectedMpsPropName.setDisplayName("<html><font color='green'>Selected MPs");
			selectedMpsPropName.setShortDescription("");

			PropertyDescriptor selectComponentOrder = new PropertyDescriptor("selectComponentOrder",
					getBeanDescriptor().getBeanClass());
			selectComponentOrder.setBound(true);
			selectComponentOrder.setPropertyEditorClass(CheckboxEditor.class);
			selectComponentOrder.setDisplayName("<html><font color='green'>Select component order");
			selectComponentOrder.setShortDescription("");

			PropertyDescriptor componentOrderChangedPropName = new PropertyDescriptor("componentOrderChangedPropName",
					getBeanDescriptor().getBeanClass());
			componentOrderChangedPropName.setBound(true);
			componentOrderChangedPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			componentOrderChangedPropName.setDisplayName("<html><font color='green'>Component order changed");
			componentOrderChangedPropName.setShortDescription("");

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

			// The descriptors are reported in this array's order, with the checkbox first, not in
			// the order they were built.
			PropertyDescriptor rv[] = { selectComponentOrder, selectedMpsPropName, componentOrderChangedPropName,
					workflowLogTitlePropName, workflowLogTextPropName};
			return rv;
		} catch (IntrospectionException ex) {
			// A failed accessor lookup is rethrown as an unchecked Error that carries only the
			// exception's text.
			throw new Error(ex.toString());
		}
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
		// A new descriptor is built on each call; its HTML display name spans two centred lines.
		BeanDescriptor bd = new BeanDescriptor(GetSelectedMps.class);
		bd.setDisplayName("<html><font color='green'><center>Get MPs from list<br>(False if none selected)");
		return bd;
	}

}
