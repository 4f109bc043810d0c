/*
 * Body of api/updateRFIDState: a school id plus a JSON boolean state.
 */
package com.peltavio.rfid;

public class UpdateRFIDRequest {
    private long schoolId;
    private boolean state;

    public UpdateRFIDRequest(long schoolId, boolean state) {
        this.schoolId = schoolId;
        this.state = state;
    }
}
