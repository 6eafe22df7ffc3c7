/*
 * Describes the mismatch report task to bean introspection: one editable property,
 * mismatchesReportKey, plus a display name for the task.
 */
package au.gov.garvolia.amt.task.workflows.namegen;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class CompareGeneratedNamesCreateReportBeanInfo extends SimpleBeanInfo {

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Finds getMismatchesReportKey and setMismatchesReportKey on the class that
			// getBeanDescriptor names; renaming either accessor makes this throw
			// IntrospectionException, which becomes an Error below.
			PropertyDescriptor mismatchesReportKey = new PropertyDescriptor("mismatchesReportKey", getBeanDescriptor().getBeanClass());
      		mismatchesReportKey.setBound(true);
      		mismatchesReportKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
      		mismatchesReportKey.setDisplayName("<html><font color='green'>Mismatches report key");
      		mismatchesReportKey.setShortDescription("");

			return new PropertyDescriptor[] { mismatchesReportKey };
		} catch (IntrospectionException ex) {
			throw new Error(ex.toString());
		}
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(CompareGeneratedNamesCreateReport.class);
		  
  		bd.setDisplayName(
  				"<html><font color='green'><center>Compare generated name<br>to existing<br>Add to html report");
  		
		return bd;
	}

}
