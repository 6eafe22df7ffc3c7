/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.bpa.tasks;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.dwfa.bpa.process.Condition;
import org.dwfa.bpa.process.I_EncodeBusinessProcess;
import org.dwfa.bpa.process.I_Work;
import org.dwfa.bpa.process.TaskFailedException;

/** A task of a business process: the engine sets its bean properties, then calls evaluate and complete. */
public abstract class AbstractTask implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final Collection<Condition> CONTINUE_CONDITION =
        Collections.unmodifiableList(Arrays.asList(Condition.CONTINUE));

    public static final Collection<Condition> CONDITIONAL_TEST_CONDITIONS =
        Collections.unmodifiableList(Arrays.asList(Condition.TRUE, Condition.FALSE));

    public static final Collection<Condition> CONTINUE_CANCEL =
        Collections.unmodifiableList(Arrays.asList(Condition.CONTINUE, Condition.ITEM_CANCELED));

    public abstract Condition evaluate(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException;

    public abstract void complete(I_EncodeBusinessProcess process, I_Work worker) throws TaskFailedException;

    public abstract Collection<Condition> getConditions();

    public abstract int[] getDataContainerIds();
}
