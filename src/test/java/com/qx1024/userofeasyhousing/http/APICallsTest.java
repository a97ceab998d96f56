/*
 * Drives WebServiceApi calls against the local backend replacement, whose address is held in the
 * BackendServer system property, and records every listener callback as a string. A single Heard
 * object serves as both the response listener and the check listener, so each test can compare the
 * exact order of what arrived. Callers read results only after done(), which blocks until the
 * finish event. The failure test points the property at a bad path and then at a closed port,
 * restores it in finally, and then shows that the same singleton reaches the working server again.
 */
package com.qx1024.userofeasyhousing.http;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.bean.PTCityBean;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Calls through APIClient to the host the setting names. How a reply reaches the listeners: status 0 with data.list parsed into the caller's type, a
 * refusal to OnErrorData and the check listener, HTTP errors and lost connections to
 * OnFailureData; onFinishData always last with resultType 0, 1 or 2.
 */
public class APICallsTest extends AppTestBase {

    /** What a listener heard, in order. */
    private static class Heard implements APICallback.OnResposeListener, APICallback.OnCheckResponseListener {
        /**
         * One entry per callback, in arrival order; the tests compare it with exact lists, so an
         * extra or reordered callback fails them.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Set by both the success and the check callback, so a test can inspect data that arrived
         * with a refusal as well as with a success.
         */
        APIResponse response;

        @Override
        public void OnSuccessData(APIResponse apiResponse, Integer tag) {
            response = apiResponse;
            events.add("success " + tag);
        }

        @Override
        public void OnErrorData(String msg, int statue, Integer tag) {
            events.add("error " + msg + " " + statue + " " + tag);
        }

        @Override
        public void OnFailureData(String errMsg, Integer tag) {
            events.add("failure " + errMsg);
        }

        @Override
        public void onFinishData(Integer tag, int resultType) {
            events.add("finish " + resultType);
        }

        /**
         * The check listener's overload; it also keeps the response, which is how the refusal test
         * can see data on an error.
         */
        @Override
        public void OnErrorData(APIResponse response, String showText, int resultType, Integer tag) {
            this.response = response;
            events.add("check " + showText + " " + resultType);
        }

        /**
         * Finish is the last callback, so once a finish entry exists the list is complete; every
         * test reads events only after calling this.
         */
        Heard done() {
            waitFor("the end of the call", () -> events.stream().anyMatch(e -> e.startsWith("finish")));
            return this;
        }
    }

    @Test
    public void aListIsParsedIntoTheTypeTheCallerAsksFor() {
        Heard heard = new Heard();
        // CITY comes from AppTestBase; the expected "success 38" shows that this call carries tag
        // 38.
        WebServiceApi.getInstance().getAllCityRegion(heard, CITY);
        assertEquals(Arrays.asList("success 38", "finish 0"), heard.done().events);
        // The cast only succeeds if the reply's list was parsed into PTCityBean objects, which is
        // the point of this test.
        PTCityBean district = (PTCityBean) heard.response.data.list.get(0);
        assertTrue(district.getId() > 0);
        assertTrue(district.getRegion().size() > 0);
    }

    @Test
    public void aRefusalReachesBothListenersWithItsStatusAndData() {
        Heard heard = new Heard();
        // Nobody is signed in on this device, so the server refuses the check.
        WebServiceApi.getInstance().checkBeforeDeal(heard, heard, 1, 1);
        // The refusal is delivered twice, first to the plain listener with its message, status 1
        // and tag 37, then to the check listener; finish then reports resultType 1.
        assertEquals(Arrays.asList("error 请先登录 1 37", "check 请先登录 1", "finish 1"), heard.done().events);
        assertNotNull(heard.response.data);
    }

    @Test
    public void httpErrorsAndLostConnectionsAreFailuresAndTheNextCallFollowsTheHostAgain() throws Exception {
        // Saved so the finally block can put it back; otherwise every later call in the run would
        // go to the broken host.
        String host = System.getProperty(BackendServer.PROPERTY);
        WebServiceApi api = WebServiceApi.getInstance();
        try {
            // The server answers 404 outside its API path.
            System.setProperty(BackendServer.PROPERTY, host + "/gone");
            Heard notFound = new Heard();
            api.getAllCityRegion(notFound, CITY);
            // A 404 reaches OnFailureData with the status code as its message, and finish reports
            // resultType 2.
            assertEquals(Arrays.asList("failure 404", "finish 2"), notFound.done().events);

            int closedPort;
            // Port 0 lets the system choose a free loopback port; closing the socket at the end of
            // the try leaves nothing listening there, so the call meets a refused connection.
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closedPort = socket.getLocalPort();
            }
            System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:" + closedPort);
            Heard refused = new Heard();
            api.getAllCityRegion(refused, CITY);
            // The message for a refused connection comes from the network layer and is not fixed,
            // so only the failure prefix is checked, followed by finish 2.
            assertTrue(refused.done().events.get(0).startsWith("failure "));
            assertEquals("finish 2", refused.events.get(1));
        } finally {
            System.setProperty(BackendServer.PROPERTY, host);
        }
        Heard back = new Heard();
        api.getAllCityRegion(back, CITY);
        assertEquals(Arrays.asList("success 38", "finish 0"), back.done().events);
    }

    @Test
    public void theServerSettingWinsAndWithoutItTheTestSwitchPicksTheHost() {
        String host = System.getProperty(BackendServer.PROPERTY);
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();
        // With the property set it wins over URL_IS_TEST: the base URL is the property's host plus
        // /yjf/api/.
        prefs.putBoolean("URL_IS_TEST", true);
        assertEquals(host + "/yjf/api/", Urls.getBaseUrl());
        try {
            // With the property cleared, the switch decides: true gives DEBUG_HOST and false gives
            // PRODUC_HOST; finally restores the property for the tests that follow.
            System.clearProperty(BackendServer.PROPERTY);
            assertEquals(Urls.DEBUG_HOST, Urls.getBaseHost());
            prefs.putBoolean("URL_IS_TEST", false);
            assertEquals(Urls.PRODUC_HOST, Urls.getBaseHost());
        } finally {
            System.setProperty(BackendServer.PROPERTY, host);
        }
    }
}
