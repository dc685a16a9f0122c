/*
 * Covers the conversation path: picking a language in the setting dialog, the lesson list for that
 * language's table, and a lesson's tabs, line audio and Prev/Next bounds. It also checks how held
 * and cut downloads land on disk, and that destroying the lesson releases its three media players.
 * Each test starts from MenuActivity and follows the activities it launches, using TestSupport and
 * the server rule.
 */
package syvovex.japanese_learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void choosingALanguageStoresItAndListsThatTablesLessons() {
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "SETTING");
        Dialog setting = ShadowDialog.getLatestDialog();
        RadioGroup languages = (RadioGroup) setting.findViewById(R.id.radioGroup);
        // English is the checked language before any choice is made, and checking another radio
        // button closes the dialog at once.
        assertEquals(R.id.english, languages.getCheckedRadioButtonId());
        languages.check(R.id.french);
        assertFalse(setting.isShowing());

        Global global = (Global) menu.getApplication();
        // Resetting Global to the plain table and reopening the menu shows that the French choice
        // was stored and is read back on start, not merely held in Global.
        global.setTable("conversation");
        TestSupport.openMenu();
        assertEquals("conversation_french", global.getTable());

        TestSupport.click(menu, "CONVERSATION");
        LessionActivity lessons = TestSupport.next(menu);
        ListView list = (ListView) lessons.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // The equ column shows the lesson number, here 2 for the second row.
        assertEquals("2", TestSupport.text(row, R.id.equ));
        assertEquals("Leçon 2: Ogenki desu ka", TestSupport.text(row, R.id.name));
    }

    @Test
    public void aLessonShowsItsLinesAndTabsAndNextPrevStayInTheTable() throws Exception {
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "CONVERSATION");
        LessionActivity lessons = TestSupport.next(menu);
        shadowOf((ListView) lessons.findViewById(android.R.id.list)).performItemClick(0);
        ConversationActivity lesson = TestSupport.next(lessons);
        assertEquals("Lesson 1: Hajimemashite", TestSupport.text(lesson, R.id.name_listening));

        // The first child of main_content holds one row per dialogue line, here two.
        ViewGroup lines = (ViewGroup) ((ViewGroup) lesson.findViewById(R.id.main_content)).getChildAt(0);
        assertEquals(2, lines.getChildCount());
        assertEquals("はじめまして。", TestSupport.text(lines.getChildAt(0), R.id.con_text));
        assertEquals("Yoroshiku onegaishimasu.", TestSupport.text(lines.getChildAt(1), R.id.con_ro));
        // Each tab shows its own container and hides the others; Meaning makes main_content_en
        // visible and main_content gone.
        TestSupport.click(lesson, "Meaning");
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.main_content_en).getVisibility());
        assertEquals(View.GONE, lesson.findViewById(R.id.main_content).getVisibility());
        assertEquals("Pleased to meet you.", TestSupport.text(lesson, R.id.con_text_en_right));
        TestSupport.click(lesson, "Grammar");
        assertEquals("よろしくおねがいします", TestSupport.text(((ViewGroup) ((ViewGroup) lesson.findViewById(R.id.main_content_gra))
                .getChildAt(0)).getChildAt(1), R.id.header_grammar));
        TestSupport.click(lesson, "Vocabulary");
        assertEquals("はじめまして (hajimemashite)", TestSupport.text(lesson, R.id.text_voca));

        TestSupport.waitFor(() -> TestSupport.stored("mp3", "1").length() > 0);
        lines.getChildAt(1).performClick();
        assertTrue(TestSupport.played.contains(DataSource.toDataSource("http://app.example/audio/conversation/1_1.mp3")));
        TestSupport.waitFor(() -> TestSupport.stored("mp3", "1_1").length() > 0);

        // Lesson 1 is the lowest id in the table, so Prev starts nothing; after Next, lesson 2 is
        // the highest, so Next from it starts nothing either.
        TestSupport.click(lesson, "Prev");
        assertNull(shadowOf(lesson).getNextStartedActivity());
        TestSupport.click(lesson, "Next");
        ConversationActivity second = TestSupport.next(lesson);
        assertEquals("Lesson 2: Ogenki desu ka", TestSupport.text(second, R.id.name_listening));
        TestSupport.click(second, "Next");
        assertNull(shadowOf(second).getNextStartedActivity());
        TestSupport.click(second, "Prev");
        assertEquals("Lesson 1: Hajimemashite", TestSupport.text(TestSupport.next(second), R.id.name_listening));
    }

    @Test
    public void aPendingDownloadKeepsItsLineACutOneLeavesNoFileAndLeavingReleasesThePlayers() throws Exception {
        // With an empty file named 1 already in place, the lesson's own audio exists before the
        // screen opens.
        assertTrue(TestSupport.stored("mp3", "").mkdirs());
        assertTrue(TestSupport.stored("mp3", "1").createNewFile());
        TestSupport.holdDownloads();
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "CONVERSATION");
        LessionActivity lessons = TestSupport.next(menu);
        shadowOf((ListView) lessons.findViewById(android.R.id.list)).performItemClick(0);
        ActivityController<ConversationActivity> controller = TestSupport.start(lessons);
        ConversationActivity lesson = controller.get();
        ViewGroup lines = (ViewGroup) ((ViewGroup) lesson.findViewById(R.id.main_content)).getChildAt(0);
        lines.getChildAt(0).performClick();
        assertTrue(TestSupport.stored("mp3", "1_1").createNewFile());
        lines.getChildAt(1).performClick();
        TestSupport.runHeld();
        assertTrue(TestSupport.stored("mp3", "1_0").length() > 0);

        server.dropDownloads();
        ViewGroup words = (ViewGroup) ((ViewGroup) lesson.findViewById(R.id.main_content_voc)).getChildAt(0);
        // Vocabulary rows carry their index as view id, so id 0 is the first word, whose cut
        // download must leave no 1voca_0 file.
        words.findViewById(0).performClick();
        TestSupport.runHeld();
        assertFalse(TestSupport.stored("mp3", "1voca_0").exists());

        // Destroying the activity must move every one of its three players to END, the state
        // MediaPlayer.release leaves them in.
        controller.pause().stop().destroy();
        for (String player : new String[] {"mediaPlayer", "mediaPlayerAll", "mediaPlayerVoca"}) {
            MediaPlayer released = ReflectionHelpers.getField(lesson, player);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
        }
    }

    @Test
    public void backOnTheLessonListEndsItsAdCheck() throws Exception {
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "CONVERSATION");
        LessionActivity lessons = TestSupport.next(menu);
        TestSupport.leaveWithBackKey(lessons);
    }
}
