/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.bpa.process;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Collection;

public interface I_EncodeBusinessProcess {
    Object readProperty(String key) throws IntrospectionException, IllegalAccessException, InvocationTargetException;

    void setProperty(String key, Object value) throws IntrospectionException, IllegalAccessException, InvocationTargetException;

    Object getProperty(String key) throws IntrospectionException, IllegalAccessException, InvocationTargetException;

    Collection<String> getAttachmentKeys();

    BeanInfo getBeanInfo() throws IntrospectionException;

    Object getObjectFromURL(URL url) throws IOException, ClassNotFoundException;

    Condition execute(I_Work worker) throws TaskFailedException;
}
