/*
 * Checks the JLPT kanji path: the menu's level sub-list toggles open and closed, a page's answers
 * are scored, and the Prev and Next buttons are hidden at the first and last pages.
 */
package syvovex.japanese_learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KanjiTest {
    @Test
    public void subMenuOpensAndCloses() {
        MenuActivity menu = TestSupport.openMenu();
        View levels = menu.findViewById(R.id.kanj_all);
        // The level list starts hidden; each JLPT KANJI click flips its visibility and Global's
        // display flag together.
        assertEquals(View.GONE, levels.getVisibility());
        TestSupport.click(menu, "JLPT KANJI");
        assertEquals(View.VISIBLE, levels.getVisibility());
        assertTrue(((Global) menu.getApplication()).getDisplay_2());
        TestSupport.click(menu, "JLPT KANJI");
        assertFalse(((Global) menu.getApplication()).getDisplay_2());
    }

    @Test
    public void n5PageIsScoredAgainstItsAnswersAndPagesStopAtTheEnds() {
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "JLPT N5");
        KanjiActivity page = TestSupport.next(menu);
        assertEquals("JLPT N5", TestSupport.text(page, R.id.title_kanji));
        // On the first page Prev is hidden and Next is shown; on the last page it is the other way
        // round.
        assertEquals(View.GONE, page.findViewById(R.id.check_prev).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.check_next).getVisibility());

        TestSupport.click(page, "Check");
        // Check with nothing chosen only shows a toast and opens no score dialog.
        assertEquals("Please chose your answer", ShadowToast.getTextOfLatestToast());

        LinearLayout questions = (LinearLayout) page.findViewById(R.id.boder);
        assertEquals(4, questions.getChildCount());
        // Two of the four questions get an answer here, one by its label and one by the option
        // view id 12, and the score comes to 50%.
        TestSupport.click(page, "やま");
        questions.getChildAt(3).findViewById(12).performClick();
        TestSupport.click(page, "Check");
        assertEquals("Score = 50%", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The views with ids 2 and 11 are given solid colour backgrounds once the answers are
        // checked.
        assertTrue(questions.findViewById(2).getBackground() instanceof ColorDrawable);
        assertTrue(questions.findViewById(11).getBackground() instanceof ColorDrawable);

        TestSupport.click(page, "Next");
        KanjiActivity last = TestSupport.next(page);
        assertEquals(View.VISIBLE, last.findViewById(R.id.check_prev).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.check_next).getVisibility());
        TestSupport.click(last, "Prev");
        // Prev from the last page sets Global's page index back to 0.
        assertEquals(0, ((Global) last.getApplication()).getPage());
    }
}
