package com.livechatinc.inappchat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for LiveChat's chat-window-android ChatWindowView (a chat service's SDK, served only from JitPack, not here):
 * an empty full-screen view attached to the activity's content view, hidden until showChatWindow; the chat page the
 * real one loads is not here.
 */
public class ChatWindowView extends FrameLayout {
    private ChatWindowConfiguration config;

    public ChatWindowView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public static ChatWindowView createAndAttachChatWindowInstance(Activity activity) {
        ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ChatWindowView chatWindowView = new ChatWindowView(activity);
        contentView.addView(chatWindowView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return chatWindowView;
    }

    public void setUpWindow(ChatWindowConfiguration config) {
        this.config = config;
    }

    /**
     * Does nothing in this stub, unlike the SDK, where initialize loads the chat window.
     */
    public void initialize() {
    }

    public void showChatWindow() {
        setVisibility(View.VISIBLE);
    }

    public void hideChatWindow() {
        setVisibility(View.GONE);
    }
}
