/*
 * Lists the lessons in the database table named in Global and opens the one chosen. onCreate
 * prepares and opens the database through DatabaseHandler, reads every row of that table with
 * getAllConversation and binds the rows to the list as numbered items. Tapping an item stores its
 * id in Global as the current lesson and starts ConversationActivity. Pressing back first tries to
 * show an AdMob interstitial, either at once or by a polling thread, and then leaves. A Facebook
 * interstitial is created with a listener that shows it as soon as it loads.
 */
package syvovex.japanese_learn;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

public class LessionActivity extends AppCompatActivity {
    private Global global;
    private String table;

    private ArrayList<NavDrawerItemList> navDrawerItems;
    //ADMOD
    private AdView adView;
    private String AD_UNIT_ID_BANNER;
    private String ADMOD_FULLSCREEN;
    private InterstitialAd adInterstitial;
    LinearLayout layout_ad;
    /**
     * Static flags shared by every instance of this class: the first is 1 once an interstitial has
     * been shown, and the second is 1 once one has loaded. Both are reset in onCreate.
     */
    private static int flag_quangcao;
    private static int flag_tai_quangcao;
    private Handler check_hien_quangcao = new Handler();
    private com.facebook.ads.InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        navDrawerItems = new ArrayList<NavDrawerItemList>();
        global = ((Global) getApplicationContext());
        AD_UNIT_ID_BANNER = global.getBanner_ad();
        ADMOD_FULLSCREEN = global.getFull_ad();
        flag_quangcao = 0;
        flag_tai_quangcao = 0;
        interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        loadAds();
        table = global.getTable();
        ArrayList<Content> tam  = new ArrayList<Content>();
        ListView list = (ListView) findViewById(android.R.id.list);

        //load database
        DatabaseHandler content = new DatabaseHandler(LessionActivity.this);
        try {
            // A failure to create the database is rethrown as an unchecked Error, so the activity
            // cannot continue without it.
            content.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        try {
            content.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        // Each row supplies the display name and the lesson id that a tap later passes to call.
        tam = content.getAllConversation(table);
        int k = 0;
        NavDrawerItemList nav;
        for (int i = 0; i < tam.size(); i++) {
            nav = new NavDrawerItemList();
            // Items are numbered from 1 in list order; k always equals i.
            nav.setEqu(String.valueOf(k+1));
            nav.setName(tam.get(i).getName());
            nav.setid(tam.get(i).getId());
            navDrawerItems.add(nav);
            k++;
        }
        NavDrawerListAdapter1 bindingData = new NavDrawerListAdapter1(LessionActivity.this, navDrawerItems);
        list.setAdapter(bindingData);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //position count from 0
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // position indexes navDrawerItems directly, because the adapter was built from
                // that same list.
                call(navDrawerItems.get(position).getid());
            }
        });

    }

    /**
     * The lesson is stored after startActivity, which still works because the new activity is
     * created only after this click handler returns.
     */
    public void call(String id) {
        Intent myIntent = new Intent(LessionActivity.this, ConversationActivity.class);
        startActivity(myIntent);
        global.setLesson(String.valueOf(id));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


    }
    public void initAdFullscreen() {
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
        adInterstitial.loadAd(new AdRequest.Builder().build());
        adInterstitial.setAdListener(new LessionActivity.StartAdFullscreenListener());
    }

    /**
     * Shows the loaded interstitial and marks it as shown; otherwise starts the one-second polling
     * thread.
     */
    public void display_quangcao() {
        if (flag_tai_quangcao == 1) {
            adInterstitial.show();
            flag_quangcao = 1;
        } else {
            check_quangcao();
        }
    }

    public void display_money() {
        Log.d("E GIA TRI CUA CHU MI LA", String.valueOf(flag_quangcao));
        if (flag_quangcao == 0) {
            display_quangcao();
        }
    }

    //Tạo thread để kiểm tra Interstitial Ad có sẵn sàng để hiển thị chưa
    private void check_quangcao() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Stops once an interstitial has been shown or the activity is finishing, so a
                // poll started by the back key ends after onBackPressed closes the screen.
                while (flag_quangcao == 0 && !isFinishing()) {
                    try {
                        Thread.sleep(1000);
                        check_hien_quangcao.post(new Runnable() {
                            @Override
                            public void run() {
                                // UI code goes here
                                if (flag_tai_quangcao == 1) {
                                    display_quangcao();
                                }
                            }
                        });
                    } catch (Exception e) {
                    }

                }
            }
        }).start();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Tries to show an interstitial before leaving; if none has loaded, this starts the
            // polling thread.
            display_money();
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    /**
     * Raises flag_tai_quangcao when the AdMob interstitial set up by initAdFullscreen has really
     * loaded.
     */
    class StartAdFullscreenListener extends AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (adInterstitial != null && adInterstitial.isLoaded()) {
                flag_tai_quangcao = 1;
            }
        }
    }

    /**
     * Shows the Facebook interstitial as soon as it reports loaded, and every other callback does
     * nothing. Only the listener is set here, not a load request.
     */
    public void loadAds() {
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

}
