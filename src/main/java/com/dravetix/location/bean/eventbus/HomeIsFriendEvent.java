/*
 * Fixed at construction; success() is true only for code 0, so 101 and 102 both count as failures
 * and getCode tells them apart.
 */
package com.dravetix.location.bean.eventbus;

/**
 * The answer to the is-not-friend check: 0 not yet friends, 101 no such user, 102 already friends.
 */
public class HomeIsFriendEvent {
    private int code;
    private String message;

    public HomeIsFriendEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
