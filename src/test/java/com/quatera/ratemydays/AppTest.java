/*
 * Base class for the screen tests. It routes every AsyncTask to a paused executor, so background
 * work runs only when settle asks. Helpers open screens, follow started intents, click, read and
 * set text, read the latest alert, store a user and post to the stub API directly. The stub's
 * address comes from the same system property that HttpUtility reads, so the app's fixed address
 * is redirected there.
 */
package com.quatera.ratemydays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quatera.ratemydays.util.CommonMethod;
import com.quatera.ratemydays.util.HttpUtility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;

/** Runs the app under Robolectric against the stub web API that the build starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Read once when the class loads, before any test changes the property.
     */
    protected static final String SERVER = System.getProperty(HttpUtility.SERVER_PROPERTY);
    private final PausedExecutorService backgroundWork = new PausedExecutorService();

    @Before
    public void runBackgroundWorkOnDemand() {
        assertNotNull("the stub server's address, set by the build", SERVER);
        ShadowPausedAsyncTask.overrideExecutor(backgroundWork);
    }

    @After
    public void resetBackgroundWork() {
        // Restores the address that loseNetwork may have replaced, so the next test reaches the
        // stub again.
        System.setProperty(HttpUtility.SERVER_PROPERTY, SERVER);
        ShadowPausedAsyncTask.reset();
        backgroundWork.shutdown();
    }

    /** Requests fail from now on as they do with no network, until the test ends. */
    protected static void loseNetwork() {
        // Requests are sent to port 1 of the local host instead of the stub. They fail like
        // requests with no network, and the screens take their IOException path.
        System.setProperty(HttpUtility.SERVER_PROPERTY, "http://127.0.0.1:1");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the AsyncTasks and what they post to the main thread, until nothing is left. */
    protected void settle() {
        // Idling the main looper runs onPreExecute and queues background work, and runAll runs
        // that work, which posts its results. The loop stops once a pass finds no background work,
        // and a last idle delivers the final onPostExecute.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (backgroundWork.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert that shows last. */
    protected static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog has already been dismissed.
        return dialog.isShowing() ? text(dialog.findViewById(android.R.id.message)) : null;
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so views
        // and listeners are ready.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the given one started last. */
    protected static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test if the last started screen is of another class.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void signIn(String userId, String name, String email) {
        // Every test user gets the stub's picture path.
        CommonMethod.saveUser(app(), userId, name, email, SERVER + "/images/user.png");
    }

    /** Posts to the stub web API as the app does, and returns its answer. */
    protected static JSONObject post(String endpoint, String... keysAndValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        // Arguments are read as key, value pairs. An odd count throws on the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        // Goes through HttpUtility, so the address is redirected the same way as the app's. Only
        // the first answer line is parsed.
        HttpUtility.sendPostRequestForLogin("https://203.0.113.10/index.php/api/" + endpoint, params);
        return new JSONObject(HttpUtility.readMultipleLinesRespone()[0]);
    }

    protected static void rate(String userId, String day, String note) throws Exception {
        post("rateDay", "user_id", userId, "rated_day", day, "input_note", note, "comment", "");
    }
}
