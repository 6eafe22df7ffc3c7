/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.bpa;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/** A property of a process, written on a target object and known to the launching process by its label. */
public class PropertyDescriptorWithTarget extends PropertyDescriptor {
    private final Object target;
    private final String label;

    public PropertyDescriptorWithTarget(String propertyName, Object target, String label) throws IntrospectionException {
        super(propertyName, target.getClass());
        this.target = target;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public Object getTarget() {
        return target;
    }
}
