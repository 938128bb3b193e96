/*
 * Shows a profile row and turns its buttons into follow, unfollow, accept and decline requests
 * through ApiClient. createViewHolder gives each button its holder as the tag, so the presenter's
 * two shared listeners find the row and its current item from the clicked view. Successful
 * responses change the InstaProfileObject itself, then redraw the button only if the holder still
 * shows that profile, because rows may be rebound while a call is running. Failures and error
 * outputs are ignored, so the profile and button stay as they were. updateFollowButton derives the
 * label and colour from the profile's state alone.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.InstaActionOnRequestInput;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.InstaRequestFollowInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.rubika.sina.R;

import retrofit2.Call;

/**
 * A page in a list of pages: avatar, username and name, with an optional follow button (follow,
 * unfollow or cancel a request) and an optional remove button that hands the holder to
 * removeBinder. On a follow request to the user's page the two buttons accept and decline it.
 */
public class InstaProfileCell extends ItemPresenter {
    /**
     * Both flags are read at bind time, so changing them affects rows bound afterwards, not rows
     * already shown.
     */
    public boolean showFollowButton = true;
    public boolean showRemoveButton = false;
    public ViewHolderBinder removeBinder;

    public InstaProfileCell(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.insta_profile_cell, parent, false);
        ProfileHolder holder = new ProfileHolder(view);
        // The tag is the holder, not the item, because the item changes on each bind while the
        // view and holder stay paired.
        holder.followButton.setTag(holder);
        holder.followButton.setOnClickListener(followClickListener);
        holder.removeButton.setTag(holder);
        holder.removeButton.setOnClickListener(removeClickListener);
        return holder;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindProfile((ProfileHolder) holder, (InstaProfileObject) item);
    }

    public void bindProfile(ProfileHolder holder, InstaProfileObject profile) {
        super.bindViewHolder(holder, profile);
        holder.usernameText.setText(profile.getUsername());
        holder.nameText.setText(profile.getName());
        ImageLoader.loadAvatar(context, holder.avatarImage, profile.full_thumbnail_url, R.drawable.placeholder_avatar_man);
        holder.removeButton.setVisibility(showRemoveButton ? View.VISIBLE : View.GONE);
        holder.followButton.setVisibility(showFollowButton ? View.VISIBLE : View.GONE);
        updateFollowButton(holder);
    }

    void updateFollowButton(ProfileHolder holder) {
        InstaProfileObject profile = holder.item;
        // Checks go in priority order: a pending incoming request wins over isRequested, which
        // wins over isFollowed, which leaves the plain follow state.
        if (profile.request != null) {
            holder.followButton.setText("تایید");
            holder.followButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else if (profile.isRequested) {
            holder.followButton.setText("درخواست شده");
            holder.followButton.setBackgroundColor(context.getResources().getColor(R.color.grey_300));
        } else if (profile.isFollowed) {
            holder.followButton.setText("دنبال شده");
            holder.followButton.setBackgroundColor(context.getResources().getColor(R.color.grey_300));
        } else {
            holder.followButton.setText("دنبال کردن");
            holder.followButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        }
    }

    View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ProfileHolder holder = (ProfileHolder) v.getTag();
            final InstaProfileObject profile = holder.item;
            // A pending request turns the follow button into accept, so no follow call is made for
            // that row.
            if (profile.request != null) {
                answerRequest(holder, InstaActionOnRequestInput.ActionEnum.Accept);
                return;
            }
            final InstaRequestFollowInput input = new InstaRequestFollowInput(profile.id);
            // Already requested or followed both mean the tap undoes it; only the remaining state
            // sends a follow.
            input.f_type = profile.isRequested || profile.isFollowed ? InstaRequestFollowInput.TypeEnum.Unfollow : InstaRequestFollowInput.TypeEnum.Follow;
            ApiClient.getInstance().requestFollow(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    if (input.f_type == InstaRequestFollowInput.TypeEnum.Unfollow) {
                        profile.isRequested = false;
                        profile.isFollowed = false;
                    } else if (profile.isPrivate()) {
                        profile.isRequested = true;
                    } else {
                        profile.isFollowed = true;
                    }
                    // The profile object is updated even if the row now shows another profile, so
                    // it is correct when it is bound again.
                    if (holder.item == profile)
                        updateFollowButton(holder);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                }

                @Override
                public void onError(MessangerOutput output) {
                }
            });
        }
    };

    View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProfileHolder holder = (ProfileHolder) v.getTag();
            // With a pending request the remove button declines it instead of removing the row.
            if (holder.item.request != null) {
                answerRequest(holder, InstaActionOnRequestInput.ActionEnum.Decline);
            } else if (removeBinder != null)
                removeBinder.onBind(holder);
        }
    };

    /**
     * Accepting leaves the page in the list with its follow button; declining hands it to
     * removeBinder.
     */
    void answerRequest(final ProfileHolder holder, final InstaActionOnRequestInput.ActionEnum action) {
        final InstaProfileObject profile = holder.item;
        // Needs profile.request to be non-null; both callers check this before calling.
        ApiClient.getInstance().actionOnRequest(new InstaActionOnRequestInput(profile.request.request_id, action), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                // Cleared for both actions, so after accepting, updateFollowButton falls through
                // to the requested, followed or plain state.
                profile.request = null;
                if (action == InstaActionOnRequestInput.ActionEnum.Decline) {
                    // removeBinder is skipped if the holder was rebound meanwhile, so the wrong
                    // row is never handed over.
                    if (removeBinder != null && holder.item == profile)
                        removeBinder.onBind(holder);
                } else if (holder.item == profile)
                    updateFollowButton(holder);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onError(MessangerOutput output) {
            }
        });
    }

    public static class ProfileHolder extends ItemViewHolder<InstaProfileObject> {
        ImageView avatarImage;
        TextView usernameText;
        TextView nameText;
        TextView followButton;
        View removeButton;

        public ProfileHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.imageView);
            usernameText = itemView.findViewById(R.id.textViewUsername);
            nameText = itemView.findViewById(R.id.textViewName);
            followButton = itemView.findViewById(R.id.buttonFollow);
            removeButton = itemView.findViewById(R.id.imageViewRemove);
        }
    }
}
