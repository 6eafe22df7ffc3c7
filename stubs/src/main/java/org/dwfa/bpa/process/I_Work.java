/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.bpa.process;

import java.util.Stack;
import java.util.logging.Logger;

public interface I_Work {
    Object readAttachement(String key);

    Logger getLogger();

    Stack<I_EncodeBusinessProcess> getProcessStack();

    void setProcessStack(Stack<I_EncodeBusinessProcess> stack);
}
