/*
 * Tests the account screens end to end against the stub web API. Each test stores or enters a
 * user, drives clicks and text on real activities, and runs the background tasks with settle. It
 * then checks alerts, toasts, field contents, the next started screen or what the server recorded.
 * The picture checks don't go through the paused AsyncTask executor, so they poll the image view
 * until the loader shows the picture.
 */
package com.quatera.ratemydays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.quatera.ratemydays.activity.ContactUsActivity;
import com.quatera.ratemydays.activity.ForgetPasswordActivity;
import com.quatera.ratemydays.activity.MainActivity;
import com.quatera.ratemydays.activity.ProfileActivity;
import com.quatera.ratemydays.activity.ProfileSaveActivity;
import com.quatera.ratemydays.auth.SplashActivity;
import com.quatera.ratemydays.util.CommonMethod;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

public class AccountScreensTest extends AppTest {

    @Test
    public void contactUsSendsATicket() throws Exception {
        // Only the stored user is set; no sign-in request is made. The picture URL points at the
        // stub's image.
        signIn("1", "Asha Rao", "asha@example.com");
        MainActivity main = open(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_contact);
        ContactUsActivity contact = openNext(main, ContactUsActivity.class);
        setText(contact, R.id.etDescription, "The reminder rang twice");
        click(contact, R.id.tvSubmit);
        // Validation runs before any request, so this alert needs no settle.
        assertEquals("Please enter title", alertMessage());

        setText(contact, R.id.etTitle, "Reminder");
        click(contact, R.id.tvSubmit);
        settle();
        // The cleared fields show that the send succeeded. The server's ticket list confirms the
        // tab-separated user id, title and description.
        assertEquals("", text(contact, R.id.etTitle));
        assertEquals("", text(contact, R.id.etDescription));
        try (InputStream tickets = new URL(SERVER + "/tickets").openStream()) {
            assertTrue(new String(tickets.readAllBytes()).contains("1\tReminder\tThe reminder rang twice\n"));
        }

        // From here requests go to port 1 of the local host. The send fails like one with no
        // network, and the typed title stays in place.
        loseNetwork();
        setText(contact, R.id.etTitle, "Reminder again");
        setText(contact, R.id.etDescription, "It rang three times");
        click(contact, R.id.tvSubmit);
        settle();
        assertEquals(contact.getString(R.string.networkError_Message), alertMessage());
        assertEquals("Reminder again", text(contact, R.id.etTitle));
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownEmails() {
        SplashActivity splash = open(SplashActivity.class, null);
        click(splash, R.id.tvForgotPassword);
        ForgetPasswordActivity forgot = openNext(splash, ForgetPasswordActivity.class);
        click(forgot, R.id.text_resetpassword);
        assertEquals("PLease Enter Email Id.", alertMessage());

        setText(forgot, R.id.etEmail, "nobody@example.com");
        click(forgot, R.id.text_resetpassword);
        settle();
        // An unknown email shows the server's message as an alert.
        assertEquals("No account uses this email", alertMessage());

        setText(forgot, R.id.etEmail, "asha@example.com");
        click(forgot, R.id.text_resetpassword);
        settle();
        assertEquals("A link to reset your password has been sent to asha@example.com", ShadowToast.getTextOfLatestToast());
        // The screen finishes by itself after the toast. Advancing the main looper by two seconds
        // reaches that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void profileShowsTheStoredUserAndPicture() throws Exception {
        signIn("1", "Asha Rao", "asha@example.com");
        MainActivity main = open(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_profile);
        ProfileActivity profile = openNext(main, ProfileActivity.class);
        assertEquals("Asha Rao", text(profile, R.id.tvUsername));
        assertEquals("Hi Asha Rao!", text(profile, R.id.tvMessage));
        assertEquals("asha@example.com", text(profile, R.id.etEmail));
        // The stored picture URL is the stub's image, so the screen must have loaded it over the
        // network.
        awaitStubPicture(profile.findViewById(R.id.ivUserImage));
    }

    @Test
    public void savedNameReachesTheServerAndTheProfile() throws Exception {
        signIn("2", "Ben Ortiz", "ben@example.com");
        ProfileActivity profile = open(ProfileActivity.class, null);
        click(profile, R.id.tvUpdate);
        ProfileSaveActivity save = openNext(profile, ProfileSaveActivity.class);
        assertEquals("Ben Ortiz", text(save, R.id.etName));
        awaitStubPicture(save.findViewById(R.id.ivUserImage));
        // A single space trims to empty and is rejected before any request.
        setText(save, R.id.etName, " ");
        click(save, R.id.tvSave);
        assertEquals("Please enter name", alertMessage());

        setText(save, R.id.etName, "Benjamin Ortiz");
        click(save, R.id.tvSave);
        settle();
        // A fresh login to the stub reads back the stored name, which shows the server saved it.
        assertEquals("Benjamin Ortiz", post("login", "email", "ben@example.com", "password", "goodday2")
                .getJSONObject("data").getString("name"));
        // ProfileSaveActivity started a new profile screen. That screen reads the name from local
        // storage, which saveUser updated while keeping the id.
        ProfileActivity updated = openNext(save, ProfileActivity.class);
        assertEquals("Benjamin Ortiz", text(updated, R.id.tvUsername));
        assertEquals("2", CommonMethod.getUserID(updated));
    }

    /** Waits for the image loader to show the stub's 40 x 40 picture in place of the 64 x 64 placeholder. */
    private static void awaitStubPicture(ImageView view) throws InterruptedException {
        // Polls every 50 ms for up to 10 seconds and idles the main looper each time so the
        // loader's display step can run. A width of 40 tells the stub's picture apart from the
        // 64-wide placeholder.
        for (long deadline = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < deadline; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 40) return;
        }
        throw new AssertionError("the picture from the stub server is not shown");
    }
}
