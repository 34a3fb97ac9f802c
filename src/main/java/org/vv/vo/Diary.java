package org.vv.vo;

/**
 * One diary entry: the "yyyy-MM-dd" date it is stored under, its text and the chosen emotion.
 */
public class Diary {
    /**
     * Fields are final with no setters, so changing an entry means building a new Diary.
     */
    private final String date;
    private final String content;
    private final String emotion;

    public Diary(String date, String content, String emotion) {
        this.date = date;
        this.content = content;
        this.emotion = emotion;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getEmotion() {
        return emotion;
    }
}
