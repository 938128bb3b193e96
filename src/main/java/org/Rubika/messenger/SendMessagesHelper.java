package org.Rubika.messenger;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.MessageManager;
import ir.velsavan.iptv.messanger.PendingMessageQueue;
import ir.velsavan.iptv.messanger.download.FileTransferManager;
import ir.velsavan.iptv.messanger.download.FileUploadTask;
import ir.velsavan.iptv.model.BotAuxDataObject;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.ForwardMessageInput;
import ir.velsavan.iptv.model.ForwardMessageObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendMessageInput;
import ir.velsavan.iptv.model.SendMessageOutput;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;

/**
 * Sends chat messages. Each one waits as a draft in PendingMessageQueue, keyed by its rnd, until the
 * server has it; a failed send marks the draft for the queue to resend. Files are sent once
 * FileTransferManager has uploaded them.
 */
public class SendMessagesHelper {
    private static volatile SendMessagesHelper instance;

    public static SendMessagesHelper getInstance() {
        if (instance == null) {
            synchronized (SendMessagesHelper.class) {
                if (instance == null) {
                    instance = new SendMessagesHelper();
                }
            }
        }
        return instance;
    }

    public static class SendingMediaInfo {
        public String path;
        public String caption;
        public boolean isVideo;
        public int rnd;
    }

    public interface OnFileUploadListener {
        void onDone(FileInlineObject fileInlineObject);

        void onError();
    }

    /**
     * Always above zero: MessageManager notifies only for updates whose rnd is not, so the
     * echo of one's own message stays silent.
     */
    public int getNextRnd() {
        return Utilities.random.nextInt(Integer.MAX_VALUE) + 1;
    }

    public void mySendMessage(String text, FileInlineObject file_inline, final String chatId, ChatMessageObject reply, final int rnd, BotAuxDataObject aux_data) {
        final SendMessageInput input = createInput(chatId, text, file_inline, reply, rnd, aux_data);
        PendingMessageQueue.getInstance().addDraft(chatId, input, createDraft(input, reply));
        ApiClient.getInstance().sendMessage(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                SendMessageOutput sendMessageOutput = (SendMessageOutput) response;
                sendMessageOutput.rnd = rnd;
                sendMessageOutput.chat_id = chatId;
                MessageManager.getInstance().processOutgoingMessage(sendMessageOutput);
                PendingMessageQueue.getInstance().removeDraft(chatId, rnd);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                markError(chatId, rnd);
            }

            @Override
            public void onError(MessangerOutput output) {
                markError(chatId, rnd);
            }
        });
    }

    public void sendFile(String path, String chatId, FileInlineObject.FileInlineType type, int time, ChatMessageObject reply, int rnd, BotAuxDataObject aux_data) {
        sendFile(path, chatId, type, time, null, reply, rnd, aux_data);
    }

    public void sendVideo(String path, String chatId, int rnd, BotAuxDataObject aux_data) {
        sendFile(path, chatId, FileInlineObject.FileInlineType.Film, 0, null, null, rnd, aux_data);
    }

    public void mySendMedia(ArrayList<SendingMediaInfo> media, String chatId, BotAuxDataObject aux_data) {
        for (SendingMediaInfo info : media) {
            int rnd = info.rnd != 0 ? info.rnd : getNextRnd();
            if (info.isVideo) {
                sendVideo(info.path, chatId, rnd, aux_data);
            } else {
                sendFile(info.path, chatId, FileInlineObject.FileInlineType.Image, 0, info.caption, null, rnd, aux_data);
            }
        }
    }

    /**
     * The draft shows the first message under the new rnd; the messages themselves come back
     * through the live updates.
     */
    public void forwardMessage(ForwardMessageObject forwardMessageObject, final String toChatId, final int rnd) {
        ForwardMessageInput input = new ForwardMessageInput();
        input.from_chat_id = forwardMessageObject.fromChatId;
        input.to_chat_id = toChatId;
        input.rnd = rnd;
        input.message_ids = new ArrayList<>();
        for (ChatMessageObject message : forwardMessageObject.chatMessageObjects) {
            input.message_ids.add(message.message_id);
        }
        ChatMessageObject source = forwardMessageObject.chatMessageObjects.get(0);
        ChatMessageObject draft = new ChatMessageObject();
        draft.text = source.text;
        draft.file_inline = source.file_inline;
        draft.localLocation = source.localLocation;
        draft.rnd = rnd;
        draft.user_id = AppPreferences.getInstance().getCurrentUser().id;
        draft.time = System.currentTimeMillis() / 1000;
        PendingMessageQueue.getInstance().addDraft(toChatId, input, draft);
        ApiClient.getInstance().forwardMessage(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                PendingMessageQueue.getInstance().removeDraft(toChatId, rnd);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                markError(toChatId, rnd);
            }

            @Override
            public void onError(MessangerOutput output) {
                markError(toChatId, rnd);
            }
        });
    }

    /**
     * Uploads an image outside any message, e.g. a group's picture; the listener hears on the UI
     * thread.
     */
    public void myUploadImage(String path, final OnFileUploadListener listener) {
        final SendMessageInput input = new SendMessageInput();
        input.file_inline = createFileInline(path, FileInlineObject.FileInlineType.Image, 0);
        FileUploadTask task = new FileUploadTask(path, input, 0);
        task.setListener(new FileUploadTask.FileUploadListener() {
            @Override
            public void onComplete(FileUploadTask task) {
                input.file_inline.access_hash_rec = task.accessHashRec;
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDone(input.file_inline);
                    }
                });
            }

            @Override
            public void onFailed(FileUploadTask task) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }

            @Override
            public void onProgress(FileUploadTask task, float progress) {
            }
        });
        task.start();
    }

    private void sendFile(String path, String chatId, FileInlineObject.FileInlineType type, int time, String caption, ChatMessageObject reply, int rnd, BotAuxDataObject aux_data) {
        SendMessageInput input = createInput(chatId, caption, createFileInline(path, type, time), reply, rnd, aux_data);
        input.isSendAfterUpload = true;
        ChatMessageObject draft = createDraft(input, reply);
        draft.localLocation = path;
        PendingMessageQueue.getInstance().addDraft(chatId, input, draft);
        FileTransferManager.getInstance().uploadFile(path, input, false, 0);
    }

    /**
     * The mime is the file's extension, as the stored names and media queries take it.
     */
    private FileInlineObject createFileInline(String path, FileInlineObject.FileInlineType type, int time) {
        File file = new File(path);
        FileInlineObject fileInline = new FileInlineObject();
        fileInline.type = type;
        fileInline.time = time;
        fileInline.file_name = file.getName();
        int dot = fileInline.file_name.lastIndexOf('.');
        fileInline.mime = dot < 0 ? "" : fileInline.file_name.substring(dot + 1).toLowerCase();
        fileInline.size = file.length();
        return fileInline;
    }

    private SendMessageInput createInput(String chatId, String text, FileInlineObject file_inline, ChatMessageObject reply, int rnd, BotAuxDataObject aux_data) {
        SendMessageInput input = new SendMessageInput();
        input.chat_id = chatId;
        input.text = text;
        input.file_inline = file_inline;
        input.reply_to_message_id = reply == null ? null : reply.message_id;
        input.rnd = rnd;
        input.aux_data = aux_data;
        return input;
    }

    private ChatMessageObject createDraft(SendMessageInput input, ChatMessageObject reply) {
        ChatMessageObject draft = new ChatMessageObject();
        draft.text = input.text;
        draft.file_inline = input.file_inline;
        draft.reply = reply;
        draft.reply_to_message_id = input.reply_to_message_id;
        draft.rnd = input.rnd;
        draft.user_id = AppPreferences.getInstance().getCurrentUser().id;
        draft.time = System.currentTimeMillis() / 1000;
        return draft;
    }

    private void markError(String chatId, int rnd) {
        PendingMessageQueue.getInstance().markDraftError(chatId, rnd);
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshVisibleRows);
            }
        });
    }
}
