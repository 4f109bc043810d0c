package com.peltavio.busTrack.connectTrakkerz.model.response.core;

/** The school's ids at the bus-tracking service, and the codes parents and drivers join with. */
public class TrakkerzIdResponseDateModel {

    private int clientId;
    private long institutionId;
    private String parentCode;
    private String driverCode;

    public int getClientId() {
        return clientId;
    }

    public long getInstitutionId() {
        return institutionId;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getDriverCode() {
        return driverCode;
    }
}
