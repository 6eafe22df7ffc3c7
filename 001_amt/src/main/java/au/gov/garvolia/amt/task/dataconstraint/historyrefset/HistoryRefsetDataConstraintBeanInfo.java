/*
 * Supplies the bean descriptor for HistoryRefsetDataConstraint in place of the inherited one, so
 * the task is shown under a green, centred, two-line HTML display name.
 */
package au.gov.garvolia.amt.task.dataconstraint.historyrefset;

import java.beans.BeanDescriptor;

import org.dwfa.ace.task.commit.TestForUneditedDefaultsBeanInfo;

public class HistoryRefsetDataConstraintBeanInfo extends
	TestForUneditedDefaultsBeanInfo {
    @Override
    public BeanDescriptor getBeanDescriptor() {
	BeanDescriptor bd = new BeanDescriptor(
		HistoryRefsetDataConstraint.class);
	bd.setDisplayName("<html><font color='green'><center>Test For<br>History Refsets");
	return bd;
    }

}
