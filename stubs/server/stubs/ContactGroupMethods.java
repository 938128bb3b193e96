package stubs;

/**
 * The messenger stand-in's methods for contacts, users, groups, channels, bots, usernames, profile and sessions, with their state in memory. Registers them
 * in MessengerServer.methods.
 */
public class ContactGroupMethods {
    final MessengerServer server;

    ContactGroupMethods(MessengerServer server) {
        this.server = server;
    }
}
