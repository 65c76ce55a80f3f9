/*
 * Exercises CommonCore's REST calls against ReplacementServer, which setUp starts and empties
 * before each test. The tokens returned by authentification sign the later getUser and updateUser
 * calls, and wrong tokens are refused. The log-in commands that need no session are checked next.
 * Last, error 900 must come back when the server cannot be reached or replies without JSON.
 * assertCode checks that a response carries an error with the given code and prints the response
 * when it does not.
 */
package com.norsaria.restgapigo.commoncore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.gapigo.GapiGo;
import com.norsaria.restgapigo.gapimood.GapiMood;
import com.norsaria.restgapigo.response.KeysValuesResponse;
import com.norsaria.restgapigo.response.Response;

import java.net.ServerSocket;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class CommonCoreTest {

    private static final String ANN = "ann@localhost.test";
    private static final String BOB = "bob@localhost.test";
    private static final String FACEBOOK_ID = "1000000000000001";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ReplacementServer.start();
        ReplacementServer.reset();
        GapiGOApplication.getInstance(context).init(39, "1.0", 1);
    }

    @Test
    public void signedSessionReadsAndUpdatesTheProfileAndRefusesWrongKeys() throws Exception {
        long id = ReplacementServer.addUser(ANN, "secret1", null, "F", "1990-04-23");
        // A wrong password gives error 508, the same code password retrieval returns below for an
        // unknown address.
        assertCode(508, CommonCore.authentification(context, ANN, "wrong", ""));

        // publicToken and privateToken together form the session: each later call passes both, and
        // user_id must equal the id addUser returned.
        Map<String, String> tokens = CommonCore.authentification(context, ANN, "secret1", "").getData();
        String pub = tokens.get("publicToken");
        String priv = tokens.get("privateToken");
        assertEquals(id, Long.parseLong(tokens.get("user_id")));

        KeysValuesResponse user = CommonCore.getUser(context, pub, priv);
        assertNull(user.getError());
        Map<String, String> profile = user.getData();
        assertFalse(Boolean.valueOf(profile.get("full_access")));
        assertEquals(3, Integer.parseInt(profile.get("notation_like")));
        assertEquals(5, Integer.parseInt(profile.get("notation_store")));
        // Unset fields come back as the string "null", not as missing keys.
        assertEquals("null", profile.get("purchases"));
        assertEquals("null", profile.get("pseudo"));
        assertEquals("1990-04-23", profile.get("birthdate"));

        // Values with spaces are signed as they are, before the form encoding.
        assertTrue(CommonCore.updateUser(context, pub, priv, ANN, "de la Fontaine", "Ann", "annie", "F", "", "1990-04-24").getData());
        profile = CommonCore.getUser(context, pub, priv).getData();
        assertEquals("de la Fontaine", profile.get("last_name"));
        assertEquals("annie", profile.get("pseudo"));
        assertEquals("1990-04-24", profile.get("birthdate"));

        // Refusals split by which token is wrong: an unknown public token gives 509, a wrong
        // private one 510; the pseudo read afterward is still "annie", so the refused updates
        // changed nothing.
        assertCode(509, CommonCore.getUser(context, "unknown", priv));
        assertCode(509, CommonCore.updateUser(context, "unknown", priv, ANN, "", "", "x", "", "", ""));
        assertCode(510, CommonCore.getUser(context, pub, "wrong"));
        assertCode(510, CommonCore.updateUser(context, pub, "wrong", ANN, "", "", "x", "", "", ""));
        assertEquals("annie", CommonCore.getUser(context, pub, priv).getData().get("pseudo"));
    }

    @Test
    public void logInCommandsWithoutSession() throws Exception {
        ReplacementServer.addUser(ANN, "secret1", null, null, null);
        long facebookUser = ReplacementServer.addUser(null, null, FACEBOOK_ID, null, null);

        assertTrue(CommonCore.isEmailUserExist(context, ANN).getData());
        assertFalse(CommonCore.isEmailUserExist(context, BOB).getData());

        // Known through the id another application of the maker got for the same Facebook account.
        JSONArray business = new JSONArray().put(new JSONObject().put("app_name", "Other").put("facebook_id", FACEBOOK_ID));
        // The Facebook check returns 1 when the id matches through the business list, -1 for an
        // unknown id whose address already has an account, and 0 for neither; authentification
        // with only the new id then logs in as the user added with FACEBOOK_ID.
        assertEquals(1, CommonCore.isFacebookUserExist(context, "2000000000000002", business, "").getData());
        assertEquals(-1, CommonCore.isFacebookUserExist(context, "3000000000000003", new JSONArray(), ANN).getData());
        assertEquals(0, CommonCore.isFacebookUserExist(context, "3000000000000003", new JSONArray(), BOB).getData());
        assertEquals(facebookUser, Long.parseLong(CommonCore.authentification(context, "", "", "2000000000000002").getData().get("user_id")));

        // Retrieval for a known address succeeds with a message naming it; an unknown address
        // gives 508.
        KeysValuesResponse retrieve = CommonCore.retrieveUserPasswordWithParams(context, ANN);
        assertNull(retrieve.getError());
        assertTrue(retrieve.getMessage().contains(ANN));
        assertCode(508, CommonCore.retrieveUserPasswordWithParams(context, BOB));

        // createUser returns tokens at once; logging in afterward gives the same user_id, and the
        // new tokens read back the stored pseudo.
        KeysValuesResponse created = CommonCore.createUser(context, BOB, "secret2", "Bob", "Stone", "bobby", "M", "1985-01-31", "",
                "80", "180", "75", "2");
        assertNull(created.getError());
        assertNotNull(created.getData().get("privateToken"));
        Map<String, String> tokens = CommonCore.authentification(context, BOB, "secret2", "").getData();
        assertEquals(created.getData().get("user_id"), tokens.get("user_id"));
        assertEquals("bobby", CommonCore.getUser(context, tokens.get("publicToken"), tokens.get("privateToken")).getData().get("pseudo"));
    }

    @Test
    public void unreachableServerOrReplyWithoutJsonIsError900() throws Exception {
        // This meta-data Bundle is live, so changing url_api here redirects the calls below; the
        // finally block puts the old value back for later tests.
        Bundle settings = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        String api = settings.getString("url_api");
        // Binding port 0 lets the system choose a free port; closing the socket leaves a port
        // where connections are refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        try {
            // The web root answers a text page "Not found" for an API command.
            settings.putString("url_api", "http://localhost:8765/");
            assertCode(900, GapiGo.getGapigoConcept(context));
            assertCode(900, CommonCore.getUser(context, "t", "k"));
            // A refused connection maps to 900 as well, across the GapiGo, CommonCore and GapiMood
            // calls alike.
            settings.putString("url_api", "http://localhost:" + closedPort + "/1.0/");
            assertCode(900, GapiGo.getGapigoConcept(context));
            assertCode(900, CommonCore.authentification(context, ANN, "secret1", ""));
            assertCode(900, GapiMood.getUserMoodList(context, "t", "k", "day", "2024-05-15", "", ""));
        } finally {
            settings.putString("url_api", api);
        }
    }

    private static void assertCode(int code, Response response) {
        // response.toString() is the failure message, so a missing or wrong error prints the whole
        // reply.
        assertNotNull(response.toString(), response.getError());
        assertEquals(response.toString(), code, response.getError().getCode());
    }
}
