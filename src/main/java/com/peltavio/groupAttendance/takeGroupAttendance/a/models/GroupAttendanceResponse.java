/*
 * Holds the server's attendance sheet for one request: an isOk flag and a list that nests student,
 * group and period in that order. There is no constructor and most fields have only getters, so
 * their values are set from outside. Only a student's presentStatus and a period's attendance have
 * setters, which makes them the two values a screen can change before the students are sent back.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.a.models;

import java.util.List;

/**
 * One entry per student; each of the student's groups lists the same periods, whose attendance
 * is "P", "L", "A" or "" (not taken). The ids travel back unchanged in TakeGroupAttendanceRequest.
 */
public class GroupAttendanceResponse {

    private boolean isOk;
    private List<ResponseObject> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public List<ResponseObject> getResponseObject() {
        return responseObject;
    }

    public static class ResponseObject {

        /**
         * studentId, groupId and periodId have no getters here; this code carries them but never
         * reads them.
         */
        private long studentId;
        private String studentName;
        private String rollNumber;
        private String presentStatus;
        private List<Group> groups;

        public String getStudentName() {
            return studentName;
        }

        public String getRollNumber() {
            return rollNumber;
        }

        public String getPresentStatus() {
            return presentStatus;
        }

        public void setPresentStatus(String presentStatus) {
            this.presentStatus = presentStatus;
        }

        public List<Group> getGroups() {
            return groups;
        }
    }

    public static class Group {

        private int groupId;
        private List<Period> periods;

        public List<Period> getPeriods() {
            return periods;
        }
    }

    public static class Period {

        private int periodId;
        private String periodName;
        private String attendance;

        public String getPeriodName() {
            return periodName;
        }

        public String getAttendance() {
            return attendance;
        }

        /**
         * Set one of the codes named on the class, or "" to leave the period untaken.
         */
        public void setAttendance(String attendance) {
            this.attendance = attendance;
        }
    }
}
