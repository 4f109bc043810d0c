/*
 * Holds the inbox answer: an isOk flag, a message text and a list of Response entries, each
 * pairing a Message with the User who sent it. Only getters exist. The nested types implement
 * Serializable so an entry can be put in an Intent.
 */
package com.peltavio.messages;

import java.io.Serializable;
import java.util.List;

/** Answer of the inbox call: the received messages. */
public class InboxResponse {
    /**
     * InboxFragment reads responseObject only when this is true.
     */
    private boolean isOk;
    private String message;
    /**
     * An empty list makes InboxFragment show its no-messages notice.
     */
    private List<Response> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<Response> getResponseObject() {
        return responseObject;
    }

    /** A received message with its sender. */
    public static class Response implements Serializable {
        private Message message;
        private User user;

        /**
         * Returns the Message object, unlike InboxResponse.getMessage, which returns text.
         */
        public Message getMessage() {
            return message;
        }

        public User getUser() {
            return user;
        }
    }

    /** created as "yyyy-MM-dd HH:mm:ss". */
    public static class Message implements Serializable {
        private String id;
        private String subject;
        private String message_body;
        private String created;
        private String file_name;
        /**
         * Attachment names as a list, kept apart from the single file_name value.
         */
        private List<String> fileList;

        public String getId() {
            return id;
        }

        public String getSubject() {
            return subject;
        }

        public String getMessage_body() {
            return message_body;
        }

        public String getCreated() {
            return created;
        }

        public String getFile_name() {
            return file_name;
        }

        public List<String> getFileList() {
            return fileList;
        }
    }

    /** The sender; user_type_id is numeric text. */
    public static class User implements Serializable {
        private String id;
        private String name;
        private String user_type_id;
        /**
         * Text as received; no URL is built from it in this class.
         */
        private String profile_photo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUser_type_id() {
            return user_type_id;
        }

        public String getProfile_photo() {
            return profile_photo;
        }
    }
}
