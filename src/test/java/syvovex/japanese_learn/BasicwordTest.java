/*
 * Drives the basic-word screen from the menu under Robolectric, against the test server. One test
 * taps a category in the RecyclerView and checks that the word list switches to it. The other
 * tests play a word's audio and check what lands on disk. They cover a download that is cut off
 * and one that finishes after another word has been tapped. A fourth test leaves with the back
 * key.
 */
package syvovex.japanese_learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BasicwordTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Sends a down and an up at the centre of the child, 50 ms apart, which a gesture detector
     * reads as a single tap rather than a long press or a scroll.
     */
    private static void tap(RecyclerView view, View child) {
        long now = SystemClock.uptimeMillis();
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void foodCategoryListsFoodWordsAndATapDownloadsTheWordAudio() throws Exception {
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "BASIC WORD");
        BasicwordActivity words = TestSupport.next(menu);
        ListView list = (ListView) words.findViewById(android.R.id.list);
        assertEquals("こんにちは", ((NavDrawerItemList) list.getAdapter().getItem(0)).getJp());

        RecyclerView categories = (RecyclerView) words.findViewById(R.id.recycler_view);
        // Draining the main looper lets the RecyclerView lay out its children, so getChildCount
        // reports the six category rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, categories.getChildCount());
        // Child 1 is the Food category; tapping it retitles the screen and reloads the list with
        // that category's two words.
        tap(categories, categories.getChildAt(1));
        assertEquals("Food", ((TextView) words.findViewById(R.id.title_word)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        NavDrawerItemList sushi = (NavDrawerItemList) list.getAdapter().getItem(0);
        assertEquals("sushi", sushi.getRo());

        // No file is stored for the word yet, so the first click shows the Downloading toast and
        // plays the remote URL.
        shadowOf(list).performItemClick(0);
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.played.contains(DataSource.toDataSource("http://app.example/audio/word/3.mp3")));
        File saved = TestSupport.stored("word", sushi.getid());
        // Once the saved file has bytes and the looper is idle, a second click should play the
        // local path instead of the URL.
        TestSupport.waitFor(() -> saved.length() > 0 && shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(list).performItemClick(0);
        assertEquals(DataSource.toDataSource(saved.getPath()), TestSupport.played.get(TestSupport.played.size() - 1));
    }

    @Test
    public void aCutDownloadLeavesNoFileAndAPendingOneKeepsItsWord() throws Exception {
        // From here, downloads are held until runHeld, so the test can change how the server
        // behaves between a download starting and finishing.
        TestSupport.holdDownloads();
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "BASIC WORD");
        BasicwordActivity words = TestSupport.next(menu);
        ListView list = (ListView) words.findViewById(android.R.id.list);
        String hello = ((NavDrawerItemList) list.getAdapter().getItem(0)).getid();
        String thanks = ((NavDrawerItemList) list.getAdapter().getItem(1)).getid();

        // With downloads dropped, the held download of the first word fails, and the assertion
        // checks that no partial file is left behind.
        server.dropDownloads();
        shadowOf(list).performItemClick(0);
        TestSupport.runHeld();
        assertFalse(TestSupport.stored("word", hello).exists());

        server.serveDownloads();
        shadowOf(list).performItemClick(0);
        // Creating an empty file for the second word makes its audio already present, so clicking
        // it does not start a download of its own. After runHeld, the first word's file must have
        // bytes, which shows that the pending download saved under the word it was started for.
        assertTrue(TestSupport.stored("word", thanks).createNewFile());
        shadowOf(list).performItemClick(1);
        TestSupport.runHeld();
        assertTrue(TestSupport.stored("word", hello).length() > 0);
    }

    @Test
    public void backKeyLeavesTheWordsAndEndsTheirAdCheck() throws Exception {
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "BASIC WORD");
        BasicwordActivity words = TestSupport.next(menu);
        TestSupport.leaveWithBackKey(words);
    }
}
