/*
 * Builds a page from two stacked containers, each filled by its own request: getClubInfo for the
 * score, rank and menu rows, and getKhnScore for the score table. A phone field and an invite
 * button follow. Both loads start together at the end of initViews. Only the club-info load drives
 * the progress container and the retry view, and hideRetry reruns only that load. An invite sends
 * the number through inviteFriend, guarded by the sending flag; on success it clears the field and
 * reloads club info.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;

import ir.velsavan.iptv.KhnClubHeader;
import ir.velsavan.iptv.KhnClubRow;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.ButtonPresenter;
import ir.velsavan.iptv.cells.ClubHeaderPresenter;
import ir.velsavan.iptv.cells.ClubSettingPresenter;
import ir.velsavan.iptv.cells.EditTextBuilder;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.ClubHeaderItem;
import ir.velsavan.iptv.model.ClubSetttingItem;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.model.GetClubInfoOutput;
import ir.velsavan.iptv.model.InviteFriendInput;
import ir.velsavan.iptv.model.KhnScoreOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.network.ApiClient;
import ir.rubika.sina.R;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The TV show's club: the member's score and rank, the club menu (a row with sub-items opens
 * them), the show's published scores, and inviting a friend by mobile number.
 */
public class KhnClubFragment extends PresenterFragment {
    /**
     * Kept separate from the scores container so each load can clear and refill its own part
     * without touching the other or the invite form.
     */
    LinearLayout clubLayout;
    LinearLayout scoresLayout;
    EditTextBuilder.EditTextHolder phoneInput;
    /**
     * True while an invite request is pending; the button ignores taps until a callback clears it,
     * so one invite is in flight at a time.
     */
    public boolean sending = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressBarContainer.setVisibility(View.INVISIBLE);
        actionBarHelper.setupGreyTitle((Activity) context, "باشگاه خندوانه");

        clubLayout = new LinearLayout(context);
        clubLayout.setOrientation(LinearLayout.VERTICAL);
        // Added in this order so the club block stays above the score table, and both stay above
        // the invite form, whichever response arrives first.
        linearLayout.addView(clubLayout);
        scoresLayout = new LinearLayout(context);
        scoresLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(scoresLayout);

        phoneInput = (EditTextBuilder.EditTextHolder) new EditTextBuilder(context).createAndBind(new EditTextItem("", "شماره موبایل دوست"));
        // The phone input type only changes the keyboard; the number is not checked before it is
        // sent.
        phoneInput.editText.setInputType(InputType.TYPE_CLASS_PHONE);
        linearLayout.addView(phoneInput.itemView);
        ButtonPresenter.ButtonViewHolder inviteButton = (ButtonPresenter.ButtonViewHolder) new ButtonPresenter(context).createAndBind(new ButtonItem("دعوت از دوست", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sending)
                    inviteFriend();
            }
        }));
        linearLayout.addView(inviteButton.itemView);

        loadClubInfo();
        loadScores();
    }

    private void loadClubInfo() {
        progressBarContainer.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getClubInfo(new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                GetClubInfoOutput output = (GetClubInfoOutput) response.body();
                // Cleared before refilling because this load runs again after each invite and each
                // retry; without it the header and rows would be added twice.
                clubLayout.removeAllViews();
                ClubHeaderItem header = new ClubHeaderItem();
                header.score = output.score;
                header.rank = output.rank;
                clubLayout.addView(new ClubHeaderPresenter(context).createAndBind(header).itemView);
                // A null items list leaves just the header.
                if (output.items != null) {
                    for (final ClubSetttingItem item : output.items) {
                        View row = new ClubSettingPresenter(context).createAndBind(item).itemView;
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A row with null or empty sub-items does nothing on tap; any
                                // other row opens its sub-items as a list titled with its text1.
                                if (item.items != null && item.items.size() > 0) {
                                    ListInput input = new ListInput(item.items);
                                    input.title = item.text1;
                                    presentFragment(new ListItemsFragment(input));
                                }
                            }
                        });
                        clubLayout.addView(row);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Only a failed club-info load shows the retry view; hideRetry then reloads club
                // info.
                showRetry();
            }
        });
    }

    private void loadScores() {
        ApiClient.getInstance().getKhnScore(new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                KhnScoreOutput output = (KhnScoreOutput) response.body();
                scoresLayout.removeAllViews();
                // The table header is added only when there is at least one score, so a null or
                // empty result leaves this part blank.
                if (output.result != null && output.result.size() > 0) {
                    scoresLayout.addView(new KhnClubHeader().createView((Activity) context));
                    for (KhnScoreOutput.ScoreObject score : output.result) {
                        scoresLayout.addView(new KhnClubRow().createView((Activity) context, score));
                    }
                }
            }

            // A failed score load leaves the table as it was and is not retried.
            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }

    private void inviteFriend() {
        sending = true;
        InviteFriendInput input = new InviteFriendInput();
        input.phone_number = ((EditTextItem) phoneInput.item).text;
        ApiClient.getInstance().inviteFriend(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                sending = false;
                // The field is cleared only on success; a failed invite keeps the number so it can
                // be corrected.
                phoneInput.editText.setText("");
                ToastUtils.showLongToast(context, "دعوت شما ارسال شد");
                // The header and menu are fetched again after the invite.
                loadClubInfo();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                sending = false;
                ToastUtils.showLongToast(context, "شماره موبایل را درست وارد کنید");
            }
        });
    }

    @Override
    public void hideRetry() {
        super.hideRetry();
        loadClubInfo();
    }
}
