/*
 * Checks what JSONParser.getJSONFromUrl makes of the server's answers. With a prefix, a list
 * answer or a single object comes back as the named array beside errorCode "1". With "VAR" the
 * answer is taken as the server wrote it. An unknown card, a body that is not JSON, or a port
 * where nothing listens gives null.
 */
package com.brireno.mypromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brireno.mypromo.utility.JSONParser;
import com.brireno.mypromo.utility.UserFunctions;

import mallserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;

public class JSONParserTest extends AppTest {

    private static final String API = "http://203.0.113.10/mypromo/api/";
    private final JSONParser parser = new JSONParser();

    @Test
    public void prefixWrapsAnArrayOrOneObjectAndVarTakesTheAnswerAsItIs() throws Exception {
        // The prefix stops right before the list's value, so the array the server sends completes
        // the object; the first promotion's PRO_Id is 101.
        JSONObject list = parser.getJSONFromUrl(API + "GetPromotions/", null, UserFunctions.BASIC,
                "{\"errorCode\": \"1\", \"PRO_Promotions\":");
        assertEquals("1", list.getString("errorCode"));
        assertEquals(101, list.getJSONArray("PRO_Promotions").getJSONObject(0).getInt("PRO_Id"));
        // This prefix already opens the bracket, so the one client object the server answers
        // becomes the only element of CLI_Clients.
        JSONObject one = parser.getJSONFromUrl(API + "GetClientByCard/" + StubServer.FIRST_CARD, null,
                UserFunctions.BASIC, "{\"errorCode\": \"1\", \"CLI_Clients\":[");
        assertEquals(1001, one.getJSONArray("CLI_Clients").getJSONObject(0).getInt("CLI_Id"));
        // an unknown promotion: the server's own refusal, not wrapped as a success
        JSONObject var = parser.getJSONFromUrl(API + "PutCoupon/1001/999/1/", null, UserFunctions.BASIC, "VAR");
        assertEquals("1", var.getString("errorCode"));
        // errorCode alone reads "1" here, so the missing PRO_Booking key is what marks the
        // refusal.
        assertFalse(var.has("PRO_Booking"));
    }

    @Test
    public void noAnswerAnErrorStatusOrNonJsonGivesNull() throws Exception {
        // The same prefix is not applied to a failed answer: an unknown card gives null, not a
        // wrapped empty list.
        assertNull(parser.getJSONFromUrl(API + "GetClientByCard/000000000000", null, UserFunctions.BASIC,
                "{\"errorCode\": \"1\", \"CLI_Clients\":["));
        // An image body with no prefix cannot be parsed as JSON, so the answer is null.
        assertNull(parser.getJSONFromUrl("http://203.0.113.10/myPromo/Promo/Mall/promo_101_small.png", null,
                UserFunctions.GET, null));
        // After this, UserFunctions reaches a port with no listener; menu() must come back null,
        // not throw.
        serverSilent();
        assertNull(new UserFunctions().menu());
    }
}
