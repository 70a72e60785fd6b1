/*
 * Carries no data; the event's type alone serves as the signal.
 */
package com.dravetix.location.bean.eventbus;

public class TokenEvent {
}
