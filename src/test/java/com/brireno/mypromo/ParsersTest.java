/*
 * Tests the answer parsers against the stub server's data. Each of the eight accepts a good answer
 * and refuses one with its status set to "0", with the list replaced by a string, or null.
 * shop_parser also splits the shops into pages of four next to the flat list. booked_coupon_parser
 * collects promotion ids from every promotion's coupons.
 */
package com.brireno.mypromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brireno.mypromo.classi.class_shop;
import com.brireno.mypromo.parser_api.booked_coupon_parser;
import com.brireno.mypromo.parser_api.centro_parser;
import com.brireno.mypromo.parser_api.client_parser;
import com.brireno.mypromo.parser_api.coupon_parser;
import com.brireno.mypromo.parser_api.menu_parser;
import com.brireno.mypromo.parser_api.news_parser;
import com.brireno.mypromo.parser_api.prenotati_coupon_parser;
import com.brireno.mypromo.parser_api.shop_parser;
import com.brireno.mypromo.utility.UserFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import mallserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ParsersTest extends AppTest {

    @Test
    public void eachParserRefusesAFailedMissingOrMalformedAnswer() throws Exception {
        UserFunctions api = new UserFunctions();
        // Fetched once for customer 1001 and shared by both booked-coupon parsers.
        JSONObject booked = api.Booked("1001");
        // Each row holds the parser, a good answer, the key of its status and the key of its list;
        // the site-style answers use "esito", the API-style ones "errorCode".
        Object[][] parsers = {
                {(Function<JSONObject, Boolean>) new news_parser(app, null)::parser, api.news(), "esito", "news"},
                {(Function<JSONObject, Boolean>) new shop_parser(app, null)::parser, api.negozi(), "esito", "negozi"},
                {(Function<JSONObject, Boolean>) new menu_parser(app, null)::parser, api.menu(), "esito", "menu"},
                {(Function<JSONObject, Boolean>) new centro_parser(app, null, null)::parser, api.orario(), "esito", "orari"},
                {(Function<JSONObject, Boolean>) new coupon_parser(app, null)::parser, api.ListPromotion(), "errorCode", "PRO_Promotions"},
                {(Function<JSONObject, Boolean>) new client_parser(app, null)::parser,
                        api.GetClient(StubServer.FIRST_CARD), "errorCode", "CLI_Clients"},
                {(Function<JSONObject, Boolean>) new booked_coupon_parser(app, null)::parser, booked, "errorCode", "PRO_Promotions"},
                {(Function<JSONObject, Boolean>) new prenotati_coupon_parser(app, null)::parser, booked, "errorCode", "PRO_Promotions"}};
        for (Object[] p : parsers) {
            @SuppressWarnings("unchecked")
            Function<JSONObject, Boolean> parse = (Function<JSONObject, Boolean>) p[0];
            JSONObject good = (JSONObject) p[1];
            String code = (String) p[2], list = (String) p[3];
            assertTrue(list, parse.apply(good));
            // Each bad answer is a copy made from the good one's text, so the good answer stays
            // intact for the next checks.
            assertFalse(list, parse.apply(new JSONObject(good.toString()).put(code, "0")));
            // A string in place of the list must be refused with false rather than an exception.
            assertFalse(list, parse.apply(new JSONObject(good.toString()).put(list, "x")));
            assertFalse(list, parse.apply(null));
        }
    }

    @Test
    public void shopsAreGroupedInPagesOfFour() throws Exception {
        // The first number is the shop count and the rest are the expected page sizes: 3 gives one
        // page of 3, 8 gives 4 and 4 with no empty page after, and 9 gives 4, 4, 1.
        for (int[] c : new int[][] {{3, 3}, {8, 4, 4}, {9, 4, 4, 1}}) {
            JSONArray shops = new JSONArray();
            for (int k = 0; k < c[0]; k++)
                shops.put(new JSONObject().put("post_id", "" + (20 + k)).put("nome", "n" + k).put("logo", "")
                        .put("immagine", "").put("testo", ""));
            assertTrue(new shop_parser(app, null).parser(new JSONObject().put("esito", "1").put("negozi", shops)));
            List<Integer> sizes = new ArrayList<>();
            List<class_shop> flat = new ArrayList<>();
            for (List<class_shop> page : myApp.getElenco_obj_shop_home()) {
                sizes.add(page.size());
                flat.addAll(page);
            }
            // Arrays.stream from index 1 takes the expected sizes after the count; the case is
            // named in the failure message.
            assertEquals(Arrays.toString(c), Arrays.stream(c, 1, c.length).boxed().toList(), sizes);
            // Joined back together, the pages equal the flat shop list, so paging neither drops
            // nor reorders shops.
            assertEquals(myApp.getElenco_obj_shop(), flat);
        }
    }

    @Test
    public void bookedIdsAreCollectedFromEveryPromotionsCoupons() throws Exception {
        // Promotion 101 has one coupon with COU_PRO_Id and one without, 104 has no INT_Interface,
        // and 102 has coupons for 102 and 106.
        JSONObject answer = new JSONObject("{\"errorCode\":\"1\",\"PRO_Promotions\":["
                + "{\"PRO_Id\":101,\"INT_Interface\":{\"COU_Coupons\":[{\"COU_PRO_Id\":101,\"COU_CLI_Id\":7},{\"COU_CLI_Id\":7}]}},"
                + "{\"PRO_Id\":104},"
                + "{\"PRO_Id\":102,\"INT_Interface\":{\"COU_Coupons\":[{\"COU_PRO_Id\":102},{\"COU_PRO_Id\":106}]}}]}");
        assertTrue(new booked_coupon_parser(app, null).parser(answer));
        // Ids come from each coupon's COU_PRO_Id as strings, not from PRO_Id. A coupon without it
        // adds nothing and neither does 104, while 106 is listed though no such promotion is in
        // the answer.
        assertEquals(List.of("101", "102", "106"), myApp.getElenco_obj_promo_booked());
    }
}
