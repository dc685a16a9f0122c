/*
 * Shows one listening exercise: it finds the selected row in the app-wide list held by Global,
 * shows its HTML text and optional image, plays its audio and builds a multiple-choice quiz from
 * the row's question JSON. The lesson audio plays from a file cached on external storage under the
 * current row number, or streams from the row URL while DownloadFileFromURL saves a copy. The
 * volatile CheckDown flag keeps a second download from starting while one runs. Radio button ids
 * encode both the group and the choice, so the same ids record picks and later locate the correct
 * button. Next and prev move Global's row counter within its bounds and restart the activity, so
 * onCreate rebuilds everything for the new row.
 */
package syvovex.japanese_learn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListeningActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
    private Global global;
    private String table;
    /**
     * Cleared while a download starts or reports progress, and set again when it ends or fails or
     * a cached file is found; volatile because the background download thread writes it.
     */
    private volatile Boolean CheckDown = true;
    private ScrollView voc;
    private ScrollView gra;
    private ScrollView rl;
    private ScrollView en;
    private Button show_voca;
    private Button show_grammar;
    /**
     * Ensures the shared result TextView is added to the quiz layout only on the first answer
     * check.
     */
    Boolean display = false;
    private int dem = 0;
    /**
     * Read by onPrepared: once stopAudio clears it, any player that finishes preparing stays
     * silent.
     */
    private Boolean isruning = true;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayerAll;
    private MediaPlayer mediaPlayerVoca;
    /**
     * Directory for cached listening audio; the first download creates it.
     */
    private String base_filename;
    /**
     * Cache path for the current row's audio, named by Global's row number; DownloadFileFromURL
     * also writes to it.
     */
    private String filename;
    private String filename_all;
    private Content row_select;
    // view
    private ImageButton play_all;
    private ImageView img_quiz;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LinearLayout img_bao;
    private String grammar;
    private String conversation;
    private String vocabulary;
    private Button show_question;
    private Button show_dialog;
    private ScrollView main_content;
    private Button check_answer;
    //answer
    String[] answer;
    /**
     * Becomes true after any radio click, so checking needs at least one answer, not all of them.
     */
    Boolean status_radio = false;
    private ScrollView text_scroll;
    private String name;
    private String audio;
    private String img;
    private String question;
    private String answer_list;
    private AdView adView;
    LinearLayout layout_ad;
    private String ADMOD_FULLSCREEN;
    private String AD_UNIT_ID_BANNER;
    LinearLayout mLinearLayout;
    private Boolean connect;
    private TextView text_img;
    private Integer max;
    private Integer min;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.japanese_listening);
        global = (Global) getApplicationContext();
        table = global.getTable();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // A disc stub shows while the image loads, and loaded images are cached in memory and on
        // disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.disc).cacheInMemory().cacheOnDisc().build();
        connect = isNetworkConnected();
        /// Audio
        mediaPlayer = new MediaPlayer();
        mediaPlayerAll = new MediaPlayer();
        mediaPlayerVoca = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        //  layout
        play_all = (ImageButton) findViewById(R.id.play);
        img_quiz = (ImageView) findViewById(R.id.img_quiz);
        text_img = (TextView) findViewById(R.id.text_img);
        mLinearLayout = (LinearLayout) findViewById(R.id.boder);
        check_answer = (Button) findViewById(R.id.check_answer);
        // gone view
        main_content = (ScrollView) findViewById(R.id.main_content);
        text_scroll = (ScrollView) findViewById(R.id.text_scroll);
        show_dialog = (Button) findViewById(R.id.show_dialog);
        show_question = (Button) findViewById(R.id.show_question);
        // chuyen mau
        show_dialog.setBackgroundResource(R.drawable.button_bg_se_dialog);
        main_content.setVisibility(View.GONE);
        check_answer.setVisibility(View.GONE);
        // --------- Bien su dung
        base_filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/listening_jp/";
        ArrayList<Content> tam = new ArrayList<Content>();
        // Uses the row whose id matches Global's listening id; if none matches, a blank Content is
        // used.
        row_select = get_row_select(global.getRow_all(), global.getRow_listening());
        name = row_select.getContent();
        audio = row_select.getAudio();
        img = row_select.getImage();
        question = row_select.getQuestion();
        answer_list = row_select.getAnswer();
        text_img.setText(Html.fromHtml(name));


        // A stored image value of the text "null" marks a row without a picture, so the view is
        // hidden rather than left on the stub.
        if ("null".equals(img)) {
            img_quiz.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(img, img_quiz, options);
            img_quiz.setVisibility(View.VISIBLE);
        }


        // Starts loading the lesson audio; onPrepared plays it once it is ready.
        ini_play_all(audio);

        // The question text is a JSON object whose members each hold a "quiz" HTML string and an
        // "ans" string that itself parses as a JSON object keyed "1", "2" and so on. A parse error
        // skips the rest, including the check_answer listener.
        try {
            JSONObject reader = new JSONObject(question);
            int size_group = reader.length();
            // One answer slot per group, in the order given by reader.names().
            answer = new String[size_group];
            for (int k = 0; k < reader.length(); k++) {
                final int count_tmp_k = k;
                // dong quiz
                TextView title = new TextView(this);
                title.setText(Html.fromHtml(reader.getJSONObject(reader.names().getString(k)).getString("quiz")));
                title.setTextColor(Color.BLACK);
                title.setTextSize(17);
                mLinearLayout.addView(title);

                // dong lua chon

                final RadioButton[] rb = new RadioButton[10];
                RadioGroup rg = new RadioGroup(this); //create the RadioGroup
                rg.setOrientation(RadioGroup.VERTICAL);
                rg.setId(k);
                JSONObject ans = new JSONObject(reader.getJSONObject(reader.names().getString(k)).getString("ans"));
                for (int i = 1; i <= ans.length(); i++) {
                    final int count_tmp_i = i;
                    // The button id joins the group index and the choice number as decimal text:
                    // group 0 choice 2 gives "02", parsed as 2; group 1 choice 3 gives "13", i.e.
                    // 13.
                    String tmp = String.valueOf(k) + String.valueOf(i);
                    rb[i] = new RadioButton(this);
                    rg.addView(rb[i]);
                    rb[i].setText(ans.getString(String.valueOf(i)));
                    rb[i].setId(Integer.parseInt(tmp));
                    rb[i].setTextColor(Color.BLACK);
                    rb[i].setTextSize(20);
                    rb[i].setOnClickListener(new View.OnClickListener() {
                        String value;

                        @Override
                        public void onClick(View v) {
                            status_radio = true;
                            Log.d("gia radio button", String.valueOf(rb[count_tmp_i].getId()));
                            // Ids below 10 are padded again so the first digit is always the
                            // group, and dropping it leaves the choice: id 2 gives "02" then "2",
                            // id 13 gives "3".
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
            final TextView result = new TextView(this);
            check_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Network state is tested at click time, not taken from the connect value read
                    // in onCreate.
                    if (isNetworkConnected()) {
                        if (status_radio) {
                            int total = 0;
                            Log.d("gia tri answer i", answer.toString());
                            try {
                                // answer_list holds keys "ans0", "ans1" and so on, each giving the
                                // correct choice number for the group at that position.
                                JSONObject result_json = new JSONObject(answer_list);

                                for (int i = 0; i < answer.length; i++) {
                                    String value_select = answer[i];
                                    String value_database = result_json.get("ans" + i).toString();
                                    int find_id;
                                    // Rebuilds the correct button's id the way the buttons were
                                    // numbered. Group 0 uses the choice alone because a leading
                                    // "0" vanishes when parsed, and later groups prefix their
                                    // index, e.g. group 1 choice 3 gives 13. That button is then
                                    // painted orange.
                                    if (i < 1) {
                                        find_id = Integer.parseInt(value_database);
                                    } else {
                                        find_id = Integer.parseInt(i + value_database);
                                    }
                                    mLinearLayout.findViewById(find_id).setBackgroundColor(Color.parseColor("#FF8000"));
                                    // A null slot never equals the stored value, so an unanswered
                                    // group scores nothing.
                                    if (value_database.equals(value_select)) {
                                        total++;
                                    }
                                }
                                if (!display) {
                                    mLinearLayout.addView(result);
                                    display = true;
                                }
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                        ListeningActivity.this);
                                alertDialog.setTitle("Result");
                                // Percentage rounded to a whole number, e.g. 2 of 3 correct gives
                                // 66.67, shown as "67".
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
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Please chose your answer", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ListeningActivity.this, "Please check your connect", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts an empty vertical container into both the main_content and main_content_en scroll
     * views, then shows the first and hides the second.
     */
    public void createView() {
        rl = (ScrollView) findViewById(R.id.main_content);
        en = (ScrollView) findViewById(R.id.main_content_en);
        LinearLayout total = new LinearLayout(this);
        LinearLayout total_en = new LinearLayout(this);
        total.setOrientation(LinearLayout.VERTICAL);
        total_en.setOrientation(LinearLayout.VERTICAL);
        rl.addView(total);
        en.addView(total_en);
        rl.setVisibility(View.VISIBLE);
        en.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    /**
     * Shared prepared listener for all three players: each starts as soon as it is ready, unless
     * stopAudio has already run.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (isruning) {
            mp.start();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /**
     * A present file also resets CheckDown, releasing any download lock.
     */
    public Boolean checkFile(String filename) {
        File check = new File(filename);
        if (check.exists()) {
            CheckDown = true;
            return true;
        }
        return false;
    }


    /**
     * Streams the URL through mediaPlayer without blocking, and playback begins in onPrepared.
     * Exceptions are caught and logged here, so the declared throws never reach the caller.
     */
    public void ini(String urlAudio) throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(urlAudio);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as ini, but on the vocabulary player.
     */
    public void iniVoca(String urlAudio) throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {
        try {
            mediaPlayerVoca.reset();
            mediaPlayerVoca.setDataSource(urlAudio);
            mediaPlayerVoca.setOnPreparedListener(this);
            mediaPlayerVoca.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Any active network counts as connected; it returns false only when the system reports none.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    /**
     * isruning is cleared first so pending prepares do not start playback. Exceptions from a
     * player in a bad state are logged and swallowed. mediaPlayerVoca is not touched here.
     */
    public void stopAudio() {
        isruning = false;
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.pause();
            }
            if (mediaPlayerAll.isPlaying()) {
                mediaPlayerAll.pause();
            } else {
                mediaPlayerAll.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Toggle handler: pauses the other two players, then starts or pauses the lesson player and
     * swaps the icon to match.
     */
    public void play(View v) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (mediaPlayerVoca.isPlaying()) {
            mediaPlayerVoca.pause();
        }
        if (!mediaPlayerAll.isPlaying()) {
            play_all.setImageResource(R.drawable.pause64_);
            mediaPlayerAll.start();
        } else {
            mediaPlayerAll.pause();
            play_all.setImageResource(R.drawable.play64_);
        }

    }

    /**
     * Advances only while below Global's max, stopping audio before the restart so onCreate loads
     * the next row.
     */
    public void next(View v) {
        if (global.getRow() < global.getMax()) {
            global.setRow(global.getRow() + 1);
            stopAudio();
            reloadPage();
        }
    }

    /**
     * Mirrors next, bounded by Global's min.
     */
    public void prev(View v) {
        if (global.getRow() > global.getMin()) {
            global.setRow(global.getRow() - 1);
            stopAudio();
            reloadPage();
        }
    }

    /**
     * Restarts this activity with its own intent; the zero transitions around finish and the
     * no-animation flag make the reload look in place.
     */
    protected void reloadPage() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }


    public void ini_play_all(String urlAudio) {
        // One cache file per row, e.g. row 5 becomes .../<app name>/listening_jp/5, with no
        // extension.
        filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/listening_jp/" + global.getRow();
        try {
            // The pause icon shows up front because the player starts itself when prepared.
            play_all.setImageResource(R.drawable.pause64_);
            mediaPlayerAll.reset();
            // A cached file wins over the network; otherwise the URL is streamed and a copy is
            // downloaded in the background, but only if no download is already running.
            if (checkFile(filename)) {
                mediaPlayerAll.setDataSource(filename);
                CheckDown = true;
            } else {
                if (connect) {
                    if (CheckDown) {
                        CheckDown = false;
                        mediaPlayerAll.setDataSource(urlAudio);
                        new DownloadFileFromURL().execute(audio);
                    }
                } else {
                    // Without a cached file or a network no source is set, and the prepare below
                    // fails with an exception that is caught and logged.
                    Toast.makeText(this, "Your need connect to the internet", Toast.LENGTH_LONG).show();
                }
            }
            mediaPlayerAll.setOnPreparedListener(this);
            mediaPlayerAll
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Resets the icon to play when the track ends.
                            play_all.setImageResource(R.drawable.play64_);
                        }
                    });
            mediaPlayerAll.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }
            });
            mediaPlayerAll.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the URL in its first parameter to filename on a background thread. It does nothing
     * if that file already exists.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = new String();
            String get = params[0];
            File file = new File(filename);
            if (!file.exists()) {
                String link = get;
                if (link == null || link == "") {
                } else {
                    InputStream input = null;
                    OutputStream output = null;
                    try {
                        URL url = new URL(get);
                        //lay file de luu
                        System.out.println(url.toString());
                        URLConnection conection = url.openConnection();
                        conection.connect();
                        // getting file length
                        int lenghtOfFile = conection.getContentLength();
                        // input stream to read file - with 8k buffer
                        input = new BufferedInputStream(url.openStream(), 8192);
                        // Output stream to write file
                        File folder = new File(base_filename);
                        folder.mkdirs();
                        System.out.println(folder.toString());
                        output = new FileOutputStream(filename);
                        System.out.println(filename);
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            // After this onProgressUpdate will be called
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));


                            // writing data to file
                            output.write(data, 0, count);
                        }
                        // flushing output
                        output.flush();
                        // closing streams
                        output.close();
                        input.close();
                    } catch (Exception e) {
                        Log.d("loi roi ffffffff", "loi chi roi");
                        Log.e("Error: ", String.valueOf(e.getMessage()));
                        try {
                            if (output != null) output.close();
                            if (input != null) input.close();
                        } catch (IOException ignored) {
                        }
                        file.delete();
                        CheckDown = true;
                    }
                }
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread for each chunk, keeping the download marked as busy.
            CheckDown = false;
        }

        /**
         * After completing background task **
         */
        @Override
        protected void onPostExecute(String file_url) {
            // Marks the download finished whether it succeeded or failed.
            CheckDown = true;
        }
    }

    /**
     * show_dialog shows the text and hides the quiz and its check button; show_question does the
     * reverse. Both swap button backgrounds to mark the selected tab.
     */
    public void show_dialog(View v) {
        show_dialog.setBackgroundResource(R.drawable.button_bg_se_dialog);
        show_question.setBackgroundResource(R.drawable.button_bg_de_vocabulary);
        main_content.setVisibility(View.GONE);
        check_answer.setVisibility(View.GONE);
        text_scroll.setVisibility(View.VISIBLE);

    }

    public void show_question(View v) {
        show_dialog.setBackgroundResource(R.drawable.button_bg_de_dialog);
        show_question.setBackgroundResource(R.drawable.button_bg_se_vocabulary);
        main_content.setVisibility(View.VISIBLE);
        check_answer.setVisibility(View.VISIBLE);
        text_scroll.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Audio stops before back navigation so no player starts after leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopAudio();
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(); // Comment this super call to avoid calling finish() or fragmentmanager's backstack pop operation.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three players are released here and can't be used afterwards.
        mediaPlayer.release();
        mediaPlayerAll.release();
        mediaPlayerVoca.release();
    }

    /**
     * Builds a smart banner. Once loaded, it is detached from any earlier parent and added to
     * admodLayout; on failure it is detached and a new request is sent at once.
     */
    private void intAdd() {
        layout_ad = (LinearLayout) findViewById(R.id.admodLayout);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID_BANNER);
        //Requestto load a new ad
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        //load google bannder
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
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

                adView.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    /**
     * Linear search returning the first row whose id equals id, or a new empty Content when
     * nothing matches or the list is empty.
     */
    public Content get_row_select(ArrayList<Content> mang, String id) {
        Content selected = new Content();

        for (int i = 0; i < mang.size(); i++) {
            if (mang.get(i).getId().equals(id)) {
                Log.d("------>", mang.get(i).getContent());
                Log.d("------>", mang.get(i).getQuestion());
                selected = mang.get(i);
                break;
            }
        }
        return selected;
    }
}
