/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api.ebr;

public interface I_ThinExtByRefPartMeasurement extends I_ThinExtByRefPart {
    double getMeasurementValue();

    void setMeasurementValue(double value);

    int getUnitsOfMeasureId();

    void setUnitsOfMeasureId(int unitsNid);
}
