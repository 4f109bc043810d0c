/*
 * Request body for verifyHallTicket, filled only through setters; unset ids stay 0 and unset
 * strings stay null, and nothing here checks the values or exposes them through getters.
 */
package com.peltavio.assessments.verifyHallTicket.models.request;

public class VerifyHallTicketInput {
    private long schoolId;
    private String type;
    private long typeId;
    private long userId;
    private String hallTicket;

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setHallTicket(String hallTicket) {
        this.hallTicket = hallTicket;
    }
}
