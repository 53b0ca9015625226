/*
 * Runs the app's main tabbed screen. onCreate reads the stored user and country, creates the
 * shared Socket.IO client, and registers the Firebase token with the server if that has not yet
 * succeeded. It then fills the pager with chat, speciality and blog pages, plus a share page when
 * the country is "in", attaches the tabs, tints their icons and schedules a one-time rating
 * prompt. Each onResume connects the socket if needed and joins the user's room. Incoming chat
 * messages go to the chat page when it is showing; otherwise they raise a persisted unread count,
 * shown as a badge on the first tab, which selecting that tab clears.
 */
package io.cyroza.controllers.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.firebase.iid.FirebaseInstanceId;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.adapters.DashVPAdapter;
import io.cyroza.controllers.fragments.BlogFragment;
import io.cyroza.controllers.fragments.ChatBotFragment;
import io.cyroza.controllers.fragments.ShareFragment;
import io.cyroza.controllers.fragments.SpecialityFragment;
import io.cyroza.models.Chat;
import io.cyroza.models.Message;
import io.cyroza.models.Push;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.User;
import io.cyroza.services.UserApi;
import io.cyroza.utils.Utils;
import io.cyroza.widgets.BadgeTabLayout;

import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivity extends AppCompatActivity {
        private static final String TAG = DashboardActivity.class.getName();
    @BindView(R.id.tabs)
    BadgeTabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Left padding of the first tab view, copied in setupTabIcons. It is static, so it keeps the
     * last value set by any instance and reads 0 before the first setup.
     */
    private static int padding;
    private String userCountry;

    public static int getPadding() {
        return padding;
    }

    /**
     * Icons in page order. Index 0 is also reused each time the chat tab's badge is rebuilt,
     * because rebuilding sets the icon again.
     */
    private int[] tabIcons = {
            R.drawable.ic_chat_bubble_outline_white_48dp,
            R.drawable.ic_phone_in_talk_white_48dp,
            R.drawable.ic_newspaper_white_48dp,
            R.drawable.ic_share_white_48dp
    };
    private User user;
    /**
     * Shared by every instance of this activity. It is created in initSockets and left as it was
     * when the host URL fails to parse, while onResume expects it to be set.
     */
    public static Socket mSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        user = Utils.getUser(DashboardActivity.this);
        userCountry = Utils.getUserCountry(DashboardActivity.this);

        // The socket is only created here; onResume, which runs after onCreate, makes the
        // connection.
        initSockets();
        // The stored status turns true only after the server accepts the token, so each onCreate
        // retries until then.
        if(!Utils.getGcmStatus(DashboardActivity.this))
          registerToken();
        setupViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page, so setupTabIcons must run after it
        // or getTabAt returns null.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        setUpToolbar();
        showRate();
    }

    /**
     * Posts rate() on the main thread after 600000 ms, which is ten minutes. The shown flag is
     * stored only when the runnable runs, so every onCreate before then schedules another prompt.
     */
    private void showRate() {
        if (!Utils.getRateShown(getApplicationContext())) {
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    rate();
                    Utils.setRateShown(getApplicationContext());
                }
            };
            handler.postDelayed(r, 600000);
        }

    }

    private void registerToken() {
        // The token can be null when Firebase has not produced one yet. Then nothing is sent and
        // the next onCreate tries again.
        final String fbToken = FirebaseInstanceId.getInstance().getToken();
        if (fbToken != null) {
            UserApi userApi = ServiceGenerator.createService(UserApi.class, user.getToken(), DashboardActivity.this);
            Push push = new Push();
            push.setEmail(user.getEmail());
            push.setGcmSubId(fbToken);
            push.setUserType("user");
            Call<ResponseListModel> call = userApi.registerDevice(push);
            call.enqueue(new Callback<ResponseListModel>() {
                @Override
                public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                    // Success needs both an HTTP success code and a body message equal to the
                    // message_success string. Any other reply, and a failed call, leave the status
                    // false.
                    if (response.isSuccessful() && response.body().getMessage().equals(getString(R.string.message_success))) {
                        Utils.setGcmStatus(getApplicationContext(), true);
                        Utils.setGcmToken(getApplicationContext(), fbToken);
                    }
                }

                @Override
                public void onFailure(Call<ResponseListModel> call, Throwable t) {
                }
            });
        }
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("JustDoc");
    }

    /**
     * Shows a rating dialog. Submitting with a full five stars opens the app's store page; any
     * lower rating, or cancel, just closes the dialog.
     */
    public void rate() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AppTheme_Dialog));
        alertDialog.setTitle(getString(R.string.how_rate));
        View view = getLayoutInflater().inflate(R.layout.rate_layout, null);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        alertDialog.setView(view);
        alertDialog.setPositiveButton(getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ratingBar.getRating() == 5.0) {
                    // Tries the market: scheme first, which a store app handles, and falls back to
                    // the web listing when no activity can open it.
                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT
                    // with MULTIPLE_TASK opens it in its own task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));

                    }

                }
                dialog.cancel();
            }
        });

        alertDialog.setNegativeButton(getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        try {
            alertDialog.show();
        }catch (android.view.WindowManager.BadTokenException e){
            return;
        }
    }

    private void connectSocket() {
        mSocket.connect();
        // Joins the room named "user:" plus the user's id, for example "user:42", where the server
        // sends this user's events.
        mSocket.emit("joinRoom", "user:"+user.getId());
        // A reconnect after the socket dropped must not add this screen's listeners twice.
        mSocket.off("receiveMessage", receiveMessage);
        mSocket.off("doctorJoinedChat", doctorJoinedChat);
        mSocket.on("receiveMessage", receiveMessage);
        mSocket.on("doctorJoinedChat", doctorJoinedChat);

    }

    /**
     * Builds the client from the stored host URL without connecting it.
     */
    private void initSockets() {
        String url = Utils.getHostUrl(getApplicationContext());
        try {
            mSocket = IO.socket(url);
        } catch (URISyntaxException e) {
            Log.d(TAG,"instance initializer: "+e);
        }
    }

    /**
     * Called on the socket's thread with a JSON object as the first argument, so all work moves to
     * the UI thread, where views and fragments may be touched. Messages for any chat other than
     * the stored one are dropped.
     */
    private Emitter.Listener receiveMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            DashboardActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    Chat chat = Utils.getUserChat(getApplicationContext());
                    String chatId = null;
                    String storedChatId = null;
                    if (chat != null && chat.getChatId() != null) {
                        storedChatId = chat.getChatId();
                    }
                    try {
                        // A missing chatId leaves it null, so the check below fails and the
                        // message is ignored.
                        chatId = data.getString("chatId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (storedChatId != null && storedChatId.equals(chatId)) {
                        Message message = new Message();
                        message.setChatId(chatId);
                        try {
                            message.setMessage(data.getString("message"));
                            message.setFromRole("doctor");
                            String id = data.getString("id");
                            // The time is the last colon-separated part of id, read as epoch
                            // milliseconds: "m:1500000000000" gives a Date at 1500000000000 ms.
                            String[] parts = id.split(":");
                            String time = parts[parts.length - 1];
                            message.setTime(new Date(Long.parseLong(time)));
                            message.setType(data.getString("type"));
                            // Finds the current page's fragment by the tag
                            // "android:switcher:<pager id>:<position>".
                            Fragment fragment = DashboardActivity.this.getSupportFragmentManager().findFragmentByTag(
                                    "android:switcher:" + R.id.viewpager + ":"
                                            + viewPager.getCurrentItem());
                            // Position 0 always holds the ChatBotFragment added first in
                            // setupViewPager, so the cast holds there.
                            if (viewPager.getCurrentItem() == 0 && fragment != null) {
                                ((ChatBotFragment) fragment).newMessage(message);
                            } else {
                                // The count is kept in storage, so it survives restarts. With 2
                                // stored, a new message stores 3 and the badge shows 3.
                                int unreadCount = Utils.getUnreadCount(getApplicationContext()) + 1;
                                Utils.setUnreadCount(getApplicationContext(), unreadCount);
                                tabLayout.with(0)
                                        .badge(true)
                                        .badgeCount(unreadCount)
                                        .icon(tabIcons[0])
                                        .build();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    };

    /**
     * Tells the chat page that a doctor joined, but only when that page is showing; otherwise the
     * event has no effect.
     */
    public Emitter.Listener doctorJoinedChat = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            DashboardActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = DashboardActivity.this.getSupportFragmentManager().findFragmentByTag(
                            "android:switcher:" + R.id.viewpager + ":"
                                    + viewPager.getCurrentItem());
                    if (viewPager.getCurrentItem() == 0 && fragment != null) {
                        ((ChatBotFragment) fragment).doctorJoined();
                    }
                }
            });

        }
    };

    @Override
    protected void onDestroy() {
        // Because mSocket is static, the client outlives this activity. Disconnecting stops room
        // traffic until a later onResume connects again.
        super.onDestroy();
        if(mSocket != null) {
            mSocket.disconnect();
            mSocket.off("receiveMessage", receiveMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects on every return to the screen when the connection has dropped. This relies on
        // initSockets having set mSocket.
        if (!mSocket.connected())
            connectSocket();
    }

    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        // The fourth tab exists only when the country is "in", matching setupViewPager.
        // Lower-casing makes "IN" match too.
        if(userCountry.toLowerCase().equals("in"))
            tabLayout.getTabAt(3).setIcon(tabIcons[3]);

        ColorStateList states;
        // The two-argument getColorStateList with a theme exists from API 23; older versions use
        // the one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            states = getResources().getColorStateList(R.color.tab_selector,getTheme());
        else
            states = getResources().getColorStateList(R.color.tab_selector);

        // The tab layout's first child is the strip holding the tab views, and the strip's first
        // child is the first tab, whose left padding is stored.
        View tabStrip = tabLayout.getChildAt(0);
        ViewGroup tabStripGroup = ((ViewGroup) tabStrip);
        View tabView = tabStripGroup.getChildAt(0);
        padding = tabView.getPaddingLeft();

        Drawable icon;
        // Tints each icon with the selector so selected and unselected tabs can show different
        // colors. Tabs without an icon are skipped.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            icon = tabLayout.getTabAt(i).getIcon();
            if (icon != null) {
                icon = DrawableCompat.wrap(icon);
                DrawableCompat.setTintList(icon, states);
            }
        }

    }

    private void setupViewPager(ViewPager viewPager) {
        // Page order fixes tab positions: 0 is chat, 1 speciality, 2 blog, and 3 share for "in".
        DashVPAdapter adapter = new DashVPAdapter(getSupportFragmentManager());
        adapter.addFragment(new ChatBotFragment());
        adapter.addFragment(new SpecialityFragment());
        adapter.addFragment(new BlogFragment());
        if (userCountry.toLowerCase().equals("in"))
            adapter.addFragment(new ShareFragment());
        // Offscreen limits of 4 and 3 are at least the page count minus one. Once created, every
        // page therefore stays alive, and the chat page can still be found by its tag.
        if (userCountry.toLowerCase().equals("in"))
            viewPager.setOffscreenPageLimit(4);
        else
            viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Opening the chat tab clears the badge and the stored count, but only when the
                // count is non-zero. It also lets the window resize so the chat input stays above
                // the keyboard.
                if (tab.getPosition() == 0) {
                    int unread = Utils.getUnreadCount(getApplicationContext());
                    if (unread != 0) {
                        tabLayout.with(0)
                                .badge(false)
                                .badgeCount(0)
                                .icon(tabIcons[0])
                                .build();
                        Utils.setUnreadCount(getApplicationContext(),0);
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else if (tab.getPosition() == 4 && userCountry.toLowerCase().equals("in"))
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                else if (tab.getPosition() == 3 && !userCountry.toLowerCase().equals("in"))
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Profile opens with the "state" extra set to "profile"; unknown items go to the default
        // handling.
        if (item.getItemId() == R.id.action_profile) {
            startActivity(new Intent(getApplicationContext(), ProfileActivity.class).putExtra("state", "profile"));
            return true;
        } else if (item.getItemId() == R.id.action_prescriptions) {
            startActivity(new Intent(getApplicationContext(), ConsultationHistoryActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
