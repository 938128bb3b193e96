package stubs;

/**
 * The messenger stand-in's methods for profiles of users, groups, channels and bots (mute, block, report, join, leave, stop), editing, usernames, one's own profile and sessions, with their state in memory. Registers them
 * in MessengerServer.methods.
 */
public class ProfileMethods {
    final MessengerServer server;

    ProfileMethods(MessengerServer server) {
        this.server = server;
    }
}
