// Backend stand-in: group attendance taking and its report (seed: seed/attendance.json).
package com.peltavio.stub;

import static com.peltavio.stub.StubServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttendanceRoutes {

    public static void register(StubServer s) {
        s.post("api/fetchAttendanceForGroups", q -> {
            JsonArray groupIds = ids(q.e("groupIds"));
            JsonArray periodIds = ids(q.e("periodIds"));
            Map<Long, JsonObject> byStudent = new LinkedHashMap<>();
            for (JsonElement g : groupIds) {
                for (JsonObject st : members(s, g.getAsInt())) {
                    JsonObject row = byStudent.computeIfAbsent(st.get("userId").getAsLong(), k -> obj("studentId", k,
                            "studentName", st.get("profileName"), "rollNumber", st.get("rollNumber"), "presentStatus", "", "groups", new JsonArray()));
                    JsonArray periods = new JsonArray();
                    for (JsonElement p : periodIds) {
                        JsonObject rec = record(s, st.get("userId").getAsLong(), g.getAsInt(), p.getAsInt(), q.s("attendanceDate"));
                        periods.add(obj("periodId", p, "periodName", periodName(s, p.getAsInt()), "attendance", rec == null ? "" : rec.get("attendance").getAsString()));
                    }
                    row.getAsJsonArray("groups").add(obj("groupId", g, "periods", periods));
                }
            }
            JsonArray out = new JsonArray();
            byStudent.values().forEach(out::add);
            return StubServer.env(out.size() > 0, out.size() > 0 ? "Success" : "No students in the selected groups", out);
        });
        s.post("api/takeAttendanceForGroups", q -> {
            JsonArray students = q.e("students") == null ? new JsonArray() : q.e("students").getAsJsonArray();
            if (students.size() == 0 || q.s("attendanceDate") == null) {
                return obj("isOk", false, "message", "Nothing to save");
            }
            for (JsonElement e : students) {
                JsonObject st = e.getAsJsonObject();
                for (JsonElement g : st.getAsJsonArray("groups")) {
                    for (JsonElement p : g.getAsJsonObject().getAsJsonArray("periods")) {
                        JsonObject per = p.getAsJsonObject();
                        long studentId = st.get("studentId").getAsLong();
                        int groupId = g.getAsJsonObject().get("groupId").getAsInt();
                        int periodId = per.get("periodId").getAsInt();
                        JsonObject rec = record(s, studentId, groupId, periodId, q.s("attendanceDate"));
                        if (rec == null) {
                            rec = obj("studentId", studentId, "groupId", groupId, "periodId", periodId, "date", q.s("attendanceDate"));
                            s.list("attendance", "records").add(rec);
                        }
                        rec.add("attendance", per.get("attendance"));
                        rec.addProperty("takenBy", q.userId());
                    }
                }
            }
            return obj("isOk", true, "message", "Attendance saved successfully");
        });
        s.post("api/fetchGroupAttendanceReport", q -> {
            JsonArray groupIds = ids(q.e("groupIds"));
            JsonArray periodIds = ids(q.e("periodIds"));
            String from = q.s("fromDate") == null ? "" : q.s("fromDate");
            String to = q.s("toDate") == null || q.s("toDate").isEmpty() ? "9999-12-31" : q.s("toDate");
            // A student sees only their own marks, a parent only their child's.
            JsonObject me = s.user(q.userId());
            long only = me == null ? 0 : me.get("userTypeId").getAsInt() == 5 ? me.get("userId").getAsLong()
                    : me.has("studentId") ? me.get("studentId").getAsLong() : 0;
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("attendance", "records")) {
                JsonObject r = e.getAsJsonObject();
                String date = r.get("date").getAsString();
                if ((groupIds.size() == 0 || groupIds.contains(r.get("groupId"))) && (periodIds.size() == 0 || periodIds.contains(r.get("periodId")))
                        && date.compareTo(from) >= 0 && date.compareTo(to) <= 0 && (only == 0 || r.get("studentId").getAsLong() == only)) {
                    JsonObject st = s.user(r.get("studentId").getAsLong());
                    JsonObject g = StubServer.find(s.list("login", "diaries"), "diaryId", r.get("groupId").getAsInt());
                    out.add(obj("studentId", r.get("studentId"), "studentName", st == null ? "" : st.get("profileName").getAsString(),
                            "groupName", g == null ? "" : g.get("diaryName").getAsString(), "attendanceDate", date,
                            "periodName", periodName(s, r.get("periodId").getAsInt()), "attendance", r.get("attendance")));
                }
            }
            return StubServer.env(out.size() > 0, out.size() > 0 ? "Success" : "No attendance found", out);
        });
    }

    /** A list of ids sent as a JSON array or a "1,2" string, as ints. */
    static JsonArray ids(JsonElement e) {
        JsonArray out = new JsonArray();
        if (e == null) {
            return out;
        }
        Iterable<?> items = e.isJsonArray() ? e.getAsJsonArray() : java.util.Arrays.asList(e.getAsString().replaceAll("[\\[\\] ]", "").split(","));
        for (Object o : items) {
            String v = o instanceof JsonElement ? ((JsonElement) o).getAsString() : (String) o;
            if (!v.isEmpty()) {
                out.add(Integer.parseInt(v));
            }
        }
        return out;
    }

    static java.util.List<JsonObject> members(StubServer s, int groupId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : s.list("login", "users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("userTypeId").getAsInt() == 5 && u.getAsJsonArray("diaryIds").contains(StubServer.tree(groupId))) {
                out.add(u);
            }
        }
        return out;
    }

    static JsonObject record(StubServer s, long studentId, int groupId, int periodId, String date) {
        for (JsonElement e : s.list("attendance", "records")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("studentId").getAsLong() == studentId && r.get("groupId").getAsInt() == groupId
                    && r.get("periodId").getAsInt() == periodId && r.get("date").getAsString().equals(date)) {
                return r;
            }
        }
        return null;
    }

    static String periodName(StubServer s, int periodId) {
        JsonObject p = StubServer.find(s.list("feed", "periods"), "id", periodId);
        return p == null ? "" : p.get("name").getAsString();
    }
}
