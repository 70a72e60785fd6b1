package com.dravetix.location.bean.eventbus;

/**
 * Carries no fields; posted when a friend request was accepted, so the friend list reloads.
 */
public class RequestFriendEvent {
}
