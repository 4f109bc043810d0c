/*
 * Models the feed list answer as plain fields read through getters: a success flag, a message and
 * a list of entries, each pairing one FeedDetails with the UserDetails of its author. FeedDetails
 * carries the content: lists of polls, quizzes, photos, videos, tags, diaries, files and voters,
 * plus single Event and Link objects. The outer class has no setters. Only a few FeedDetails,
 * Event and PhotosUploaded fields can be changed afterwards, which lets a screen update likes,
 * favorites, event replies, files and photos in place. Every nested type declared here implements
 * Serializable, but the outer class does not.
 */
package com.peltavio.feedHome;

import com.peltavio.feedHome.models.FilesList;
import com.peltavio.feedHome.models.Voter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Answer of the feed list call and the types of a feed. */
public class FeedListResponse {
    /**
     * Primitive with no initializer, so an instance whose field is never set reports false, the
     * same as a failed call.
     */
    private boolean isOk;
    private String message;
    /**
     * Not defaulted to an empty list: when nothing sets it, getResponseObject returns null, so
     * callers must check before iterating.
     */
    private List<FeedArrayList> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the held list itself, so edits made through it change this response.
     */
    public List<FeedArrayList> getResponseObject() {
        return responseObject;
    }

    /** One feed: what was posted and who posted it. */
    public static class FeedArrayList implements Serializable {
        private FeedDetails feedDetails;
        private UserDetails userDetails;

        public FeedDetails getFeedDetails() {
            return feedDetails;
        }

        public UserDetails getUserDetails() {
            return userDetails;
        }
    }

    public static class FeedDetails implements Serializable {
        private String id;
        private String feed_type;
        private String feed_message;
        private String formattedTime;
        /**
         * Counts are ints that default to 0 and have no bound; like_count can be overwritten
         * through setLike_count.
         */
        private int comment_count;
        private int like_count;
        private int shareCount;
        /**
         * Flags default to false when unset, so a missing flag reads as not liked, not favorite or
         * not replied.
         */
        private boolean is_liked;
        private boolean is_comments_enabled;
        private boolean is_fav;
        private boolean poll_replied;
        private boolean quiz_replied;
        private boolean event_replied;
        /**
         * Each list field stays null when nothing sets it, and its getter returns it as is;
         * getSubmittedVoters alone substitutes an empty list, and only for repliedBy.
         */
        private List<DiaryList> diary_list;
        private List<TagList> tag_list;
        private List<Video> videos;
        /**
         * photos, poll and quiz are declared as ArrayList rather than List, so any value assigned
         * to them must be an ArrayList.
         */
        private ArrayList<PhotosUploaded> photos;
        private List<FilesList> files;
        private ArrayList<Poll> poll;
        private ArrayList<Quiz> quiz;
        private List<Voter> repliedBy;
        private List<Voter> assignmentResponses;
        /**
         * Single objects, not lists: a feed holds one Event and one Link at most, and either may
         * be null.
         */
        private Event event;
        private Link link;
        private String meetingLink;
        private int assignmentMode;
        private int eventUserResponse;

        public String getId() {
            return id;
        }

        public String getFeed_type() {
            return feed_type;
        }

        public String getFeed_message() {
            return feed_message;
        }

        public String getFormattedTime() {
            return formattedTime;
        }

        public int getComment_count() {
            return comment_count;
        }

        public int getLike_count() {
            return like_count;
        }

        public int getShareCount() {
            return shareCount;
        }

        public boolean is_liked() {
            return is_liked;
        }

        public boolean is_comments_enabled() {
            return is_comments_enabled;
        }

        public boolean is_fav() {
            return is_fav;
        }

        public boolean isPoll_replied() {
            return poll_replied;
        }

        public boolean isQuiz_replied() {
            return quiz_replied;
        }

        public List<DiaryList> getDiary_list() {
            return diary_list;
        }

        public List<TagList> getTag_list() {
            return tag_list;
        }

        public List<Video> getVideos() {
            return videos;
        }

        public ArrayList<PhotosUploaded> getPhotos() {
            return photos;
        }

        public List<FilesList> getFiles() {
            return files;
        }

        public ArrayList<Poll> getPoll() {
            return poll;
        }

        public ArrayList<Quiz> getQuiz() {
            return quiz;
        }

        public List<Voter> getRepliedBy() {
            return repliedBy;
        }

        public List<Voter> getAssignmentResponses() {
            return assignmentResponses;
        }

        public Event getEvent() {
            return event;
        }

        public Link getLink() {
            return link;
        }

        public String getMeetingLink() {
            return meetingLink;
        }

        public int getAssignmentMode() {
            return assignmentMode;
        }

        public int getEventUserResponse() {
            return eventUserResponse;
        }

        /**
         * Writes the count as given, with no check. Nothing ties it to is_liked, so a caller that
         * changes one must set the other: liking a feed that has 4 likes means setIs_liked(true)
         * and setLike_count(5).
         */
        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public void setIs_liked(boolean is_liked) {
            this.is_liked = is_liked;
        }

        public void setIs_fav(boolean is_fav) {
            this.is_fav = is_fav;
        }

        public void setEvent_replied(boolean event_replied) {
            this.event_replied = event_replied;
        }

        /**
         * Replaces the list reference; getFiles then returns this same list object.
         */
        public void setFiles(List<FilesList> files) {
            this.files = files;
        }

        /** The repliers who handed something in: every reply to the feed counts, whatever its type. */
        public List<Voter> getSubmittedVoters(String feedType) {
            // The feedType argument is never read, so "poll" and "event" give the same answer. A
            // non-null repliedBy is returned as the live list. A null one yields a new empty list
            // on each call, so items added to that returned list are not kept.
            return repliedBy != null ? repliedBy : new ArrayList<Voter>();
        }
    }

    /** The event, assignment or job of a feed; dates as "EEEE, dd MMMM, yyyy", times as "h:mm:ss a", formatted ones as "dd-MMM-yyyy" and "HH:mm:ss". */
    public static class Event implements Serializable {
        private String id;
        private String event_title;
        private String event_content;
        private String event_start_date;
        private String event_start_time;
        private String event_end_date;
        private String event_end_time;
        private String location;
        private String formattedStartDate;
        private String formattedStartTime;
        private String formattedEndDate;
        private String formattedEndTime;
        /**
         * Stored as a bare int with a setter, so the response can be changed on the feed object
         * after it is built.
         */
        private int eventResponse;
        /**
         * May be null when unset; there is no empty-list fallback.
         */
        private List<FilesList> userUploadedFiles;

        public String getId() {
            return id;
        }

        public String getEvent_title() {
            return event_title;
        }

        public String getEvent_content() {
            return event_content;
        }

        public String getEvent_start_date() {
            return event_start_date;
        }

        public String getEvent_start_time() {
            return event_start_time;
        }

        public String getEvent_end_date() {
            return event_end_date;
        }

        public String getEvent_end_time() {
            return event_end_time;
        }

        public String getLocation() {
            return location;
        }

        public String getFormattedStartDate() {
            return formattedStartDate;
        }

        public String getFormattedStartTime() {
            return formattedStartTime;
        }

        public String getFormattedEndDate() {
            return formattedEndDate;
        }

        public String getFormattedEndTime() {
            return formattedEndTime;
        }

        public int getEventResponse() {
            return eventResponse;
        }

        public List<FilesList> getUserUploadedFiles() {
            return userUploadedFiles;
        }

        public void setEventResponse(int eventResponse) {
            this.eventResponse = eventResponse;
        }
    }

    public static class Poll implements Serializable {
        private String poll_question;
        private List<String> poll_options;

        public String getPoll_question() {
            return poll_question;
        }

        public List<String> getPoll_options() {
            return poll_options;
        }
    }

    public static class Quiz implements Serializable {
        private String quiz_question;
        /**
         * The options sit in a field named poll_options, as in Poll, so both types expose
         * getPoll_options. A quiz's options can therefore go to QuizListAdapter, which reuses
         * PollListAdapter's row handling.
         */
        private List<String> poll_options;

        public String getQuiz_question() {
            return quiz_question;
        }

        public List<String> getPoll_options() {
            return poll_options;
        }
    }

    public static class Link implements Serializable {
        private String link_url;

        public String getLink_url() {
            return link_url;
        }
    }

    public static class Video implements Serializable {
        private String video_url;

        public String getVideo_url() {
            return video_url;
        }
    }

    public static class TagList implements Serializable {
        private String tag_name;

        public String getTag_name() {
            return tag_name;
        }
    }

    public static class DiaryList implements Serializable {
        private String diary_name;

        public String getDiary_name() {
            return diary_name;
        }
    }

    /** The author of a feed. */
    public static class UserDetails implements Serializable {
        private String id;
        private String name;
        private String designation;
        private String profile_photo;
        /**
         * Null when unset, like the other list fields; getClassTeacherDetail has no fallback.
         */
        private List<ClassTeacherDetail> classTeacherDetail;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesignation() {
            return designation;
        }

        public String getProfile_photo() {
            return profile_photo;
        }

        public List<ClassTeacherDetail> getClassTeacherDetail() {
            return classTeacherDetail;
        }

        public static class ClassTeacherDetail implements Serializable {
            private String className;
            private String sectionName;

            public String getClassName() {
                return className;
            }

            public String getSectionName() {
                return sectionName;
            }
        }
    }

    /** A photo with its caption; the URL is a full URL, a local path or a photo library file name. */
    public static class PhotosUploaded implements Serializable {
        private String photoCaption;
        private String photoUrl;
        private String fileName;
        private String fileExtension;

        /**
         * Sets only the caption and URL. fileName and fileExtension stay null for objects built
         * here, because they have no setters.
         */
        public PhotosUploaded(String photoCaption, String photoUrl) {
            this.photoCaption = photoCaption;
            this.photoUrl = photoUrl;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getPhotoCaption() {
            return photoCaption;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileExtension() {
            return fileExtension;
        }

        /**
         * Replaces the URL in place; CustomPagerAdapter loads whatever value this holds when it
         * builds the page.
         */
        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public void setPhotoCaption(String photoCaption) {
            this.photoCaption = photoCaption;
        }
    }
}
