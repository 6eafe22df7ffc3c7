/*
 * Describes the PT task for the process editor and gives it a green display name. Its only
 * editable property is resultKey, shown with a property-name label editor.
 */
package au.gov.garvolia.amt.task.ctpp;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GenerateCTPPPtBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The descriptor binds to getResultKey and setResultKey on GenerateCTPPPt; if either
			// is renamed, the IntrospectionException is rethrown as an Error.
			PropertyDescriptor resultKey = new PropertyDescriptor("resultKey",
					getBeanDescriptor().getBeanClass());
			resultKey.setBound(true);
			resultKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
			resultKey.setDisplayName("<html><font color='green'>Name of result key:");
			resultKey.setShortDescription("Name of result key.");

			PropertyDescriptor[] rv = new PropertyDescriptor[] { resultKey };
			return rv;
		} catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(GenerateCTPPPt.class);
		bd.setDisplayName("<html><font color='green'><center>Generate CTPP PT");

		return bd;
	}

}
