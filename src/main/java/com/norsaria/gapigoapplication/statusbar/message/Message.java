package com.norsaria.gapigoapplication.statusbar.message;

/**
 * A message waiting to be shown by the StatusBar.
 */
public class Message {

    /**
     * StatusBar.SUCCESS, WARNING or ERROR, 4 (network lost) or 5 (network available).
     */
    private final int type;
    private final String message;

    public Message(int type, String message) {
        // Any int is kept as it is; a type outside the five listed ones is not rejected here.
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
