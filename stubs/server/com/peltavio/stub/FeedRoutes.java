// Backend stand-in: feed list and detail, likes, favourites, deleting, posting, events/assignments, assessments and the
// master-data fetches (seed: seed/feed.json).
package com.peltavio.stub;

import static com.peltavio.stub.StubServer.fail;
import static com.peltavio.stub.StubServer.obj;
import static com.peltavio.stub.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FeedRoutes {

    static final String[] LISTS = {"diary_list", "tag_list", "videos", "photos", "files", "poll", "quiz", "repliedBy", "assignmentResponses"};
    static final String[] OWN = {"diaryIds", "postedBy", "created", "likedBy", "favBy", "replies", "tagIds", "attempts", "meetingClicks", "resultsPublished"};

    public static void register(StubServer s) {
        // ---- feed ----
        s.post("api/fetchFeedList", q -> {
            int viewer = q.userId();
            long lastFeedId = q.l("lastFeedId");
            long feedId = q.l("feedId");
            int limit = q.i("limit") > 0 ? q.i("limit") : 20;
            List<JsonObject> seen = new ArrayList<>();
            for (JsonElement e : s.list("feed", "feeds")) {
                JsonObject f = e.getAsJsonObject();
                long id = f.get("id").getAsLong();
                if (visible(s, f, viewer) && (feedId <= 0 || id == feedId) && (lastFeedId <= 0 || id < lastFeedId) && matches(s, f, q)) {
                    seen.add(f);
                }
            }
            seen.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonObject f : seen.subList(0, Math.min(limit, seen.size()))) {
                out.add(render(s, f, viewer));
            }
            return ok(out);
        });
        s.post("api/fetchFeedDetail", q -> {
            JsonObject f = feed(s, q.l("feedId"));
            return f == null ? fail("Feed not found") : ok(render(s, f, q.userId()));
        });
        toggleRoute(s, "api/feedLike", "likedBy", "Liked", "Unliked");
        toggleRoute(s, "api/feedFavourite", "favBy", "Added to favourites", "Removed from favourites");
        s.post("api/fetchFeedLikes", q -> {
            JsonObject f = feed(s, q.l("feedId"));
            if (f == null) {
                return fail("Feed not found");
            }
            JsonArray out = new JsonArray();
            for (JsonElement id : listOf(f, "likedBy")) {
                JsonObject u = s.user(id.getAsLong());
                out.add(obj("id", id.getAsString(), "name", u == null ? "" : u.get("profileName").getAsString()));
            }
            return ok(out);
        });
        s.post("api/deleteFeed", q -> {
            JsonObject f = feed(s, q.l("feedId"));
            if (f == null) {
                return fail("Feed not found");
            }
            if (f.get("postedBy").getAsInt() != q.userId() && !HomeRoutes.canEditOthersPosts(s, q.userId())) {
                return fail("Only the author may delete this post");
            }
            s.list("feed", "feeds").remove(f);
            return obj("isOk", true, "message", "Post deleted");
        });
        s.post("api/postFeed", q -> {
            JsonObject f = obj("id", String.valueOf(s.nextId()), "feed_type", q.s("feedType"), "feed_message", q.s("feedMessage"),
                    "postedBy", q.userId(), "created", LocalDateTime.now().withNano(0).toString(), "is_comments_enabled", true);
            JsonArray diaries = new JsonArray();
            if (q.e("diaryIds") != null) {
                for (JsonElement d : q.e("diaryIds").getAsJsonArray()) {
                    diaries.add(Integer.parseInt(d.getAsString().trim()));
                }
            }
            f.add("diaryIds", diaries);
            if (q.e("photos") != null) {
                f.add("photos", q.e("photos"));
            }
            if (q.e("files") != null) {
                f.add("files", q.e("files"));
                // A video post's video is its first file.
                if ("video".equals(q.s("feedType")) && q.e("files").getAsJsonArray().size() > 0) {
                    f.add("videos", StubServer.arr(obj("video_url", q.e("files").getAsJsonArray().get(0).getAsJsonObject().get("fileUrl"))));
                }
            }
            if (q.s("linkUrl") != null && !q.s("linkUrl").isEmpty()) {
                f.add("link", obj("link_url", q.s("linkUrl")));
            }
            s.list("feed", "feeds").add(f);
            return obj("isOk", true, "message", "Posted successfully", "profilePic", null);
        });

        // ---- events, assignments, assessments ----
        s.post("api/replyToEvent", q -> {
            JsonObject f = feed(s, q.l("feedId"));
            if (f == null) {
                return fail("Feed not found");
            }
            JsonArray replies = listOf(f, "replies");
            JsonObject old = StubServer.find(replies, "userId", q.userId());
            if (old != null) {
                replies.remove(old);
            }
            replies.add(obj("userId", q.userId(), "eventResponse", q.i("eventResponse"), "comment", q.s("comment"),
                    "assignmentMode", q.i("assignmentMode"), "files", q.e("file") == null ? new JsonArray() : q.e("file")));
            return obj("isOk", true, "message", "Your response has been recorded");
        });
        s.post("api/attemptAssessment", q -> {
            JsonObject f = feed(s, q.l("feedId"));
            if (f == null) {
                return fail("Feed not found");
            }
            listOf(f, "attempts").add(q.userId());
            return obj("isOk", true, "message", "Assessment attempt recorded");
        });
        s.post("api/meetingLinkClicked", q -> {
            JsonObject f = feed(s, q.l("feedId"));
            if (f == null) {
                return fail("Feed not found");
            }
            listOf(f, "meetingClicks").add(q.userId());
            return obj("isOk", true, "message", "Success");
        });
        s.post("api/announceAssessmentResults", q -> {
            JsonObject f = feed(s, q.l("feedId"));
            if (f == null) {
                return fail("Feed not found");
            }
            f.addProperty("resultsPublished", true);
            return obj("isOk", true, "message", "Result Published");
        });
        s.post("api/checkAssessmentPublished", q -> {
            JsonObject f = feed(s, q.l("feedId"));
            if (f == null) {
                return fail("Feed not found");
            }
            boolean published = f.has("resultsPublished") && f.get("resultsPublished").getAsBoolean();
            return obj("isOk", true, "message", published ? "Result Published" : "Publish Result");
        });
        s.post("api/verifyHallTicket", q -> {
            JsonObject tickets = s.area("feed").getAsJsonObject("hallTickets");
            String mine = tickets.has(String.valueOf(q.l("userId"))) ? tickets.get(String.valueOf(q.l("userId"))).getAsString() : null;
            boolean match = mine != null && mine.equalsIgnoreCase(q.s("hallTicket"));
            return obj("isOk", match, "message", match ? "Hall ticket verified" : "Invalid hall ticket");
        });
        s.post("api/fetchCheckedFiles", q -> {
            for (JsonElement e : s.list("feed", "checkedFiles")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("feedId").getAsLong() == q.l("feedId") && c.get("userId").getAsLong() == q.l("userId")
                        && c.get("fileName").getAsString().equals(q.s("fileName"))) {
                    return ok(obj("checkedFileUrl", "http://127.0.0.1:" + s.port() + "/photolibrary/" + c.get("checkedFileUrl").getAsString()));
                }
            }
            return fail("The checked file is not available yet");
        });

        // ---- master data (answers are the whole list with a fresh hash) ----
        s.post("api/fetchBatchCounts", q -> ok(obj("feedCount", s.list("feed", "feeds").size())));
        s.post("api/fetchClassSection", q -> obj("isOk", true, "classSectionDetails", s.list("feed", "classSectionDetails"), "hashString", hash(s, "classSectionDetails")));
        s.post("api/fetchPeriodList", q -> obj("isOk", true, "responseObject", s.list("feed", "periods"), "hashString", hash(s, "periods")));
        s.post("api/fetchFeedTags", q -> obj("isOk", true, "feedTagsResponse", obj("feedTags", s.list("feed", "feedTags"))));
        s.post("api/fetchSubjectList", q -> obj("isOk", true, "allSubjectList", s.list("feed", "subjects")));
        s.post("api/fetchClassSectionSubjectMapping", q -> obj("isOk", true, "allClassSectionSubjectList", s.list("feed", "classSectionSubjects")));
        s.post("api/fetchUserClassSectionMapping", q -> obj("isOk", true, "allUserClassSectionList", s.list("feed", "userClassSections")));
        s.post("api/fetchUserClassSectionSubjectMapping", q -> obj("isOk", true, "allUserClassSectionSubjectList", s.list("feed", "userClassSectionSubjects")));
        s.post("api/fetchInstitutionLabels", q -> obj("isOk", true, "classSectionInnerResponseArrayList", s.list("feed", "institutionLabels")));
        s.post("api/fetchUsersListBySearch", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("login", "users")) {
                JsonObject u = e.getAsJsonObject();
                JsonObject pupil = u.has("studentId") ? s.user(u.get("studentId").getAsLong()) : u;
                JsonObject parent = u.get("userTypeId").getAsInt() == 6 ? u : StubServer.find(s.list("login", "users"), "studentId", u.get("userId"));
                out.add(obj("id", u.get("userId"), "name", u.get("profileName"), "designation", u.get("userDesignation"),
                        "userTypeId", u.get("userTypeId"), "profilePhoto", u.get("userProfilePicture"), "userName", u.get("userName"),
                        "password", "", "parentName", parent == null ? null : parent.get("profileName"),
                        "childName", u.has("studentId") ? pupil.get("profileName") : null, "className", pupil.get("className"),
                        "sectionName", pupil.has("className") ? "A" : null, "rollNumber", pupil.get("rollNumber"),
                        "emailAddress", u.get("userEmailId"), "mobileNumber", u.get("mobileNumber"), "dateOfBirth", LoginRoutes.shownDate(u.get("userDateOfBirth")),
                        "parentId", u.has("studentId") ? u.get("userId") : null, "studentId", u.has("studentId") ? u.get("studentId") : null));
            }
            return obj("isOk", true, "searchUserList", out);
        });
        s.post("api/fetchStudentParentIds", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("login", "users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.has("studentId")) {
                    out.add(obj("parentId", u.get("userId"), "studentId", u.get("studentId")));
                }
            }
            return obj("isOk", true, "studentParentIdsList", out);
        });
        s.post("api/fetchGroupMembers", q -> {
            JsonArray out = new JsonArray();
            String wanted = q.s("diaryIds") == null ? "" : q.s("diaryIds").replaceAll("[\\[\\] ]", "");
            for (JsonElement e : s.list("login", "users")) {
                for (JsonElement d : e.getAsJsonObject().getAsJsonArray("diaryIds")) {
                    if (wanted.isEmpty() || ("," + wanted + ",").contains("," + d.getAsString() + ",")) {
                        out.add(obj("groupId", d, "userId", e.getAsJsonObject().get("userId")));
                    }
                }
            }
            return obj("isOk", true, "groupMemberList", out, "hashString", "members-" + out.toString().hashCode());
        });
    }

    static String hash(StubServer s, String key) {
        return key + "-" + s.list("feed", key).toString().hashCode();
    }

    public static JsonObject feed(StubServer s, long id) {
        return StubServer.find(s.list("feed", "feeds"), "id", id);
    }

    /** A route that adds the caller to the feed's list under key, or takes them out if there (like, favourite). */
    static void toggleRoute(StubServer s, String path, String key, String added, String removed) {
        s.post(path, q -> {
            JsonObject f = feed(s, q.l("feedId"));
            if (f == null) {
                return obj("isOk", false, "message", "Feed not found", "userBlocked", false);
            }
            JsonArray users = listOf(f, key);
            JsonElement me = StubServer.tree(q.userId());
            boolean add = !users.remove(me);
            if (add) {
                users.add(me);
            }
            return obj("isOk", true, "message", add ? added : removed, "userBlocked", false);
        });
    }

    static JsonArray listOf(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /** A feed is seen by its poster, the admin and the members of one of its diaries. */
    static boolean visible(StubServer s, JsonObject f, int viewer) {
        JsonObject u = s.user(viewer);
        if (u == null || u.get("userTypeId").getAsInt() == 3 || f.get("postedBy").getAsInt() == viewer) {
            return true;
        }
        for (JsonElement d : u.getAsJsonArray("diaryIds")) {
            if (listOf(f, "diaryIds").contains(d)) {
                return true;
            }
        }
        return false;
    }

    /** The feed as FeedListResponse.FeedArrayList {feedDetails, userDetails} for the viewer. */
    public static JsonObject render(StubServer s, JsonObject f, int viewer) {
        JsonObject d = f.deepCopy();
        for (String k : OWN) {
            d.remove(k);
        }
        for (String k : LISTS) {
            listOf(d, k);
        }
        JsonElement me = StubServer.tree(viewer);
        d.addProperty("like_count", listOf(f, "likedBy").size());
        d.addProperty("is_liked", listOf(f, "likedBy").contains(me));
        d.addProperty("is_fav", listOf(f, "favBy").contains(me));
        for (String k : new String[]{"comment_count", "shareCount", "assignmentMode"}) {
            if (!d.has(k)) {
                d.addProperty(k, 0);
            }
        }
        if (!d.has("is_comments_enabled")) {
            d.addProperty("is_comments_enabled", true);
        }
        LocalDateTime created = LocalDateTime.parse(f.get("created").getAsString());
        d.addProperty("formattedTime", created.format(DateTimeFormatter.ofPattern("dd MMMM hh:mm:ssa", Locale.ENGLISH)));
        for (String name : names(s, f, "diaryIds", "login", "diaries", "diaryId", "diaryName")) {
            d.getAsJsonArray("diary_list").add(obj("diary_name", name));
        }
        for (String name : names(s, f, "tagIds", "feed", "feedTags", "id", "tag_name")) {
            d.getAsJsonArray("tag_list").add(obj("tag_name", name));
        }
        String base = "http://127.0.0.1:" + s.port() + "/photolibrary/";
        absolute(d.getAsJsonArray("photos"), "photoUrl", base);
        absolute(d.getAsJsonArray("files"), "fileUrl", base);
        absolute(d.getAsJsonArray("videos"), "video_url", base);
        JsonObject mine = StubServer.find(listOf(f, "replies"), "userId", viewer);
        int response = mine == null ? 0 : mine.get("eventResponse").getAsInt();
        d.addProperty("event_replied", mine != null);
        d.addProperty("poll_replied", mine != null && "poll".equals(f.get("feed_type").getAsString()));
        d.addProperty("quiz_replied", mine != null && "quiz".equals(f.get("feed_type").getAsString()));
        d.addProperty("eventUserResponse", response);
        for (JsonElement e : listOf(f, "replies")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject who = s.user(r.get("userId").getAsLong());
            absolute(r.getAsJsonArray("files"), "fileUrl", base);
            JsonObject voter = obj("userId", r.get("userId").getAsString(), "name", who == null ? "" : who.get("profileName").getAsString(),
                    "totalScore", r.has("totalScore") ? r.get("totalScore") : null, "files", r.get("files"));
            d.getAsJsonArray("repliedBy").add(voter);
        }
        if ("assignment".equals(f.get("feed_type").getAsString())) {
            // Every student of the feed's diaries is assigned; those who replied carry their reply.
            for (JsonElement e : s.list("login", "users")) {
                JsonObject u = e.getAsJsonObject();
                boolean assigned = false;
                for (JsonElement diary : u.getAsJsonArray("diaryIds")) {
                    assigned |= u.get("userTypeId").getAsInt() == 5 && listOf(f, "diaryIds").contains(diary);
                }
                JsonObject voter = StubServer.find(d.getAsJsonArray("repliedBy"), "userId", u.get("userId").getAsString());
                if (assigned) {
                    d.getAsJsonArray("assignmentResponses").add(voter != null ? voter : obj("userId", u.get("userId").getAsString(),
                            "name", u.get("profileName").getAsString(), "totalScore", null, "files", new JsonArray()));
                }
            }
        }
        if (d.has("event")) {
            JsonObject ev = d.getAsJsonObject("event");
            ev.addProperty("eventResponse", response);
            ev.add("userUploadedFiles", mine == null ? new JsonArray() : mine.get("files"));
            for (String end : new String[]{"start", "end"}) {
                // Seed dates are ISO dates or day offsets from today; times are ISO "HH:mm:ss".
                JsonElement day = ev.get("event_" + end + "_date"), hour = ev.get("event_" + end + "_time");
                LocalDate date = day.getAsJsonPrimitive().isNumber() ? LocalDate.now().plusDays(day.getAsLong()) : LocalDate.parse(day.getAsString());
                LocalTime time = LocalTime.parse(hour.getAsString());
                ev.addProperty("event_" + end + "_date", date.format(DateTimeFormatter.ofPattern("EEEE, dd MMMM, yyyy", Locale.ENGLISH)));
                ev.addProperty("event_" + end + "_time", time.format(DateTimeFormatter.ofPattern("h:mm:ss a", Locale.ENGLISH)));
                String upper = end.substring(0, 1).toUpperCase() + end.substring(1);
                ev.addProperty("formatted" + upper + "Date", date.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)));
                ev.addProperty("formatted" + upper + "Time", time.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            }
        }
        JsonObject poster = s.user(f.get("postedBy").getAsLong());
        JsonObject user = obj("id", f.get("postedBy").getAsString(), "name", poster == null ? "" : poster.get("profileName").getAsString(),
                "designation", poster == null ? "" : poster.get("userDesignation").getAsString(),
                "profile_photo", poster == null ? "" : poster.get("userProfilePicture").getAsString(),
                "classTeacherDetail", s.area("feed").getAsJsonObject("classTeachers").has(f.get("postedBy").getAsString())
                        ? s.area("feed").getAsJsonObject("classTeachers").get(f.get("postedBy").getAsString()) : new JsonArray());
        return obj("feedDetails", d, "userDetails", user);
    }

    /** The feed tab's filters: names under "type", "diary", "teacher" and "tag"; an absent or empty list lets all pass. */
    static boolean matches(StubServer s, JsonObject f, StubServer.Req q) {
        JsonObject poster = s.user(f.get("postedBy").getAsLong());
        return any(q.e("type"), Collections.singletonList(f.get("feed_type").getAsString()))
                && any(q.e("diary"), names(s, f, "diaryIds", "login", "diaries", "diaryId", "diaryName"))
                && any(q.e("teacher"), poster == null ? new ArrayList<String>() : Collections.singletonList(poster.get("profileName").getAsString()))
                && any(q.e("tag"), names(s, f, "tagIds", "feed", "feedTags", "id", "tag_name"));
    }

    static boolean any(JsonElement wanted, List<String> have) {
        if (wanted == null || !wanted.isJsonArray() || wanted.getAsJsonArray().size() == 0) {
            return true;
        }
        for (JsonElement w : wanted.getAsJsonArray()) {
            for (String h : have) {
                if (h.equalsIgnoreCase(w.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The names of the rows of area/list whose idKey is one of the feed's ids under key. */
    static List<String> names(StubServer s, JsonObject f, String key, String area, String list, String idKey, String nameKey) {
        List<String> out = new ArrayList<>();
        for (JsonElement id : listOf(f, key)) {
            JsonObject row = StubServer.find(s.list(area, list), idKey, id.getAsString());
            if (row != null) {
                out.add(row.get(nameKey).getAsString());
            }
        }
        return out;
    }

    /** Stored paths (under photolibrary/) become full URLs; full URLs stay. */
    static void absolute(JsonArray items, String key, String base) {
        for (JsonElement e : items == null ? new JsonArray() : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && !o.get(key).getAsString().isEmpty() && !o.get(key).getAsString().contains("://")) {
                o.addProperty(key, base + o.get(key).getAsString());
            }
        }
    }
}
