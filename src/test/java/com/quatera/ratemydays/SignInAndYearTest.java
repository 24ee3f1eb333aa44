package com.quatera.ratemydays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatera.ratemydays.activity.MainActivity;
import com.quatera.ratemydays.auth.SplashActivity;
import com.quatera.ratemydays.util.CommonMethod;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;

public class SignInAndYearTest extends AppTest {
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    private static final String[] MONTHS = {"january", "february", "march", "april", "may", "june", "july",
            "august", "september", "october", "november", "december"};

    /** The start command runs this: the launcher's first screen, printed. */
    @Test
    public void launcherShowsSignInForm() {
        SplashActivity splash = open(SplashActivity.class, null);
        System.out.println("First screen:");
        print(splash.getWindow().getDecorView());
        assertTrue(splash.findViewById(R.id.etEmail).isShown());
        assertTrue(splash.findViewById(R.id.etPassword).isShown());
    }

    @Test
    public void signInStoresTheUserAndOpensMain() {
        SplashActivity splash = open(SplashActivity.class, null);
        setText(splash, R.id.etEmail, "asha@example.com");
        setText(splash, R.id.etPassword, "goodday1");
        click(splash, R.id.tvSignIn);
        settle();
        openNext(splash, MainActivity.class);
        assertEquals("1", CommonMethod.getUserID(splash));
        assertEquals("Asha Rao", CommonMethod.getName(splash));
        assertEquals("asha@example.com", CommonMethod.getEmail(splash));
        assertEquals(SERVER + "/images/user.png", CommonMethod.getPicture(splash));

        openNext(open(SplashActivity.class, null), MainActivity.class);
    }

    @Test
    public void wrongPasswordOrEmptyFieldAlerts() {
        SplashActivity splash = open(SplashActivity.class, null);
        setText(splash, R.id.etEmail, "asha@example.com");
        click(splash, R.id.tvSignIn);
        assertEquals("Please enter password", alertMessage());

        setText(splash, R.id.etPassword, "wrong");
        click(splash, R.id.tvSignIn);
        settle();
        assertEquals("Invalid email or password", alertMessage());
        assertEquals("", CommonMethod.getUserID(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeShowsTheYearsCounts() throws Exception {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        String monthYear = String.format("-%02d-%d", month + 1, YEAR);
        rate("2", "01" + monthYear, "good");
        rate("2", "02" + monthYear, "good");
        rate("2", "03" + monthYear, "bad");
        signIn("2", "Ben Ortiz", "ben@example.com");
        MainActivity main = open(MainActivity.class, null);
        settle();

        assertEquals("Welcome Ben Ortiz,", text(main, R.id.tvWelcomeTextTitle));
        assertEquals(String.valueOf(YEAR), text(main, R.id.tvYear));
        assertEquals("2", text(view(main, month, "GoodCount")));
        assertEquals("0", text(view(main, month, "MediumCount")));
        assertEquals("1", text(view(main, month, "BadCount")));
        assertEquals(2 * 100 / 31, ((ProgressBar) view(main, month, "GoodProgressbar")).getProgress());
        assertEquals(main.getColor(R.color.loginButtonColor), ((TextView) view(main, month, "TextView")).getCurrentTextColor());
        for (int later = month + 1; later < 12; later++) {
            assertEquals(View.GONE, view(main, later, "TextView").getVisibility());
        }
    }

    @Test
    public void pickingAYearReloadsTheSummary() throws Exception {
        rate("2", "14-03-" + (YEAR - 2), "medium");
        signIn("2", "Ben Ortiz", "ben@example.com");
        MainActivity main = open(MainActivity.class, null);
        settle();
        Dialog dialog = pickYear(main, 2);
        assertEquals(String.valueOf(YEAR), text(dialog.findViewById(R.id.currentYearTextView)));
        assertEquals(String.valueOf(YEAR - 10), ((NumberPicker) dialog.findViewById(R.id.np)).getDisplayedValues()[10]);
        dialog.findViewById(R.id.tvGo).performClick();
        settle();

        assertEquals(String.valueOf(YEAR - 2), text(main, R.id.tvYear));
        assertEquals("1", text(main, R.id.marchMediumCount));
        assertTrue(main.findViewById(R.id.decemberTextView).isShown());
    }

    @Test
    public void yearLeftUnloadedOrFailingKeepsOrAlerts() {
        signIn("2", "Ben Ortiz", "ben@example.com");
        MainActivity main = open(MainActivity.class, null);
        settle();
        pickYear(main, 2).cancel();
        settle();
        assertEquals(String.valueOf(YEAR), text(main, R.id.tvYear));
        click(main, R.id.januaryTextView);
        assertEquals(String.valueOf(YEAR), shadowOf(main).getNextStartedActivity().getStringExtra("year"));

        loseNetwork();
        pickYear(main, 2).findViewById(R.id.tvGo).performClick();
        settle();
        assertEquals(main.getString(R.string.networkError_Message), alertMessage());
    }

    /** Opens the year picker and turns it to the given row, as a swipe does: the listener hears it. */
    private Dialog pickYear(MainActivity main, int row) {
        click(main, R.id.tvYear);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ReflectionHelpers.callInstanceMethod(dialog.findViewById(R.id.np), "setValueInternal",
                ClassParameter.from(int.class, row), ClassParameter.from(boolean.class, true));
        return dialog;
    }

    private static View view(MainActivity main, int month, String part) {
        return main.findViewById(main.getResources().getIdentifier(MONTHS[month] + part, "id", main.getPackageName()));
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
