package com.ixvoza.frt.utility;

/**
 * Process-wide state shared between screens and services.
 */
public class AppState {
    /**
     * Id of the user whose chat is open, or "" when no chat is open.
     */
    public static String openChatUserId = "";
}
