/*
 * Drives MagazineApi through its public calls against the local magazine server and checks both
 * the parsed answers and the raw requests the server logged. Each call gets one Answer as both its
 * success and its failure listener, and the test blocks on get(). Calls that need an account first
 * save a login or device sign-in to UserSession, since later requests depend on it.
 */
package com.dorvavo.magclonerbase.api;

import android.content.Context;
import android.provider.Settings;

import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetStoreCategories;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.datamodel.v5.PurchaseIssueResponse;
import com.dorvavo.magclonerreader.network.StandIn;
import com.dorvavo.magclonerreader.network.StandIn.Answer;
import com.dorvavo.magclonerreader.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.MagazineServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The store, account and purchase API, called as its callers call it, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineApiTest {

    /**
     * The title the server returns first for the test account; its id, 101, is also what the title
     * search expects.
     */
    private static final Magazine TITLE = new Magazine(101, "5b1c0f3e-8d7a-4e21-9c6b-2f4a7d9e1b30", "BCFC Magazine");

    private MagazineServer server;
    private Context context;
    private MagazineApi api;

    @Before
    public void setUp() throws Exception {
        // Started before each test; lastRequestLine and the device test read its request log.
        server = StandIn.start();
        context = RuntimeEnvironment.getApplication();
        api = MagazineApi.getInstance(context);
    }

    private GetLogin login(String password) {
        // The same Answer takes both outcomes, so get() returns whichever arrives; a refused login
        // still yields a GetLogin, with success false.
        Answer<GetLogin> login = new Answer<>();
        api.login(context, "reader@example.com", password, login, login);
        return login.get();
    }

    @Test
    public void wrongPasswordIsRefused() {
        assertFalse(login("wrong").success);
    }

    @Test
    public void loginSavesTheAccountThatLaterCallsSend() {
        GetLogin login = login("secret1");
        assertTrue(login.success);
        // Saving the login makes the account the session user, which fetchAllUserTitles then
        // sends.
        UserSession.saveLogin(context, login);

        Answer<GetMagazines> titles = new Answer<>();
        api.fetchAllUserTitles(context, titles, titles, true);
        assertEquals(TITLE.getTitleGuid(), titles.get().value.get(0).getTitleGuid());
    }

    /** The last request's method and URL, without the body that the request log adds after a space. */
    private String lastRequestLine() {
        List<String> requests = server.requests();
        // Each log entry is "METHOD URL body", split on spaces. Only the first two parts are kept,
        // so the body can hold the password without failing the check.
        String[] request = requests.get(requests.size() - 1).split(" ");
        return request[0] + " " + request[1];
    }

    @Test
    public void registerAndLoginSendThePasswordInThePostBodyNotInTheUrl() {
        // The device id is set so the registration runs with one, as it would on a device.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "c7d8e9");
        // nanoTime makes the address new on every run, so registration never meets an account
        // already on the server.
        String email = "body" + System.nanoTime() + "@example.com";
        Answer<BaseJsonResponse> register = new Answer<>();
        // The password holds a space, a plus and an ampersand, characters a URL would have to
        // escape. The checks below find "pass" neither in the method nor in the URL.
        api.registerUser(context, "", "", email, "my pass+word&1", false, false, register, register);
        assertTrue(register.get().success);
        assertTrue(lastRequestLine().startsWith("POST "));
        assertFalse(lastRequestLine().contains("pass"));

        Answer<GetLogin> login = new Answer<>();
        api.login(context, email, "my pass+word&1", login, login);
        assertTrue(login.get().success);
        assertTrue(lastRequestLine().startsWith("POST "));
        assertFalse(lastRequestLine().contains("pass"));
    }

    @Test
    public void deviceSignInSendsAndKeepsTheDeviceId() {
        // A device with no account signs in with its ANDROID_ID; the server answers with a
        // temporary account whose email ends in TEMP_SUFFIX.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Answer<GetLogin> signIn = new Answer<>();
        api.signInWithDeviceId(context, signIn, signIn);

        assertTrue(signIn.get().value.Email.endsWith(UserSession.TEMP_SUFFIX));
        assertEquals("a1b2c3", UserSession.loadUserDetails(context).getAndroidId());
        List<String> requests = server.requests();
        // The device id travels as the androidid parameter of the last request.
        assertTrue(requests.get(requests.size() - 1).contains("androidid=a1b2c3"));
    }

    @Test
    public void storeFeedsReachTheServerAndHandOnTheParsedAnswer() {
        Answer<GetStoreCategories> categories = new Answer<>();
        api.fetchStoreCategories(context, categories, categories, true);
        assertEquals("Football", categories.get().value.Categories.get(0).SubCategories.get(0).Name);

        Answer<GetSubscriptions> subscriptions = new Answer<>();
        api.fetchSubscriptions(context, TITLE, subscriptions, subscriptions, true);
        // The server offers four subscription options for this title.
        assertEquals(4, subscriptions.get().getSubsInfoAppData().size());

        Answer<GetMagazines> search = new Answer<>();
        api.searchTitles(context, "BCFC", search, search);
        assertEquals(101, search.get().value.get(0).getTitleId());
    }

    @Test
    public void freeIssueIsClaimedAndCreditsAreSpentOnlyWhenHeld() {
        // A device id that no other test uses gives this test its own fresh temporary account,
        // with no credits.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
        Answer<GetLogin> signIn = new Answer<>();
        api.signInWithDeviceId(context, signIn, signIn);
        // Saved so that the purchase calls below are made for this account.
        UserSession.saveLogin(context, signIn.get());

        Answer<PurchaseIssueResponse> free = new Answer<>();
        api.createFreeApplePurchase(context, 1011, free, free);
        assertTrue(free.get().getIssue().isOwned());

        Answer<PurchaseIssueResponse> credit = new Answer<>();
        // The new account holds no subscription credit, so spending one on issue 1012 is refused.
        api.purchaseSubscriptionCredit(context, 1012, credit, credit);
        assertFalse(credit.get().success);
    }
}
