/*
 * Binds contact rows of a list. createHolder inflates a row and tags its close and options icons
 * with their holder, and bindContact fills the row from a UserObject: name, last-seen time,
 * avatar, admin star and selection background. The constructor used decides the row's extra
 * control. One gives a close icon that reports to closeListener; another gives an options icon
 * whose popup offers admin toggling and removal, each confirmed in a dialog before the matching
 * ViewHolderBinder runs. The overridden bindViewHolder and createViewHolder only cast and delegate
 * to these methods.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.TimeFormatter;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.download.AvatarLoader;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.rubika.sina.R;

public class ContactPresenter2 extends ItemPresenter {
    private final int padding;
    private boolean showCloseButton = false;
    private ViewHolderBinder closeListener;
    private boolean showAdminOptions = false;
    /**
     * Public and set by no constructor, so stars stay hidden unless a caller sets this before rows
     * are bound.
     */
    public boolean showAdminStars = false;
    private ViewHolderBinder removeListener;
    private ViewHolderBinder addAdminListener;
    public boolean hideRemoveOption = false;


    /**
     * Neither the close icon nor the options icon is shown, and all listeners stay null.
     */
    public ContactPresenter2(Context context) {
        super(context);
        padding = ScreenUtils.toPixels(context, 8.0F);
        showAdminOptions = false;
        showCloseButton = false;
    }

    /**
     * showAdminOptions stays false here, so rows get at most the close icon, whose clicks go to
     * closeListener.
     */
    public ContactPresenter2(Context context, boolean closeButton, ViewHolderBinder closeListener) {
        super(context);
        padding = ScreenUtils.toPixels(context, 8.0F);
        showCloseButton = closeButton;
        this.closeListener = closeListener;
    }

    /**
     * Either listener may be null; the matching menu choice then does nothing but still closes the
     * popup.
     */
    public ContactPresenter2(Context context, boolean showOptions, boolean hideRemoveOption, ViewHolderBinder addAdminListener, ViewHolderBinder removeListener) {
        super(context);
        padding = ScreenUtils.toPixels(context, 8.0F);
        this.showAdminOptions = showOptions;
        this.removeListener = removeListener;
        this.addAdminListener = addAdminListener;
        this.hideRemoveOption = hideRemoveOption;

    }

    public ContactHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false);
        ContactHolder contactHolder = new ContactHolder(view);

        // Both icons carry their holder as tag so one shared listener can find the row from the
        // clicked view.
        contactHolder.closeView.setTag(contactHolder);
        contactHolder.optionsView.setTag(contactHolder);

        view.setTag(contactHolder);
        return contactHolder;
    }

    /**
     * Order matters. The close-icon block runs before the admin block, so the admin block has the
     * last say on closeView's visibility. The close block also runs after the selection block, so
     * it can override the highlight.
     */
    public void bindContact(ContactHolder holder, UserObject item) {
        super.bindViewHolder(holder, item);
        holder.nameView.setText(item.getName());

        if (showAdminStars) {
            if (item.isAdmin || item.isCreator) {
                holder.adminStarView.setVisibility(View.VISIBLE);
                if (item.isAdmin) {
                    holder.adminStarView.setImageResource(R.drawable.ic_admin_star_grey);
                }
                // Creator is checked after admin, so a user flagged as both ends up with the
                // creator star.
                if (item.isCreator) {
                    holder.adminStarView.setImageResource(R.drawable.ic_admin_star);
                }
            } else {
                // INVISIBLE rather than GONE keeps the star's space in the row layout.
                holder.adminStarView.setVisibility(View.INVISIBLE);
            }
        } else
            holder.adminStarView.setVisibility(View.INVISIBLE);

        holder.lastSeenView.setText(TimeFormatter.formatTimeAgo(item.getLastOnline()));

        AvatarLoader.load(item, holder.avatarView, holder.onlineStatusView);

        // Selection is read from presenterIsSelected on the holder's item, not from the item
        // parameter.
        if (((UserObject) holder.item).presenterIsSelected) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.selectedRowBackground));
        } else
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);

        if (showCloseButton) {
            holder.optionsView.setVisibility(View.INVISIBLE);
            // In close-button mode the background is forced transparent, which discards the
            // selection highlight set just above.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.closeView.setVisibility(View.VISIBLE);
            // Re-tagging on each bind keeps the tag pointing at this holder for
            // closeClickListener.
            holder.closeView.setTag(holder);
            holder.closeView.setOnClickListener(closeClickListener);
        } else {
            holder.closeView.setVisibility(View.GONE);
        }

        // the creator of the group cannot be managed through the options menu
        if (showAdminOptions && !((UserObject) holder.item).isCreator) {
            holder.closeView.setVisibility(View.GONE);
            showAdminMenu(holder);
        } else {
            holder.optionsView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the options icon visible and installs its click handler. The popup is built anew on
     * every tap, so its title, message and remove item reflect isAdmin and hideRemoveOption at tap
     * time, not at bind time.
     */
    public void showAdminMenu(final ContactHolder holder) {
        holder.optionsView.setVisibility(View.VISIBLE);


        holder.optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final UserObject userObject = (UserObject) holder.item;
                PopupMenu popupMenu = new PopupMenu(context, view);
                final MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.chat_admin_options, popupMenu.getMenu());

                // getItem(0) below renames whichever item comes first in the menu resource, with
                // or without this removal.
                if (hideRemoveOption) {
                    popupMenu.getMenu().removeItem(R.id.remove);
                }

                final String finalMessage;
                // Only the title and confirmation text depend on isAdmin. Both granting and
                // revoking call addAdminListener, so that listener must check isAdmin itself to
                // know which way to go.
                if (userObject.isAdmin) {
                    finalMessage = "آیا می خواهید این عضو از مدیران حذف شود؟";
                    popupMenu.getMenu().getItem(0).setTitle("حذف از مدیران");
                } else {
                    popupMenu.getMenu().getItem(0).setTitle("افزودن به مدیران");
                    finalMessage = "آیا می خواهید این عضو به مدیران افزوده شود؟";
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // A null listener means the tap only dismisses the popup; returning true
                        // marks the click as handled either way.
                        if (item.getItemId() == R.id.addAdmin) {
                            if (addAdminListener != null)
                                showConfirmDialog(finalMessage, holder, addAdminListener);
                        } else if (item.getItemId() == R.id.remove) {
                            if (removeListener != null)
                                showConfirmDialog("آیا از حذف این کاربر مطمئن هستید؟", holder, removeListener);
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Shows a two-button dialog. Confirm calls binder.onBind(holder) and then dismisses; cancel
     * only dismisses. The binder therefore runs only on an explicit confirm.
     */
    public void showConfirmDialog(final String message, final ContactHolder holder, final ViewHolderBinder binder) {
        final ConfirmDialog dialog = new ConfirmDialog(context, message);
        dialog.confirmButton.setText("بله");
        dialog.cancelButton.setText("انصراف");
        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binder.onBind(holder);
                dialog.dismiss();
            }
        });
        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Relies on the tag set in createHolder and bindContact. closeListener must be
            // non-null whenever the close icon is shown, which the two-argument-flag constructor
            // provides.
            ContactHolder contactHolder = (ContactHolder) view.getTag();
            AppLogger.log("Contactpresenter", "onClick: " + contactHolder);
            if (view == contactHolder.closeView) {
                closeListener.onBind(contactHolder);
            }
        }
    };

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // Accepts only ContactHolder and UserObject; any other type fails the cast.
        bindContact((ContactHolder) holder, (UserObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    /**
     * Holds the row_contact views. onlineStatusView is passed to AvatarLoader together with the
     * avatar image.
     */
    public static class ContactHolder extends ItemPresenter.ItemViewHolder<UserObject> {
        TextView nameView;
        TextView lastSeenView;
        TextView onlineStatusView;
        ImageView avatarView;
        ImageView closeView;
        ImageView optionsView;
        ImageView adminStarView;
        public boolean selectedFlag = false;

        public ContactHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textViewName);
            lastSeenView = itemView.findViewById(R.id.textViewLastSeen);
            avatarView = itemView.findViewById(R.id.imageView);
            closeView = itemView.findViewById(R.id.imageViewClose);
            adminStarView = itemView.findViewById(R.id.imageViewAdmin);
            optionsView = itemView.findViewById(R.id.imageViewOptions);
            onlineStatusView = itemView.findViewById(R.id.textViewOnImageView);
        }
    }


}
