/*
 * Holds the message detail answer: a messageStatus text and a list of Reply entries, each carrying
 * its UserReplyDetail author. Both nested types can also be built directly through their
 * constructors, which store every value exactly as passed.
 */
package com.peltavio.messages.models;

import java.util.List;

/** Answer of the message detail call; messageStatus "1" when found. */
public class MessageDetailResponse {
    private String messageStatus;
    /**
     * MessageReplyAdapter treats a null list as zero rows.
     */
    private List<Reply> replyList;

    public String getMessageStatus() {
        return messageStatus;
    }

    public List<Reply> getReplyList() {
        return replyList;
    }

    /** A reply; created is the label shown for its time. */
    public static class Reply {
        private String schoolId;
        private String academicYearId;
        private String userId;
        private String reply;
        /**
         * When null, MessageReplyAdapter shows an empty name and the placeholder photo.
         */
        private UserReplyDetail userReplyDetail;
        /**
         * Shown as received; unlike SentMessage.created, it is not reformatted.
         */
        private String created;

        public Reply(String schoolId, String academicYearId, String userId, String reply, UserReplyDetail userReplyDetail, String created) {
            this.schoolId = schoolId;
            this.academicYearId = academicYearId;
            this.userId = userId;
            this.reply = reply;
            this.userReplyDetail = userReplyDetail;
            this.created = created;
        }

        public String getReply() {
            return reply;
        }

        public UserReplyDetail getUserReplyDetail() {
            return userReplyDetail;
        }

        public String getCreated() {
            return created;
        }
    }

    /** The author of a reply. */
    public static class UserReplyDetail {
        private String userId;
        private String name;
        /**
         * MessageReplyAdapter prefixes this with AppUtils.IMAGES_BASE_URL unless it contains
         * either of its markers.
         */
        private String profilePhoto;
        private String userTypeId;

        public UserReplyDetail(String userId, String name, String profilePhoto, String userTypeId) {
            this.userId = userId;
            this.name = name;
            this.profilePhoto = profilePhoto;
            this.userTypeId = userTypeId;
        }

        public String getName() {
            return name;
        }

        public String getProfilePhoto() {
            return profilePhoto;
        }
    }
}
