/*
 * Hosts every screen in one ActionBarLayout that works on the static fragmentStack. onCreate
 * rebuilds that stack with ChatActivity2 at its root, and both onCreate and onNewIntent pass a
 * push link or a share intent on. Lifecycle, back, configuration, activity-result and permission
 * callbacks go either to the layout or to the fragment on top of the stack.
 * ApplicationLoader.applicationActivity points at this instance from onCreate until its onDestroy,
 * and both payment starters send their results to PaymentManager.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;

import ir.normebex.mpl.pecpayment.view.CardToCardInitiator;
import ir.normebex.mpl.pecpayment.view.CardToCardListener;
import ir.normebex.mpl.pecpayment.view.PaymentInitiator;
import ir.normebex.mpl.pecpayment.view.PaymentListener;
import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.fragment.ForwardChatFragment;
import ir.velsavan.iptv.helper.PaymentManager;
import ir.velsavan.iptv.loginIntro.LoginActivity;
import ir.velsavan.iptv.model.PushNotificationObject;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.scanner.ScannerLauncher;

import java.util.ArrayList;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.ui.ActionBar.ActionBarLayout;
import org.Rubika.ui.ActionBar.BaseFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The launcher. Sends a logged-out user to login, otherwise shows the fragment stack with
 * ChatActivity2 at its root.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Intent extra that holds the push object as Gson JSON; createPushIntent writes it and
     * openPush reads it.
     */
    public static final String EXTRA_PUSH = "push";
    /**
     * Static, so it outlives an activity instance; onCreate destroys and empties whatever an
     * earlier instance left in it before the new ActionBarLayout takes it over.
     */
    public static ArrayList<BaseFragment> fragmentStack = new ArrayList<>();
    /**
     * Stays null when onCreate leaves for login, which is why the lifecycle methods below check
     * it.
     */
    private ActionBarLayout actionBarLayout;

    /**
     * NEW_TASK lets this intent start the activity from a non-activity context; CLEAR_TOP drops
     * any screens above a running MainActivity. The push travels as JSON, so the object must
     * survive a Gson round trip.
     */
    public static Intent createPushIntent(Context context, PushNotificationObject pushNotificationObject) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_PUSH, new Gson().toJson(pushNotificationObject));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user is redirected and nothing else runs: no stack is built and no push or
        // share is handled.
        if (LoginActivity.redirectIfNotLoggedIn(this)) {
            return;
        }
        ApplicationLoader.applicationActivity = this;
        // The loop runs over a copy, so it still works if a fragment's onFragmentDestroy changes
        // fragmentStack.
        for (BaseFragment fragment : new ArrayList<>(fragmentStack)) {
            fragment.onFragmentDestroy();
        }
        fragmentStack.clear();
        actionBarLayout = new ActionBarLayout(this, fragmentStack);
        setContentView(actionBarLayout);
        // ChatActivity2 becomes slot 0, the root that the getFragmentFromTop lookups count down
        // to.
        actionBarLayout.presentFragment(new ChatActivity2());
        // Push is handled before share; both read the launch intent, and an intent that carries
        // neither does nothing in either method.
        openPush(getIntent());
        openShare(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent to a running instance keeps the existing stack and only adds screens for a
        // push or a share.
        super.onNewIntent(intent);
        openPush(intent);
        openShare(intent);
    }

    private void openPush(Intent intent) {
        // No extra means an ordinary launch. Otherwise the JSON is parsed back with the same Gson
        // mapping, and only its link is used.
        String push = intent.getStringExtra(EXTRA_PUSH);
        if (push != null) {
            new LinkPresenter().open(new Gson().fromJson(push, PushNotificationObject.class).link);
        }
    }

    /**
     * Files or a text shared from another app: the user picks the chat that gets them.
     */
    private void openShare(Intent intent) {
        // Only ACTION_SEND and ACTION_SEND_MULTIPLE get past this check; any other action,
        // including a plain launch, returns here.
        boolean multiple = Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction());
        if (!multiple && !Intent.ACTION_SEND.equals(intent.getAction())) {
            return;
        }
        // A multiple send carries an EXTRA_STREAM list. A single send starts with an empty list
        // and adds its one Uri when present, so a text-only share gives an empty list and one
        // caption.
        ArrayList<Uri> uris = multiple ? intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM) : new ArrayList<Uri>();
        if (!multiple && intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            uris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        ArrayList<String> captions = new ArrayList<>();
        if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            captions.add(intent.getStringExtra(Intent.EXTRA_TEXT));
        }
        presentFragment(new ForwardChatFragment(null, null, uris, captions));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * getActionBarLayout and getFragmentPresenter return the same layout, which is null before
     * onCreate builds it or after a login redirect.
     */
    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    public ActionBarLayout getFragmentPresenter() {
        return actionBarLayout;
    }

    /**
     * openFragment makes the same call; the result is whatever ActionBarLayout.presentFragment
     * reports.
     */
    public boolean presentFragment(BaseFragment fragment) {
        return actionBarLayout.presentFragment(fragment);
    }

    public boolean openFragment(BaseFragment fragment) {
        return presentFragment(fragment);
    }

    /**
     * Counts down from the top of fragmentStack, where index 0 is the top and 1 the one under it.
     * With 3 fragments, index 1 gives position 1, and index 3 gives position -1, which returns
     * null instead of throwing.
     */
    private BaseFragment getFragmentFromTop(int index) {
        int position = fragmentStack.size() - 1 - index;
        return position >= 0 ? fragmentStack.get(position) : null;
    }

    /**
     * getCurrentFragment and getTopFragment are aliases of this method.
     */
    public BaseFragment getLastFragment() {
        return getFragmentFromTop(0);
    }

    public BaseFragment getCurrentFragment() {
        return getLastFragment();
    }

    public BaseFragment getTopFragment() {
        return getLastFragment();
    }

    /**
     * getPreviousBaseFragment is an alias of this method; getFragmentBeforePrevious goes one step
     * further down.
     */
    public BaseFragment getPreviousFragment() {
        return getFragmentFromTop(1);
    }

    public BaseFragment getPreviousBaseFragment() {
        return getPreviousFragment();
    }

    public BaseFragment getFragmentBeforePrevious() {
        return getFragmentFromTop(2);
    }

    /**
     * Both payment flows report to the same PaymentManager.onPaymentResult, so the status alone
     * has to say how a payment ended; nothing tells which flow produced it.
     */
    public void startTopPayment(String token, String type) {
        PaymentInitiator.startPayment(token, type, new PaymentListener() {
            @Override
            public void onResult(int status) {
                PaymentManager.getInstance().onPaymentResult(status);
            }
        });
    }

    public void startCardToCardPayment(String token) {
        CardToCardInitiator.startCardToCard(token, new CardToCardListener() {
            @Override
            public void onResult(int status) {
                PaymentManager.getInstance().onPaymentResult(status);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes to the layout first; the activity's default back runs only when the layout
        // returns false or there is no layout.
        if (actionBarLayout == null || !actionBarLayout.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (actionBarLayout != null) {
            actionBarLayout.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (actionBarLayout != null) {
            actionBarLayout.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the top fragment hears about configuration changes and activity results; the
        // fragments below it are not told.
        if (getLastFragment() != null) {
            getLastFragment().onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getLastFragment() != null) {
            getLastFragment().onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera grant asked for by ScannerLauncher.start opens the scanner it was asked for.
        if (requestCode == 1352 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ScannerLauncher.launchScanner();
        }
        // The top fragment still receives every permission result, including the scanner's.
        if (getLastFragment() != null) {
            getLastFragment().onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared reference only if it still points here, since a newer MainActivity may
        // already have set itself in its own onCreate.
        if (ApplicationLoader.applicationActivity == this) {
            ApplicationLoader.applicationActivity = null;
        }
        super.onDestroy();
    }
}
