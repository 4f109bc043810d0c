/*
 * Carries the user, academic year and school ids as ints, fixed at construction since no setters
 * exist.
 */
package com.peltavio.messages.models.sentItems;

public class SentItemRequest {
    private int userId;
    private int academicYearId;
    private int schoolId;

    public SentItemRequest(int userId, int academicYearId, int schoolId) {
        this.userId = userId;
        this.academicYearId = academicYearId;
        this.schoolId = schoolId;
    }
}
