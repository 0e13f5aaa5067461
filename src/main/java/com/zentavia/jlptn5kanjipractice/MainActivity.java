/*
 * Runs a multiple-choice quiz over 81 entries loaded from three parallel string-array resources,
 * where one index gives a kanji, its kana and its English meaning. generate picks an unused index,
 * shows its kanji and kana, and puts its English text on one of four random buttons, with three
 * other distinct entries on the rest. Each click handler disables all four buttons and colours the
 * result, then calls generateAgain to update the progress line and schedule mRunnable 1.5 seconds
 * later. checkOverflow runs after that. mRunnable restores the buttons and calls generate, and
 * counter, correct and alreadyGenerated are reset together after 81 questions.
 */
package com.zentavia.jlptn5kanjipractice;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Random;

public class MainActivity extends ActionBarActivity {

    /**
     * Index of the question now shown, into all three resource arrays; every click handler
     * compares button text against englishArray at this index.
     */
    int generated = 0;
    /**
     * Questions shown this round; generate increments it before the question appears, so inside a
     * click handler it already includes the question being answered.
     */
    int counter = 0;
    int correct = 0;
    /**
     * 0 to 3, choosing which of buttons A to D gets the correct text.
     */
    int correctAnswer;
    int falseAnswer1;
    int falseAnswer2;
    int falseAnswer3;
    int black;
    int red;
    int green;

    String[] kanjiArray;
    String[] kanaArray;
    String[] englishArray;
    Button answerA;
    Button answerB;
    Button answerC;
    Button answerD;
    TextView kanji;
    TextView kana;
    TextView progress;
    /**
     * One flag per index, set by generate and cleared by checkOverflow; boxed, so unfilled entries
     * would be null and unboxing them in generate's loop would throw.
     */
    Boolean[] alreadyGenerated;

    /**
     * Posted by generateAgain and run on the main thread, ending the pause between questions.
     */
    private Runnable mRunnable;
    private Handler mHandler;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        kanji = (TextView) findViewById(R.id.kanji);
        kana = (TextView) findViewById(R.id.kana);
        progress = (TextView) findViewById(R.id.progress);
        // Starts as "Guessed: 0/81, Correct: 0/0"; later updates come only from generateAgain.
        progress.setText("Guessed: "+counter+"/81, Correct: "+correct+"/"+counter);

        Resources res = getResources();
        // Indices up to 80 are read from all three arrays, so each must hold at least 81 entries
        // in the same order.
        kanjiArray = res.getStringArray(R.array.kanji);
        kanaArray = res.getStringArray(R.array.kana);
        englishArray = res.getStringArray(R.array.english);

        alreadyGenerated = new Boolean[81];
        Arrays.fill(alreadyGenerated, Boolean.FALSE);

        black = getResources().getColor(R.color.black);
        red = getResources().getColor(R.color.red);
        green = getResources().getColor(R.color.green);

        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Called after the 1.5 s pause; by now counter and correct may already have been
                // zeroed by checkOverflow.
                Log.d("DISPLAY", "counter: " + counter + ", correct: "+correct);
                answerA.setTextColor(black);
                answerB.setTextColor(black);
                answerC.setTextColor(black);
                answerD.setTextColor(black);
                answerA.setEnabled(true);
                answerB.setEnabled(true);
                answerC.setEnabled(true);
                answerD.setEnabled(true);
                // Called last so the new question's texts replace the old ones only after colours
                // and enabled states are reset.
                generate();
            }
        };

        answerA = (Button) findViewById(R.id.answer_a);
        answerA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling all four stops a second click from scoring the same question again
                // until mRunnable re-enables them.
                answerA.setEnabled(false);
                answerB.setEnabled(false);
                answerC.setEnabled(false);
                answerD.setEnabled(false);

                // Compares text, not position, so any button whose label equals the correct
                // entry's text is treated as correct.
                if (answerA.getText().equals(englishArray[generated])) {
                    answerA.setTextColor(green);
                    ++correct;
                } else {
                    answerA.setTextColor(red);
                    // On a miss the other three are checked so the right answer is also shown in
                    // green.
                    if (answerB.getText().equals(englishArray[generated]))
                        answerB.setTextColor(green);
                    if (answerC.getText().equals(englishArray[generated]))
                        answerC.setTextColor(green);
                    if (answerD.getText().equals(englishArray[generated]))
                        answerD.setTextColor(green);
                }

                // This runs after generateAgain, so the 81st answer's score is shown, and still
                // before the delayed generate, which could otherwise find every flag set.
                generateAgain();
                checkOverflow();
            }
        });

        answerB = (Button) findViewById(R.id.answer_b);
        answerB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerA.setEnabled(false);
                answerB.setEnabled(false);
                answerC.setEnabled(false);
                answerD.setEnabled(false);

                if (answerB.getText().equals(englishArray[generated])) {
                    answerB.setTextColor(green);
                    ++correct;
                }
                else {
                    answerB.setTextColor(red);
                    if (answerA.getText().equals(englishArray[generated]))
                        answerA.setTextColor(green);
                    if (answerC.getText().equals(englishArray[generated]))
                        answerC.setTextColor(green);
                    if (answerD.getText().equals(englishArray[generated]))
                        answerD.setTextColor(green);
                }

                generateAgain();
                checkOverflow();
            }
        });

        answerC = (Button) findViewById(R.id.answer_c);
        answerC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerA.setEnabled(false);
                answerB.setEnabled(false);
                answerC.setEnabled(false);
                answerD.setEnabled(false);

                if (answerC.getText().equals(englishArray[generated])) {
                    answerC.setTextColor(green);
                    ++correct;
                }
                else {
                    answerC.setTextColor(red);
                    if (answerA.getText().equals(englishArray[generated]))
                        answerA.setTextColor(green);
                    if (answerB.getText().equals(englishArray[generated]))
                        answerB.setTextColor(green);
                    if (answerD.getText().equals(englishArray[generated]))
                        answerD.setTextColor(green);
                }

                generateAgain();
                checkOverflow();
            }
        });

        answerD = (Button) findViewById(R.id.answer_d);
        answerD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerA.setEnabled(false);
                answerB.setEnabled(false);
                answerC.setEnabled(false);
                answerD.setEnabled(false);

                if (answerD.getText().equals(englishArray[generated])) {
                    answerD.setTextColor(green);
                    ++correct;
                }
                else {
                    answerD.setTextColor(red);
                    if (answerA.getText().equals(englishArray[generated]))
                        answerA.setTextColor(green);
                    if (answerB.getText().equals(englishArray[generated]))
                        answerB.setTextColor(green);
                    if (answerC.getText().equals(englishArray[generated]))
                        answerC.setTextColor(green);
                }

                generateAgain();
                checkOverflow();
            }
        });

        // The first question appears at once, without the delay used between later questions.
        generate();
    }

    public void generateAgain() {
        progress.setText("Guessed: "+counter+"/81, Correct: "+correct+"/"+counter);
        // Dropping any pending post first leaves at most one scheduled generate.
        mHandler.removeCallbacks(mRunnable);
        // The green and red feedback stays visible for 1500 ms before the next question.
        mHandler.postDelayed(mRunnable, 1500);
    }

    public void generate() {
        // Redraws until an unused index comes up, e.g. with 80 of 81 flags set, each draw hits the
        // free one with chance 1/81. This ends only because checkOverflow clears the flags before
        // this runs a 82nd time.
        do {
            generated = randomNumberGenerator(0, 80);
        } while (alreadyGenerated[generated] == true);
        // Counted here, not on click, so after the 81st question counter is 81 when checkOverflow
        // sees it.
        ++counter;
        alreadyGenerated[generated] = true;

        kanji.setText(kanjiArray[generated]);
        kana.setText(kanaArray[generated]);

        // Each case places the correct text on its button and three distractors on the others in
        // order.
        correctAnswer = randomNumberGenerator(0, 3);
        switch (correctAnswer) {
            case 0:
                answerA.setText(englishArray[generated]);
                // Each distractor is redrawn until it differs from the answer and from earlier
                // distractors, giving four distinct indices. Distractors may repeat indices
                // already asked, since alreadyGenerated is not checked.
                do { falseAnswer1 = randomNumberGenerator(0, 80); } while (falseAnswer1 == generated);
                do { falseAnswer2 = randomNumberGenerator(0, 80); } while (falseAnswer2 == generated || falseAnswer2 == falseAnswer1);
                do { falseAnswer3 = randomNumberGenerator(0, 80); } while (falseAnswer3 == generated || falseAnswer3 == falseAnswer1 || falseAnswer3 == falseAnswer2);
                answerB.setText(englishArray[falseAnswer1]);
                answerC.setText(englishArray[falseAnswer2]);
                answerD.setText(englishArray[falseAnswer3]);
                break;
            case 1:
                answerB.setText(englishArray[generated]);
                do { falseAnswer1 = randomNumberGenerator(0, 80); } while (falseAnswer1 == generated);
                do { falseAnswer2 = randomNumberGenerator(0, 80); } while (falseAnswer2 == generated || falseAnswer2 == falseAnswer1);
                do { falseAnswer3 = randomNumberGenerator(0, 80); } while (falseAnswer3 == generated || falseAnswer3 == falseAnswer1 || falseAnswer3 == falseAnswer2);
                answerA.setText(englishArray[falseAnswer1]);
                answerC.setText(englishArray[falseAnswer2]);
                answerD.setText(englishArray[falseAnswer3]);
                break;
            case 2:
                answerC.setText(englishArray[generated]);
                do { falseAnswer1 = randomNumberGenerator(0, 80); } while (falseAnswer1 == generated);
                do { falseAnswer2 = randomNumberGenerator(0, 80); } while (falseAnswer2 == generated || falseAnswer2 == falseAnswer1);
                do { falseAnswer3 = randomNumberGenerator(0, 80); } while (falseAnswer3 == generated || falseAnswer3 == falseAnswer1 || falseAnswer3 == falseAnswer2);
                answerA.setText(englishArray[falseAnswer1]);
                answerB.setText(englishArray[falseAnswer2]);
                answerD.setText(englishArray[falseAnswer3]);
                break;
            case 3:
                answerD.setText(englishArray[generated]);
                do { falseAnswer1 = randomNumberGenerator(0, 80); } while (falseAnswer1 == generated);
                do { falseAnswer2 = randomNumberGenerator(0, 80); } while (falseAnswer2 == generated || falseAnswer2 == falseAnswer1);
                do { falseAnswer3 = randomNumberGenerator(0, 80); } while (falseAnswer3 == generated || falseAnswer3 == falseAnswer1 || falseAnswer3 == falseAnswer2);
                answerA.setText(englishArray[falseAnswer1]);
                answerB.setText(englishArray[falseAnswer2]);
                answerC.setText(englishArray[falseAnswer3]);
                break;
        }
    }

    // Starts a new round once every kanji has been shown.
    void checkOverflow() {
        // After the 81st answer counter is 81, so this resets; generateAgain has already shown
        // "Guessed: 81/81", and the pending generate then starts again at counter 1.
        if (counter > 80) {
            counter = 0;
            correct = 0;
            // Every flag is cleared here, so the delayed generate finds an unused index.
            Arrays.fill(alreadyGenerated, Boolean.FALSE);
        }
    }

    public int randomNumberGenerator(int min, int max) {
        // A new Random is created on each call; nothing is kept between draws.
        Random random = new Random();
        // Bounds are inclusive: (0, 80) calls nextInt(81) and yields 0 to 80, and (0, 3) yields 0
        // to 3.
        return random.nextInt(max - min + 1) + min;
    }
}
