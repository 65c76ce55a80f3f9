/*
 * Tests the Facebook log-in of LogScreensFacebook under Robolectric. setUp takes the singleton and
 * registers one listener: on success it checks the id and the birth date and records the
 * ids-for-business array, and on error it records null. Tests read those entries in the order of
 * their log-ins. logIn starts the log-in and answers it with RESULT_OK. The failure test uses
 * reflection to pull the pending ids_for_business callback out of the main looper's queue and call
 * it directly.
 */
package com.norsaria.gapigologsscreens.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LocalIdentity;
import com.facebook.login.LoginManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ReplacementServer;

/**
 * The Facebook log-in of the log screens, through the Facebook stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogScreensFacebookTest {

    private Activity activity;
    private LogScreensFacebook facebook;
    /**
     * One entry per finished log-in: index 0 belongs to a test's first logIn call and index 1 to
     * its second.
     */
    private final List<JSONArray> idsForBusiness = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        facebook = LogScreensFacebook.getInstance(activity);
        facebook.addFacebookLoginListener(new LogScreensFacebook.FacebookLoginListener() {
            @Override
            public void loginSuccess(String facebookId, JSONArray facebookAppIdsArray, String email, String firstname,
                                     String lastname, String username, String birthDateEn, String sex) {
                assertEquals(LocalIdentity.ID, facebookId);
                assertEquals("1990-04-23", birthDateEn);
                idsForBusiness.add(facebookAppIdsArray);
            }

            @Override
            public void loginError() {
                idsForBusiness.add(null);
            }
        });
    }

    @After
    public void tearDown() {
        // Logging out before destroy leaves no token behind for the next test.
        LoginManager.getInstance().logOut();
        facebook.destroy();
    }

    /**
     * A failed ids_for_business request lets the log-in go on with an empty array (fault: a reply
     * without a JSON object, as the SDK gives on failure, ended it with a NullPointerException).
     */
    @Test
    public void failedIdsForBusinessGoOnWithAnEmptyArray() throws Exception {
        // The stand-in's failure ({"error":{...}}): the token is gone when ids_for_business is asked
        logIn();
        LoginManager.getInstance().logOut();
        // Idling runs the queued request and its callback, which adds entry 0.
        ShadowLooper.idleMainLooper();
        assertEquals(0, idsForBusiness.get(0).length());

        // A failure reply without a JSON object, handed to the ids_for_business callback
        logIn();
        // One task is run so that the queue's head message, read through mMessages, is the pending
        // answer to the ids_for_business request.
        shadowOf(Looper.getMainLooper()).runOneTask();
        Message request = (Message) field(Looper.getMainLooper().getQueue(), "mMessages");
        Runnable answer = request.getCallback();
        // Removing the posted runnable keeps the real answer from also reaching the callback, so
        // this log-in adds just one entry.
        request.getTarget().removeCallbacks(answer);
        // this$0 is the Java field holding the runnable's enclosing object, whose callback field
        // holds the request's callback.
        GraphRequest.Callback callback = (GraphRequest.Callback) field(field(answer, "this$0"), "callback");
        Constructor<FacebookRequestError> error = FacebookRequestError.class.getDeclaredConstructor(String.class);
        Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(JSONObject.class, FacebookRequestError.class);
        error.setAccessible(true);
        response.setAccessible(true);
        // The response has a null JSON object and an error, so entry 1 must be an empty array, not
        // a crash.
        callback.onCompleted(response.newInstance(null, error.newInstance("failed")));
        assertEquals(0, idsForBusiness.get(1).length());
    }

    @Test
    public void pictureComesFromTheGraphAddressSetting() {
        ReplacementServer.start();
        assertNotNull(facebook.getFacebookPicture(LocalIdentity.ID));
    }

    /**
     * Logs the local identity in, as the host activity does with the log-in screen's result.
     */
    private void logIn() {
        facebook.facebookLogin();
        ShadowLooper.idleMainLooper();
        // The request code must match, because the same code is passed back to the callback
        // manager with RESULT_OK and no data.
        assertEquals(LogScreensFacebook.RESULT_CODE_LOGIN_FACEBOOK,
                shadowOf(activity).getNextStartedActivityForResult().requestCode);
        facebook.getCallbackManager().onActivityResult(LogScreensFacebook.RESULT_CODE_LOGIN_FACEBOOK, Activity.RESULT_OK, null);
    }

    private static Object field(Object object, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
