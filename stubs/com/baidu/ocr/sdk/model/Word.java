// Stand-in for the Baidu OCR SDK's recognised word: its text and where it was found.
package com.baidu.ocr.sdk.model;

/**
 * Holds the text and one Location made with the Word, so calling setters on getLocation() changes
 * this Word's box.
 */
public class Word {
    private final Location location = new Location();
    private String words;

    public Location getLocation() {
        return location;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public static class Location {
        private int left, top, width, height;

        public void setLeft(int left) {
            this.left = left;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
