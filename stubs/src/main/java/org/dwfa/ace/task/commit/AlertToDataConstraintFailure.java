/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.task.commit;

import java.util.ArrayList;
import java.util.List;

import org.dwfa.ace.api.I_GetConceptData;

/** An alert raised by a data constraint test, with the fixes offered for it. */
public class AlertToDataConstraintFailure {
    public enum ALERT_TYPE {
        ERROR, WARNING
    }

    private final ALERT_TYPE alertType;
    private final String alertMessage;
    private final I_GetConceptData conceptWithAlert;
    private final List<I_Fixup> fixOptions = new ArrayList<I_Fixup>();

    public AlertToDataConstraintFailure(ALERT_TYPE alertType, String alertMessage, I_GetConceptData conceptWithAlert) {
        this.alertType = alertType;
        this.alertMessage = alertMessage;
        this.conceptWithAlert = conceptWithAlert;
    }

    public ALERT_TYPE getAlertType() {
        return alertType;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public I_GetConceptData getConceptWithAlert() {
        return conceptWithAlert;
    }

    public List<I_Fixup> getFixOptions() {
        return fixOptions;
    }
}
