/*
 * Robolectric tests that launch the app's launcher activity and drive the quiz through its four
 * answer buttons, checking the shown kanji and kana, the meanings offered, the progress line,
 * button colours and when the buttons are enabled. Before each test, launch() builds a fresh
 * activity and loads the kanji, kana and english arrays, which the tests read by a shared index.
 * shownIndex maps the displayed kanji to that index, rightButton finds the button holding its
 * meaning, and answer taps a button and checks the feedback. Delayed work on the main looper runs
 * only when idle advances its clock.
 */
package com.zentavia.jlptn5kanjipractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private Button[] buttons;
    private List<String> kanji;
    private String[] kana;
    private String[] english;

    @Before
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the package's launch intent no longer resolves to MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so a first kanji is already
        // on screen.
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The order A to D matters, because the round-trip test picks buttons[n % 4].
        buttons = new Button[] {button(R.id.answer_a), button(R.id.answer_b), button(R.id.answer_c), button(R.id.answer_d)};
        // Kept as a List so indexOf can turn the displayed kanji back into its array index.
        kanji = Arrays.asList(context.getResources().getStringArray(R.array.kanji));
        kana = context.getResources().getStringArray(R.array.kana);
        english = context.getResources().getStringArray(R.array.english);
    }

    @Test
    public void startShowsAKanjiWithFourDifferentMeaningsAndNoScore() {
        assertFalse(activity.getSupportActionBar().isShowing());
        int shown = shownIndex();
        assertEquals(kana[shown], text(R.id.kana));
        Set<String> meanings = new HashSet<>();
        for (Button b : buttons) meanings.add(b.getText().toString());
        // Four distinct strings in the set prove that no meaning is offered twice.
        assertEquals(4, meanings.size());
        assertTrue(meanings.contains(english[shown]));
        assertEquals("Guessed: 0/81, Correct: 0/0", text(R.id.progress));
    }

    @Test
    public void rightPickScoresAndTheButtonsStayOffUntilTheNextKanji() {
        int first = shownIndex();
        assertTrue(answer(rightButton()));
        assertEquals("Guessed: 1/81, Correct: 1/1", text(R.id.progress));

        // At 1499 ms, one short of the delay, the buttons must still be off and the same kanji
        // shown; the next 1 ms reaches 1500 ms and brings a new kanji with black text.
        idle(1499);
        for (Button b : buttons) assertFalse(b.isEnabled());
        assertEquals(first, shownIndex());

        idle(1);
        for (Button b : buttons) {
            assertTrue(b.isEnabled());
            assertEquals(color(R.color.black), b.getCurrentTextColor());
        }
        assertNotEquals(first, shownIndex());
    }

    @Test
    public void wrongPickTurnsRedAndTheRightButtonGreen() {
        Button right = rightButton();
        // Taps button 0, or button 1 when button 0 is right, so the pick is always wrong.
        assertFalse(answer(buttons[right == buttons[0] ? 1 : 0]));
        assertEquals("Guessed: 1/81, Correct: 0/1", text(R.id.progress));
    }

    @Test
    public void eachKanjiComesOnceARoundThenTheScoreStartsOver() {
        Set<Integer> seen = new HashSet<>();
        int correct = 0;
        // 81 rounds, one per kanji; seen.add returns false on any repeat.
        for (int n = 1; n <= 81; n++) {
            int shown = shownIndex();
            assertTrue("shown twice: " + kanji.get(shown), seen.add(shown));
            // Cycling through A-D taps every button's handler; which pick is right is random.
            if (answer(buttons[n % 4])) correct++;
            assertEquals("Guessed: " + n + "/81, Correct: " + correct + "/" + n, text(R.id.progress));
            // Waits the full 1500 ms so the next kanji is shown before the next tap.
            idle(1500);
        }
        // After all 81, play goes on and the score restarts at 1/1.
        assertTrue(buttons[0].isEnabled());
        assertTrue(answer(rightButton()));
        assertEquals("Guessed: 1/81, Correct: 1/1", text(R.id.progress));
    }

    @Test
    public void arraysHold81KanjiWithDistinctMeanings() {
        assertEquals(81, kanji.size());
        assertEquals(81, kana.length);
        // Distinct meanings keep rightButton from matching a button that only shares the text.
        assertEquals(81, new HashSet<>(Arrays.asList(english)).size());
    }

    /** Taps pick and checks the feedback; returns whether it held the right meaning. */
    private boolean answer(Button pick) {
        // Looked up before the tap, while the kanji being answered is still on screen.
        Button right = rightButton();
        pick.performClick();
        for (Button b : buttons) {
            assertFalse(b.isEnabled());
            int shown = b.getCurrentTextColor();
            if (b == right) assertEquals(color(R.color.green), shown);
            else if (b == pick) assertEquals(color(R.color.red), shown);
            else assertFalse(shown == color(R.color.green) || shown == color(R.color.red));
        }
        return pick == right;
    }

    private Button rightButton() {
        String meaning = english[shownIndex()];
        for (Button b : buttons) {
            if (b.getText().toString().equals(meaning)) return b;
        }
        throw new AssertionError("no button holds " + meaning);
    }

    private int shownIndex() {
        int index = kanji.indexOf(text(R.id.kanji));
        assertTrue("not a kanji of the list: " + text(R.id.kanji), index >= 0);
        return index;
    }

    private void idle(long millis) {
        // idleFor moves the paused main looper's clock forward and runs the tasks that fall due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Button button(int id) {
        return (Button) activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        // Resolves the colour resource to an int that can be compared with getCurrentTextColor.
        return activity.getResources().getColor(id);
    }
}
