/*
 * Read-only reply with a success flag; the nested id model stays null unless filled from outside,
 * since no setters exist.
 */
package com.peltavio.busTrack.connectTrakkerz.model.response.wrapper;

import com.peltavio.busTrack.connectTrakkerz.model.response.core.TrakkerzIdResponseDateModel;

/** The bus-tracking service's answer with the school's ids there. */
public class GetTrakkerzIdRespone {

    private boolean isOk;
    private TrakkerzIdResponseDateModel trakkerzIdResponseDateModel;

    public boolean isOk() {
        return isOk;
    }

    public TrakkerzIdResponseDateModel getTrakkerzIdResponseDateModel() {
        return trakkerzIdResponseDateModel;
    }
}
