package com.quatera.ratemydays;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatera.ratemydays.auth.SplashActivity;

import org.junit.Test;

public class SignInAndYearTest extends AppTest {
    /** The start command runs this: the launcher's first screen, printed. */
    @Test
    public void launcherShowsSignInForm() {
        SplashActivity splash = open(SplashActivity.class, null);
        System.out.println("First screen:");
        print(splash.getWindow().getDecorView());
        assertTrue(splash.findViewById(R.id.etEmail).isShown());
        assertTrue(splash.findViewById(R.id.etPassword).isShown());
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
