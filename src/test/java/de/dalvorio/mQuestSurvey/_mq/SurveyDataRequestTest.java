package de.dalvorio.mQuestSurvey._mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuestSurvey.AppTestSupport;
import de.dalvorio.mQuestSurvey._mq.auth.Authenticathor;
import de.dalvorio.mQuestSurvey._mq.custom.data_proxy.SurveyDataRequest;
import de.dalvorio.mQuestSurvey._mq.custom.data_proxy.SurveyDataResponse;
import de.dalvorio.mQuestSurvey._mq.tools.JsonTools;
import de.dalvorio.mQuestSurvey.ui.activities.MQuestStart;

import java.util.Map;

import stubs.SurveyDataServer;

/**
 * The survey-data request against the stand-in (stubs/), in basic and in OIDC mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyDataRequestTest {

    private SurveyDataServer stub;
    private MQuestStart start;
    private IMQuestPropertiesDAO props;

    @Before
    public void startAppAndStandIn() throws Exception {
        stub = new SurveyDataServer(0);
        start = AppTestSupport.start();
        props = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
        props.setUTF(MQuestConfigurationKeys.GATEWAY_HOST, "localhost:" + stub.port(), true);
        props.setUTF(MQuestConfigurationKeys.GATEWAY_USER, SurveyDataServer.USER, true);
        props.setUTF("gateway_password", SurveyDataServer.PASSWORD, true);
        props.setUTF(MQuestConfigurationKeys.MANDATOR_ID, SurveyDataServer.TENANT, true);
        props.setUTF("oidc_issuer", url(SurveyDataServer.ISSUER), true);
        props.setUTF("oidc_client_id", "app", true);
    }

    @After
    public void stopStandIn() {
        stub.stop();
    }

    private String url(String path) {
        return "https://localhost:" + stub.port() + path;
    }

    static class Recorder implements SurveyDataRequest.SurveyDataRequestCallback {
        final String endpoint;
        final Map<String, String> params;
        SurveyDataResponse response;
        String failure;

        Recorder(String endpoint, Map<String, String> params) {
            this.endpoint = endpoint;
            this.params = params;
        }

        public String surveyDataRequestEndpoint() {
            return endpoint;
        }

        public Map<String, String> surveyDataRequestParameters() {
            return params;
        }

        public void onSurveyDataRequestSuccessful(SurveyDataResponse response) {
            this.response = response;
        }

        public void onSurveyDataRequestFailed(String details) {
            failure = details;
        }
    }

    private Recorder request(String endpoint, Map<String, String> params) throws InterruptedException {
        Recorder r = new Recorder(endpoint, params);
        SurveyDataRequest.Companion.getInstance().performRequest(start, r);
        for (int i = 0; i < 1000 && r.response == null && r.failure == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return r;
    }

    @Test
    public void basicModeGetsTheRecordMatchingAllPairs() throws Exception {
        Recorder r = request(null, Map.of("customer_id", "1002", "zip", "80331"));
        assertNull(r.failure);
        assertEquals(200, r.response.getCode());
        assertEquals("Ben Meyer", r.response.getResponse().get("name"));
        JSONObject record = new JSONObject(r.response.getResponse());
        assertEquals("Munich", JsonTools.Companion.getIt().resolve("address.city", record));
        assertEquals("51", JsonTools.Companion.getIt().resolve("age", record));
        assertEquals("", JsonTools.Companion.getIt().resolve("address.country", record));

        assertEquals("The request has an invalid parameter.", request(null, Map.of("customer_id", "")).failure);
        assertEquals("No data was found.", request(null, Map.of("customer_id", "1001", "zip", "80331")).failure);
        props.setUTF("gateway_password", "wrong", true);
        assertEquals("The data could not be loaded.\n\nThe server denied access (401).", request(null, Map.of("customer_id", "1001")).failure);
    }

    @Test
    public void oidcModeRefreshesAnExpiredTokenFirst() throws Exception {
        props.setBoolean("auth_via_oidc", true, true);
        String endpoint = url(SurveyDataServer.ENDPOINT);

        // no token: the provider's sign-in page opens, the request waits for the sign-in
        SurveyDataRequest.Companion.getInstance().performRequest(start, new Recorder(endpoint, Map.of("customer_id", "1001")));
        Intent signIn = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signIn.getAction());
        assertEquals(url(SurveyDataServer.ISSUER) + "/auth?client_id=app&response_type=code&scope=openid&state=224", signIn.getDataString());

        Authenticathor.storeToken(start, stub.issue(0));
        String expired = Authenticathor.getToken(start).getAccessToken();
        Recorder r = request(endpoint, Map.of("customer_id", "1001"));
        assertNull(r.failure);
        assertEquals("Anna Schmidt", r.response.getResponse().get("name"));
        assertNotEquals(expired, Authenticathor.getToken(start).getAccessToken());

        assertEquals("No server is set up for this request.", request("", Map.of("customer_id", "1001")).failure);

        Authenticathor.storeToken(start, "{\"access_token\":\"a\",\"refresh_token\":\"unknown\",\"expires_in\":0}");
        assertTrue(request(endpoint, Map.of("customer_id", "1001")).failure.startsWith("Authentication failed (400)"));
    }
}
