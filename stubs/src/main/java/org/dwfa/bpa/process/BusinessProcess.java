/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.bpa.process;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.beans.SimpleBeanInfo;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dwfa.bpa.PropertyDescriptorWithTarget;
import org.dwfa.bpa.tasks.AbstractTask;

/**
 * A business process: one property store and a list of tasks run in order. Its .bp file is plain
 * text, one statement a line ('#' starts a comment):
 * <pre>
 * take LABEL                 a property the process takes from the process that launches it
 * task CLASS                 a task, made from the class its BeanInfo describes
 * set NAME=VALUE             a bean property of the last task, set through its BeanInfo's editor
 * property KEY=VALUE         a String property of the process
 * </pre>
 */
public class BusinessProcess implements I_EncodeBusinessProcess {
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
    private final List<AbstractTask> tasks = new ArrayList<AbstractTask>();
    private final List<String> takes = new ArrayList<String>();

    public Object readProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /** The attachments: the keys of the properties named "A: " + key. */
    public Collection<String> getAttachmentKeys() {
        List<String> keys = new ArrayList<String>();
        for (String key : properties.keySet()) {
            if (key.startsWith("A: ")) {
                keys.add(key.substring(3));
            }
        }
        return keys;
    }

    public List<AbstractTask> getTasks() {
        return tasks;
    }

    /** The value slot of one property taken from a launching process. */
    public class Slot {
        private final String label;

        Slot(String label) {
            this.label = label;
        }

        public Object getValue() {
            return properties.get(label);
        }

        public void setValue(Object value) {
            properties.put(label, value);
        }
    }

    public BeanInfo getBeanInfo() throws IntrospectionException {
        final List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();
        for (String label : takes) {
            descriptors.add(new PropertyDescriptorWithTarget("value", new Slot(label), label));
        }
        return new SimpleBeanInfo() {
            @Override
            public PropertyDescriptor[] getPropertyDescriptors() {
                return descriptors.toArray(new PropertyDescriptor[descriptors.size()]);
            }
        };
    }

    public Object getObjectFromURL(URL url) throws IOException, ClassNotFoundException {
        BusinessProcess process = new BusinessProcess();
        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int space = line.indexOf(' ');
                String word = space < 0 ? line : line.substring(0, space);
                String rest = space < 0 ? "" : line.substring(space + 1).trim();
                int equals = rest.indexOf('=');
                if (word.equals("take")) {
                    process.takes.add(rest);
                } else if (word.equals("task")) {
                    process.tasks.add(createTask(rest));
                } else if (word.equals("set") && equals > 0 && !process.tasks.isEmpty()) {
                    setBeanProperty(process.tasks.get(process.tasks.size() - 1), rest.substring(0, equals).trim(),
                        rest.substring(equals + 1).trim());
                } else if (word.equals("property") && equals > 0) {
                    process.setProperty(rest.substring(0, equals).trim(), rest.substring(equals + 1).trim());
                } else {
                    throw new IOException(url + ": cannot read '" + line + "'");
                }
            }
        } finally {
            reader.close();
        }
        return process;
    }

    /** Makes a task as the workbench does: from the bean class that the task's BeanInfo describes. */
    public static AbstractTask createTask(String className) throws ClassNotFoundException, IOException {
        try {
            BeanInfo info = Introspector.getBeanInfo(Class.forName(className));
            return (AbstractTask) info.getBeanDescriptor().getBeanClass().getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot make task " + className + ": " + e, e);
        }
    }

    /** Sets a bean property from its text, through the property editor that the bean's BeanInfo names. */
    public static void setBeanProperty(Object bean, String name, String text) throws IOException {
        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
                if (pd.getName().equals(name) && pd.getWriteMethod() != null) {
                    PropertyEditor editor = pd.getPropertyEditorClass() != null
                        ? (PropertyEditor) pd.getPropertyEditorClass().getDeclaredConstructor().newInstance()
                        : PropertyEditorManager.findEditor(pd.getPropertyType());
                    editor.setAsText(text);
                    pd.getWriteMethod().invoke(bean, editor.getValue());
                    return;
                }
            }
        } catch (Exception e) {
            throw new IOException("Cannot set " + name + " of " + bean.getClass().getName() + ": " + e, e);
        }
        throw new IOException(bean.getClass().getName() + " has no property " + name);
    }

    /** Runs the tasks in order, each evaluated then completed; stops after a FALSE or a cancel. */
    public Condition execute(I_Work worker) throws TaskFailedException {
        Condition condition = Condition.CONTINUE;
        worker.getProcessStack().push(this);
        try {
            for (AbstractTask task : tasks) {
                condition = task.evaluate(this, worker);
                task.complete(this, worker);
                worker.getLogger().info(task.getClass().getSimpleName() + ": " + condition);
                if (condition == Condition.FALSE || condition == Condition.ITEM_CANCELED) {
                    break;
                }
            }
        } finally {
            worker.getProcessStack().pop();
        }
        return condition;
    }
}
