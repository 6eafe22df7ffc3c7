/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.bpa.process;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Logger;

/** Runs processes; holds its attachments (e.g. the frame config), a logger and a process stack. */
public class Worker implements I_Work {
    private final Map<String, Object> attachments = new HashMap<String, Object>();
    private final Logger logger = Logger.getLogger(Worker.class.getName());
    private Stack<I_EncodeBusinessProcess> processStack = new Stack<I_EncodeBusinessProcess>();

    public Object readAttachement(String key) {
        return attachments.get(key);
    }

    public void writeAttachment(String key, Object value) {
        attachments.put(key, value);
    }

    public Logger getLogger() {
        return logger;
    }

    public Stack<I_EncodeBusinessProcess> getProcessStack() {
        return processStack;
    }

    public void setProcessStack(Stack<I_EncodeBusinessProcess> stack) {
        this.processStack = stack;
    }
}
