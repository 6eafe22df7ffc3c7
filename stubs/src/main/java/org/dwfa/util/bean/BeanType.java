/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.util.bean;

public enum BeanType {
    TASK_BEAN
}
