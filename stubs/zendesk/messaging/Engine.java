package zendesk.messaging;

/** Stand-in for the Zendesk Messaging SDK's Engine (not served here): what a messaging screen is run by. */
public interface Engine {
}
