/*
 * Tracks how far incoming digits match a fixed digit string: a matching digit moves the position
 * on, and any other digit resets it.
 */
package com.pritera.lockscreen.photo.controller;

public class SequenceMatcher {

    private static final String SEQUENCE = "0109020803070405";
    /**
     * A value of -1 means nothing has matched yet, and the match is complete when this reaches the
     * string's last index.
     */
    private int position = -1;

    public SequenceMatcher() {
    }

    public boolean isComplete() {
        return position == SEQUENCE.length() - 1;
    }

    public void advance(char digit) {
        if (digit == SEQUENCE.charAt(position + 1)) {
            position = (1 + position);
            return;
        }
        position = -1;
    }
}
