package com.app.climatech.database;

/**
 * Receives the result of a background database task; queryType is the task's code (for example
 * 33 for the device list, 21 for an inserted location).
 */
public interface OnQueryCompleteListener {
    void OnQueryCompleted(Object result, int queryType);
}
