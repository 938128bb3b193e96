/*
 * Builds the detail page for one item. initViews chooses the top view from type: a MusicPlayerView
 * queued with the other audio rows of list for an audio track, nothing for a course, and a 220dp
 * PlayerManager view for every other type. loadDetails then fetches the details and appends a
 * description view or the course's sections below. A failed details request shows the retry view,
 * and hideRetry calls loadDetails again. onFragmentDestroy releases the player and unbinds the
 * music service.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import ir.velsavan.iptv.MusicPlayerView;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.SectionPresenter;
import ir.velsavan.iptv.cells.PlayerManager;
import ir.velsavan.iptv.cells.TvDetDescriptionPresenter;
import ir.velsavan.iptv.cells.VodDetDescriptionPresenter;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.AODObjectAbs;
import ir.velsavan.iptv.model.AODObjectDet;
import ir.velsavan.iptv.model.CourseDet;
import ir.velsavan.iptv.model.GetObjectInput;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.GetStreamUrlInput;
import ir.velsavan.iptv.model.GetStreamUrlOutput;
import ir.velsavan.iptv.model.PlayerPresenterItem;
import ir.velsavan.iptv.model.SectionObject;
import ir.velsavan.iptv.model.TVObjectDet;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.model.VodObjectDet;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The page of a TV channel, a video, an audio track or a course: a player on top (the stream of a
 * channel or a video, which starts on a tap, or the music player of a track), then the details
 * that getObject gives for the item's type.
 */
public class ContentDetailFragment extends PresenterFragment {
    public final PresenterItem item;
    public final TagObject.TagType type;
    public PlayerManager.PlayerViewHolder playerHolder;
    public MusicPlayerView musicPlayer;
    /** The rows of the list the item was opened from; its audio rows are the music queue. */
    public ArrayList<PresenterItem> list = new ArrayList<>();

    public ContentDetailFragment(PresenterItem item, TagObject.TagType type) {
        this.item = item;
        this.type = type;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBarHelper.setupGreyTitle((Activity) context, item.getTitle());
        // list must be filled before initViews runs, because queue reads it only here.
        if (type == TagObject.TagType.aod_track) {
            musicPlayer = new MusicPlayerView();
            // When type is aod_track, the item must be an AODObjectAbs or this cast throws.
            linearLayout.addView(musicPlayer.createView((Activity) context, (AODObjectAbs) item));
            musicPlayer.setPlayerList(queue());
        } else if (type != TagObject.TagType.course) {
            final PlayerManager playerManager = new PlayerManager((Activity) context);
            playerHolder = playerManager.createAndBind(new PlayerPresenterItem(item.getId(), type.name()));
            // Full width and a fixed height of 220dp.
            linearLayout.addView(playerHolder.itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(220)));
            playerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stream URL is fetched on each tap, not when the page opens.
                    ApiClient.getInstance().request(new GetStreamUrlInput(item.getId(), type.name()), new ApiClient.ApiCallback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            // Hands the returned stream to the same holder that was added to the
                            // page.
                            playerManager.setStreamUrl((GetStreamUrlOutput) response.body(), playerHolder);
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            ToastUtils.showLongToast(context, context.getString(R.string.conneciton_internet_failed_message));
                        }
                    });
                }
            });
        }
        // Runs for every type after the top view is added, so the detail views are appended below
        // it.
        loadDetails();
    }

    /** The other audio rows of the list, those after the item first, then those before it. */
    ArrayList<AODObjectAbs> queue() {
        ArrayList<AODObjectAbs> queue = new ArrayList<>();
        // indexOf uses equals. If item is not in list, at is -1 and the walk runs from index 0 to
        // the end.
        int at = list.indexOf(item);
        // An empty list skips the loop, so the modulo never divides by zero.
        for (int i = 1; i <= list.size(); i++) {
            // With list [A, item, B, C], at is 1 and i runs 1 to 4, giving B, C, A, item. item is
            // skipped, so the queue is B, C, A.
            PresenterItem row = list.get((at + i) % list.size());
            // row != item compares references, so only this very object is left out.
            if (row instanceof AODObjectAbs && row != item) {
                queue.add((AODObjectAbs) row);
            }
        }
        return queue;
    }

    void loadDetails() {
        progressBarContainer.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getObject(new GetObjectInput(type.name(), item.getId()), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                // The details' runtime class decides which view is added. Any other class adds
                // nothing.
                Object details = ((GetObjectOutput) response.body()).object;
                if (details instanceof VodObjectDet) {
                    linearLayout.addView(new VodDetDescriptionPresenter(context).createAndBind((VodObjectDet) details).itemView);
                } else if (details instanceof TVObjectDet) {
                    // The artist is set only when the details are both TVObjectDet and
                    // AODObjectDet. This uses musicPlayer, which initViews creates only for
                    // aod_track.
                    if (details instanceof AODObjectDet) {
                        musicPlayer.artistText.setText(((AODObjectDet) details).artist);
                    }
                    linearLayout.addView(new TvDetDescriptionPresenter(context).createAndBind((TVObjectDet) details).itemView);
                } else if (details instanceof CourseDet && ((CourseDet) details).sections != null) {
                    for (SectionObject section : ((CourseDet) details).sections) {
                        linearLayout.addView(new SectionPresenter(context).createAndBind(section).itemView);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showRetry();
            }
        });
    }

    @Override
    public void hideRetry() {
        super.hideRetry();
        // Every call to hideRetry also starts a new details request.
        loadDetails();
    }

    @Override
    public void onFragmentDestroy() {
        // Releases the player for this context whatever the type, before the base teardown runs.
        PlayerManager.release(context);
        if (musicPlayer != null) {
            musicPlayer.unbindService();
        }
        super.onFragmentDestroy();
    }
}
