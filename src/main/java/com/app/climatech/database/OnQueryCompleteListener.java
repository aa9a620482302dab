package com.app.climatech.database;

/**
 * Receives the result of a background database task; queryType is the task's code (for example
 * DEVICE_CONTROLLER_GET for the device list, LOCATION_INSERT for an inserted location).
 */
public interface OnQueryCompleteListener {
    void OnQueryCompleted(Object result, int queryType);
}
