package stubs;

/**
 * The messenger stand-in's methods for the websocket pushes (new, edited, deleted messages, seen, actions, contact joined) and file parts (upload, range download), with their state in memory. Registers them
 * in MessengerServer.methods.
 */
public class LiveAndFileMethods {
    final MessengerServer server;

    LiveAndFileMethods(MessengerServer server) {
        this.server = server;
    }
}
