/*
 * Mutable holder pairing a compartment id, a VM id and a metric name with a double metric value.
 * Its getters and setters follow bean naming, so property-based binders can read and fill it.
 * metricValue is 0.0 until it is set.
 */
package com.oracle.smartDB;

public class Dvo {

    String compartmentId;

    double metricValue;

    String vmId;

    String metricName;

    public String getCompartmentId() {
        return compartmentId;
    }

    public void setCompartmentId(String compartmentId) {
        this.compartmentId = compartmentId;
    }

    public double getMetricValue() {
        return metricValue;
    }

    public void setMetricValue(double metricValue) {
        this.metricValue = metricValue;
    }

    public String getVmId() {
        return vmId;
    }

    public void setVmId(String vmId) {
        this.vmId = vmId;
    }

    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }
}
