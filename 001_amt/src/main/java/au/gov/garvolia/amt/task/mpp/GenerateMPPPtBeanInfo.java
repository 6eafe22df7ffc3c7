/*
 * Bean metadata for GenerateMPPPt that exposes its only setting, the result key, through a bound
 * property-name editor with a green HTML label.
 */
package au.gov.garvolia.amt.task.mpp;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GenerateMPPPtBeanInfo extends SimpleBeanInfo {

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The name "resultKey" must match the task's getResultKey and setResultKey, or
			// IntrospectionException is thrown.
			PropertyDescriptor resultKey =
				new PropertyDescriptor("resultKey", getBeanDescriptor().getBeanClass());
			resultKey.setBound(true);
			resultKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
			resultKey.setDisplayName("<html><font color='green'>Name of result key:");
			resultKey.setShortDescription("Name of result key.");

			PropertyDescriptor[] rv = { resultKey };
			return rv;
		} catch (IntrospectionException e) {
			// The checked exception is rethrown as an Error, because the overridden method cannot
			// declare it.
			throw new Error(e.toString());
		}
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(GenerateMPPPt.class);
        bd.setDisplayName("<html><font color='green'><center>Generate MPP PT");
        return bd;
	}
}
