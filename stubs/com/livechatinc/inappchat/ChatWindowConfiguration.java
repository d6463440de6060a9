package com.livechatinc.inappchat;

import java.util.HashMap;

/**
 * Stand-in for LiveChat's chat-window-android ChatWindowConfiguration (a chat service's SDK, served only from JitPack,
 * not here): the licence, group, visitor name/email and custom variables of a chat window.
 */
public class ChatWindowConfiguration {
    private final String licenceNumber;
    private final String groupId;
    private final String visitorName;
    private final String visitorEmail;
    private final HashMap<String, String> customVariables;

    public ChatWindowConfiguration(String licenceNumber, String groupId, String visitorName, String visitorEmail,
                                   HashMap<String, String> customVariables) {
        this.licenceNumber = licenceNumber;
        this.groupId = groupId;
        this.visitorName = visitorName;
        this.visitorEmail = visitorEmail;
        this.customVariables = customVariables;
    }
}
