/*
 * Runnable scheduled on the UI thread by CreateChannelCallback; when run, it broadcasts the new
 * channel's chat object through NotificationCenter under myNewChatUser.
 */
package ir.velsavan.iptv.fragment;

import ir.velsavan.iptv.model.ChannelOutput;

import org.Rubika.messenger.NotificationCenter;

class ChannelPostRunnable implements Runnable {
    final CreateChannelCallback callback;
    final ChannelOutput output;

    ChannelPostRunnable(CreateChannelCallback callback, ChannelOutput output) {
        this.callback = callback;
        this.output = output;
    }

    @Override
    public void run() {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewChatUser, output.channel);
    }
}
