/*
 * Empty marker event; its type alone signals a logout.
 */
package com.dorvivia.qjj.event;

public class LogoutEvent {
}
