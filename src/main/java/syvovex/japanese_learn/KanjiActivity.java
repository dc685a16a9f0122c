/*
 * Shows one multiple-choice kanji quiz page, chosen by the page index kept in the shared Global
 * application object, and scores it when asked. onCreate parses the page's question JSON into a
 * title and a radio group for each question, and records each tap in answer. The check button
 * compares answer with the page's answer JSON, highlights the correct choices and shows a
 * percentage. prev and next change the page index in Global and relaunch the activity, so onCreate
 * rebuilds the screen for the new page. The other methods load AdMob banner and interstitial ads
 * and Facebook native and interstitial ads.
 */
package syvovex.japanese_learn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KanjiActivity extends AppCompatActivity implements NativeAdsManager.Listener{
    private DatabaseHandler content;
    private String question_list;
    /**
     * One entry per question, indexed by question number, holding the chosen choice number as a
     * string (for example "3"); it stays null for a question that was never answered.
     */
    private String[] answer;
    private String answer_question;
    private Button check_answer;
    private Button check_prev;
    private Button check_next;
    private TextView title;
    /**
     * Set by a tap on any radio button; scoring requires only this, not an answer for every
     * question.
     */
    private Boolean status_radio = false;
    //ADMOD
    private AdView adView;
    private String AD_UNIT_ID_BANNER;
    private String ADMOD_FULLSCREEN;
    private InterstitialAd adInterstitial;
    Boolean display = false;
    LinearLayout layout_ad;
    /**
     * Static, so shared by every instance of this class: 1 once an AdMob interstitial has been
     * shown, which also ends the polling thread; onCreate resets it to 0.
     */
    private static int flag_quangcao;
    /**
     * Also static: 1 once the AdMob interstitial reports that it has loaded.
     */
    private static int flag_tai_quangcao;
    /**
     * Created along with the activity on the main thread, so runnables posted to it from the
     * polling thread run on the UI thread.
     */
    private Handler check_hien_quangcao = new Handler();
    private Global global;
    private NativeAdsManager manager;
    private ArrayList<Content> tam;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private NativeAdScrollView scrollView;
    private LinearLayout mLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kanji);
        global = (Global) getApplicationContext();
        mLinearLayout = ( LinearLayout )findViewById(R.id.boder);
        check_answer = (Button) findViewById(R.id.check_answer);
        check_prev = (Button) findViewById(R.id.check_prev);
        check_next = (Button) findViewById(R.id.check_next);

        title = (TextView) findViewById(R.id.title_kanji);
        title.setText(global.getType_kanji());

        AD_UNIT_ID_BANNER = global.getBanner_ad();
        ADMOD_FULLSCREEN = global.getFull_ad();
        intAdd();

    flag_quangcao = 0;
    flag_tai_quangcao = 0;

        interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

        // The previous button is hidden on the first page and the next button on the last,
        // matching the bounds that prev and next check.
        if (global.getPage() == 0) {
            check_prev.setVisibility(View.GONE);
        } else {
            check_prev.setVisibility(View.VISIBLE);
        }
        if (global.getPage() == global.getKanji().size() - 1) {
            check_next.setVisibility(View.GONE);
        } else {
            check_next.setVisibility(View.VISIBLE);
        }

        question_list = global.getKanji().get(global.getPage()).getQuestion();
        answer_question = global.getKanji().get(global.getPage()).getAnswer();

        try {
            // The question JSON holds one entry per question, keyed data0, data1 and so on, each
            // with HTML quiz text and an ans field that is itself a JSON string keyed 1, 2 and so
            // on. Keys are read by index, so they must run without gaps from data0.
            JSONObject reader = new JSONObject(question_list);
            int size_group = reader.length();

            answer = new String[size_group];
            for (int k = 0; k < reader.length(); k++) {
                final int count_tmp_k = k;
                TextView title = new TextView(this);
                title.setText(Html.fromHtml( reader.getJSONObject("data" + String.valueOf(k)).getString("quiz")));
                title.setTextColor(Color.BLACK);
                title.setTextSize(19);
                mLinearLayout.addView(title);
                // Choices are stored at indices 1 to 9, so a question can offer at most nine
                // choices.
                final RadioButton rb[] = new RadioButton[10];

                RadioGroup rg = new RadioGroup(this); //create the RadioGroup
                rg.setOrientation(RadioGroup.VERTICAL);
                // Each group takes its question index as its view id.
                rg.setId(k);
                JSONObject ans = new JSONObject(reader.getJSONObject("data" + String.valueOf(k)).getString("ans"));

                for (int i = 1; i <= ans.length(); i++) {
                    final int count_tmp_i = i;
                    // A choice's id is the question index followed by the choice number, parsed as
                    // one integer. Question 2, choice 3 gives "23" and id 23; question 0, choice 3
                    // gives "03" and id 3.
                    String tmp = String.valueOf(k) + String.valueOf(i);
                    rb[i] = new RadioButton(KanjiActivity.this);
                    rg.addView(rb[i]); //the RadioButtons are added to the radioGroup instead of the layout
                    rb[i].setText(ans.getString(String.valueOf(i)));
                    rb[i].setId(Integer.parseInt(tmp));
                    rb[i].setTextColor(Color.BLACK);
                    rb[i].setTextSize(17);
                    rb[i].setOnClickListener(new View.OnClickListener() {
                        String value;
                        @Override
                        public void onClick(View v) {
                            status_radio =  true;
                            Log.d("gia tri", String.valueOf(rb[count_tmp_i].getId()));
                            // Ids below 10 come from question 0 and lost their leading zero, so
                            // the zero is put back. Dropping the first character then leaves the
                            // choice number: id 3 becomes "03" and then "3", and id 23 becomes
                            // "3". This only holds while question indices are single digits.
                            if (rb[count_tmp_i].getId() < 10) {
                                value = "0" + String.valueOf(rb[count_tmp_i].getId());
                            } else {
                                value = String.valueOf(rb[count_tmp_i].getId());
                            }
                            answer[count_tmp_k] = value.substring(1, value.length());
                        }
                    });
                }

                mLinearLayout.addView(rg);
            }

           // Added under the questions on the first check only, guarded by display; no text is set
           // on it here.
           final TextView result = new TextView(this);
            check_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkConnected() != false) {
                        if (status_radio == true) {
                            int total = 0;
                            try {
                                // The answer JSON holds the correct choice number for question i
                                // under the key "ans" + i.
                                JSONObject result_json = new JSONObject(answer_question);
                                String value_database;
                                int find_id;
                                for (int i = 0; i < answer.length; i++) {
                                    String value_select = answer[i];
                                    value_database = result_json.get("ans" + i).toString();
                                    // Rebuilds the correct button's id the same way it was
                                    // assigned: for question 0 the choice number alone, otherwise
                                    // the question index put in front, so question 2 with answer 3
                                    // gives 23.
                                    if (i < 1) {
                                        find_id = Integer.parseInt(value_database);
                                    } else {
                                        find_id = Integer.parseInt(i + value_database);
                                     }
                                    // Every question gets its correct choice marked, whether or
                                    // not it was answered.
                                    mLinearLayout.findViewById(find_id).setBackgroundColor(Color.parseColor("#005a6e"));
                                    // An unanswered question leaves answer[i] null, which never
                                    // equals the stored value, so it scores nothing.
                                    if (value_database.equals(value_select)) {
                                        total++;
                                    }

                                }
                                if (display != true) {
                                    mLinearLayout.addView(result);
                                    display = true;
                                }

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(KanjiActivity.this);
                                alertDialog.setTitle("Result");
                                // Percentage of all questions, not just the answered ones, rounded
                                // to a whole number: 2 correct out of 3 gives 66.67, shown as
                                // "67".
                                String score = String.format("%.0f", (float) total / answer.length * 100.0);
                                alertDialog.setMessage("Score = " + score + "%");
                                alertDialog.setPositiveButton("Close",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                alertDialog.show();


                            } catch (JSONException e) {
                                // A malformed answer JSON stops scoring without a result, after
                                // any highlighting already done.
                                e.printStackTrace();
                            }


                        } else {
                            Toast.makeText(getApplicationContext(), "Please chose your answer", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(KanjiActivity.this, "Please check your connect", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            // A malformed question JSON stops building at the failing question, and the check
            // button is left without a listener.
            e.printStackTrace();
        }
    }
    /**
     * Returns true whenever the system reports an active network, without checking whether it is
     * connected right now.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni != null) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Moves back one page unless already on the first, then rebuilds the screen through
     * reloadPage.
     */
    public void prev(View v) {
        if (global.getPage() > 0) {
            global.setPage(global.getPage() - 1);
            reloadPage();
        }
    }

    /**
     * Moves forward one page unless already on the last, then rebuilds the screen through
     * reloadPage.
     */
    public void next(View v) {
        if (global.getPage() < global.getKanji().size() - 1) {
            global.setPage(global.getPage() + 1);
            reloadPage();
        }
    }

    /**
     * Restarts this activity with its own intent, so onCreate reads the page index that prev or
     * next just stored in Global. The zero transitions on both sides of finish, together with the
     * no-animation flag, keep the swap from animating.
     */
    protected void reloadPage() {

        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // finish current activity before launching the new one
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
    /**
     * Creates a smart banner for the unit id taken from Global and starts loading it; the view is
     * attached to the ad layout only after a load succeeds.
     */
    private void intAdd() {

        layout_ad = (LinearLayout) findViewById(R.id.admodLayout);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID_BANNER);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Detaches the banner from any earlier parent before adding it, since a view can
                // have only one parent; removeAllViews also clears that parent's other children.
                ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
                if (parentViewGroup != null) {
                    parentViewGroup.removeAllViews();
                }
                layout_ad.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
                if (parentViewGroup != null) {
                    parentViewGroup.removeAllViews();
                }
                // Retries immediately after every failure, with no delay or limit.
                adView.loadAd(new AdRequest.Builder().build());

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and passed to onBackPressed, which keeps the default behaviour.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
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
     * Raises flag_tai_quangcao once the AdMob interstitial has really loaded, which lets
     * display_quangcao or the polling thread show it.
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
     * Must run before display_quangcao, which calls show on adInterstitial.
     */
    public void initAdFullscreen() {
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
        adInterstitial.loadAd(new AdRequest.Builder().build());
        adInterstitial.setAdListener(new StartAdFullscreenListener());
    }
    /**
     * Shows the interstitial and marks it as shown if it has loaded; otherwise starts a thread
     * that checks again every second.
     */
    public void display_quangcao() {
        if (flag_tai_quangcao == 1) {
            adInterstitial.show();
            flag_quangcao = 1;
        } else {
            check_quangcao();
        }
    }

    /**
     * Shows at most one interstitial, since flag_quangcao stays 1 after the first show until
     * onCreate resets it.
     */
    public void display_money() {
        Log.d("E GIA TRI CUA CHU MI LA", String.valueOf(flag_quangcao));
        if (flag_quangcao == 0) {
            display_quangcao();
        }
    }


    private void check_quangcao() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Loops until an interstitial has been shown, waking every second and posting the
                // check to the UI thread, so show runs there. Each call of check_quangcao starts
                // another such thread.
                while (flag_quangcao == 0) {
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
    private void showNativeScroll() {
        // Requests up to five native ads and caches all of their media, with this activity as the
        // listener.
        manager = new NativeAdsManager(this, "YOUR_FB_NATIVE_PLACEMENT_ID", 5);
        manager.setListener(this);
        manager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    public void onAdsLoaded() {
        // Removes the scroll view from any earlier load so the container holds only one.
        if (scrollView != null) {
            LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
            nativeAdContainer.removeView(scrollView);
        }
        scrollView = new NativeAdScrollView(this, manager, NativeAdView.Type.HEIGHT_300);
        LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        nativeAdContainer.addView(scrollView);
    }

    /**
     * Load errors are ignored, and the native ad container stays as it was.
     */
    @Override
    public void onAdError(AdError adError) {

    }

    /**
     * Shows the Facebook interstitial as soon as it reports loaded, and every other callback does
     * nothing. This only sets the listener; a load has to be requested separately.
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
