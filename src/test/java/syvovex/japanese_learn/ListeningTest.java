/*
 * Covers the listening screens: the paged list loaded from the server, an item's questions and
 * score, Next and Prev between items, and pull-to-refresh. It also checks that a cut audio
 * download leaves no file and that leaving an item releases its three players. openList takes each
 * test to the list and waits for the first page of three rows.
 */
package syvovex.japanese_learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListeningTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void listPagesInAndAnItemIsAnsweredAndWalkedWithNext() throws Exception {
        ListListeningActivity items = openList();
        ListView list = (ListView) items.findViewById(android.R.id.list);
        assertEquals(" Listening 1", ((NavDrawerItemList) list.getAdapter().getItem(0)).getJp());

        // An idle scroll state asks for the next page, which adds rows 4 and 5 to the three
        // already shown.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(" Listening 5", ((NavDrawerItemList) list.getAdapter().getItem(4)).getJp());

        shadowOf(list).performItemClick(0);
        ListeningActivity item = TestSupport.next(items);
        assertEquals("男：みずをください。", TestSupport.text(item, R.id.text_img).trim());
        // Item 1 shows its picture, while item 2 has none and hides it.
        assertEquals(View.VISIBLE, item.findViewById(R.id.img_quiz).getVisibility());
        TestSupport.click(item, "Question");
        assertEquals(View.VISIBLE, item.findViewById(R.id.main_content).getVisibility());
        // Picking the single correct answer and checking it gives 100%.
        TestSupport.click(item, "Water");
        TestSupport.click(item, "Check");
        assertEquals("Score = 100%", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        TestSupport.click(item, "Next");
        ListeningActivity second = TestSupport.next(item);
        assertEquals("女：がっこうへいきましょう。", TestSupport.text(second, R.id.text_img).trim());
        assertEquals(View.GONE, second.findViewById(R.id.img_quiz).getVisibility());
        // Item 2's audio is saved when its download finishes, and item 1's audio is already on
        // disk.
        TestSupport.waitFor(() -> TestSupport.stored("listening_jp", "2").length() > 0);
        assertTrue(TestSupport.stored("listening_jp", "1").isFile());

        TestSupport.click(second, "Prev");
        ListeningActivity first = TestSupport.next(second);
        assertEquals("男：みずをください。", TestSupport.text(first, R.id.text_img).trim());
        // Prev on the first item starts nothing and keeps the screen open.
        TestSupport.click(first, "Prev");
        assertFalse(first.isFinishing());
    }

    private static ListListeningActivity openList() throws Exception {
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "LISTENING");
        ListListeningActivity items = TestSupport.next(menu);
        ListView list = (ListView) items.findViewById(android.R.id.list);
        // The list fills in after an asynchronous load, so the adapter can be null or short until
        // the first page arrives.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return items;
    }

    @Test
    public void anItemShowsEachOfItsQuestions() throws Exception {
        ListListeningActivity items = openList();
        shadowOf((ListView) items.findViewById(android.R.id.list)).performItemClick(2);
        ListeningActivity item = TestSupport.next(items);
        LinearLayout questions = (LinearLayout) item.findViewById(R.id.boder);
        // Questions sit at children 0 and 2; the view between them belongs to the first question.
        assertEquals("What time is it?", ((TextView) questions.getChildAt(0)).getText().toString());
        assertEquals("Who asks?", ((TextView) questions.getChildAt(2)).getText().toString());
        TestSupport.click(item, "Question");
        TestSupport.click(item, "Nine");
        TestSupport.click(item, "A man");
        TestSupport.click(item, "Check");
        assertEquals("Score = 100%", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pullToRefreshLoadsTheFirstPageAgainOnce() throws Exception {
        ListListeningActivity items = openList();
        ListView list = (ListView) items.findViewById(android.R.id.list);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) items.findViewById(R.id.swipe);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        list.layout(0, 0, list.getWidth() + 1, list.getHeight() + 1); // a layout pass with no new measure, as while scrolling
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        // After the refresh the list and Global both hold the first page's three rows once, not
        // the first page added on top of the rows already loaded.
        assertEquals(3, ((Global) items.getApplication()).getRow_all().size());
    }

    @Test
    public void aCutDownloadLeavesNoFileAndLeavingReleasesThePlayers() throws Exception {
        ListListeningActivity items = openList();
        TestSupport.holdDownloads();
        server.dropDownloads();
        shadowOf((ListView) items.findViewById(android.R.id.list)).performItemClick(0);
        ActivityController<ListeningActivity> controller = TestSupport.start(items);
        // The held download runs against a server that drops it, and no partial audio file remains
        // for item 1.
        TestSupport.runHeld();
        assertFalse(TestSupport.stored("listening_jp", "1").exists());

        controller.pause().stop().destroy();
        // Destroying the item moves every one of its three players to END.
        for (String player : new String[] {"mediaPlayer", "mediaPlayerAll", "mediaPlayerVoca"}) {
            MediaPlayer released = ReflectionHelpers.getField(controller.get(), player);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
        }
    }
}
