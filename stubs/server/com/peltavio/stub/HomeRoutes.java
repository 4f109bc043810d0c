// Backend stand-in: home screen and Others-menu calls, device registration, logout, bus tracking (seed: seed/home.json).
package com.peltavio.stub;

import static com.peltavio.stub.StubServer.env;
import static com.peltavio.stub.StubServer.obj;
import static com.peltavio.stub.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HomeRoutes {

    public static void register(StubServer s) {
        s.post("api/registerDeviceOnServer", q -> {
            JsonArray devices = s.list("home", "devices");
            JsonObject old = StubServer.find(devices, "deviceId", q.s("deviceId"));
            if (old != null) {
                devices.remove(old);
            }
            devices.add(q.body.deepCopy());
            return obj("isOk", true, "message", "Device registered", "userBlocked", false);
        });
        s.post("api/uploadDeviceInformation", q -> {
            s.list("home", "deviceInfo").add(q.body.deepCopy());
            return ok(null);
        });
        s.post("api/logoutUser", q -> {
            // MainActivity also sends this on every resume to learn whether the user is blocked.
            JsonObject old = StubServer.find(s.list("home", "devices"), "deviceId", q.s("deviceId"));
            if (old != null && String.valueOf(q.s("userId")).equals(old.get("userId").getAsString())) {
                s.list("home", "devices").remove(old);
            }
            JsonObject u = s.user(q.l("userId"));
            boolean blocked = u != null && u.has("blocked") && u.get("blocked").getAsBoolean();
            return obj("isOk", true, "message", "Success", "userBlocked", blocked);
        });
        s.post("__blockUser", q -> {
            // Test control (the school blocks a user on its portal): later logoutUser answers userBlocked.
            s.user(Long.parseLong(q.query.get("userId"))).addProperty("blocked", true);
            return ok(null);
        });
        s.post("api/fetchPriorityMessages", q -> {
            // Unseen priority messages addressed to the caller ({userIds, message, user}); each is shown once.
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("home", "priorityMessages")) {
                JsonObject m = e.getAsJsonObject();
                JsonArray seen = m.has("seenBy") ? m.getAsJsonArray("seenBy") : new JsonArray();
                JsonElement me = StubServer.tree(q.userId());
                if (m.getAsJsonArray("userIds").contains(me) && !seen.contains(me)) {
                    seen.add(me);
                    m.add("seenBy", seen);
                    out.add(obj("message", m.get("message"), "user", m.get("user")));
                }
            }
            return env(out.size() > 0, out.size() > 0 ? "Success" : "No priority messages", out);
        });
        s.post("api/fetchSocialMedia", q -> ok(obj("links", s.list("home", "socialMedia"))));
        s.post("api/fetchAppUrl", q -> ok(StubServer.arr(obj("appFlavours", obj("appUrl", s.area("home").get("appUrl"))))));
        s.post("api/fetchAdmissionNumber", q -> {
            JsonObject u = s.user(q.l("userId"));
            return ok(u != null && u.has("admissionNumber") ? u.get("admissionNumber") : null);
        });
        s.post("api/getPaymentUrlForWebView", q -> ok(obj("url", "http://" + q.header("Host") + "/payment?studentId="
                + q.l("studentId") + "&parentId=" + q.l("parentId"))));
        s.get("payment", q -> "<html><body><h3>Fee payment</h3><p>Student " + q.query.get("studentId") + "</p></body></html>");
        s.post("api/updateRFIDState", q -> {
            s.area("home").addProperty("rfidState", q.b("state"));
            return obj("isOk", true, "message", q.b("state") ? "RFID attendance turned on" : "RFID attendance turned off");
        });
        s.post("api/canEditOtherTeachersPost", q -> obj("isOk", true, "canEditOtherTeachersPost", canEditOthersPosts(s, q.l("userId"))));
        s.post("trakkerz/getTrakkerzId", q -> obj("isOk", true, "trakkerzIdResponseDateModel", s.area("home").get("trakkerz")));
        s.post("trakkerz/createMinifiedPersonProfile", q -> {
            JsonArray profiles = s.list("home", "trakkerzProfiles");
            if (StubServer.find(profiles, "userId", q.s("userId")) == null) {
                profiles.add(q.body.deepCopy());
            }
            return obj("isOk", true, "message", "Profile created");
        });
    }

    /** Whether the user's type may edit or delete other teachers' posts (seed: home.json). */
    static boolean canEditOthersPosts(StubServer s, long userId) {
        JsonObject u = s.user(userId);
        JsonObject byType = s.area("home").getAsJsonObject("canEditOtherTeachersPost");
        String type = u == null ? "" : u.get("userTypeId").getAsString();
        return byType.has(type) && byType.get(type).getAsBoolean();
    }
}
