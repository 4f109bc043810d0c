/*
 * Holds a feed's quiz: the question, all options together in one string, and the correct answer as
 * its own string; every field is read-only.
 */
package com.peltavio.databaseHelper.models;

/** Row of table feed_quiz. */
public class FeedQuiz {
    private int feed_id;
    private String quiz_question;
    private String quiz_options;
    private String quiz_correct_answer;

    public int getFeed_id() {
        return feed_id;
    }

    public String getQuiz_question() {
        return quiz_question;
    }

    public String getQuiz_options() {
        return quiz_options;
    }

    public String getQuiz_correct_answer() {
        return quiz_correct_answer;
    }
}
