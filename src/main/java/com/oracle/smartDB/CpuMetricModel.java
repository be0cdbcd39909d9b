package com.oracle.smartDB;

/**
 * Value type of Constant.metricModelHashMap. Nothing reads a member of it yet.
 */
public class CpuMetricModel {
}
