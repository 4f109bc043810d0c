// Backend stand-in: profile reads and edits (seed: seed/profile.json; edited fields live on login.json's users).
package com.peltavio.stub;

import static com.peltavio.stub.StubServer.obj;
import static com.peltavio.stub.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ProfileRoutes {

    public static void register(StubServer s) {
        s.post("api/fetchTeeth", q -> {
            JsonObject u = s.user(q.l("userId"));
            JsonObject pupil = u != null && u.has("studentId") ? s.user(u.get("studentId").getAsLong()) : u;
            boolean has = pupil != null && pupil.has("admissionNumber");
            return obj("isOk", has, "message", has ? pupil.get("admissionNumber").getAsString() : "Not available");
        });
        s.post("api/fetchMeetingLink", q -> {
            JsonObject links = s.area("profile").getAsJsonObject("meetingLinks");
            String id = String.valueOf(q.l("userId"));
            return obj("isOk", true, "message", links.has(id) ? links.get(id).getAsString() : "");
        });
        s.post("api/fetchStudentDetailsForEdit", q -> {
            JsonObject all = s.area("profile").getAsJsonObject("studentDetails");
            String id = String.valueOf(q.l("studentId"));
            if (!all.has(id)) {
                return StubServer.fail("Student not found");
            }
            JsonArray diaries = new JsonArray();
            JsonObject u = s.user(q.l("studentId"));
            for (JsonElement d : u.getAsJsonArray("diaryIds")) {
                JsonObject diary = StubServer.find(s.list("login", "diaries"), "diaryId", d.getAsInt());
                diaries.add(obj("g", obj("name", diary.get("diaryName"))));
            }
            return ok(obj("studentDetails", obj(id, all.get(id)), "diaryDetails", diaries));
        });
        s.post("api/updateProfileName", q -> {
            JsonObject u = s.user(q.l("userId"));
            if (u == null || q.s("name") == null || q.s("name").trim().isEmpty()) {
                return reply(false, "Please enter a valid name");
            }
            u.addProperty("profileName", q.s("name").trim());
            return reply(true, "Name updated successfully");
        });
        s.post("api/updateProfileAboutDetails", q -> {
            JsonObject u = s.user(q.l("userId"));
            if (u == null) {
                return reply(false, "User not found");
            }
            String mobile = q.s("mobileNumber") == null ? "" : q.s("mobileNumber");
            u.addProperty("mobileNumber", mobile.isEmpty() ? "" : (q.s("countryCode") == null ? "" : q.s("countryCode")) + mobile);
            u.addProperty("userEmailId", q.s("emailAddress"));
            if (q.s("dateOfBirth") != null && !q.s("dateOfBirth").isEmpty()) {
                u.addProperty("userDateOfBirth", q.s("dateOfBirth"));
            }
            if (q.s("meetingLink") != null) {
                s.area("profile").getAsJsonObject("meetingLinks").addProperty(String.valueOf(q.l("userId")), q.s("meetingLink"));
            }
            return reply(true, "Details updated successfully");
        });
        s.post("api/updateProfileAccountDetails", q -> {
            JsonObject u = s.user(q.l("userId"));
            JsonObject taken = StubServer.find(s.list("login", "users"), "userName", q.s("username"));
            if (u == null || q.s("username") == null || q.s("username").trim().isEmpty() || q.s("password") == null || q.s("password").isEmpty()) {
                return reply(false, "Username and password cannot be empty");
            }
            if (taken != null && taken != u) {
                return reply(false, "This username is already taken");
            }
            u.addProperty("userName", q.s("username").trim());
            u.addProperty("password", q.s("password"));
            return reply(true, "Account details updated successfully");
        });
        s.post("api/updateProfilePic", q -> {
            JsonObject req = q.e("request") != null && q.e("request").isJsonObject() ? q.e("request").getAsJsonObject() : q.body;
            JsonObject u = s.user(Long.parseLong(req.get("userId").getAsString()));
            if (u == null) {
                return obj("isOk", false, "message", "User not found", "profilePic", null);
            }
            StubServer.Part photo = q.files.get("photo");
            String removed = req.has("profilePicRemoved") && !req.get("profilePicRemoved").isJsonNull() ? req.get("profilePicRemoved").getAsString() : "";
            if (photo == null || "Y".equalsIgnoreCase(removed)) {
                u.addProperty("userProfilePicture", "");
                return obj("isOk", true, "message", "Profile picture removed", "profilePic", "");
            }
            String name = photo.filename == null ? "photo.jpg" : photo.filename;
            String file = u.get("userId").getAsString() + "_" + s.nextId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
            s.putFile("profile_photo/" + file, photo.data);
            u.addProperty("userProfilePicture", file);
            return obj("isOk", true, "message", "Profile picture updated", "profilePic", file);
        });
    }

    static JsonObject reply(boolean ok, String message) {
        return obj("isOk", ok, "message", message, "userBlocked", false);
    }
}
