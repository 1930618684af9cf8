/*
 * Drives the three math quiz screens by typing into the input field and pressing submit. The right
 * answer is always the sum of the two shown operands. A right answer opens a win dialog, and after
 * Collect the points arrive between four and six seconds of app time later. Each right answer
 * raises mathcountN by one. The eleventh pays a 50-point bonus and stores a break deadline, after
 * which the quiz refuses.
 */
package com.zalvozo.zalvozo;

import static com.zalvozo.zalvozo.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathQuizTest {
    /**
     * click also idles the main looper, so any toast or dialog exists once this returns.
     */
    private static void answer(Activity quiz, String answer) {
        ((EditText) quiz.findViewById(R.id.inputid)).setText(answer);
        click(quiz, R.id.submitid);
    }

    /**
     * Operands 3 and 4, for example, give "7".
     */
    private static String rightAnswer(Activity quiz) {
        return "" + (Integer.parseInt(text(quiz, R.id.math1)) + Integer.parseInt(text(quiz, R.id.math2)));
    }

    @Test
    public void platinumQuizOpensFromPackAndPaysRightAnswer() {
        GamePack_Platinum platinum = start(GamePack_Platinum.class);
        click(platinum, R.id.btnStartQuiz);
        assertEquals(MathQuiz3.class, next(platinum));
        MathQuiz3 quiz = start(MathQuiz3.class);

        // Empty input is refused with an error on the field rather than a toast.
        answer(quiz, "");
        assertNotNull(((EditText) quiz.findViewById(R.id.inputid)).getError());
        // One more than the sum is always wrong.
        answer(quiz, "" + (Integer.parseInt(rightAnswer(quiz)) + 1));
        assertEquals("Sorry ! Try again", toast());

        answer(quiz, rightAnswer(quiz));
        assertEquals("Congratulation \n You Win 5 point", dialogText(R.id.wincointext));
        clickInDialog(R.id.collectid);
        // Nothing is paid at 4 s, and 5 is paid by 6 s.
        pass(4000);
        assertEquals(0, prefs().getInt("point", 0));
        pass(2000);
        assertEquals(5, prefs().getInt("point", 0));
        assertEquals(1, prefs().getInt("mathcount3", 0));
    }

    @Test
    public void silverAndGoldQuizzesPayRightAnswers() {
        Class<?>[] quizzes = {MathQuiz1.class, MathQuiz2.class};
        for (int n = 1; n <= 2; n++) {
            // n selects both the screen and the counter key (MathQuiz1 uses mathcount1). Points
            // carry over between iterations, so the totals are 5 and then 10.
            Activity quiz = start((Class<? extends Activity>) quizzes[n - 1]);
            answer(quiz, rightAnswer(quiz));
            clickInDialog(R.id.collectid);
            pass(6000);
            assertEquals(5 * n, prefs().getInt("point", 0));
            assertEquals(1, prefs().getInt("mathcount" + n, 0));
        }
    }

    @Test
    public void eleventhRightAnswerGivesBonusAndStartsTheBreak() {
        Class<?>[] quizzes = {MathQuiz1.class, MathQuiz2.class, MathQuiz3.class};
        for (int n = 1; n <= 3; n++) {
            // The counter is preset to 10 so that this answer counts as the eleventh.
            prefs().edit().putInt("point", 0).putInt("mathcount" + n, 10).apply();
            Activity quiz = start((Class<? extends Activity>) quizzes[n - 1]);
            answer(quiz, rightAnswer(quiz));
            assertEquals("Get Bonus", dialogText(R.id.collectid));
            assertEquals("Collect your \n 50 Bonus !", dialogText(R.id.wincointext));
            clickInDialog(R.id.collectid);
            pass(121000);
            assertEquals(50, prefs().getInt("point", 0));
            assertEquals(11, prefs().getInt("mathcount" + n, 0));
            String time = "mathtime" + n;
            // The deadline sits in a preferences file named like its key, 60 × 3600000 ms (60
            // hours) ahead, within a 5 s tolerance.
            assertEquals(System.currentTimeMillis() + 60 * 3600000L, Long.parseLong(prefs(time).getString(time, "0")), 5000);

            answer(quiz, rightAnswer(quiz));
            assertEquals("No More for Now", toast());
        }
    }
}
