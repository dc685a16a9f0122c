/*
 * Main menu screen of the app. On creation it prepares and opens the bundled database through
 * DatabaseHandler, then reads the language row with id "1" to put the current conversation table
 * into the shared Global application object. Each menu button writes a type and title, or a kanji
 * level list and page, into Global and then starts the matching screen with a fade. No extras are
 * put into any Intent, so Global is the only channel carrying the choice. The settings dialog maps
 * radio buttons to conversation table names, storing the choice both in Global and through
 * content.update.
 */
package syvovex.japanese_learn;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

public class MenuActivity extends AppCompatActivity {

    /**
     * Panel holding the JLPT level buttons; forced to GONE in onCreate and then shown or hidden by
     * linear_all through expand_view and collapse_view.
     */
    private LinearLayout kanji_total;
    /**
     * Application-wide state obtained by casting getApplicationContext(); the cast throws
     * ClassCastException unless the manifest declares Global as the application class.
     */
    private Global global;
    private Button advance, anphabe, animal, number, people, food, art;
    /**
     * Database handler opened in onCreate and closed in onDestroy; between those it serves the
     * settings listener and the N5Go to N1Go buttons.
     */
    private DatabaseHandler content;
    /**
     * Rows returned by getLanguage; only the first element's getLang value is read.
     */
    private ArrayList<Content> tam,tam1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_backup);
        /**
         * khoi tao bat dau rate app
         * */
        RateThisApp.init(new RateThisApp.Config(1,4));
        /**
         * tim va goi global lam viec
         * */
        global = (Global)getApplicationContext();
        /**
         * anh xa voi menu lon
         * */
        kanji_total= (LinearLayout) findViewById(R.id.kanj_all);
        // Asks for external storage write permission as soon as the menu opens; the boolean result
        // is not used here, and a user's answer arrives later in onRequestPermissionsResult.
        isStoragePermissionGranted();
        tam = new ArrayList<Content>();

        /**
         *  khai bao db xu lu content
         */
        content = new DatabaseHandler(this);

        /**
         * reset lai menu page
         * */
        kanji_total.setVisibility(View.GONE);
        /**
         *Tao database
         */
        try {
            // A failed copy or creation is turned into an unchecked Error, so onCreate stops
            // instead of carrying on without a database.
            content.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }

        // android.database.SQLException is unchecked, so this catch only rethrows it unchanged and
        // the activity fails to start if the database cannot be opened.
        try {
            content.openDataBase();
        } catch (SQLException sqle) {

            throw sqle;
        }
        /**
         * gan gia tri cho table
         * */
        tam = content.getLanguage("1");
        // Requires getLanguage("1") to return at least one row; an empty list makes get(0) throw
        // IndexOutOfBoundsException before the menu is usable.
        global.setTable(tam.get(0).getLang());

    }

    /**
     * display menu
     * */
    public void linear_all(View v){
        // Toggles on the flag from getDisplay_2 rather than on the panel's visibility: true means
        // the panel is treated as open, so the flag is set false and it collapses; otherwise it is
        // set true and the panel expands.
        if (global.getDisplay_2()){
            global.setDisplay(false);
            collapse_view(kanji_total);
        }
        else{
            global.setDisplay(true);
            expand_view(kanji_total);
        }

    }

    /**
     *   Alphabet for HIRAGANA
     */
    public void anphabe(View v){
        // The type and title are stored in Global before startActivity because the Intent carries
        // nothing; here the hiragana set opens in MainActivityKatakana.
        Intent myIntent = new Intent(this,MainActivityKatakana.class);
        global.setType("hiragana");
        global.setTitle("HIRAGANA");
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     *  Alphabet for KATAKANA
     */
    public void animal(View v){
        // Same screen as anphabe, but with type "katakana" and title "KATAKANA".
        Intent myIntent = new Intent(this,MainActivityKatakana.class);
        global.setType("katakana");
        global.setTitle("KATAKANA");
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     *  FOOD VOCABULARY
     */
    public void food(View v){
        // Opens LessionActivity with type "food" while the title shown is "CONVERSATION".
        Intent myIntent = new Intent(this,LessionActivity.class);
        global.setType("food");
        global.setTitle("CONVERSATION");
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     *  BASIC WORD
     */
    public void number(View v){
        // Opens BasicwordActivity with type "basic_word".
        Intent myIntent = new Intent(this, BasicwordActivity.class);
        global.setType("basic_word");
        global.setTitle("BASIC WORD");
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     *  exit confirmation dialog
     */

    public void exit(View v){
        // Builds a fresh dialog from R.layout.dialog on each call; the back-key handler in
        // onKeyDown builds the same dialog, so layout or text changes must be made in both places.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_message);
        TextView title_under = (TextView) dialog.findViewById(R.id.txt_dialog_message_under);
        ImageView image = (ImageView) dialog.findViewById(R.id.img_dialog_icon);
        Button dialogButtonYes = (Button) dialog.findViewById(R.id.btn_yes);
        Button dialogButtonNo = (Button) dialog.findViewById(R.id.btn_no);

        title_under.setText("");
        title.setText("Do you want exit?");
        dialogButtonNo.setText("No");
        image.setBackgroundResource(R.drawable.home);
        dialogButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit ends the whole process with status 1, not just this activity, so any
                // other open screens and the database handle are dropped without onDestroy.
                System.exit(1);
            }
        });
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void advance(View  v){
        // advance, people and art all open MainActivityKatakana and differ only in the type and
        // title left in Global.
        Intent myIntent = new Intent(this,MainActivityKatakana.class);
        global.setType("advance");
        global.setTitle("ADVANCE");
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    public void people(View v){
        Intent myIntent = new Intent(this,MainActivityKatakana.class);
        global.setType("people");
        global.setTitle("PEOPLE");
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void art(View v){
        Intent myIntent=new Intent(this,MainActivityKatakana.class);
        global.setType("art");
        global.setTitle("ART");
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void listening(View v){
        // Opens the listening list without touching Global, so whatever type was set earlier stays
        // unchanged.
        Intent myIntent = new Intent(this,ListListeningActivity.class);
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void setting(View v){
        // Managed dialog: the activity calls onCreateDialog only on the first showDialog(1), then
        // caches the dialog and reshows it, calling onPrepareDialog every time.
        showDialog(1);
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 1 returns null, which the activity treats as no dialog.
        Dialog dialog = null;

        switch(id) {
            case 1:
                dialog = new Dialog(this);

                dialog.setContentView(R.layout.setting_new);
                final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
                dialog.setTitle(global.getSeting());
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                /**
                 * set check
                 * */
                switch (global.getTable()) {
                    case "conversation":
                        radioGroup.check(R.id.english);
                        break;
                    case "conversation_french":
                        radioGroup.check(R.id.french);
                        break;
                    case "conversation_chinese":
                        radioGroup.check(R.id.chinese);
                        break;
                    case "conversation_korean":
                        radioGroup.check(R.id.korean);
                        break;
                    case "conversation_portuguese":
                        radioGroup.check(R.id.portuguese);
                        break;
                    case "conversation_russian":
                        radioGroup.check(R.id.russian);
                        break;
                    case "conversation_spanish":
                        radioGroup.check(R.id.spanish);
                        break;
                    case "conversation_thai":
                        radioGroup.check(R.id.thai);
                        break;
                    case "conversation_vietnamese":
                        radioGroup.check(R.id.vietnamese);
                        break;
                }
                /**
                 * set change
                 * */
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                                          // Reads the checked id back from radioGroup, which
                                                          // equals checkedId. Each case stores the table name
                                                          // in Global, closes the dialog and persists the name
                                                          // with content.update; for example, tapping French
                                                          // sets "conversation_french" in both places.
                                                          public void onCheckedChanged(RadioGroup group, int checkedId)
                                                          {
                                                              int checked_lang = radioGroup.getCheckedRadioButtonId();
                                                              switch (checked_lang)
                                                              {
                                                                  case R.id.english:
                                                                      global.setTable("conversation");
                                                                      // dismissDialog keeps the managed dialog cached, so
                                                                      // the next showDialog(1) reuses this instance and
                                                                      // its current radio selection.
                                                                      dismissDialog(1);
                                                                      content.update(1,"conversation", "setting");
                                                                      break;
                                                                  case R.id.chinese:
                                                                      global.setTable("conversation_chinese");
                                                                      dismissDialog(1);
                                                                      content.update(1,"conversation_chinese", "setting");
                                                                      break;
                                                                  case R.id.french:
                                                                      global.setTable("conversation_french");
                                                                      dismissDialog(1);
                                                                      content.update(1,"conversation_french", "setting");
                                                                      break;
                                                                  case R.id.korean:
                                                                      global.setTable("conversation_korean");
                                                                      dismissDialog(1);
                                                                      content.update(1,"conversation_korean", "setting");
                                                                      break;
                                                                  case R.id.portuguese:
                                                                      global.setTable("conversation_portuguese");
                                                                      dismissDialog(1);
                                                                      content.update(1,"conversation_portuguese", "setting");
                                                                      break;
                                                                  case R.id.russian:
                                                                      global.setTable("conversation_russian");
                                                                      dismissDialog(1);
                                                                      content.update(1,"conversation_russian", "setting");
                                                                      break;
                                                                  case R.id.spanish:
                                                                      global.setTable("conversation_spanish");
                                                                      dismissDialog(1);
                                                                      content.update(1,"conversation_spanish", "setting");
                                                                      break;
                                                                  case R.id.thai:
                                                                      global.setTable("conversation_thai");
                                                                      dismissDialog(1);
                                                                      content.update(1,"conversation_thai", "setting");
                                                                      break;
                                                                  case R.id.vietnamese:
                                                                      global.setTable("conversation_vietnamese");
                                                                      dismissDialog(1);
                                                                      content.update(1,"conversation_vietnamese", "setting");
                                                                      break;
                                                              }



                                                          }
                                                      }
                );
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
     * Nothing is refreshed for id 1 on reshow, so the radio state seen on reopening is whatever
     * the cached dialog last held, not a fresh reading of Global.
     */
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        switch(id){
            case 1:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default handling that would finish
        // the activity does not run; the user leaves only through the dialog's Yes button. Other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog);
            TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_message);
            TextView title_under = (TextView) dialog.findViewById(R.id.txt_dialog_message_under);
            ImageView image = (ImageView) dialog.findViewById(R.id.img_dialog_icon);
            Button dialogButtonYes = (Button) dialog.findViewById(R.id.btn_yes);
            Button dialogButtonNo = (Button) dialog.findViewById(R.id.btn_no);

            title_under.setText("");
            title.setText("Do you want exit?");
            dialogButtonNo.setText("No");
            image.setBackgroundResource(R.drawable.home);
            dialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.exit(1);
                }
            });
            dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public void onBackPressed() {
        // Only delegates; with the back key handled in onKeyDown, the usual back press does not
        // reach this method.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate; content is used by every kanji button and the
        // settings listener, so nothing may touch it after this.
        content.close();
    }

    /**
     * permisson
     * */
    public  boolean isStoragePermissionGranted() {

        // Runtime permissions exist from API 23 (M). Returns true only when write access is
        // already held; false means a request with code 1 has just been sent and the answer is
        // still pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
    /**
     * result permission
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // requestCode is not checked, so any permission result is handled here. On denial the
        // alert's Back button sends the same request again, so the alert can keep coming back for
        // as long as the user denies it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an empty result means the request was interrupted
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.alert)
                    .setTitle("Permissions denied")
                    .setMessage("You can't download audio to listen. Please click back to set this permission")
                    .setPositiveButton("Back", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton){
                            ActivityCompat.requestPermissions(MenuActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                        }

                    }).show();

        }
    }

    /**
     * rate
     * */
    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start so the library can record the launch before it decides whether the
        // rating dialog is due.
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    /**
     * animation
     * */
    public static void expand_view(final View v) {
        // Measures with the parent's current width fixed and the height unconstrained to get the
        // panel's full natural height; the parent must already be laid out, or its width reads as
        // 0.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targtetHeight = v.getMeasuredHeight();

        // Height is set to 0 before making the view visible so it does not flash at full size
        // before the first animation frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // Height grows linearly with interpolated time: with targtetHeight 300, time 0.5
                // gives 150. The last frame switches to WRAP_CONTENT so later content changes can
                // resize the panel.
                v.getLayoutParams().height = interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targtetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration in milliseconds equals the height in density-independent pixels: 300 px at
        // density 2 gives 150 ms. A zero-height panel gets a zero duration.
        a.setDuration((int) (targtetHeight / v.getContext().getResources()
                .getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void collapse_view(final View v) {

        // Starts from the height measured in the last layout pass. The panel ends GONE with its
        // layout height left at the last frame's value, which expand_view overwrites by
        // re-measuring and setting the height to 0.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Shrinks linearly: with initialHeight 300, time 0.25 gives 300 - 75 = 225.
                    // The final frame hides the view instead of setting the height to 0.
                    v.getLayoutParams().height = initialHeight
                            - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (initialHeight / v.getContext().getResources()
                .getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public void N5Go(View v)
    {

        // Resets the page to 0 and loads the whole N5 kanji list from the database into Global
        // before starting KanjiActivity; the query runs synchronously on the UI thread.
        Intent myIntent = new Intent(this,KanjiActivity.class);
        global.setType_kanji("JLPT N5");
        global.setPage(0);
        global.setKanji(content.getAllKanji("N5"));
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void N4Go(View v)
    {

        // Same flow as N5Go with level "N4".
        Intent myIntent = new Intent(this,KanjiActivity.class);
        global.setType_kanji("JLPT N4");
        global.setPage(0);
        global.setKanji(content.getAllKanji("N4"));
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void N3Go(View v)
    {

        // Same flow as N5Go with level "N3".
        Intent myIntent = new Intent(this,KanjiActivity.class);
        global.setType_kanji("JLPT N3");
        global.setPage(0);
        global.setKanji(content.getAllKanji("N3"));
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void N2Go(View v)
    {

        // Same flow as N5Go with level "N2".
        Intent myIntent = new Intent(this,KanjiActivity.class);
        global.setType_kanji("JLPT N2");
        global.setPage(0);
        global.setKanji(content.getAllKanji("N2"));
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void N1Go(View v)
    {

        // Same flow as N5Go with level "N1".
        Intent myIntent = new Intent(this,KanjiActivity.class);
        global.setType_kanji("JLPT N1");
        global.setPage(0);
        global.setKanji(content.getAllKanji("N1"));
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
