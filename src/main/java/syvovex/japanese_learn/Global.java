/*
 * Process-wide holder of shared app state: onCreate stores this Application instance in a static
 * field that getInstance returns, so screens can pass the current selection (type, title, table,
 * lesson, page, position, ranges and Content lists) through getters and setters. It also lazily
 * builds one Volley RequestQueue that all callers share. Nothing is persisted, so the values last
 * only as long as the process.
 */
package syvovex.japanese_learn;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class Global extends Application {
    private static Global mInstance;
    private RequestQueue mRequestQueue;
    /**
     * banner_ad, full_ad and seting have getters but no setters, so they keep these initial
     * values.
     */
    private String banner_ad = "YOUR_ADMOB_BANNER_ID";
    private String full_ad = "YOUR_ADMOB_FULLSCREEN_ID";
    private String seting = "Setting";
    private String type, title, type_test, table, lesson, type_kanji;
    /**
     * The row index is kept as text; getRow and setRow convert it to and from int.
     */
    private String row_listening = "0";
    private String slide_type = "Default";
    private boolean slide_auto = false;
    private boolean display = false;
    /**
     * Stays -1 until set_position is called.
     */
    private int position = -1;
    private int hiragana_current = 0, hiragana_total = 0;
    private int page = 0, min = 0, max = 0;
    private ArrayList<Content> kanji, row_all;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null until onCreate has run; synchronized guards only this read, not the setters
     * below.
     */
    public static synchronized Global getInstance() {
        return mInstance;
    }

    /**
     * The first call creates the queue from the application context, which lives as long as the
     * process; later calls reuse that queue.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }

    public String getBanner_ad() { return banner_ad; }
    public String getFull_ad() { return full_ad; }
    public String getSeting() { return seting; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getType_test() { return type_test; }
    public void setType_test(String type_test) { this.type_test = type_test; }
    public String getSlide_type() { return slide_type; }
    /**
     * slide_type and slide_auto have no setters, so these getters return "Default" and false.
     */
    public Boolean getSlide_auto() { return slide_auto; }
    public int get_position() { return position; }
    public void set_position(int position) { this.position = position; }
    public int getHiragana_current() { return hiragana_current; }
    public void setHiragana_current(int hiragana_current) { this.hiragana_current = hiragana_current; }
    public int getHiragana_total() { return hiragana_total; }
    public void setHiragana_total(int hiragana_total) { this.hiragana_total = hiragana_total; }

    public String getTable() { return table; }
    public void setTable(String table) { this.table = table; }
    public String getLesson() { return lesson; }
    public void setLesson(String lesson) { this.lesson = lesson; }

    /**
     * Reads the display flag, which starts false; setDisplay unboxes its Boolean on assignment, so
     * passing null throws NullPointerException.
     */
    public Boolean getDisplay_2() { return display; }
    public void setDisplay(Boolean display) { this.display = display; }
    public String getType_kanji() { return type_kanji; }
    public void setType_kanji(String type_kanji) { this.type_kanji = type_kanji; }
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public ArrayList<Content> getKanji() { return kanji; }
    public void setKanji(ArrayList<Content> kanji) { this.kanji = kanji; }

    public ArrayList<Content> getRow_all() { return row_all; }
    public void setRow_all(ArrayList<Content> row_all) { this.row_all = row_all; }
    public String getRow_listening() { return row_listening; }
    public void setRow_listening(String row_listening) { this.row_listening = row_listening; }
    /**
     * Throws NumberFormatException if setRow_listening stored non-numeric text; the default "0"
     * parses to 0.
     */
    public int getRow() { return Integer.parseInt(row_listening); }
    public void setRow(int row) { this.row_listening = String.valueOf(row); }
    public int getMin() { return min; }
    public void setMin(int min) { this.min = min; }
    public int getMax() { return max; }
    public void setMax(int max) { this.max = max; }
}
