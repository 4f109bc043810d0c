// Backend stand-in: marks entry, full marks, marks PDF, test heads, grade activities and marksheets (seed: seed/marks.json).
package com.peltavio.stub;

import static com.peltavio.stub.StubServer.fail;
import static com.peltavio.stub.StubServer.obj;
import static com.peltavio.stub.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MarksRoutes {

    public static void register(StubServer s) {
        s.post("api/fetchMarksByUser", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject st : students(s, q.l("classSectionId"))) {
                JsonObject m = mark(s, q.l("testHeadId"), q.l("classSectionSubjectId"), st.get("userId").getAsLong());
                out.add(obj("studentId", st.get("userId"), "studentName", st.get("profileName"), "studentRollNo", st.get("rollNumber"),
                        "marksObtained", m == null ? "" : m.get("marksObtained").getAsString()));
            }
            return StubServer.env(out.size() > 0, out.size() > 0 ? "Success" : "No students found", out);
        });
        s.post("api/fetchFullMarksForClassSectionSubject", q -> {
            String full = fullMarks(s, q.l("testHeadId"), q.l("classSectionSubjectId"));
            return full == null ? fail("Full marks are not set for this test") : ok(obj("fullMarks", full));
        });
        s.post("api/uploadMarksByUser", q -> {
            String full = fullMarks(s, q.l("testHeadId"), q.l("classSectionSubjectId"));
            JsonArray details = q.e("marksDetails") == null ? new JsonArray() : q.e("marksDetails").getAsJsonArray();
            for (JsonElement e : details) {
                String got = marks(e.getAsJsonObject());
                if (full != null && got.matches("\\d+(\\.\\d+)?") && Double.parseDouble(got) > Double.parseDouble(full)) {
                    return obj("isOk", false, "message", "Marks cannot be more than the full marks (" + full + ")");
                }
            }
            for (JsonElement e : details) {
                JsonObject d = e.getAsJsonObject();
                long studentId = d.get("studentId").getAsLong();
                JsonObject m = mark(s, q.l("testHeadId"), q.l("classSectionSubjectId"), studentId);
                if (m == null) {
                    m = obj("testHeadId", q.l("testHeadId"), "classSectionSubjectId", q.l("classSectionSubjectId"), "studentId", studentId);
                    s.list("marks", "marks").add(m);
                }
                m.addProperty("marksObtained", marks(d));
            }
            return obj("isOk", true, "message", "Marks uploaded successfully");
        });
        s.post("api/downloadMarksPdf", q -> {
            List<String> lines = new ArrayList<>();
            JsonObject th = StubServer.find(s.list("marks", "testHeads"), "id", q.l("testHeadId"));
            lines.add(s.area("login").getAsJsonObject("school").get("schoolName").getAsString());
            lines.add("Marks: " + (th == null ? "" : th.get("name").getAsString()) + " - " + subjectName(s, q.l("classSectionSubjectId"))
                    + " (full marks " + fullMarks(s, q.l("testHeadId"), q.l("classSectionSubjectId")) + ")");
            for (JsonObject st : students(s, q.l("classSectionId"))) {
                JsonObject m = mark(s, q.l("testHeadId"), q.l("classSectionSubjectId"), st.get("userId").getAsLong());
                lines.add(st.get("rollNumber").getAsString() + "  " + st.get("profileName").getAsString() + "  " + (m == null ? "-" : m.get("marksObtained").getAsString()));
            }
            return new StubServer.Resp(200, "application/pdf", StubServer.pdf(lines));
        });
        s.prefix("GET", "marksheets/", q -> {
            // The document of a marksheet (schools keeping them on Cloudinary): /marksheets/<studentId>_<testHeadId>.pdf
            String[] ids = q.path.replaceAll(".*/|\\.pdf$", "").split("_");
            JsonObject st = s.user(Long.parseLong(ids[0]));
            JsonObject th = StubServer.find(s.list("marks", "testHeads"), "id", ids[1]);
            if (st == null || th == null) {
                return StubServer.status(404, fail("No marksheet"));
            }
            List<String> lines = new ArrayList<>();
            lines.add(s.area("login").getAsJsonObject("school").get("schoolName").getAsString());
            lines.add(st.get("profileName").getAsString() + " - " + th.get("name").getAsString());
            for (JsonElement e : s.list("feed", "classSectionSubjects")) {
                long css = e.getAsJsonObject().get("classSectionSubjectId").getAsLong();
                JsonObject m = mark(s, th.get("id").getAsLong(), css, st.get("userId").getAsLong());
                if (m != null) {
                    lines.add(subjectName(s, css) + "  " + m.get("marksObtained").getAsString() + " / " + fullMarks(s, th.get("id").getAsLong(), css));
                }
            }
            return new StubServer.Resp(200, "application/pdf", StubServer.pdf(lines));
        });
        s.post("api/fetchClassSectionTestHeadForActivity", q -> {
            JsonArray classes = new JsonArray();
            for (JsonElement e : s.list("feed", "classSectionDetails")) {
                JsonObject cs = e.getAsJsonObject();
                long csId = cs.getAsJsonObject("classSectionDetails").get("id").getAsLong();
                JsonArray heads = new JsonArray();
                for (JsonObject th : testHeads(s, csId)) {
                    JsonArray acts = new JsonArray();
                    for (JsonElement a : s.list("marks", "activities")) {
                        if (a.getAsJsonObject().get("testHeadId").getAsLong() == th.get("id").getAsLong()) {
                            acts.add(obj("id", a.getAsJsonObject().get("id"), "name", a.getAsJsonObject().get("name")));
                        }
                    }
                    heads.add(obj("id", th.get("id"), "name", th.get("name"), "activityDetail", acts));
                }
                if (heads.size() > 0) {
                    classes.add(obj("id", cs.getAsJsonObject("classDetails").get("id").getAsLong(), "name", cs.getAsJsonObject("classDetails").get("name"),
                            "sectionForActivities", StubServer.arr(obj("id", csId, "name", cs.getAsJsonObject("sectionDetails").get("name"),
                                    "testHeadForActivities", heads))));
                }
            }
            return obj("isOk", true, "responseObject", classes);
        });
        s.post("api/fetchTestHeads", q -> {
            JsonArray out = new JsonArray();
            JsonObject me = s.user(q.userId());
            for (JsonElement e : s.list("feed", "classSectionDetails")) {
                JsonObject cs = e.getAsJsonObject();
                long csId = cs.getAsJsonObject("classSectionDetails").get("id").getAsLong();
                boolean mine = me == null || me.get("userTypeId").getAsInt() == 3 || teaches(s, q.userId(), csId);
                List<JsonObject> heads = testHeads(s, csId);
                if (mine && !heads.isEmpty()) {
                    JsonArray th = new JsonArray();
                    heads.forEach(h -> th.add(obj("id", h.get("id"), "name", h.get("name"))));
                    String cn = cs.getAsJsonObject("classDetails").get("name").getAsString();
                    String sn = cs.getAsJsonObject("sectionDetails").get("name").getAsString();
                    out.add(obj("classSectionId", csId, "name", cn + " " + sn, "className", cn, "sectionName", sn, "testHeads", th));
                }
            }
            return ok(out);
        });
        s.post("api/fetchSubjects", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("feed", "classSectionSubjects")) {
                JsonObject css = e.getAsJsonObject();
                if (css.get("classSectionId").getAsLong() == q.l("classSectionId")) {
                    out.add(obj("classSectionSubjectId", css.get("classSectionSubjectId"), "name", subjectName(s, css.get("classSectionSubjectId").getAsLong())));
                }
            }
            return ok(out);
        });
        s.post("api/fetchMarkSheets", q -> {
            JsonObject st = s.user(q.l("studentId"));
            if (st == null || !st.has("classSectionId")) {
                return fail("Student not found");
            }
            JsonObject school = s.area("login").getAsJsonObject("school");
            JsonObject parent = StubServer.find(s.list("login", "users"), "studentId", q.l("studentId"));
            JsonObject classSection = classSection(s, st);
            JsonArray details = new JsonArray();
            for (JsonObject th : testHeads(s, st.get("classSectionId").getAsLong())) {
                JsonArray subjects = new JsonArray();
                double got = 0, full = 0;
                for (JsonElement e : s.list("feed", "classSectionSubjects")) {
                    long css = e.getAsJsonObject().get("classSectionSubjectId").getAsLong();
                    JsonObject m = mark(s, th.get("id").getAsLong(), css, q.l("studentId"));
                    String fm = fullMarks(s, th.get("id").getAsLong(), css);
                    if (m == null || fm == null) {
                        continue;
                    }
                    String mo = m.get("marksObtained").getAsString();
                    got += mo.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(mo) : 0;
                    full += Double.parseDouble(fm);
                    subjects.add(obj("subjectName", subjectName(s, css), "marksObtained", mo, "fullMarks", fm, "attendance", "",
                            "highestMarks", highest(s, th.get("id").getAsLong(), css)));
                }
                if (subjects.size() > 0) {
                    String pct = String.format(java.util.Locale.ENGLISH, "%.2f", got * 100 / full);
                    details.add(obj("testName", th.get("name"), "totalMarks", fmt(got), "fullMarks", fmt(full), "percentage", pct,
                            "grade", "", "rank", "", "attendance", "", "remarks", "", "workingDays", "", "daysPresent", "", "marksDetails", subjects,
                            "marksheetUrl", "http://" + q.header("Host") + "/marksheets/" + q.l("studentId") + "_" + th.get("id").getAsLong() + ".pdf"));
                }
            }
            JsonObject sheet = obj("marksheetCustomizations", s.area("marks").get("marksheetCustomizations"),
                    "schoolDetails", obj("schoolName", school.get("schoolName"), "schoolAddress", s.area("marks").get("schoolAddress"),
                            "schoolLogo", s.area("marks").get("schoolLogo")),
                    "markSheetDetails", details,
                    "userDetail", obj("userName", st.get("profileName"), "userRollNo", st.get("rollNumber"), "userClass", classSection.getAsJsonObject("classDetails").get("name"),
                            "userSection", classSection.getAsJsonObject("sectionDetails").get("name"), "admissionNumber", st.get("admissionNumber"), "fathersName", parent == null ? "" : parent.get("profileName").getAsString(),
                            "mothersName", ""));
            return StubServer.env(details.size() > 0, details.size() > 0 ? "Success" : "No marksheets yet", details.size() > 0 ? StubServer.arr(sheet) : new JsonArray());
        });
    }

    /** The student's class-section row {classDetails, sectionDetails, classSectionDetails} (seed: feed.json). */
    static JsonObject classSection(StubServer s, JsonObject student) {
        for (JsonElement e : s.list("feed", "classSectionDetails")) {
            if (e.getAsJsonObject().getAsJsonObject("classSectionDetails").get("id").getAsLong() == student.get("classSectionId").getAsLong()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The marks of an entry, "" when not given. */
    static String marks(JsonObject d) {
        return d.has("marksObtained") && !d.get("marksObtained").isJsonNull() ? d.get("marksObtained").getAsString().trim() : "";
    }

    static String fmt(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static boolean teaches(StubServer s, int userId, long csId) {
        for (JsonElement e : s.list("feed", "userClassSections")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == userId && e.getAsJsonObject().get("classSectionId").getAsLong() == csId) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> testHeads(StubServer s, long csId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("marks", "testHeads")) {
            if (e.getAsJsonObject().getAsJsonArray("classSectionIds").contains(StubServer.tree(csId))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The students (userTypeId 5) of a class section, by roll number. */
    static List<JsonObject> students(StubServer s, long csId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("login", "users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("userTypeId").getAsInt() == 5 && u.has("classSectionId") && u.get("classSectionId").getAsLong() == csId) {
                out.add(u);
            }
        }
        out.sort((a, b) -> Integer.compare(a.get("rollNumber").getAsInt(), b.get("rollNumber").getAsInt()));
        return out;
    }

    static JsonObject mark(StubServer s, long testHeadId, long cssId, long studentId) {
        for (JsonElement e : s.list("marks", "marks")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("testHeadId").getAsLong() == testHeadId && m.get("classSectionSubjectId").getAsLong() == cssId && m.get("studentId").getAsLong() == studentId) {
                return m;
            }
        }
        return null;
    }

    static String highest(StubServer s, long testHeadId, long cssId) {
        double best = 0;
        for (JsonElement e : s.list("marks", "marks")) {
            JsonObject m = e.getAsJsonObject();
            String mo = m.get("marksObtained").getAsString();
            if (m.get("testHeadId").getAsLong() == testHeadId && m.get("classSectionSubjectId").getAsLong() == cssId && mo.matches("\\d+(\\.\\d+)?")) {
                best = Math.max(best, Double.parseDouble(mo));
            }
        }
        return fmt(best);
    }

    static String fullMarks(StubServer s, long testHeadId, long cssId) {
        for (JsonElement e : s.list("marks", "fullMarks")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("testHeadId").getAsLong() == testHeadId && f.get("classSectionSubjectId").getAsLong() == cssId) {
                return f.get("fullMarks").getAsString();
            }
        }
        return null;
    }

    static String subjectName(StubServer s, long cssId) {
        JsonObject css = StubServer.find(s.list("feed", "classSectionSubjects"), "classSectionSubjectId", cssId);
        JsonObject sub = css == null ? null : StubServer.find(s.list("feed", "subjects"), "subjectId", css.get("subjectId").getAsInt());
        return sub == null ? "" : sub.get("subjectName").getAsString();
    }
}
