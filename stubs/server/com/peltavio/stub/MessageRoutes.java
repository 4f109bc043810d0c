// Backend stand-in: inbox, message details and replies, sent messages (seed: seed/messages.json).
package com.peltavio.stub;

import static com.peltavio.stub.StubServer.obj;
import static com.peltavio.stub.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class MessageRoutes {

    /** How the seed keeps times; replies are answered as the screens show times (see shown). */
    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(StubServer s) {
        s.post("api/fetchInboxMessages", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : newestFirst(s)) {
                if (m.getAsJsonArray("recipientIds").contains(StubServer.tree(q.userId()))) {
                    JsonObject from = s.user(m.get("senderId").getAsLong());
                    out.add(obj("message", obj("id", m.get("id"), "subject", m.get("subject"), "message_body", m.get("message_body"),
                            "created", m.get("created"), "file_name", url(s, m.get("file_name").getAsString()), "fileList", urls(s, m)),
                            "user", obj("id", m.get("senderId").getAsString(), "name", from.get("profileName"),
                                    "user_type_id", from.get("userTypeId").getAsString(), "profile_photo", from.get("userProfilePicture"))));
                }
            }
            return ok(out);
        });
        s.post("api/getMessageDetails", q -> {
            JsonObject m = StubServer.find(s.list("messages", "messages"), "id", q.s("messageId"));
            if (m == null || !party(m, q.i("userId"))) {
                return obj("messageStatus", "0", "replyList", new JsonArray());
            }
            JsonArray replies = new JsonArray();
            for (JsonElement e : m.getAsJsonArray("replies")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject u = s.user(r.get("userId").getAsLong());
                JsonObject school = s.area("login").getAsJsonObject("school");
                replies.add(obj("schoolId", school.get("schoolId").getAsString(), "academicYearId", school.get("academicYearId").getAsString(),
                        "userId", r.get("userId").getAsString(), "reply", r.get("reply"), "created", shown(r.get("created").getAsString()),
                        "userReplyDetail", obj("userId", r.get("userId").getAsString(), "name", u.get("profileName"),
                                "profilePhoto", u.get("userProfilePicture"), "userTypeId", u.get("userTypeId").getAsString())));
            }
            return obj("messageStatus", "1", "replyList", replies);
        });
        s.post("api/sendReply", q -> {
            JsonObject m = StubServer.find(s.list("messages", "messages"), "id", q.s("messageId"));
            if (m == null || !party(m, q.i("userId")) || q.s("reply") == null || q.s("reply").trim().isEmpty()) {
                return obj("message", "0");
            }
            m.getAsJsonArray("replies").add(obj("userId", q.i("userId"), "reply", q.s("reply").trim(),
                    "created", LocalDateTime.now().format(STORED)));
            return obj("message", "1");
        });
        s.post("api/fetchSentMessages", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : newestFirst(s)) {
                if (m.get("senderId").getAsInt() == q.i("userId")) {
                    out.add(obj("subject", m.get("subject"), "messageBody", m.get("message_body"), "created", m.get("created"),
                            "fileName", url(s, m.get("file_name").getAsString()), "fileList", urls(s, m)));
                }
            }
            return obj("isOk", true, "message", out.size() == 0 ? "No sent messages" : "Success", "sentMessageList", out);
        });
    }

    /** A stored time as the message screens show it, e.g. "05 Jun 2025 01:40 PM". */
    static String shown(String stored) {
        return LocalDateTime.parse(stored, STORED).format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.ENGLISH));
    }

    /** Stored paths (under photolibrary/) become full URLs, as in the feed. */
    static String url(StubServer s, String path) {
        return path.isEmpty() || path.contains("://") ? path : "http://127.0.0.1:" + s.port() + "/photolibrary/" + path;
    }

    static JsonArray urls(StubServer s, JsonObject m) {
        JsonArray out = new JsonArray();
        m.getAsJsonArray("fileList").forEach(e -> out.add(url(s, e.getAsString())));
        return out;
    }

    static boolean party(JsonObject m, int userId) {
        return m.get("senderId").getAsInt() == userId || m.getAsJsonArray("recipientIds").contains(StubServer.tree(userId));
    }

    static java.util.List<JsonObject> newestFirst(StubServer s) {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        s.list("messages", "messages").forEach(e -> all.add(e.getAsJsonObject()));
        all.sort((a, b) -> b.get("created").getAsString().compareTo(a.get("created").getAsString()));
        return all;
    }
}
