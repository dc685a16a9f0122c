/*
 * Covers the kana slide screen and what hangs off it: audio played and images saved as slides
 * move, the list popup, held and cut downloads, and the settings dialog. It also covers the kana
 * quiz, and the CircleDisplay download view on its own. The quiz tests find the right answer
 * through rightChoice, which matches the shown picture's id to a hiragana row. The slide tests
 * reach the screen through the HIRAGANA, KATAKANA and ART menu entries.
 */
package syvovex.japanese_learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class KanaTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void hiraganaNextPlaysTheNextItemAndSavesItsAudio() throws Exception {
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "HIRAGANA");
        MainActivityKatakana slides = TestSupport.next(menu);
        SliderLayout slider = (SliderLayout) slides.findViewById(R.id.slider);
        // Opening the screen plays the first slide's audio straight from its URL.
        assertEquals(DataSource.toDataSource("http://app.example/audio/kana/1.mp3"), TestSupport.played.get(0));

        TestSupport.click(slides, "Next");
        assertEquals(1, slider.getCurrentPosition());
        assertTrue(TestSupport.played.contains(DataSource.toDataSource("http://app.example/audio/kana/2.mp3")));
        // The image of the new slide is saved once the download finishes, while image 1 is already
        // on disk from the first slide.
        TestSupport.waitFor(() -> TestSupport.stored("image", "2").length() > 0);
        assertTrue(TestSupport.stored("image", "1").isFile());
    }

    @Test
    public void listPopupReopensTheScreenOnTheTappedItem() {
        TestSupport.holdDownloads();
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "KATAKANA");
        MainActivityKatakana slides = TestSupport.next(menu);
        TestSupport.click(slides, "List");
        // The list popup shows all five katakana rows.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        assertEquals(5, list.getAdapter().getCount());

        // Tapping index 3 finishes the screen and opens a new one on that slide. Katakana ids
        // start at 6, so index 3 is id 9 (6, 7, 8, 9), and 9.mp3 is played.
        shadowOf(list).performItemClick(3);
        assertTrue(slides.isFinishing());
        MainActivityKatakana reopened = TestSupport.next(slides);
        assertEquals(3, ((SliderLayout) reopened.findViewById(R.id.slider)).getCurrentPosition());
        assertTrue(TestSupport.played.contains(DataSource.toDataSource("http://app.example/audio/kana/9.mp3")));
        // Clicking the slider replays the current slide's audio, which is still 9.mp3.
        reopened.onSliderClick(null);
        assertEquals(DataSource.toDataSource("http://app.example/audio/kana/9.mp3"),
                TestSupport.played.get(TestSupport.played.size() - 1));
    }

    @Test
    public void downloadsKeepToTheirItemWhenTheSlideMovesAndACutOneLeavesNoFile() throws Exception {
        TestSupport.holdDownloads();
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "HIRAGANA");
        MainActivityKatakana slides = TestSupport.next(menu);
        TestSupport.click(slides, "Next");
        // Both downloads run only after the slide has already moved, yet each image is saved under
        // its own item's id, 1 and 2.
        TestSupport.runHeld();
        assertTrue(TestSupport.stored("image", "1").length() > 0);
        assertTrue(TestSupport.stored("image", "2").length() > 0);

        server.dropDownloads();
        TestSupport.click(slides, "Next");
        TestSupport.runHeld();
        // The third slide's download is dropped by the server, and no file is left for id 3.
        assertFalse(TestSupport.stored("image", "3").exists());
    }

    @Test
    public void optionsMenuShowsTheSlideSettings() {
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "ART");
        MainActivityKatakana slides = TestSupport.next(menu);
        // The options item opens the slide settings dialog, and picking a transition such as Fade
        // closes it.
        shadowOf(slides).clickMenuItem(R.id.action_settings);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertNotNull(settings.findViewById(R.id.auto));
        ((RadioButton) settings.findViewById(R.id.Fade)).performClick();
        assertFalse(settings.isShowing());
    }

    @Test
    public void quizCountsRightAndWrongAnswersAndBackResetsTheScore() {
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "HIRAGANA");
        MainActivityKatakana slides = TestSupport.next(menu);
        TestSupport.click(slides, "Check");
        WordCheckActivity quiz = TestSupport.next(slides);
        Global global = (Global) quiz.getApplication();
        assertEquals("hiragana", global.getType_test());
        RadioGroup choices = (RadioGroup) ((ViewGroup) quiz.findViewById(R.id.button_check)).getChildAt(0);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < choices.getChildCount(); i++) {
            names.add(((RadioButton) choices.getChildAt(i)).getText().toString());
        }
        // The four choices have distinct names, all drawn from the five hiragana names.
        assertEquals(4, names.size());
        assertTrue(Set.of("a", "i", "u", "e", "o").containsAll(names));

        RadioButton right = rightChoice(quiz, choices);
        right.performClick();
        // The right answer is marked with a solid colour background, and the score becomes 1/1.
        assertTrue(right.getBackground() instanceof ColorDrawable);
        assertEquals("Score: 1/1", ((TextView) quiz.findViewById(R.id.check_score)).getText().toString());
        (choices.getChildAt(0) == right ? choices.getChildAt(1) : choices.getChildAt(0)).performClick();
        right.performClick();
        assertEquals("Score: 1/1", ((TextView) quiz.findViewById(R.id.check_score)).getText().toString());

        // The next question opens as a new activity that keeps the running score.
        TestSupport.click(quiz, "Next");
        WordCheckActivity nextQuestion = TestSupport.next(quiz);
        assertEquals("Score: 1/1", ((TextView) nextQuestion.findViewById(R.id.check_score)).getText().toString());
        RadioGroup next = (RadioGroup) ((ViewGroup) nextQuestion.findViewById(R.id.button_check)).getChildAt(0);
        (next.getChildAt(0) == rightChoice(nextQuestion, next) ? next.getChildAt(1) : next.getChildAt(0)).performClick();
        assertTrue(shadowOf(nextQuestion.getSystemService(Vibrator.class)).isVibrating());
        assertEquals("Score: 1/2", ((TextView) nextQuestion.findViewById(R.id.check_score)).getText().toString());
        // Back clears both hiragana counters in Global and finishes the quiz.
        TestSupport.click(nextQuestion, "Back");
        assertEquals(0, global.getHiragana_total());
        assertEquals(0, global.getHiragana_current());
        assertTrue(nextQuestion.isFinishing());
    }

    /** The choice that names the kana whose picture the quiz shows. */
    private static RadioButton rightChoice(WordCheckActivity quiz, RadioGroup choices) {
        String picture = ((SliderLayout) quiz.findViewById(R.id.slider)).getCurrentSlider().getUrl();
        // Takes the file name without .png as the id; for example, ".../kana/3.png" gives "3".
        String id = picture.substring(picture.lastIndexOf('/') + 1, picture.length() - ".png".length());
        // Scans a new DatabaseHandler's hiragana rows for that id and returns the choice labelled
        // with the row's name, or fails the test if no row matches.
        for (Content kana : new DatabaseHandler(quiz).getAll("hiragana")) {
            if (kana.getId().equals(id)) {
                return (RadioButton) TestSupport.find(choices, kana.getName());
            }
        }
        throw new AssertionError("no kana " + id);
    }

    @Test
    public void backKeyLeavesTheQuizAndEndsItsAdCheck() throws Exception {
        MenuActivity menu = TestSupport.openMenu();
        TestSupport.click(menu, "HIRAGANA");
        MainActivityKatakana slides = TestSupport.next(menu);
        TestSupport.click(slides, "Check");
        WordCheckActivity quiz = TestSupport.next(slides);
        TestSupport.leaveWithBackKey(quiz);
    }

    @Test
    public void downloadCircleReportsTouchSelectionOnlyWhenTouchIsEnabled() {
        // Built with no attributes and laid out as a 100 by 100 square, so its centre is at (50,
        // 50).
        CircleDisplay circle = new CircleDisplay(RuntimeEnvironment.getApplication(), null);
        circle.layout(0, 0, 100, 100);
        List<String> events = new ArrayList<>();
        circle.setSelectionListener(new CircleDisplay.SelectionListener() {
            public void onSelectionUpdate(float val, float maxval) {
                events.add("update " + val + "/" + maxval);
            }

            public void onValueSelected(float val, float maxval) {
                events.add("selected " + val + "/" + maxval);
            }
        });
        circle.showValue(0, 100f, false);
        // Touch is not enabled yet, so this press reports nothing to the listener.
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        assertTrue(events.isEmpty());

        circle.setTouchEnabled(true);
        circle.setStepSize(0.5f);
        // With touch on, the press at (100, 50), due east of the centre, reports an update of 25
        // of 100. The release at (50, 100), due south, reports a selection of 50. Both values sit
        // on the 0.5 step.
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 100, 0));
        assertEquals(List.of("update 25.0/100.0", "selected 50.0/100.0"), events);
    }
}
