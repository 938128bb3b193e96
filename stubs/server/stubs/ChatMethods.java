package stubs;

/**
 * The messenger stand-in's methods for chats and messages (getChats, getChat, getMessages, sendMessage, seenChat, deleteChat, forward, bots, shared media), with their state in memory. Registers them
 * in MessengerServer.methods.
 */
public class ChatMethods {
    final MessengerServer server;

    ChatMethods(MessengerServer server) {
        this.server = server;
    }
}
