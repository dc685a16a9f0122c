/*
 * Runs one kana quiz question per activity instance, with banner and full-screen ads around it.
 * onCreate reads every row of the hiragana or katakana table, as chosen in Global, and picks one
 * at random as the answer. It shows that row's image in the slider and offers its name among four
 * shuffled radio buttons. The first tap scores the question into counters kept in Global, so the
 * score outlives the instance. Every way to the next question (next, prev, swiping, picking from
 * the list dialog) calls reloadPage, which finishes this instance and starts a new one that runs
 * onCreate again.
 */
package syvovex.japanese_learn;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class WordCheckActivity extends AppCompatActivity implements CircleDisplay.SelectionListener, MediaPlayer.OnPreparedListener, BaseSliderView.OnSliderClickListener {

    private Thread thread;
    private MediaPlayer mediaPlayer;
    /**
     * filename is the local file path checked and written by playAudio and the download task; the
     * Picasso target saves to filename + ".png". base_filename is the folder under external
     * storage that the download creates before writing.
     */
    private String filename, base_filename;
    private ArrayList<Image_Japan> image_japan;
    private ArrayList<NavDrawerItemList> navDrawerItems;
    private SliderLayout mDemoSlider;
    private CircleDisplay mCircleDisplay;
    /**
     * Created on the main thread; the polling thread in check_quangcao posts to it so that
     * display_quangcao and adInterstitial.show() run on the UI thread.
     */
    private Handler check_hien_quangcao = new Handler();
    private Global global;
    private Boolean CheckDown = true;
    /**
     * Dialog ids passed to showDialog/dismissDialog and switched on in onCreateDialog.
     */
    static final int CUSTOM_DIALOG_ID = 0;
    static final int CUSTOM_SETTING_ID = 1;
    private DatabaseHandler content;
    private int size;
    private ArrayList<Content> tam;
    private ArrayList<Content> tam1;
    private ArrayList<NavDrawerItemList> hiragana;
    private ArrayList<NavDrawerItemList> katakana;
    private AdView adView;
    private InterstitialAd adInterstitial;
    private String AD_UNIT_ID_BANNER;
    private String ADMOD_FULLSCREEN;
    /**
     * Static ad flags: flag_quangcao turns 1 once the interstitial has been shown, and
     * flag_tai_quangcao turns 1 once it has loaded. onCreate sets both back to 0, so each reloaded
     * question starts over.
     */
    private static int flag_quangcao;
    private static int flag_tai_quangcao;
    LinearLayout layout_ad;
    private TextView check_score;
    private RelativeLayout button_check;
    /**
     * Index of the correct answer in the shuffled list; it is also the view id given to that radio
     * button, so button_check.findViewById(checked) finds it.
     */
    private int checked;
    /**
     * Starts false in each new instance and is set by the first tap, so only one answer per
     * question is counted.
     */
    private boolean answered;
    private Vibrator rung;
    ListView dialog_ListView;
    private int pos_list;
    String[] listContent;
    private int pos;
    private int pos_load = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_word_check);
        // The cast requires the application class to be Global; it holds the test type, slider
        // settings, ad unit ids and the running score.
        global = (Global) getApplicationContext();

        AD_UNIT_ID_BANNER = global.getBanner_ad();
        ADMOD_FULLSCREEN = global.getFull_ad();

        // Used only to buzz for 500 ms on a wrong answer.
        rung = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        // intAdd reads AD_UNIT_ID_BANNER, so it has to come after the two ad ids are read just
        // above.
        intAdd();
        flag_quangcao = 0;
        flag_tai_quangcao = 0;

        initAdFullscreen();

        mDemoSlider = (SliderLayout)findViewById(R.id.slider);
        mCircleDisplay = (CircleDisplay) findViewById(R.id.circleDisplay);

        button_check = (RelativeLayout)findViewById(R.id.button_check);

        check_score = (TextView)findViewById(R.id.check_score);
        // The score is drawn from Global rather than from fields, so it carries over across
        // reloadPage restarts until back() or the back key resets it.
        check_score.setText("Score: "+global.getHiragana_current()+"/"+global.getHiragana_total());

        mediaPlayer = new MediaPlayer();
        hiragana = new ArrayList<NavDrawerItemList>();
        katakana = new ArrayList<NavDrawerItemList>();

        navDrawerItems = new ArrayList<NavDrawerItemList>();

        base_filename = Environment.getExternalStorageDirectory() +"/"+getResources().getString(R.string.app_name)+ "/image/";
        tam = new ArrayList<Content>();
        content = new DatabaseHandler(this);

        // The database must be created (or copied) before it is opened; an IOException here
        // becomes an Error, which ends the app.
        try {
            content.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        try {
            content.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        // Any test type other than "hiragana" reads the katakana table.
        if (global.getType_test().equals("hiragana"))
        {
            tam = content.getAll("hiragana");
        }else
        {
            tam = content.getAll("katakana");
        }

        // Only the id and name of each row are copied; despite its name, the list holds whichever
        // kana set was loaded.
        for(int i = 0 ; i < tam.size() ; i ++){
            NavDrawerItemList nav = new NavDrawerItemList();
            nav.setid(tam.get(i).getId());
            nav.setName(tam.get(i).getName());

            hiragana.add(nav);
        }

        // rnd picks the correct answer, and its id names the asset image check/<id>.png. At least
        // four rows are needed: with fewer, a later nextInt gets bound zero and throws.
        int rnd = new Random().nextInt(hiragana.size());
        TextSliderView textSliderView = new TextSliderView(this);
        textSliderView
                        .description("")
                        .image("file:///android_asset/check/"+hiragana.get(rnd).getid()+".png")
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this)
        ;

        textSliderView.bundle(new Bundle());
        mDemoSlider.addSlider(textSliderView);

        // Each picked row is removed before the next draw, so the four choices come from different
        // rows. With 46 rows the draws range over 46, 45 and 44 rows and then 43. The last pick is
        // not removed because no further draw follows.
        List<String> list_random = new ArrayList<String>();
        final String item = hiragana.get(rnd).getName();
        list_random.add(item);
        hiragana.remove(rnd);
        int rnd1 = new Random().nextInt(hiragana.size());
        String item1 = hiragana.get(rnd1).getName();
        list_random.add(item1);
        hiragana.remove(rnd1);
        int rnd2 = new Random().nextInt(hiragana.size());
        String item2 = hiragana.get(rnd2).getName();
        list_random.add(item2);
        hiragana.remove(rnd2);
        int rnd3 = new Random().nextInt(hiragana.size());
        String item3 = hiragana.get(rnd3).getName();
        list_random.add(item3);

        // Shuffling moves the correct name away from position 0; the loop below then records where
        // it landed.
        Collections.shuffle(list_random);
        Log.d("----------->",list_random.toString());

        // Only the first list_random.size() (four) slots are filled; the array is final so the
        // click listeners can reach it.
        final RadioButton[] rb  = new RadioButton[10];
        RadioGroup rg = new RadioGroup(this);
        rg.setOrientation(RadioGroup.VERTICAL);
        for(int i=0; i <list_random.size(); i++){
            final int count_tmp_i = i;
            // Finds the correct name's new position, e.g. for shuffled [ka, a, sa, ta] with item
            // "a", checked becomes 1.
            if(list_random.get(count_tmp_i).equals(item))
            {
                checked = count_tmp_i;
            }
            rb[i]  = new RadioButton(this);
            rg.addView(rb[i]);
            // Ids 0..3 match the list indexes, which is what lets the click handler look up the
            // correct button by the number stored in checked.
            rb[i].setId(i);
            rb[count_tmp_i].setTextSize(20);
            rb[count_tmp_i].setText(list_random.get(i));

            rb[count_tmp_i].setOnClickListener(new View.OnClickListener() {
                private String value;

                @Override
                public void onClick(View v) {
                    // Ignores taps after the first, so repeated taps cannot inflate the total or
                    // the score.
                    if (answered) {
                        return;
                    }
                    answered = true;

                    // Every first answer adds one to the total, right or wrong; only a match with
                    // item adds to the current score below.
                    global.setHiragana_total(global.getHiragana_total()+1);

                    // Highlights the correct choice whatever was tapped, so a wrong answer still
                    // shows the right one.
                    button_check.findViewById(checked).setBackgroundColor(Color.parseColor("#005a6e"));

                    if(rb[count_tmp_i].getText().equals(item))
                    {
                        global.setHiragana_current(global.getHiragana_current()+1);

                    }else
                    {
                        rung.vibrate(500);
                    }

                    check_score.setText("Score: "+global.getHiragana_current()+"/"+global.getHiragana_total());

                }
            });
        }

        button_check.addView(rg);

        // The progress circle stays hidden until a download starts in
        // DownloadFileFromURL.onPreExecute.
        mCircleDisplay.setVisibility(View.GONE);

        // Autocycle and the page transformer come from Global each time onCreate runs, so a
        // setting changed in the dialog without updating Global lasts only until the next reload.
        if(global.getSlide_auto())
        {
            mDemoSlider.startAutoCycle();
        }else
        {
            mDemoSlider.stopAutoCycle();
        }

        mDemoSlider.setPresetTransformer(global.getSlide_type());
        // Any page change restarts the activity, so swiping loads a fresh random question rather
        // than another slide.
        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("Slider Demo", "onPageSelected: "+position);
                reloadPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // showDialog builds the dialog through onCreateDialog the first time an id is used and
        // reuses it after that.
        if (item.getItemId() == R.id.action_settings) {
            showDialog(CUSTOM_SETTING_ID);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    /**
     * next and prev both just reload, since each reload draws a new random question; the score in
     * Global is kept.
     */
    public void next(View v)
    {
        reloadPage();
    }

    public void prev(View v)
    {
        reloadPage();
    }

    /**
     * Leaving by the on-screen back button clears the running score before going back.
     */
    public void back(View v)
    {
        global.setHiragana_total(0);
        global.setHiragana_current(0);
        onBackPressed();
    }

    /**
     * Plays the local copy if one exists at filename. Otherwise it streams from url and downloads
     * the same url in the background at the same time, so the next call can play it locally.
     * Exceptions are only printed.
     */
    public void playAudio(String url) {
        try
        {
            if(checkFile(filename))
            {
                ini(filename);
            }else
            {
                ini(url);
                new DownloadFileFromURL().execute(url);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * reset() returns the player to the idle state, where setDataSource is allowed whatever was
     * playing before. The listener is set before prepareAsync so that onPrepared starts playback
     * once preparation finishes.
     */
    public void ini(String urlAudio) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException
    {
        try
        {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(urlAudio);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when prepareAsync completes; playback starts without waiting for any further step.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog=null;

        switch(id){
            // List dialog over navDrawerItems: tapping an entry stores its position in Global and
            // reloads the activity.
            case CUSTOM_DIALOG_ID:
                dialog = new Dialog(WordCheckActivity.this);

                dialog.setContentView(R.layout.popup_list);
                dialog.setTitle(global.getTitle());
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);




                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                    }

                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    public void onDismiss(DialogInterface dialog) {
                    }
                });

                dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);

                NavDrawerListAdapter bindingData = new NavDrawerListAdapter(this,navDrawerItems);
                dialog_ListView.setAdapter(bindingData);
                dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        pos_list = position;
                        // The dialog is dismissed before the reload because reloadPage finishes
                        // this activity.
                        dismissDialog(CUSTOM_DIALOG_ID);
                        global.set_position(pos_list);
                        reloadPage();
                    }
                });

                break;

            // Settings dialog: each radio button maps to the slider transformer of the same name,
            // and the switch turns autocycle on or off. Each choice closes the dialog right away.
            case CUSTOM_SETTING_ID:

                dialog = new Dialog(WordCheckActivity.this);

                dialog.setContentView(R.layout.setting);
                final RadioGroup radioGroup = (RadioGroup)dialog.findViewById(R.id.radioGroup);
                final Switch auto = (Switch)dialog.findViewById(R.id.auto);
                dialog.setTitle(global.getSeting());
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        // This local checked shadows the field of the same name; it holds a layout
                        // resource id, not an answer index.
                        int checked = radioGroup.getCheckedRadioButtonId();
                        switch (checked)
                        {
                            // The chosen transformer is applied to the current slider only; it is
                            // not written back to Global.
                            case R.id.Default:
                                mDemoSlider.setPresetTransformer("Default");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.Accordion:
                                mDemoSlider.setPresetTransformer("Accordion");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.Background2Foreground:
                                mDemoSlider.setPresetTransformer("Background2Foreground");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.CubeIn:
                                mDemoSlider.setPresetTransformer("CubeIn");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.DepthPage:
                                mDemoSlider.setPresetTransformer("DepthPage");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.Fade:
                                mDemoSlider.setPresetTransformer("Fade");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.FlipHorizontal:
                                mDemoSlider.setPresetTransformer("FlipHorizontal");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.FlipPage:
                                mDemoSlider.setPresetTransformer("FlipPage");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.Foreground2Background:
                                mDemoSlider.setPresetTransformer("Foreground2Background");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.RotateDown:
                                mDemoSlider.setPresetTransformer("RotateDown");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.RotateUp:
                                mDemoSlider.setPresetTransformer("RotateUp");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.Stack:
                                mDemoSlider.setPresetTransformer("Stack");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.Tablet:
                                mDemoSlider.setPresetTransformer("Tablet");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.ZoomIn:
                                mDemoSlider.setPresetTransformer("ZoomIn");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.ZoomOut:
                                mDemoSlider.setPresetTransformer("ZoomOut");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                            case R.id.ZoomOutSlide:
                                mDemoSlider.setPresetTransformer("ZoomOutSlide");
                                dismissDialog(CUSTOM_SETTING_ID);
                                break;
                        }

                    }
                });
                auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked)
                        {
                            mDemoSlider.startAutoCycle();
                            dismissDialog(CUSTOM_SETTING_ID);
                        }else
                        {
                            mDemoSlider.stopAutoCycle();
                            dismissDialog(CUSTOM_SETTING_ID);
                        }
                    }
                });

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                    }

                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    public void onDismiss(DialogInterface dialog) {
                    }
                });

                break;
        }

        return dialog;
    }

    /**
     * Calls only the default preparation; no dialog is changed before it is shown again.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle params) {
        super.onPrepareDialog(id, dialog, params);
        switch (id) {

        }
    }

    /**
     * Callbacks from the progress circle, which is set to accept touch; both only log the values.
     */
    @Override
    public void onSelectionUpdate(float val, float maxval) {
        Log.i("Main", "Selection update: " + val + ", max: " + maxval);
    }

    @Override
    public void onValueSelected(float val, float maxval) {
        Log.i("Main", "Selection complete: " + val + ", max: " + maxval);
    }

    /**
     * Downloads params[0] to filename, showing percentage progress on the circle display.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download: it shows the circle at 0 out of 100 with
            // an animated start.
            mCircleDisplay.setVisibility(View.VISIBLE);
            mCircleDisplay.setAnimDuration(8000);
            mCircleDisplay.setValueWidthPercent(15f);
            mCircleDisplay.setFormatDigits(0);
            mCircleDisplay.setDimAlpha(80);
            mCircleDisplay.setSelectionListener(WordCheckActivity.this);
            mCircleDisplay.setTouchEnabled(true);
            mCircleDisplay.setUnit("%");
            mCircleDisplay.setStepSize(0.5f);
            mCircleDisplay.showValue(0, 100f, true);
            mCircleDisplay.setTextSize(10);

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The returned string is always empty; onPostExecute does not use it.
            String result = new String();
            String get = params[0];

            File file = new File(filename);

            // Nothing is fetched if the file already exists or if no url was given.
            if(!file.exists()) {
                if(get!=null && get!="")
                {
                    try
                    {
                        URL url = new URL(get);
                        System.out.println(url.toString());
                        // The first connection is used only to read the content length; the bytes
                        // are read through a second stream from url.openStream().
                        URLConnection conection = url.openConnection();
                        conection.connect();
                        int lenghtOfFile = conection.getContentLength();
                        InputStream input = new BufferedInputStream(url.openStream(), 8192);
                        // mkdirs creates the image folder and any missing parents; it does nothing
                        // if they already exist.
                        File folder = new File(base_filename);
                        folder.mkdirs();

                        System.out.println(folder.toString());

                        OutputStream output = new FileOutputStream(filename);
                        System.out.println(filename);
                        byte[] data = new byte[1024];
                        long total = 0;
                        int count;
                        // Copies in 1 KB chunks and reports whole percent done after each chunk,
                        // e.g. after 25000 of 50000 bytes it publishes "50".
                        while((count = input.read(data)) != -1)
                        {
                            total += count;
                            publishProgress(""+(int)((total*100)/lenghtOfFile));
                            output.write(data, 0, count);
                        }

                        output.flush();
                        output.close();
                        input.close();

                    }catch(Exception e)
                    {
                        // Any failure on the way (connection, folder, write) is logged and the
                        // task ends with its empty result; the circle is still hidden in
                        // onPostExecute.
                        Log.e("Error: ", e.getMessage());
                        CheckDown = true;
                    }
                }
            }
            return result;
        }


        /**
         * Runs on the UI thread with the percentage string from publishProgress and draws it
         * without animation.
         */
        protected void onProgressUpdate(String... progress)
        {
            mCircleDisplay.showValue(Float.parseFloat(progress[0]), 1f, false);
        }


        @Override
        protected void onPostExecute(String file_url) {
            mCircleDisplay.setVisibility(View.GONE);
        }
    }

    /**
     * True only if a file or directory exists at the given path.
     */
    public Boolean checkFile(String filename)
    {
        File file = new File(filename);
        return (file.exists()) ? true : false;
    }

    /**
     * Reports whether any active network is present; it does not check that the network has a
     * working connection.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else
            return true;
    }


    protected void reloadPage()
    {
        // Restarts this screen with the same intent. The flags and both
        // overridePendingTransition(0, 0) calls suppress the closing and opening animations. The
        // new instance runs onCreate, which draws a new question and resets the per-instance
        // answer state; Global keeps the score.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key clears the score, may show the interstitial through display_money,
        // then leaves. Returning true stops the default key handling from running a second time.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            global.setHiragana_current(0);
            global.setHiragana_total(0);
            display_money();
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The player is released here because each reload makes a new instance with its own
     * MediaPlayer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    /**
     * Creates a smart banner and adds it to layout_ad only once an ad has loaded.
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

                // A view can have only one parent, so the banner is detached first. removeAllViews
                // clears every child of that parent.
                ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
                if (parentViewGroup != null) {
                    parentViewGroup.removeAllViews();
                }
                layout_ad.addView(adView);
            }

            // On failure the banner is detached and a new request is sent at once, so failures
            // repeat the request with no delay.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
                if (parentViewGroup != null) {
                    parentViewGroup.removeAllViews();
                }

                adView.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Starts loading the interstitial right away; StartAdFullscreenListener raises
     * flag_tai_quangcao once it is ready.
     */
    public void initAdFullscreen() {
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
        adInterstitial.loadAd(new AdRequest.Builder().build());
        adInterstitial.setAdListener(new StartAdFullscreenListener());
    }

    /**
     * Shows the interstitial if it has loaded. Otherwise it starts polling in check_quangcao until
     * it has.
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
     * Shows at most one interstitial per activity instance, since flag_quangcao stays 1 after the
     * first show until onCreate sets it back to 0.
     */
    public void display_money() {
        Log.d("E GIA TRI CUA CHU MI LA", String.valueOf(flag_quangcao));
        if (flag_quangcao == 0) {
            display_quangcao();
        }
    }

    class StartAdFullscreenListener extends AdListener {

        public void onAdLoaded() {
            super.onAdLoaded();
            // Sets the loaded flag only when the ad reports it is ready, which is what
            // display_quangcao checks before calling show().
            if (adInterstitial != null && adInterstitial.isLoaded()) {
                flag_tai_quangcao = 1;
            }
        }
    }


    /**
     * A background thread checks once a second and hands each check to the main-thread handler.
     * The loop ends when an ad has been shown (flag_quangcao becomes 1) or the activity is
     * finishing. Exceptions from sleep are ignored and the loop goes on.
     */
    private void check_quangcao() {
        new Thread(new Runnable() {
            public void run() {
                while (flag_quangcao == 0 && !isFinishing()) {
                    try {
                        Thread.sleep(1000);

                        check_hien_quangcao.post(new Runnable() {
                            @Override
                            public void run() {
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

    /**
     * Kept in a field because Picasso holds targets only weakly, so a local target could be
     * collected before the image arrives.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // File writing is moved off the main thread where Picasso delivers the bitmap. An
            // existing file is left as it is, and the image is saved as JPEG at quality 75 even
            // though the name ends in .png.
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(filename + ".png");
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                    FileOutputStream ostream = new FileOutputStream(file);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, ostream);
                                    ostream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            ).start();

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Returns one element chosen uniformly at random. An empty array makes nextInt(0) throw
     * IllegalArgumentException.
     */
    public static int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }
}
