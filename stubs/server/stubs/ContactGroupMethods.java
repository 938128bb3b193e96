package stubs;

/**
 * The messenger stand-in's methods for contacts (address-book import, delete), users, creating groups and channels, members and admins, invite links, with their state in memory. Registers them
 * in MessengerServer.methods.
 */
public class ContactGroupMethods {
    final MessengerServer server;

    ContactGroupMethods(MessengerServer server) {
        this.server = server;
    }
}
