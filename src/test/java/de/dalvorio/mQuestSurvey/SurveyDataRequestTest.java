/*
 * Drives the data request of the "Customer data" questionnaire against a local SurveyDataServer
 * over HTTPS. Before each test the server starts on a free port, the screen opens, and the gateway
 * host, user, password and tenant plus the OIDC issuer and client id are written into the app's
 * properties. A request types answers into the screen's inputs, taps button3, waits for the
 * progress bar to go, and then reads the inputs back; failures are read from the last dialog. The
 * basic-mode test covers a fill, an invalid parameter, no match, a denied login, a second
 * composite and the stored result. The OIDC test covers sign-in, refreshing an expired token, a
 * missing endpoint and a rejected refresh.
 */
package de.dalvorio.mQuestSurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IResultDAO;
import de.dalvorio.mQuestSurvey._mq.auth.Authenticathor;
import de.dalvorio.mQuestSurvey.ui.activities.MQuestStart;

import java.util.ArrayList;
import java.util.List;

import stubs.SurveyDataServer;

/**
 * The survey screen's data request on the composites of the datarequest questionnaire, against the
 * stand-in (stubs/), in basic and in OIDC mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyDataRequestTest {

    private MQuestStart start;
    private SurveyDataServer stub;
    private IMQuestPropertiesDAO props;

    @Before
    public void startAppAndStandIn() throws Exception {
        // Port 0 lets the system pick a free port, which port() reports for the host property and
        // for url().
        stub = new SurveyDataServer(0);
        start = AppTestSupport.open("Customer data");
        props = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
        // The host is stored as localhost:<port> without a scheme, while url() builds full https
        // addresses for the OIDC properties.
        props.setUTF(MQuestConfigurationKeys.GATEWAY_HOST, "localhost:" + stub.port(), true);
        props.setUTF(MQuestConfigurationKeys.GATEWAY_USER, SurveyDataServer.USER, true);
        props.setUTF("gateway_password", SurveyDataServer.PASSWORD, true);
        props.setUTF(MQuestConfigurationKeys.MANDATOR_ID, SurveyDataServer.TENANT, true);
        // The sign-in URL asserted in the OIDC test is built from this issuer address plus /auth.
        props.setUTF("oidc_issuer", url(SurveyDataServer.ISSUER), true);
        props.setUTF("oidc_client_id", "app", true);
    }

    @After
    public void stopStandIn() {
        // Stopping the server after every test frees its port and threads before the next test
        // starts a new one.
        stub.stop();
    }

    private <T extends View> List<T> views(Class<T> type) {
        return AppTestSupport.views(start, type);
    }

    private void click(int id) {
        start.findViewById(id).performClick();
    }

    private String url(String path) {
        return "https://localhost:" + stub.port() + path;
    }

    /** Types the texts into the inputs (null: leaves one), requests, waits for the wait screen to stop; the inputs' texts. */
    private List<String> request(String... texts) throws InterruptedException {
        List<EditText> inputs = views(EditText.class);
        for (int i = 0; i < texts.length; i++) if (texts[i] != null) inputs.get(i).setText(texts[i]);
        click(android.R.id.button3);
        ProgressBar wait = views(ProgressBar.class).get(0);
        // Each pass runs the main looper's queued work and sleeps 10 ms, giving the background
        // HTTP call up to about 10 seconds; if the bar is still visible after that, the assertion
        // below fails.
        for (int i = 0; i < 1000 && wait.getVisibility() == View.VISIBLE; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, wait.getVisibility());
        List<String> shown = new ArrayList<String>();
        for (EditText input : inputs) shown.add(input.getText().toString());
        return shown;
    }

    /** The message of the dialog shown last, which is closed. */
    private String failure() {
        // The dialog is cast to AlertDialog so Robolectric's shadow can report its message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = Shadows.shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    @Test
    public void basicModeFillsTheCompositesInputs() throws Exception {
        // V1: each marked child's answer under its key; the record's values into the inputs
        assertEquals(List.of("1002", "80331", "Ben Meyer", "51", "Munich"), request("1002", "80331"));

        // The first input keeps 1002 and the second is emptied, which the app reports as an
        // invalid parameter.
        request(null, "");
        assertEquals("The request has an invalid parameter.", failure());
        // The test expects the server to find no record for 1002 with 10115; the server then
        // answers 404, which the app shows as "No data was found."
        request(null, "10115");
        assertEquals("No data was found.", failure());
        // With a wrong password the Basic header no longer matches the one the gateway context
        // expects, so it answers 401, and the app puts that code in its message.
        props.setUTF("gateway_password", "wrong", true);
        request();
        assertEquals("The data could not be loaded.\n\nThe server denied access (401).", failure());
        // The correct password is restored so the later requests succeed.
        props.setUTF("gateway_password", SurveyDataServer.PASSWORD, true);

        // V2: one pair, the key from one child's answer, the value from another's; a path the record lacks gives ""
        click(android.R.id.button1);
        // The third input is left untouched and the fourth is typed, yet it comes back empty
        // because the record lacks its path.
        assertEquals(List.of("zip", "10115", "Anna Schmidt", ""), request("zip", "10115", null, "typed"));

        // finished, the result keeps every sub-answer of both composites
        click(android.R.id.button1);
        IResultDAO results = AbstractQuestioningBaseFactory.getInstance().getResultDAO();
        // The finished result is found with a null task id and status 1; its composites'
        // sub-answers are read at iteration -1 under question ids 15 and 23.
        int resultId = results.getResultIds(null, "datarequest", 1)[0];
        assertEquals("Munich", results.getResponse("datarequest", resultId, -1, 15).getResponseText());
        assertEquals("Anna Schmidt", results.getResponse("datarequest", resultId, -1, 23).getResponseText());
    }

    @Test
    public void oidcModeRefreshesAnExpiredTokenFirst() throws Exception {
        // OIDC mode is switched on before any token is stored, so the first tap has to start
        // sign-in instead of a request.
        props.setBoolean("auth_via_oidc", true, true);

        // no token yet: the provider's sign-in page opens
        click(android.R.id.button3);
        // Without a token, the request tap starts an ACTION_VIEW intent to the issuer's /auth page
        // carrying the client id set up in @Before.
        Intent signIn = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signIn.getAction());
        assertEquals(url(SurveyDataServer.ISSUER) + "/auth?client_id=app&response_type=code&scope=openid&state=224", signIn.getDataString());

        // The data endpoint is set only after the sign-in check; the stored token comes from the
        // server itself.
        props.setUTF("survey_data_request_endpoint", url(SurveyDataServer.ENDPOINT), true);
        // issue(0) creates an access token that expires when it is issued, so the server would
        // reject it as a bearer; the request below succeeds only if the app first trades the
        // refresh token for a new set.
        Authenticathor.storeToken(start, stub.issue(0));
        String expired = Authenticathor.getToken(start).getAccessToken();
        assertEquals("Anna Schmidt", request("1001", "10115").get(2));
        // A different access token afterwards shows that the refresh took place.
        assertNotEquals(expired, Authenticathor.getToken(start).getAccessToken());

        props.removeProperty("survey_data_request_endpoint", true);
        request();
        assertEquals("No server is set up for this request.", failure());

        // expires_in 0 forces a refresh, and the server never issued this refresh token, so its
        // token endpoint answers 400.
        Authenticathor.storeToken(start, "{\"access_token\":\"a\",\"refresh_token\":\"unknown\",\"expires_in\":0}");
        request();
        assertTrue(failure().startsWith("Authentication failed (400)"));
    }
}
