/*
 * Holds one period as an id and name pair, fixed at construction and then only read through
 * getters.
 */
package com.peltavio.databaseHelper.models;

/** Row of table periods. */
public class Period {
    private int period_id;
    private String period_name;

    public Period(int period_id, String period_name) {
        this.period_id = period_id;
        this.period_name = period_name;
    }

    public int getPeriod_id() {
        return period_id;
    }

    public String getPeriod_name() {
        return period_name;
    }
}
