/*
 * Routes outgoing content along three paths. Chat text, forwards and files become drafts in
 * PendingMessageQueue, keyed by chat id and rnd. Text and forwards go straight to ApiClient, whose
 * callbacks drop the draft or mark it failed, while files are flagged isSendAfterUpload and handed
 * to FileTransferManager. Feed posts and page photos upload through the nested InstaUpload and are
 * tracked in InstaDraftManager. A default page photo is then chained into the messenger avatar
 * upload through FileUploadQueueManager and the messengerUploadObserver notifications.
 */
package org.Rubika.messenger;

import android.graphics.BitmapFactory;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.insta.InstaDraftManager;
import ir.velsavan.iptv.messanger.MessageManager;
import ir.velsavan.iptv.messanger.PendingMessageQueue;
import ir.velsavan.iptv.messanger.download.FileTransferManager;
import ir.velsavan.iptv.messanger.download.FileUploadTask;
import ir.velsavan.iptv.messangerUploaderV2.FileUploadQueueManager;
import ir.velsavan.iptv.messangerUploaderV2.MessengerDraftManagerV2;
import ir.velsavan.iptv.model.BotAuxDataObject;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.ForwardMessageInput;
import ir.velsavan.iptv.model.ForwardMessageObject;
import ir.velsavan.iptv.model.InstaAddPostInput;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.InstaRequestUploadFileInput;
import ir.velsavan.iptv.model.InstaRequestUploadFileOutput;
import ir.velsavan.iptv.model.InstaSendFileErrorInput;
import ir.velsavan.iptv.model.InstaUpdateProfilePhotoInput;
import ir.velsavan.iptv.model.InstaUploadFileOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendMessageInput;
import ir.velsavan.iptv.model.SendMessageOutput;
import ir.velsavan.iptv.model.UploadAvatarMessengerInput;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import retrofit2.Call;

/**
 * Sends chat messages. Each one waits as a draft in PendingMessageQueue, keyed by its rnd, until the
 * server has it; a failed send marks the draft for the queue to resend. Files are sent once
 * FileTransferManager has uploaded them.
 */
public class SendMessagesHelper {
    private static volatile SendMessagesHelper instance;

    /**
     * Double-checked locking on the volatile field yields one shared instance.
     */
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

    /**
     * An rnd of 0 makes mySendMedia and mySendPostInsta draw a fresh one; mySendMedia passes
     * caption only for images.
     */
    public static class SendingMediaInfo {
        public String path;
        public String caption;
        public boolean isVideo;
        public int rnd;
    }

    /**
     * onDone receives the file_inline after access_hash_rec has been filled in from the finished
     * upload.
     */
    public interface OnFileUploadListener {
        void onDone(FileInlineObject fileInlineObject);

        void onError();
    }

    /**
     * Always above zero: MessageManager notifies only for updates whose rnd is not, so the
     * echo of one's own message stays silent.
     */
    public int getNextRnd() {
        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so the sum spans 1 to 2147483647
        // without overflow.
        return Utilities.random.nextInt(Integer.MAX_VALUE) + 1;
    }

    public void mySendMessage(String text, FileInlineObject file_inline, final String chatId, ChatMessageObject reply, final int rnd, BotAuxDataObject aux_data) {
        // Draft and request share this one input, so the rnd the server sees equals the draft's
        // key.
        final SendMessageInput input = createInput(chatId, text, file_inline, reply, rnd, aux_data);
        // The draft is queued before the request goes out, so even a fast response finds it to
        // remove.
        PendingMessageQueue.getInstance().addDraft(chatId, input, createDraft(input, reply));
        ApiClient.getInstance().sendMessage(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                SendMessageOutput sendMessageOutput = (SendMessageOutput) response;
                // The output is stamped with the rnd and chat id that were sent, giving
                // processOutgoingMessage the same keys the draft uses.
                sendMessageOutput.rnd = rnd;
                sendMessageOutput.chat_id = chatId;
                MessageManager.getInstance().processOutgoingMessage(sendMessageOutput);
                PendingMessageQueue.getInstance().removeDraft(chatId, rnd);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Transport failure and server error end the same way: the draft stays, marked for
                // resend.
                markError(chatId, rnd);
            }

            @Override
            public void onError(MessangerOutput output) {
                markError(chatId, rnd);
            }
        });
    }

    public void sendFile(String path, String chatId, FileInlineObject.FileInlineType type, int time, ChatMessageObject reply, int rnd, BotAuxDataObject aux_data) {
        // Public form without a caption; the caption slot is passed as null.
        sendFile(path, chatId, type, time, null, reply, rnd, aux_data);
    }

    public void sendVideo(String path, String chatId, int rnd, BotAuxDataObject aux_data) {
        // A video goes out as Film with time 0 and no caption or reply.
        sendFile(path, chatId, FileInlineObject.FileInlineType.Film, 0, null, null, rnd, aux_data);
    }

    public void mySendMedia(ArrayList<SendingMediaInfo> media, String chatId, BotAuxDataObject aux_data) {
        for (SendingMediaInfo info : media) {
            // Each item becomes its own message with its own rnd; a video's caption is dropped.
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
        // chatMessageObjects must be non-empty: get(0) below throws on an empty list. Message ids
        // keep the list's order.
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
        // Timestamps are in seconds, matching createDraft.
        draft.time = System.currentTimeMillis() / 1000;
        PendingMessageQueue.getInstance().addDraft(toChatId, input, draft);
        ApiClient.getInstance().forwardMessage(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                // The response body is not read; only the draft is dropped.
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
        // No draft is queued; the input only carries the file_inline that FileUploadTask uploads.
        final SendMessageInput input = new SendMessageInput();
        input.file_inline = createFileInline(path, FileInlineObject.FileInlineType.Image, 0);
        FileUploadTask task = new FileUploadTask(path, input, 0);
        task.setListener(new FileUploadTask.FileUploadListener() {
            @Override
            public void onComplete(FileUploadTask task) {
                // Set before posting to the UI thread, so the listener sees the filled-in value.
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
        // The caption becomes the message text, and the file_inline is built from the file on disk
        // now.
        SendMessageInput input = createInput(chatId, caption, createFileInline(path, type, time), reply, rnd, aux_data);
        input.isSendAfterUpload = true;
        ChatMessageObject draft = createDraft(input, reply);
        // Only the draft gets the local path; the input carries just file_inline.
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
        // The part after the last dot, lowercased: "Clip.MP4" gives "mp4", "a.tar.gz" gives "gz",
        // and "README" gives "".
        fileInline.mime = dot < 0 ? "" : fileInline.file_name.substring(dot + 1).toLowerCase();
        // File.length gives 0 for a missing file.
        fileInline.size = file.length();
        if (type == FileInlineObject.FileInlineType.Image) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image header is read, filling outWidth and outHeight without building a
            // bitmap; a failed decode leaves them at -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            fileInline.width = options.outWidth;
            fileInline.height = options.outHeight;
        }
        return fileInline;
    }

    private SendMessageInput createInput(String chatId, String text, FileInlineObject file_inline, ChatMessageObject reply, int rnd, BotAuxDataObject aux_data) {
        SendMessageInput input = new SendMessageInput();
        input.chat_id = chatId;
        input.text = text;
        input.file_inline = file_inline;
        // A null reply sends no reply id.
        input.reply_to_message_id = reply == null ? null : reply.message_id;
        input.rnd = rnd;
        input.aux_data = aux_data;
        return input;
    }

    private ChatMessageObject createDraft(SendMessageInput input, ChatMessageObject reply) {
        ChatMessageObject draft = new ChatMessageObject();
        draft.text = input.text;
        // The draft shares the input's FileInlineObject rather than copying it, so later changes
        // to one show in the other.
        draft.file_inline = input.file_inline;
        draft.reply = reply;
        draft.reply_to_message_id = input.reply_to_message_id;
        draft.rnd = input.rnd;
        draft.user_id = AppPreferences.getInstance().getCurrentUser().id;
        draft.time = System.currentTimeMillis() / 1000;
        return draft;
    }

    /**
     * Sends a new feed post: the draft shows on the feed home until addPost succeeds.
     */
    public void mySendPostInsta(SendingMediaInfo info, String profileId) {
        InstaAddPostInput post = new InstaAddPostInput();
        // Width and height are read as image bounds from the file, whatever the post_type is.
        post.rnd = info.rnd != 0 ? info.rnd : getNextRnd();
        post.profile_id = profileId;
        post.caption = info.caption;
        post.post_type = info.isVideo ? InstaPostObject.FileTypeEnum.Video : InstaPostObject.FileTypeEnum.Picture;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.path, options);
        post.width = options.outWidth;
        post.height = options.outHeight;
        // addDraft returns the tracked draft that the upload then updates.
        sendPostInsta(InstaDraftManager.getInstance().addDraft(info, post));
    }

    public void cancelSendPostInsta(InstaAddPostInput post) {
        // Removing the draft and setting cancelled stops InstaUpload before its next part and
        // makes it ignore the pending part's response.
        InstaDraftManager.SendingPostInsta draft = InstaDraftManager.getInstance().drafts.remove(post.rnd);
        if (draft != null) {
            draft.cancelled = true;
        }
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myInstaRefreshSendingView);
    }

    public void retrySendPostInsta(InstaAddPostInput post) {
        InstaDraftManager.SendingPostInsta draft = InstaDraftManager.getInstance().drafts.get(post.rnd);
        // Ignored unless the draft is still tracked and has failed, so an upload in flight is not
        // started twice.
        if (draft != null && draft.hasError) {
            sendPostInsta(draft);
        }
    }

    private void sendPostInsta(final InstaDraftManager.SendingPostInsta draft) {
        // A retry restarts from requestUploadFile with a fresh file id, so progress goes back to
        // zero.
        draft.hasError = false;
        draft.uploadedBytes = 0;
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myInstaRefreshSendingView);
        new InstaUpload(draft.media.path) {
            @Override
            boolean isCancelled() {
                return draft.cancelled;
            }

            @Override
            void onProgress(long uploaded, long total) {
                draft.uploadedBytes = uploaded;
                draft.totalBytes = total;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myInstaPostChangeProgressView);
            }

            @Override
            void onDone(String fileId, String hashFileReceive) {
                draft.post.file_id = fileId;
                draft.post.hash_file_receive = hashFileReceive;
                ApiClient.getInstance().addPost(draft.post, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Object response) {
                        // Dropped before the refresh, so the sending view no longer shows it.
                        InstaDraftManager.getInstance().drafts.remove(draft.post.rnd);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myInstaRefreshSendingView);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myInstaSendPostDone);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // An addPost failure calls onFailed directly, so no sendFileError is sent
                        // for it.
                        onFailed();
                    }

                    @Override
                    public void onError(MessangerOutput output) {
                        onFailed();
                    }
                });
            }

            @Override
            void onFailed() {
                draft.hasError = true;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myInstaRefreshSendingView);
            }
        }.start();
    }

    /**
     * A page's new photo. isProfile marks the user's own default page, whose photo then also
     * becomes the messenger avatar.
     */
    public void mySendProfilePhotoInsta(SendingMediaInfo info, String profileId, boolean isProfile) {
        // info.rnd is the key here and is not replaced when 0, so callers must set it.
        InstaDraftManager.getInstance().addSendingPhoto(info, profileId, isProfile);
        sendProfilePhotoInsta(info.rnd);
    }

    public void retrySendProfilePhotoInsta(int rnd) {
        // A no-op if the rnd is no longer in sendingPhotos, e.g. after it succeeded.
        sendProfilePhotoInsta(rnd);
    }

    private void sendProfilePhotoInsta(final int rnd) {
        final InstaDraftManager.SendingProfilePhoto photo = InstaDraftManager.getInstance().sendingPhotos.get(rnd);
        if (photo == null) {
            return;
        }
        // Cleared so the refreshed view shows the retry as in progress.
        photo.failed = false;
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myInstaUploadProfilePhotoProgressView);
        new InstaUpload(photo.mediaInfo.path) {
            @Override
            void onDone(String fileId, String hashFileReceive) {
                InstaUpdateProfilePhotoInput input = new InstaUpdateProfilePhotoInput();
                input.profile_id = photo.profileId;
                input.file_id = fileId;
                ApiClient.getInstance().updateProfilePhoto(input, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Object response) {
                        // Removed on success only; on failure the entry stays so
                        // retrySendProfilePhotoInsta can find it.
                        InstaDraftManager.getInstance().sendingPhotos.remove(rnd);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myInstaUploadProfileDone);
                        if (photo.isProfile) {
                            // The same rnd keys the messenger entry, which
                            // retrySendProfilePhotoMessenger then looks up.
                            MessengerDraftManagerV2.getInstance().addSendingPhoto(rnd, photo.mediaInfo);
                            retrySendProfilePhotoMessenger(rnd);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        onFailed();
                    }

                    @Override
                    public void onError(MessangerOutput output) {
                        onFailed();
                    }
                });
            }

            @Override
            void onFailed() {
                // Marks the photo failed for the view; the entry stays tracked for a retry.
                photo.failed = true;
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myInstaUploadProfileRefreshView);
            }
        }.start();
    }

    /**
     * Uploads the photo through the messenger's upload queue; messengerUploadObserver makes it the
     * avatar once the file is there.
     */
    public void retrySendProfilePhotoMessenger(int rnd) {
        MessengerDraftManagerV2.SendingProfilePhoto photo = MessengerDraftManagerV2.getInstance().sendingPhotos.get(rnd);
        if (photo == null) {
            return;
        }
        photo.refreshed = false;
        photo.sendingStatus = MessengerDraftManagerV2.SendingProfilePhoto.SendingStatus.uploadingFile;
        // addObserver ignores duplicates, so repeated retries register the observer once per
        // event.
        NotificationCenter.getInstance().addObserver(messengerUploadObserver, NotificationCenter.myFileUploadProgressMessengerV2);
        NotificationCenter.getInstance().addObserver(messengerUploadObserver, NotificationCenter.myFileUploadDoneMessengerV2);
        NotificationCenter.getInstance().addObserver(messengerUploadObserver, NotificationCenter.myFileUploadFaildMessengerV2);
        File file = new File(photo.mediaInfo.path);
        // createFileInline is called here only for its mime, though it also reads the image
        // bounds. The rnd passed here is the key the observer later looks up.
        FileUploadQueueManager.getInstance().enqueueUpload(rnd, file.getPath(), file.getName(), createFileInline(file.getPath(), FileInlineObject.FileInlineType.Image, 0).mime);
    }

    private final NotificationCenter.NotificationCenterDelegate messengerUploadObserver = new NotificationCenter.NotificationCenterDelegate() {
        @Override
        public void didReceivedNotification(int id, Object... args) {
            // Notifications whose first arg is not a tracked photo key are ignored, so other
            // uploads pass through.
            final MessengerDraftManagerV2.SendingProfilePhoto photo = MessengerDraftManagerV2.getInstance().sendingPhotos.get((Integer) args[0]);
            if (photo == null) {
                return;
            }
            if (id == NotificationCenter.myFileUploadProgressMessengerV2) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myMessengerUploadProfilePhotoProgressView);
            } else if (id == NotificationCenter.myFileUploadFaildMessengerV2) {
                photo.markRefreshed();
            } else if (id == NotificationCenter.myFileUploadDoneMessengerV2) {
                // Status moves on before the avatar call, so the view shows the update stage.
                photo.sendingStatus = MessengerDraftManagerV2.SendingProfilePhoto.SendingStatus.update;
                UploadAvatarMessengerInput input = new UploadAvatarMessengerInput();
                // The done notification carries file id, dc id and access hash as the second to
                // fourth args.
                input.file_id = (String) args[1];
                input.dc_id = (String) args[2];
                input.access_hash_rec = (String) args[3];
                ApiClient.getInstance().uploadAvatarMessenger(input, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Object response) {
                        // Removed only after the avatar call succeeds; on failure the entry stays
                        // and is marked for refresh.
                        MessengerDraftManagerV2.getInstance().sendingPhotos.remove(photo.photoId);
                        photo.markDone();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        photo.markRefreshed();
                    }

                    @Override
                    public void onError(MessangerOutput output) {
                        photo.markRefreshed();
                    }
                });
            }
        }
    };

    /**
     * A feed upload: requestUploadFile, then the file in parts one after another to the server_url
     * it gave; a failure after the request is reported with sendFileError. Callbacks come on the UI
     * thread.
     */
    private abstract static class InstaUpload {
        /**
         * 65536 bytes per part; only the last part can be shorter.
         */
        static final int PART_SIZE = 64 * 1024;
        final File file;
        String fileId;
        String hashFileRequest;
        /**
         * Set from the requestUploadFile response; sendPart and fail depend on them.
         */
        String serverUrl;

        InstaUpload(String path) {
            file = new File(path);
        }

        /**
         * No cancellation by default; sendPostInsta overrides this with its draft's flag.
         */
        boolean isCancelled() {
            return false;
        }

        void onProgress(long uploaded, long total) {
        }

        abstract void onDone(String fileId, String hashFileReceive);

        abstract void onFailed();

        void start() {
            InstaRequestUploadFileInput input = new InstaRequestUploadFileInput();
            input.file_name = file.getName();
            input.file_size = file.length();
            int dot = input.file_name.lastIndexOf('.');
            input.mime = dot < 0 ? "" : input.file_name.substring(dot + 1).toLowerCase();
            ApiClient.getInstance().requestUploadFile(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaRequestUploadFileOutput output = (InstaRequestUploadFileOutput) response;
                    fileId = output.file_id;
                    hashFileRequest = output.hash_file_request;
                    serverUrl = output.server_url;
                    sendPart(0);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    onFailed();
                }

                @Override
                public void onError(MessangerOutput output) {
                    onFailed();
                }
            });
        }

        void sendPart(final int index) {
            if (isCancelled()) {
                return;
            }
            // The length is read anew for each part.
            final long size = file.length();
            // Ceiling division: 150000 bytes gives (150000 + 65535) / 65536 = 3 parts. An empty
            // file still counts as 1 part, of 0 bytes.
            final int totalParts = Math.max(1, (int) ((size + PART_SIZE - 1) / PART_SIZE));
            // For 150000 bytes the parts are 65536, 65536 and 18928 bytes.
            final byte[] part = new byte[(int) Math.min(PART_SIZE, size - (long) index * PART_SIZE)];
            try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
                // The long cast keeps the offset from overflowing int past 2 GiB (32768 parts).
                input.seek((long) index * PART_SIZE);
                // If the file shrank, readFully throws EOFException, which is an IOException and
                // ends in fail.
                input.readFully(part);
            } catch (IOException e) {
                fail();
                return;
            }
            // Parts are numbered from 1 on the wire, while index counts from 0.
            ApiClient.getInstance().uploadFile(serverUrl, part, index + 1, totalParts, hashFileRequest, fileId, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    // A cancel that lands while a part is in flight ends silently, without
                    // onFailed or sendFileError.
                    if (isCancelled()) {
                        return;
                    }
                    // For 150000 bytes, progress reports 65536, then 131072, then min(150000,
                    // 196608) = 150000.
                    onProgress(Math.min(size, (long) (index + 1) * PART_SIZE), size);
                    if (index + 1 < totalParts) {
                        sendPart(index + 1);
                    } else {
                        // The last part's response carries the hash_file_receive passed on to
                        // onDone.
                        onDone(fileId, ((InstaUploadFileOutput) response).hash_file_receive);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    fail();
                }

                @Override
                public void onError(MessangerOutput output) {
                    fail();
                }
            });
        }

        /**
         * Reached only from sendPart, after requestUploadFile succeeded; failures of the request
         * itself call onFailed directly. The error report is sent without a callback.
         */
        void fail() {
            InstaSendFileErrorInput input = new InstaSendFileErrorInput();
            input.file_id = fileId;
            input.hash_file_request = hashFileRequest;
            ApiClient.getInstance().sendFileError(input, null);
            onFailed();
        }
    }

    private void markError(String chatId, int rnd) {
        // The draft stays queued; it is only marked for resend.
        PendingMessageQueue.getInstance().markDraftError(chatId, rnd);
        // The refresh is posted to the UI handler, since the thread of the caller's callback is
        // not controlled here.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshVisibleRows);
            }
        });
    }
}
