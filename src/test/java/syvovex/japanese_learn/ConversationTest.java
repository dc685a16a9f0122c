package syvovex.japanese_learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        assertEquals(R.id.english, languages.getCheckedRadioButtonId());
        languages.check(R.id.french);
        assertFalse(setting.isShowing());

        Global global = (Global) menu.getApplication();
        global.setTable("conversation");
        TestSupport.openMenu();
        assertEquals("conversation_french", global.getTable());

        TestSupport.click(menu, "CONVERSATION");
        LessionActivity lessons = TestSupport.next(menu);
        ListView list = (ListView) lessons.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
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

        ViewGroup lines = (ViewGroup) ((ViewGroup) lesson.findViewById(R.id.main_content)).getChildAt(0);
        assertEquals(2, lines.getChildCount());
        assertEquals("はじめまして。", TestSupport.text(lines.getChildAt(0), R.id.con_text));
        assertEquals("Yoroshiku onegaishimasu.", TestSupport.text(lines.getChildAt(1), R.id.con_ro));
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
}
