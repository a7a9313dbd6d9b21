/*
 * Each test drives a single SDK helper with fixed inputs and checks its exact answer. The helpers
 * checked are MngoUtil, AccountMgr, MngoHttpUtil with MngoParserJson, StateCodeUtil, UiUtil and
 * Util. Tests that need the running game call startGame first, while the input and
 * parameter-format checks run without it. The account test clears AccountMgr's singleton by
 * reflection, so the next getInstance must rebuild its list from what was saved.
 */
package com.obdero.game.mgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landeno.sdk.mgr.AccountMgr;
import com.landeno.utils.MngoHttpUtil;
import com.landeno.utils.MngoParserJson;
import com.landeno.utils.MngoUtil;
import com.landeno.utils.StateCodeUtil;
import com.landeno.utils.UiUtil;
import com.obdero.platform.api.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rules that login, pay and the platform calls rest on: request signing, the saved accounts,
 * input checks, the HTTP helper's failure answer, the platform's parameter format, the fallback
 * message and the loading dialog.
 */
public class SdkRulesTest extends GameTestBase {

    @Test
    public void requestsAreSignedOverTheSortedNonNullEntriesAndTheAppKey() throws Exception {
        startGame();
        // Keys go in as d, b, c, a, with one empty and one null value, so the expected digest is
        // fixed for this exact content and insertion order.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("d", "");
        map.put("b", "2");
        map.put("c", null);
        map.put("a", "1");
        assertEquals("ddafe7ae02b8bbc9a04ace6242f9a4de", MngoUtil.getMd5Sign(map));
        // An empty input still yields a full 32-character lowercase hex digest, not an empty
        // string.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MngoUtil.md5(""));
    }

    @Test
    public void savedAccountsKeepTheDefaultFirstAndSurviveARestart() throws Exception {
        startGame();
        AccountMgr accounts = AccountMgr.getInstance();
        accounts.addDefault(new AccountMgr.Account("ann", "o1", "n1", "0"));
        accounts.addDefault(new AccountMgr.Account("bob", "o2", "n2", "0"));
        // Adding "ann" again does not make a third entry: the count stays 2, and the newer n3
        // entry becomes the default.
        accounts.addDefault(new AccountMgr.Account("ann", "o3", "n3", "2"));
        assertEquals(2, accounts.getAccCnt());
        assertEquals("n3", accounts.getDefault().new_pwd);
        // Index 1 is bob here, so bob becomes the default.
        accounts.setDefault(1);
        assertEquals("bob", accounts.getDefault().account);
        accounts.delDefaultPwd();

        // Nulling the static field makes getInstance build a new manager, so the later checks read
        // what was stored rather than what is held in memory.
        Field instance = AccountMgr.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AccountMgr reloaded = AccountMgr.getInstance();
        assertEquals(2, reloaded.getAccCnt());
        assertEquals("bob", reloaded.getDefault().account);
        assertNull(reloaded.getDefault().new_pwd);
        assertNull(reloaded.getDefault().old_pwd);
        // Index 1 holds ann with type "2" from her re-add. So the re-add kept the newer type, and
        // making bob the default moved him to index 0.
        assertEquals("2", reloaded.mAccounts.get(1).type);
    }

    @Test
    public void inputChecksNameTheFirstFault() {
        // Checks run name-then-password and return the first failing message, or null when all
        // pass.
        assertEquals(string("eg_string_user_hint_name_empty"), MngoUtil.checkRegisterPwd(app, "", "secret1"));
        // A 3-character name is short and a 22-character one is long, while "abcd" (4) passes.
        assertEquals(string("eg_string_user_hint_name_short"), MngoUtil.checkRegisterPwd(app, "abc", "secret1"));
        assertEquals(string("eg_string_user_hint_name_long"), MngoUtil.checkRegisterPwd(app, "a234567890123456789012", "secret1"));
        assertEquals(string("eg_string_user_hint_pwd_empty"), MngoUtil.checkRegisterPwd(app, "abcd", ""));
        // A 5-character password is short and a 21-character one is long, while 6 passes.
        assertEquals(string("eg_string_user_hint_pwd_short"), MngoUtil.checkRegisterPwd(app, "abcd", "12345"));
        assertEquals(string("eg_string_user_hint_pwd_long"), MngoUtil.checkRegisterPwd(app, "abcd", "123456789012345678901"));
        assertNull(MngoUtil.checkRegisterPwd(app, "abcd", "123456"));
        // A 31-character name passes the login check, although a 22-character name fails the
        // register check. So login does not apply the register length cap.
        assertNull(MngoUtil.checkLoginNamePwd(app, "a.long.address@mail.example.com", "123456"));
        // "abc" gets the empty-password message rather than the short-name one, so login does not
        // reject 3-character names.
        assertEquals(string("eg_string_user_hint_pwd_empty"), MngoUtil.checkLoginNamePwd(app, "abc", ""));
    }

    @Test
    public void aFailedRequestIsNullAndReadAsANetworkError() throws Exception {
        startGame();
        // A path the backend has no route for answers 404, and get returns null.
        assertNull(MngoHttpUtil.get(BACKEND + "/no/such/path"));
        // A host under .invalid never resolves, so the failure is a connection error, not an HTTP
        // status.
        assertNull(MngoHttpUtil.doPost("https://unreachable.invalid/x", new LinkedHashMap<>(), "UTF-8"));
        // A null body parses to code -3, and a non-JSON body parses to -1.
        assertEquals(-3, MngoParserJson.parserGetResult(null).code);
        assertEquals(-1, MngoParserJson.parserPostJson("<html>").code);
        Map<String, String> query = new LinkedHashMap<>();
        query.put("name", "a b&c");
        query.put("gone", null);
        // The null entry is dropped, the space becomes '+' and '&' becomes %26, behind a leading
        // '?'.
        assertEquals("?name=a+b%26c", MngoHttpUtil.getRequestData("GET", query, "UTF-8"));
        // An unknown code gives the generic message with the number appended, for example "…9999".
        assertEquals(string("eg_new_string_unknown_error") + "9999", StateCodeUtil.getStringByCode(game.get(), 9999));
    }

    @Test
    public void theLoadingDialogDismissedTwiceFromAnotherThreadClosesOnce() throws Exception {
        startGame();
        UiUtil.showLoading(game.get(), "wait");
        Thread worker = new Thread(() -> {
            UiUtil.dissmissLoading(game.get());
            UiUtil.dissmissLoading(game.get());
        });
        worker.start();
        // Joining first guarantees that both dismiss calls have returned before the main looper
        // runs.
        worker.join();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void platformParametersParseIntoAMutableMap() {
        // Pairs split on '|' and only at the first '=', so Link keeps "?a=b", and a bare key like
        // Flag maps to "".
        Map<String, String> map = Util.getInfoMap("TotalMoney=600|Link=https://x.example/?a=b|Flag");
        assertEquals("600", map.get("TotalMoney"));
        assertEquals("https://x.example/?a=b", map.get("Link"));
        assertEquals("", map.get("Flag"));
        assertTrue(Util.getInfoMap(null).isEmpty());
        // The map from empty input accepts put, so callers may add entries without getting an
        // UnsupportedOperationException.
        Util.getInfoMap("").put("Action", "Pay");
    }
}
