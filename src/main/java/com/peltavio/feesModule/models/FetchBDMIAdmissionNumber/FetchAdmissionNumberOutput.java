package com.peltavio.feesModule.models.FetchBDMIAdmissionNumber;

public class FetchAdmissionNumberOutput {

    /** The admission number, e.g. "A7". */
    private String responseObject;

    public String getAdmissionNumber() {
        return responseObject;
    }
}
