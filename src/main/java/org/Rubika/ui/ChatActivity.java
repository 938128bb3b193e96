package org.Rubika.ui;

import org.Rubika.ui.ActionBar.BaseFragment;

/**
 * The conversation screen of one chat.
 */
public class ChatActivity extends BaseFragment {
    /**
     * The chat whose conversation is open, or null: its new messages raise no notification.
     */
    public static String currentActiveChatId;
}
