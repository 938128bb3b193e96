/*
 * Keeps messages awaiting delivery per chat and resends failed ones with a growing delay. addDraft
 * records a send or forward under its rnd. sendDraft removes it and passes it to
 * SendMessagesHelper by message kind. markDraftError flags a draft and may start the retry cycle.
 * The retry runnable on the application handler resends one failed draft per run, and clear
 * cancels retries and forgets all drafts.
 */
package ir.velsavan.iptv.messanger;

import ir.velsavan.iptv.model.BotAuxDataObject;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.DraftObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.ForwardMessageInput;
import ir.velsavan.iptv.model.ForwardMessageObject;
import ir.velsavan.iptv.model.SendMessageInput;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.NotificationCenter;
import org.Rubika.messenger.SendMessagesHelper;

public class PendingMessageQueue {
    private static PendingMessageQueue instance;


    public static PendingMessageQueue getInstance() {
        if (instance == null)
            instance = new PendingMessageQueue();
        return instance;
    }

    /**
     * Outer map keeps chats in first-draft order, and inner maps keep drafts in insertion order.
     * Adding a draft with an rnd already present replaces the earlier one.
     */
    LinkedHashMap<String, LinkedHashMap<Integer, DraftObject>> drafts = new LinkedHashMap<String, LinkedHashMap<Integer, DraftObject>>();//key=chatId, inner key=rnd


    /**
     * Creates the chat's inner map on its first draft, then stores the send input with its message
     * under the message's rnd.
     */
    public void addDraft(String chatId, SendMessageInput input, ChatMessageObject chatMessageObject) {
        if (!drafts.containsKey(chatId)) {
            drafts.put(chatId, new LinkedHashMap<Integer, DraftObject>());
        }
        drafts.get(chatId).put(chatMessageObject.rnd, new DraftObject(input, chatMessageObject));
    }

    /**
     * Same as the send overload but records a forward input, which sendDraft later routes to
     * forwardMessage.
     */
    public void addDraft(String chatId, ForwardMessageInput input, ChatMessageObject chatMessageObject) {
        if (!drafts.containsKey(chatId)) {
            drafts.put(chatId, new LinkedHashMap<Integer, DraftObject>());
        }
        drafts.get(chatId).put(chatMessageObject.rnd, new DraftObject(input, chatMessageObject));
    }

    /**
     * Returns the removed draft, or null when the chat or rnd is absent. The chat's inner map is
     * kept even when it becomes empty.
     */
    public DraftObject removeDraft(String chatId, int rnd) {
        if (drafts.containsKey(chatId)) {
            return drafts.get(chatId).remove(rnd);
        }
        return null;
    }


    /**
     * Removes the rnd from every chat, for callers that do not know which chat holds it.
     */
    public void removeDraftFromAllChats(int rnd) {
        LinkedHashMap<Integer, DraftObject> chatDrafts;
        Iterator<LinkedHashMap<Integer, DraftObject>> iterator = drafts.values().iterator();
        while (iterator.hasNext()) {
            chatDrafts = iterator.next();
            chatDrafts.remove(rnd);
        }
    }

    /**
     * Flags an existing draft as failed. A retry is started 3 s later only if none is pending and
     * fewer than four retries have run.
     */
    public void markDraftError(String chatId, int rnd) {
        if (drafts.containsKey(chatId)) {
            LinkedHashMap<Integer, DraftObject> draftObjectLinkedHashMap = drafts.get(chatId);
            if (draftObjectLinkedHashMap.containsKey(rnd)) {
                draftObjectLinkedHashMap.get(rnd).chatMessageObject.isError = true;
                if (!retryScheduled && retryCount < 4) {
                    scheduleRetry(3000);
                }
            }
        }
    }

    /**
     * Returns a new list of the draft message objects in insertion order, or an empty list for an
     * unknown chat. The message objects themselves are not copied.
     */
    public Collection<ChatMessageObject> getDraftMessages(String chatId) {
        Collection<ChatMessageObject> collection;
        if (drafts.containsKey(chatId)) {
            collection = new ArrayList<>();
            for (DraftObject draftObject : drafts.get(chatId).values()) {
                collection.add(draftObject.chatMessageObject);
            }
        } else {
            collection = new ArrayList<>();
        }
        return collection;
    }

    /**
     * Hides the message, removes its draft and sends it again. A forward draft is rebuilt as a
     * ForwardMessageObject whose message takes the first forwarded id. Other drafts are dispatched
     * by presenter type with aux_data from the stored send input, and unlisted types send nothing.
     * myRefreshVisibleRows is posted in every case.
     */
    public void sendDraft(ChatMessageObject chatMessageObject, String chatId) {
        chatMessageObject.isVisible = false;
        DraftObject draftObject = PendingMessageQueue.getInstance().removeDraft(chatId, chatMessageObject.rnd);
        if (draftObject != null && draftObject.forwardMessageInput != null) {
            if (draftObject != null) {
                ForwardMessageObject forwardMessageObject = new ForwardMessageObject();
                forwardMessageObject.chatMessageObjects = new ArrayList<>();
                forwardMessageObject.chatMessageObjects.add(draftObject.chatMessageObject);
                forwardMessageObject.fromChatId = draftObject.forwardMessageInput.from_chat_id;
                draftObject.chatMessageObject.message_id = draftObject.forwardMessageInput.message_ids.get(0);
                SendMessagesHelper.getInstance().forwardMessage(forwardMessageObject, draftObject.forwardMessageInput.to_chat_id, draftObject.forwardMessageInput.rnd);
            }
        } else {
            BotAuxDataObject aux_data = null;
            if (draftObject != null)
                aux_data = draftObject.sendMessageInput.aux_data;
            if (chatMessageObject.getPresenterType() == PresenterItemType.ChatMessageText) {
                SendMessagesHelper.getInstance().mySendMessage(chatMessageObject.text, chatMessageObject.file_inline, chatId, chatMessageObject.reply, chatMessageObject.rnd, aux_data);
            } else if (chatMessageObject.getPresenterType() == PresenterItemType.ChatMessageFile) {
                SendMessagesHelper.getInstance().sendFile(chatMessageObject.localLocation, chatId, chatMessageObject.file_inline.type, chatMessageObject.file_inline.time, chatMessageObject.reply, chatMessageObject.rnd, aux_data);
            } else if (chatMessageObject.getPresenterType() == PresenterItemType.ChatMessageVoice) {
                // Voice messages are resent as files with the type forced to Voice instead of
                // file_inline.type.
                SendMessagesHelper.getInstance().sendFile(chatMessageObject.localLocation, chatId, FileInlineObject.FileInlineType.Voice, chatMessageObject.file_inline.time, chatMessageObject.reply, chatMessageObject.rnd, aux_data);
            } else if (chatMessageObject.getPresenterType() == PresenterItemType.ChatMessageImage) {
                // Images are resent as a one-item, non-video media list, with the text as caption
                // and the original rnd.
                SendMessagesHelper.SendingMediaInfo info = new SendMessagesHelper.SendingMediaInfo();
                info.path = chatMessageObject.localLocation;
                info.caption = chatMessageObject.text;
                info.isVideo = false;
                info.rnd = chatMessageObject.rnd;
                ArrayList<SendMessagesHelper.SendingMediaInfo> arrayList = new ArrayList<SendMessagesHelper.SendingMediaInfo>();
                arrayList.add(info);
                SendMessagesHelper.getInstance().mySendMedia(arrayList, chatId, aux_data);
            } else if (chatMessageObject.getPresenterType() == PresenterItemType.ChatMessageVideo) {
                SendMessagesHelper.getInstance().sendVideo(chatMessageObject.localLocation, chatId, chatMessageObject.rnd, aux_data);
            }

        }

        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshVisibleRows);
    }


    // resends the first draft marked as failed; returns true if one was found
    private boolean resendErroredDraft() {
        // Scans chats and then drafts in insertion order and resends only the first failed one.
        // The method returns right after sendDraft because sendDraft removes that draft from the
        // map being iterated, and advancing the LinkedHashMap iterator afterwards could throw
        // ConcurrentModificationException.
        for (LinkedHashMap<Integer, DraftObject> draftObjects : drafts.values()) {
            for (DraftObject draftObject : draftObjects.values()) {
                if (draftObject.chatMessageObject.isError) {
                    if (draftObject.sendMessageInput != null) {
                        sendDraft(draftObject.chatMessageObject, draftObject.sendMessageInput.chat_id);
                    } else if (draftObject.forwardMessageInput != null) {
                        sendDraft(draftObject.chatMessageObject, draftObject.forwardMessageInput.to_chat_id);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * retryCount counts resend runs since startRetry or clear. retryScheduled is true while
     * retryRunnable is posted and lets markDraftError avoid double scheduling.
     */
    private int retryCount = 0;
    private boolean retryScheduled = false;

    public PendingMessageQueue() {
    }

    /**
     * Resets the count and makes the first attempt after 1.5 s.
     */
    public void startRetry() {
        retryCount = 0;
        scheduleRetry(1500);
    }


    /**
     * Each run resends at most one draft and schedules the next only if one was found. Trace:
     * count 0 becomes 1 and the next run waits 5 s, then 2 waits 10 s, 3 waits 30 s and 4 waits 60
     * s. The run at count 4 resends and reaches 5 with nothing scheduled, so runs stop after five
     * resends.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retryScheduled = false;
            if (retryCount <= 4) {
                if (resendErroredDraft()) {
                    retryCount++;
                    if (retryCount <= 1) {
                        scheduleRetry(5000);
                    } else if (retryCount == 2) {
                        scheduleRetry(10000);
                    } else if (retryCount == 3) {
                        scheduleRetry(30000);
                    } else if (retryCount == 4) {
                        scheduleRetry(60000);
                    }
                }
            }
        }
    };

    /**
     * Cancels first so only one retryRunnable is ever posted, then posts it on the application
     * handler after delay ms.
     */
    public void scheduleRetry(int delay) {
        cancelRetry();
        retryScheduled = true;
        ApplicationLoader.applicationHandler.postDelayed(retryRunnable, delay);
    }

    public void cancelRetry() {
        retryScheduled = false;
        ApplicationLoader.applicationHandler.removeCallbacks(retryRunnable);
    }

    /**
     * Cancels the retry, replaces the draft map with an empty one and resets the count.
     */
    public void clear() {
        cancelRetry();
        drafts = new LinkedHashMap<String, LinkedHashMap<Integer, DraftObject>>();
        retryCount = 0;
    }
}
