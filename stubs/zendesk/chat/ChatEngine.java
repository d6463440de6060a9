package zendesk.chat;

import zendesk.messaging.Engine;

/** Stand-in for the Zendesk Chat SDK's ChatEngine (not served here): the chat engine handed to the messaging screen. */
public class ChatEngine implements Engine {
    public static Engine engine() {
        return new ChatEngine();
    }
}
