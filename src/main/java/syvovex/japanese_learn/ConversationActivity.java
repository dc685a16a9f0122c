/*
 * Shows one lesson of a Japanese conversation, reading its text, grammar and vocabulary from the
 * local database for the lesson held in the shared Global application object. onCreate loads the
 * row and builds four switchable tabs from JSON strings through createView. It then prepares the
 * full-lesson audio through ini_play_all. Taps on a line or word play a cached mp3 under external
 * storage when one exists; otherwise they stream from the URL while DownloadFileFromURL saves a
 * copy. CheckDown lets only one stream-and-download start until that one ends. next and prev
 * change the lesson in Global and restart the activity, so every lesson runs through onCreate
 * again.
 */
package syvovex.japanese_learn;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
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

public class ConversationActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnCompletionListener,MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
    private String AD_UNIT_ID_BANNER; //id quang cao
    private String ADMOD_FULLSCREEN;  //id quang cao tran
    private AdView adView; //Banner

    /**
     * Gate for starting a download: set false when a stream-plus-download starts, and set true
     * again when a cached file is found or the task reports its end. It is volatile because the
     * download task writes it from its background thread.
     */
    private volatile Boolean CheckDown =true;
    /**
     * Read by onPrepared: while true, any player that finishes preparing starts at once. stopAudio
     * sets it false so a prepare that completes after leaving does not begin playback.
     */
    private Boolean isruning=true;
    /**
     * mediaPlayer plays single conversation lines and vocabulary words, and mediaPlayerAll plays
     * the whole lesson. All three are released in onDestroy.
     */
    private MediaPlayer mediaPlayer,mediaPlayerAll,mediaPlayerVoca;
    private Global global;
    private String table;
    private Button show_dialog,show_grammar,show_meaning,show_voca;
    private String audio;
    private TextView name_lesson;
    private ImageButton play_all;

    private ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
    private DisplayImageOptions options;

    /**
     * filename is shared scratch state: each tap and ini_play_all overwrite it. A new
     * DownloadFileFromURL copies it when constructed, so it must be set before the task is
     * created.
     */
    private String name,base_filename,filename,conversation,grammar,vocabulary,filename_all;
    private Boolean connect;
    private ScrollView rl,en,gra,voc;
    /**
     * Lowest and highest lesson numbers in the current table, used by next and prev as bounds.
     */
    private Integer min,max;
    LinearLayout layout_ad;
    /**
     * Holds the index of the vocabulary entry being built. It becomes that entry's play-button id,
     * which the click handler reads back through view.getId().
     */
    private int dem = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        //lay dong quang cao
        global = (Global)getApplicationContext();
        // The table and ad ids must be read before intAdd, which passes AD_UNIT_ID_BANNER to the
        // banner.
        table=global.getTable();
        AD_UNIT_ID_BANNER=global.getBanner_ad();
        ADMOD_FULLSCREEN=global.getFull_ad();

        intAdd();



        //lay trang thai connet
        connect=isNetworkConnected();

        mediaPlayer = new MediaPlayer();
        mediaPlayerAll = new MediaPlayer();
        mediaPlayerVoca = new MediaPlayer();
        // Only mediaPlayer gets this activity's buffering and completion callbacks, and both are
        // empty. mediaPlayerAll gets its own listeners in ini_play_all.
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

        name_lesson = (TextView) findViewById(R.id.name_listening);
        play_all = (ImageButton) findViewById(R.id.play);

        // The size is set in raw pixels, so the button's on-screen size changes with screen
        // density.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) play_all.getLayoutParams();
        layoutParams.width = 200;
        layoutParams.height = 200;
        play_all.setLayoutParams(layoutParams);
        play_all.setBackgroundColor(0);

        //button change menu
        show_dialog = (Button) findViewById(R.id.show_dialog);
        show_grammar = (Button) findViewById(R.id.show_grammar);
        show_meaning = (Button) findViewById(R.id.show_meaning);
        show_dialog.setBackgroundResource(R.drawable.button_bg_se_dialog);
        show_voca = (Button) findViewById(R.id.show_voca);

        // Folder for cached mp3 files. Its path is built the same way inside the click handlers
        // and ini_play_all, and the download task creates it with mkdirs.
        base_filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)+ "/mp3/";
        ArrayList<Content> rows = new ArrayList<>();

        //tao du lieu
        DatabaseHandler content = new DatabaseHandler(this);
        // A failure to create the database ends the activity with an Error, and SQLException from
        // opening it is rethrown unchanged.
        try {
            content.createDataBase();
        } catch (IOException ioe) { throw new Error("Unable to create database"); }
        try {content.openDataBase();}catch(SQLException sqle){ throw sqle; }
        // Only the first returned row is used. An empty result makes rows.get(0) throw
        // IndexOutOfBoundsException, and onCreate aborts.
        rows =  content.getAllConversationFrom(global.getLesson(),table);

        name = rows.get(0).getName();
        audio = rows.get(0).getAudio();
        // getMinMaxRowConv is called twice, once for each bound, and each call reads index 0 of
        // its result.
        min=content.getMinMaxRowConv(table).get(0).getMin();
        max=content.getMinMaxRowConv(table).get(0).getMax();
        conversation = rows.get(0).getContent();
        grammar = rows.get(0).getGrammar();
        vocabulary = rows.get(0).getVocabulary();


        // createView parses conversation, grammar and vocabulary, so it must run after those
        // fields are filled above.
        createView();
        name_lesson.setText(name);

        //load mp3
        ini_play_all(audio);
    }

    /**
     * Fills the four tab ScrollViews with one vertical LinearLayout each, then adds a child per
     * JSON entry. Each of the three parsing blocks has its own try, so a JSONException only stops
     * its own tab, and the entries built before it stay on screen.
     */
    public void createView(){
        rl = (ScrollView)findViewById(R.id.main_content);
        en = (ScrollView)findViewById(R.id.main_content_en);
        gra = (ScrollView)findViewById(R.id.main_content_gra);
        voc = (ScrollView)findViewById(R.id.main_content_voc);

        final LinearLayout total = new LinearLayout(this);
        total.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout total_en = new LinearLayout(this);
        total_en.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout total_grammar = new LinearLayout(this);
        total_grammar.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout total_vocabulary = new LinearLayout(this);
        total_vocabulary.setOrientation(LinearLayout.VERTICAL);

        rl.addView(total);
        en.addView(total_en);
        gra.addView(total_grammar);
        voc.addView(total_vocabulary);

        // The dialog tab is shown first, matching the selected background set on show_dialog in
        // onCreate.
        rl.setVisibility(View.VISIBLE);
        en.setVisibility(View.GONE);
        gra.setVisibility(View.GONE);
        voc.setVisibility(View.GONE);

        //lay phan tu tu chung category
        JSONObject voca_json = null;
        // Vocabulary JSON is read as numbered objects data0, data1, and so on, each with text and
        // audio keys carrying the same number. The loop count comes from length(), so a gap in the
        // numbering throws and stops the loop.
        try {
            voca_json = new JSONObject(vocabulary);
            int size_group = voca_json.length();
            for(int i = 0 ; i < size_group; i++){
                dem = i;
                // For i = 1 this reads the object under data1 and its text1 value.
                final String voca_text = voca_json.getJSONObject("data"+i).getString("text"+i);
                final String audio_mp3 = voca_json.getJSONObject("data"+i).getString("audio"+i);
                Log.d("--------->", voca_text.toString());

                LinearLayout total_child_voca = new LinearLayout(this);
                LinearLayout.LayoutParams params_voca = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_voca.setMargins(0, 50, 0, 20);
                total_child_voca.setLayoutParams(params_voca);
                total_child_voca.setOrientation(LinearLayout.VERTICAL);
                total_vocabulary.addView(total_child_voca);

                View view_child = getLayoutInflater().inflate(R.layout.base_vocabulary, null);

                TextView text_voca = (TextView) view_child.findViewById(R.id.text_voca);
                ImageView audio = (ImageView) view_child.findViewById(R.id.play_voca);
                // The index is stored as the view id, so the shared click logic can rebuild the
                // cache path from view.getId().
                audio.setId(dem);
                audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("---------->mp3", audio_mp3 );
                        // Other playback is paused first so only one source is heard. The
                        // full-lesson icon is set back to play to match.
                        if (mediaPlayerAll.isPlaying()) {
                            mediaPlayerAll.pause();
                            play_all.setImageResource(R.drawable.play);
                        }
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }

                        // Example: lesson "3" and word index 2 give .../mp3/3voca_2 under the app
                        // folder on external storage.
                        filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)+ "/mp3/"+ global.getLesson()+"voca_" + view.getId();
                        try {
                            // checkFile also sets CheckDown true when the file exists. Playback
                            // then goes through ini on mediaPlayer, and starts in onPrepared.
                            if(checkFile(filename)){
                                ini(filename);
                                CheckDown=true;
                            }else{
                                if(connect){
                                    // While another download is running, CheckDown is false and
                                    // the tap does nothing. Without a network, only a toast is
                                    // shown.
                                    if(CheckDown){
                                        CheckDown=false;
                                        ini(audio_mp3);
                                        Toast.makeText(ConversationActivity.this, "Downloading", Toast.LENGTH_LONG).show();
                                        // The URL is streamed right away, and a copy is saved to
                                        // filename, which the task captured when it was
                                        // constructed.
                                        new DownloadFileFromURL().execute(audio_mp3);
                                    }
                                }else{
                                    Toast.makeText(ConversationActivity.this, "Your need connect to the internet", Toast.LENGTH_LONG).show();
                                }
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
                });
                text_voca.setText(Html.fromHtml(voca_text));
                total_child_voca.addView(view_child);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //lay phan tu tu chung grammar
        JSONObject grammar_json = null;
        try {

            // Grammar JSON uses numbered objects grammar0, grammar1, and so on, each holding a
            // header, an optional img and a text entry with the same number.
            grammar_json = new JSONObject(grammar);
            int size_group = grammar_json.length();
            for(int i = 0 ; i < size_group; i++){
                final String header_grammar = grammar_json.getJSONObject("grammar"+i).getString("header"+i);
                String image_grammar = "";
                // The image key is optional; when it is absent, image_grammar keeps its initial
                // value.
                if(grammar_json.getJSONObject("grammar"+i).has("img"+i)){
                    image_grammar = grammar_json.getJSONObject("grammar"+i).getString("img"+i);
                    Log.d("----->",image_grammar);
                }

                String content_grammar = grammar_json.getJSONObject("grammar"+i).getString("grammar"+i);


                LinearLayout total_child_grammar = new LinearLayout(this);
                LinearLayout .LayoutParams params_Grammar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_Grammar.setMargins(0, 50, 0, 20);
                total_child_grammar.setLayoutParams(params_Grammar);
                total_child_grammar.setOrientation(LinearLayout.VERTICAL);
                total_grammar.addView(total_child_grammar);

                View view_child = getLayoutInflater().inflate(R.layout.grammar, null);

                TextView tmp_header = (TextView) view_child.findViewById(R.id.header_grammar);
                ImageView tmp_image = (ImageView) view_child.findViewById(R.id.image_grammar);
                TextView tmp_content = (TextView) view_child.findViewById(R.id.content_grammar);


                tmp_header.setText(Html.fromHtml(header_grammar));
                tmp_content.setText(Html.fromHtml(content_grammar));

                // The loader is initialised and the display options rebuilt on each pass. The
                // options show the disc drawable as a stub while loading and cache in memory and
                // on disk.
                imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
                //tao doi tuong hien ảnh
                options = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.disc)
                        .cacheInMemory()
                        .cacheOnDisc()
                        .build();
                imageLoader.displayImage(image_grammar, tmp_image, options);

                total_child_grammar.addView(view_child);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //lay phan tu tu chung hoi thoai
        try {
            // Conversation JSON uses numbered objects data0, data1, and so on, each with jp, ro
            // and trs text. The audio URL with the same number is read only when a line is tapped.
            final JSONObject result_json_tmp = new JSONObject(conversation);
            int size_group = result_json_tmp.length();
            for(int i = 0 ; i < size_group; i++){
                final String text_jp = result_json_tmp.getJSONObject("data"+i).getString("jp"+i);
                final String text_jp_ro = result_json_tmp.getJSONObject("data"+i).getString("ro"+i);
                final String text_trs = result_json_tmp.getJSONObject("data"+i).getString("trs"+i);

                LinearLayout total_child = new LinearLayout(this);
                LinearLayout total_child_en = new LinearLayout(this);
                LinearLayout .LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                params.setMargins(0, 50, 0, 20);

                total_child.setLayoutParams(params);
                total_child.setOrientation(LinearLayout.VERTICAL);
                // The row index is stored as the id so the click handler can look up audio and
                // build the cache file name from v.getId().
                total_child.setId(i);
                total_child_en.setLayoutParams(params);
                total_child_en.setOrientation(LinearLayout.VERTICAL);
                total_child_en.setId(i);

                total.addView(total_child);
                total_en.addView(total_child_en);

                // A tap on a dialog line pauses the other two players and then plays that line
                // through mediaPlayer. ini resets mediaPlayer, so it does not need pausing here. A
                // JSONException from the lookup is silently ignored.
                total_child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Log.d("----------------->", result_json_tmp.getJSONObject("data"+v.getId()).getString("audio"+v.getId()).toString());

                            if (mediaPlayerAll.isPlaying()) {
                                mediaPlayerAll.pause();
                                play_all.setImageResource(R.drawable.play);
                            }

                            if (mediaPlayerVoca.isPlaying()) {
                                mediaPlayerVoca.pause();
                            }

                            // Example: lesson "3" and row 4 give .../mp3/3_4. Line files use an
                            // underscore where vocabulary files use voca_, so the two never share
                            // a path.
                            filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)+ "/mp3/"+ global.getLesson()+"_" + v.getId();


                            try {
                                if(checkFile(filename)){
                                    ini(filename);
                                    CheckDown=true;
                                }else{
                                    if(connect){
                                        if(CheckDown){
                                            CheckDown=false;
                                            // The line is streamed from its URL while the same URL
                                            // is downloaded to filename for later taps.
                                            ini(result_json_tmp.getJSONObject("data"+v.getId()).getString("audio"+v.getId()).toString());
                                            Toast.makeText(ConversationActivity.this, "Downloading", Toast.LENGTH_LONG).show();
                                            new DownloadFileFromURL().execute(result_json_tmp.getJSONObject("data"+v.getId()).getString("audio"+v.getId()).toString());
                                        }
                                    }else{
                                        Toast.makeText(ConversationActivity.this, "Your need connect to the internet", Toast.LENGTH_LONG).show();
                                    }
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
                        } catch (JSONException e) {
                        }
                    }
                });

                // Even rows use the left layouts and odd rows the right ones, so lines alternate
                // sides in both the dialog and translation tabs.
                if(i%2==0){
                    View view_child = getLayoutInflater().inflate(R.layout.base_conversation_left, null);
                    view_child.setId(i);
                    TextView tmp = (TextView) view_child.findViewById(R.id.con_text);
                    TextView tmp_ro = (TextView) view_child.findViewById(R.id.con_ro);
                    tmp.setText(Html.fromHtml(text_jp));
                    tmp_ro.setText(Html.fromHtml(text_jp_ro));

                    total_child.addView(view_child);

                    //set noi dung cho tab tam dich
                    View view_child_en = getLayoutInflater().inflate(R.layout.base_conversation_en_left, null);
                    view_child_en.setId(i);
                    TextView tmp_en = (TextView) view_child_en.findViewById(R.id.con_text_en_left);
                    tmp_en.setText(Html.fromHtml(text_trs));
                    total_child_en.addView(view_child_en);
                }else {
                    View view_child = getLayoutInflater().inflate(R.layout.base_conversation_right, null);
                    TextView tmp = (TextView) view_child.findViewById(R.id.con_text);
                    TextView tmp_ro = (TextView) view_child.findViewById(R.id.con_ro);
                    tmp.setText(Html.fromHtml(text_jp));
                    tmp_ro.setText(Html.fromHtml(text_jp_ro));
                    view_child.setId(i);
                    total_child.addView(view_child);

                    //set noi dung cho tab tam dich
                    View view_child_en = getLayoutInflater().inflate(R.layout.base_conversation_en_right, null);
                    view_child_en.setId(i);
                    TextView tmp_en = (TextView) view_child_en.findViewById(R.id.con_text_en_right);
                    tmp_en.setText(Html.fromHtml(text_trs));
                    total_child_en.addView(view_child_en);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    /* 2 Ham su ly khi chay xong 1 bai hat
    *
    * */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    /**
     * Shared by all three players. The parameter hides the field, so whichever player finished
     * preparing is the one started, and only while isruning is true.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        if(isruning){
            mediaPlayer.start();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /* 3 Ham kiem tra file ton tai
    *
    * */

    public Boolean  checkFile(String filename){
        // Returns whether the file exists, and as a side effect reopens the download gate when it
        // does.
        File file = new File(filename);
        if(file.exists()){
            CheckDown=true;
           return true;
        }else{
            return false;
        }
    }

    /* 4 Ham khoi tao mp3
    *
    * */
    public void ini(final String urlAudio) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException{
        // Resets mediaPlayer so it can take a new source even while playing, then prepares it
        // asynchronously. Playback starts in onPrepared. Argument, state and IO exceptions are
        // printed here, while SecurityException propagates to the caller.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(urlAudio);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
        }catch (IllegalArgumentException ex){
            ex.printStackTrace();
        }catch (IllegalStateException ex){
            ex.printStackTrace();
        }
        catch (IOException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Works like ini but on mediaPlayerVoca, which shares the same onPrepared auto-start.
     */
    public void iniVoca(final String urlAudio) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException{
        try {
            mediaPlayerVoca.reset();
            mediaPlayerVoca.setDataSource(urlAudio);
            mediaPlayerVoca.setOnPreparedListener(this);
            mediaPlayerVoca.prepareAsync();
        }catch (IllegalArgumentException ex){
            ex.printStackTrace();
        }catch (IllegalStateException ex){
            ex.printStackTrace();
        }
        catch (IOException ex){
            ex.printStackTrace();
        }
    }

    /* 5 Hàm kiem tra ket noi
    *
    * */
    private boolean isNetworkConnected() {
        // Any non-null active network counts as connected. The result is read once in onCreate, so
        // a later change is seen only after the activity is recreated.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }
        return true;
    }

    /* Stop audio
    *
    * */
    public void stopAudio(){
        // Blocks onPrepared auto-start, then pauses the line and full-lesson players. Both
        // branches call pause, and any exception they raise is caught and printed, so callers can
        // always continue. mediaPlayerVoca is not touched.
        isruning=false;
        try {
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }else{
                mediaPlayer.pause();
            }

            if(mediaPlayerAll.isPlaying()){
                mediaPlayerAll.pause();
            }else{
                mediaPlayerAll.pause();
            }
        }catch (Exception er){

                er.printStackTrace();

        }

    }

        /*Buton play
    * */

    public void play(View v) {
        // Play button handler: it silences the line and word players first so the full-lesson
        // audio is not mixed with them.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

        if (mediaPlayerVoca.isPlaying()) {
            mediaPlayerVoca.pause();
        }


        // Toggles mediaPlayerAll and keeps the icon in step: pause while playing, play while
        // stopped.
        if (!mediaPlayerAll.isPlaying()) {
            play_all.setImageResource(R.drawable.pause);
            mediaPlayerAll.start();
        } else {
            mediaPlayerAll.pause();
            play_all.setImageResource(R.drawable.play);
        }

    }

    public void next(View v){
        // Lessons are kept as strings in Global. Example: lesson "3" with max 10 becomes "4", then
        // the activity restarts to load it. At max the tap does nothing.
        if(Integer.parseInt(global.getLesson())<max){
            global.setLesson((Integer.parseInt(global.getLesson())+1)+"");
            stopAudio();
            reloadPage();
        }
    }

    public void prev(View v){
        // Mirror of next: it steps down only while the lesson number is above min.
        if(Integer.parseInt(global.getLesson())>min) {
            global.setLesson((Integer.parseInt(global.getLesson()) - 1) + "");
            stopAudio();
            reloadPage();
        }
    }

    protected void reloadPage() {
        // Restarts the activity with its own intent so onCreate reloads everything for the lesson
        // now in Global. overridePendingTransition(0, 0) around finish and start suppresses the
        // exit and enter animations.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public void ini_play_all(final String urlAudio){
        // The full-lesson file is named by the lesson number alone, for example .../mp3/3 for
        // lesson "3".
        filename= Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)+ "/mp3/"+global.getLesson();
        try {
            // The pause icon is set up front because onPrepared starts this player as soon as it
            // is ready.
            play_all.setImageResource(R.drawable.pause);
            mediaPlayerAll.reset();
            // reset returns the player to its idle state so a new data source can be set.
            if(checkFile(filename)){
                mediaPlayerAll.setDataSource(filename);
                CheckDown=true;
            }else{
                if(connect){
                    if(CheckDown){
                        CheckDown=false;
                        mediaPlayerAll.setDataSource(urlAudio);
                        // Downloads the URL held in the audio field. onCreate passes that same
                        // value as urlAudio, so the stream and the saved file match.
                        new DownloadFileFromURL().execute(audio);
                    }
                }
                else {
                    Toast.makeText(ConversationActivity.this, "Your need connect to the internet", Toast.LENGTH_LONG).show();
                }
            }
            // onPrepared starts playback automatically, and the completion listener puts the play
            // icon back when the lesson ends.
            mediaPlayerAll.setOnPreparedListener(this);
            mediaPlayerAll.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_all.setImageResource(R.drawable.play);
                }
            });

            mediaPlayerAll.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                }
            });
            // When no data source was set above, because there is no network or a download is
            // already running, this call fails and the error is printed below.
            mediaPlayerAll.prepareAsync();
        }catch (IllegalArgumentException ex){
            ex.printStackTrace();
        }catch (IllegalStateException ex){
            ex.printStackTrace();
        }
        catch (IOException ex){
            ex.printStackTrace();
        }

    }

    /**
     * Tab switch: the chosen button gets its selected background, the other buttons their default
     * ones, and only its ScrollView is visible. The three methods below follow the same pattern.
     */
    public void show_dialog(View v){
        show_dialog.setBackgroundResource(R.drawable.button_bg_se_dialog);
        show_meaning.setBackgroundResource(R.drawable.button_bg_de_question);
        show_grammar.setBackgroundResource(R.drawable.button_bg_de_vocabulary);
        show_voca.setBackgroundResource(R.drawable.button_bg_de_question);

        rl.setVisibility(View.VISIBLE);
        en.setVisibility(View.GONE);
        gra.setVisibility(View.GONE);
        voc.setVisibility(View.GONE);
    }

    public void show_meaning(View v){
        show_dialog.setBackgroundResource(R.drawable.button_bg_de_dialog);
        show_meaning.setBackgroundResource(R.drawable.button_bg_se_question);
        show_grammar.setBackgroundResource(R.drawable.button_bg_de_vocabulary);
        show_voca.setBackgroundResource(R.drawable.button_bg_de_question);

        rl.setVisibility(View.GONE);
        en.setVisibility(View.VISIBLE);
        gra.setVisibility(View.GONE);
        voc.setVisibility(View.GONE);
    }

    public void show_grammar(View v){
        show_dialog.setBackgroundResource(R.drawable.button_bg_de_dialog);
        show_meaning.setBackgroundResource(R.drawable.button_bg_de_question);
        show_grammar.setBackgroundResource(R.drawable.button_bg_se_vocabulary);
        show_voca.setBackgroundResource(R.drawable.button_bg_de_question);

        rl.setVisibility(View.GONE);
        gra.setVisibility(View.VISIBLE);
        en.setVisibility(View.GONE);
        voc.setVisibility(View.GONE);
    }
    public void show_voca(View v){
        show_dialog.setBackgroundResource(R.drawable.button_bg_de_dialog);
        show_meaning.setBackgroundResource(R.drawable.button_bg_de_question);
        show_grammar.setBackgroundResource(R.drawable.button_bg_de_vocabulary);
        show_voca.setBackgroundResource(R.drawable.button_bg_se_question);

        rl.setVisibility(View.GONE);
        gra.setVisibility(View.GONE);
        en.setVisibility(View.GONE);
        voc.setVisibility(View.VISIBLE);
    }

    /*Ham xy ly su kien onKeydown
    * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops audio before leaving and returns true so the key is consumed. Other keys get
        // the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                stopAudio();
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* Override lai su kien ban phim
    *
    * */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The players cannot be used after release. The method runs once per activity instance,
        // and reloadPage creates new players in the next instance.
        mediaPlayer.release();
        mediaPlayerAll.release();
        mediaPlayerVoca.release();
    }
    /* 7
  ham khoi tao add
   */
    private void intAdd(){
        //Khoi tao banner
        layout_ad = (LinearLayout) findViewById(R.id.admodLayout);
        // The banner is created in code and added to layout_ad only after an ad loads.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID_BANNER);  //dat id banner
        //add request request
        AdRequest adRequestAd = new AdRequest.Builder().build();
        //nap Ad
        adView.loadAd(adRequestAd);

        // Before adding, the banner's current parent, if any, is emptied with removeAllViews. A
        // view can have only one parent, so adding it a second time would otherwise fail.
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
                // A failed load clears the banner from its parent and requests a new ad at once.
                // This repeats for as long as loads keep failing.
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    // Downloads an mp3 into the local file that filename held when the task was made
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * The activity's filename is captured when the task is constructed, so later taps that
         * overwrite the field do not redirect this download.
         */
        private final String filename = ConversationActivity.this.filename;

        @Override
        protected String doInBackground(String... f_url) {
            String tmp = new String();
            String url = f_url[0];
            File file = new File(filename);
            // If the file already exists or the URL is null or empty, nothing is fetched, and an
            // empty string is returned.
            if (!file.exists()){
                if (url == null || url.isEmpty()) {
                    return tmp;
                }
                InputStream small_input = null;
                OutputStream small_output = null;
                try {
                    URL small_url = new URL(url);
                    System.out.println(small_url.toString());
                    // This first connection is used only to read the content length for the
                    // progress figure.
                    URLConnection conection = small_url.openConnection();
                    conection.connect();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int lenghtOfFile = conection.getContentLength();
                    // download the file
                    small_input = new BufferedInputStream(small_url.openStream(), 8192);

                    // Creates the mp3 folder and any missing parent folders before the file is
                    // opened for writing.
                    File f = new File(base_filename);

                    f.mkdirs();
                    System.out.println(f.toString());

                    small_output = new FileOutputStream(filename);
                    System.out.println(filename);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = small_input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        // writing data to file
                        small_output.write(data, 0, count);
                    }
                    // flushing output
                    small_output.flush();
                    // closing streams
                    small_output.close();
                    small_input.close();
                    return tmp;

                } catch (Exception e) {
                    // On any failure, both streams are closed if they were opened, and closing
                    // errors are ignored.
                    Log.d("loi roi ffffffffffffffffffffffffffff", "loi chi roi");
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                    try {
                        if (small_output != null) small_output.close();
                        if (small_input != null) small_input.close();
                    } catch (IOException ignored) {
                    }
                    // The partial file is removed so checkFile will not later treat it as a
                    // finished download. Reopening CheckDown allows a retry.
                    file.delete();
                    CheckDown =true;
                }
            }
            return tmp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(final String... values) {
            // Runs on the UI thread for each chunk, keeping the gate closed while bytes arrive.
            CheckDown =false;
        }

        @Override
        protected void onPostExecute(final String result) {

            // Runs after success, failure or an early return alike, so the gate always reopens
            // when the task ends.
            CheckDown =true;

        }
    }
}
