/*
 * Checks the rate prompt shown on menu start, and the confirm dialog shown before exit. The prompt
 * appears only after enough launches and enough days since the first launch, leads to the store
 * page, and does not return once answered. The exit button and the back key each open a dialog
 * whose No button keeps the menu running.
 */
package syvovex.japanese_learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitAndRateTest {
    @Test
    public void ratePromptWaitsForBothThresholdsAndStopsOnceAnswered() {
        MenuActivity menu = null;
        // Four launches stay under the launch threshold, so no prompt appears however recent the
        // install date is.
        for (int start = 1; start <= 4; start++) {
            menu = TestSupport.openMenu();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        SharedPreferences pref = menu.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        long firstStart = pref.getLong("rta_install_date", 0);
        // Moves the stored first-start time back by 2 days (2 * 24 * 60 * 60 * 1000 = 172,800,000
        // ms), so the next launch meets both thresholds.
        pref.edit().putLong("rta_install_date", firstStart - 2 * 24 * 60 * 60 * 1000L).commit();

        menu = TestSupport.openMenu();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=syvovex.japanese_learn", store.getDataString());

        // Clearing the recorded dialogs means the null check below sees only what the next launch
        // shows.
        ShadowAlertDialog.reset();
        TestSupport.openMenu();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void exitButtonAndBackKeyAskFirstAndNoCloses() {
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "EXIT");
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Do you want exit?", TestSupport.text(exit.getWindow().getDecorView(), R.id.txt_dialog_message));
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());

        // The back key builds a new dialog rather than reusing the one from the exit button, and
        // No leaves the menu running.
        TestSupport.pressBack(menu);
        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back != exit && back.isShowing());
        back.findViewById(R.id.btn_no).performClick();
        assertFalse(back.isShowing());
        assertFalse(menu.isFinishing());
    }
}
