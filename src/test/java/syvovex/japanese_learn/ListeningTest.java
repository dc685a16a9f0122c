package syvovex.japanese_learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListeningTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void listPagesInAndAnItemIsAnsweredAndWalkedWithNext() throws Exception {
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "LISTENING");
        ListListeningActivity items = TestSupport.next(menu);
        ListView list = (ListView) items.findViewById(android.R.id.list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(" Listening 1", ((NavDrawerItemList) list.getAdapter().getItem(0)).getJp());

        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(" Listening 5", ((NavDrawerItemList) list.getAdapter().getItem(4)).getJp());

        shadowOf(list).performItemClick(0);
        ListeningActivity item = TestSupport.next(items);
        assertEquals("男：みずをください。", TestSupport.text(item, R.id.text_img).trim());
        assertEquals(View.VISIBLE, item.findViewById(R.id.img_quiz).getVisibility());
        TestSupport.click(item, "Question");
        assertEquals(View.VISIBLE, item.findViewById(R.id.main_content).getVisibility());
        TestSupport.click(item, "Water");
        TestSupport.click(item, "Check");
        assertEquals("Score = 100%", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        TestSupport.click(item, "Next");
        ListeningActivity second = TestSupport.next(item);
        assertEquals("女：がっこうへいきましょう。", TestSupport.text(second, R.id.text_img).trim());
        assertEquals(View.GONE, second.findViewById(R.id.img_quiz).getVisibility());
        TestSupport.waitFor(() -> TestSupport.stored("listening_jp", "2").length() > 0);
        assertTrue(TestSupport.stored("listening_jp", "1").isFile());

        TestSupport.click(second, "Prev");
        ListeningActivity first = TestSupport.next(second);
        assertEquals("男：みずをください。", TestSupport.text(first, R.id.text_img).trim());
        TestSupport.click(first, "Prev");
        assertFalse(first.isFinishing());
    }
}
