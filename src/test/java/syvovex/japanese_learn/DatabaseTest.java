/*
 * Exercises DatabaseHandler directly, through the same query methods the screens use for each
 * table family: kana, words, kanji, conversation and setting. It also checks that opening the menu
 * leaves Global holding the stored conversation table.
 */
package syvovex.japanese_learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    @Test
    public void menuOpensTheDatabaseAndStoresTheLanguageInGlobal() {
        MenuActivity menu = TestSupport.openMenu();
        // With no language chosen yet, the stored table name is the plain conversation table.
        assertEquals("conversation", ((Global) menu.getApplication()).getTable());
    }

    @Test
    public void everyTableFamilyIsReadAsTheActivitiesReadIt() throws Exception {
        DatabaseHandler content = new DatabaseHandler(RuntimeEnvironment.getApplication());
        content.createDataBase();
        content.openDataBase();

        // The five katakana rows start at id 6, after the hiragana ids. getAll() with no argument
        // returns all 25 kana rows, starting from id 1.
        ArrayList<Content> kana = content.getAll("katakana");
        assertEquals(5, kana.size());
        assertEquals("ka", kana.get(0).getName());
        assertEquals("http://app.example/audio/kana/6.mp3", kana.get(0).getAudio());
        assertEquals("http://app.example/image/kana/6.png", kana.get(0).getImage());
        // getFromId looks a row up again by its id and gives the stroke-order image URL.
        assertEquals("http://app.example/draw/6.png", content.getFromId(kana.get(0).getId()).get(0).getDraw());
        assertEquals(25, content.getAll().size());
        assertEquals("http://app.example/audio/kana/1.mp3", content.getAll().get(0).getAudio());

        Content word = content.getAllWordFrom("food").get(0);
        assertEquals("すし", word.getJp());
        assertEquals("sushi", word.getRo());
        assertEquals("http://app.example/audio/word/3.mp3", word.getAudio());

        ArrayList<Content> kanji = content.getAllKanji("N3");
        assertEquals(2, kanji.size());
        assertTrue(kanji.get(0).getQuestion().contains("\"data1\""));
        // Kanji answers are a JSON object keyed ans0, ans1, and so on, one entry per question in
        // the row.
        assertEquals("{\"ans0\":\"2\",\"ans1\":\"1\"}", kanji.get(0).getAnswer());

        ArrayList<Content> lessons = content.getAllConversation("conversation_spanish");
        assertEquals("Lección 1: Hajimemashite", lessons.get(0).getName());
        Content lesson = content.getAllConversationFrom(lessons.get(1).getId(), "conversation_spanish").get(0);
        assertTrue(lesson.getContent().contains("¿Cómo estás?"));
        assertTrue(lesson.getGrammar().startsWith("{\"grammar0\""));
        assertTrue(lesson.getVocabulary().contains("\"text1\""));
        // getMinMaxRowConv returns a single row whose min and max are the lowest and highest
        // lesson ids, 1 and 2; these are the bounds Prev and Next respect.
        Content range = content.getMinMaxRowConv("conversation_spanish").get(0);
        assertEquals(1, range.getMin());
        assertEquals(2, range.getMax());

        // Writes the language into row 1 of the setting table and reads it back by the same id.
        content.update(1, "conversation_thai", "setting");
        assertEquals("conversation_thai", content.getLanguage("1").get(0).getLang());
    }
}
