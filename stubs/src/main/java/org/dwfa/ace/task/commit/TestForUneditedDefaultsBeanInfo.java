/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.task.commit;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** Bean info of a commit-time data constraint test: such tests have no properties to edit. */
public class TestForUneditedDefaultsBeanInfo extends SimpleBeanInfo {
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return new PropertyDescriptor[0];
    }
}
