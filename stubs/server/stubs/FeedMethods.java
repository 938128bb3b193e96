package stubs;

/**
 * The messenger stand-in's methods for the photo feed (pages, posts, comments, follows, events, purchases), with their state in memory. Registers them
 * in MessengerServer.methods.
 */
public class FeedMethods {
    final MessengerServer server;

    FeedMethods(MessengerServer server) {
        this.server = server;
    }
}
