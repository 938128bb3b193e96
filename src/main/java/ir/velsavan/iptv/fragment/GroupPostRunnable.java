/*
 * Runnable scheduled on the UI thread by CreateGroupCallback; when run, it broadcasts the new
 * group's chat object through NotificationCenter under myNewChatUser.
 */
package ir.velsavan.iptv.fragment;

import ir.velsavan.iptv.model.GroupOutput;

import org.Rubika.messenger.NotificationCenter;

class GroupPostRunnable implements Runnable {
    final CreateGroupCallback callback;
    final GroupOutput output;

    GroupPostRunnable(CreateGroupCallback callback, GroupOutput output) {
        this.callback = callback;
        this.output = output;
    }

    @Override
    public void run() {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewChatUser, output.group);
    }
}
