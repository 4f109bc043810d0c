package com.peltavio.marksModule.models.request;

import com.peltavio.marksModule.models.response.core.StudentMarksDetail;

import java.util.List;

/**
 * Marks upload body. Each entry of marksDetails carries only studentId and marksObtained.
 */
public class UploadStudentMarksInput {

    public long userId;
    public int academicYearId;
    public long classSectionSubjectId;
    public long testHeadId;
    public long schoolId;
    public List<StudentMarksDetail> marksDetails;
}
