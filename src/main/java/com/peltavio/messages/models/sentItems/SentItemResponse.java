/*
 * Holds the sent items answer: an isOk flag, a message text and the SentMessage list that
 * SentMessageAdapter shows.
 */
package com.peltavio.messages.models.sentItems;

import java.util.List;

public class SentItemResponse {
    private boolean isOk;
    private String message;
    /**
     * SentMessageAdapter reads this list's size directly, so it needs a non-null list.
     */
    private List<SentMessage> sentMessageList;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<SentMessage> getSentMessageList() {
        return sentMessageList;
    }

    /** A sent message; created as "yyyy-MM-dd HH:mm:ss". */
    public static class SentMessage {
        private String subject;
        private String messageBody;
        private String created;
        private String fileName;
        /**
         * Its size is the count in the attachment link; a null or empty list hides the link.
         */
        private List<String> fileList;

        public String getSubject() {
            return subject;
        }

        public String getMessageBody() {
            return messageBody;
        }

        public String getCreated() {
            return created;
        }

        public String getFileName() {
            return fileName;
        }

        public List<String> getFileList() {
            return fileList;
        }
    }
}
