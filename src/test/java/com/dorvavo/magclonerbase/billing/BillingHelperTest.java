/*
 * Exercises BillingHelper against the Play billing service class, whose next purchase result and
 * SKU prices each test sets. setUp resets that shared instance and completes the helper's
 * asynchronous setup before any test runs. All results come back through listeners, and await
 * turns each into a value by idling the main looper until one arrives. Purchase, consume and
 * inventory calls are checked by reading the inventory afterwards.
 */
package com.dorvavo.magclonerbase.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.dorvavo.magclonerreader.datamodel.Issue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** Google store: the billing helper against the Play billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    private static final String SKU = "com.triactivemedia.bcfc.issue1";
    private InAppBillingService play;
    private BillingHelper helper;

    @Before
    public void setUp() {
        // A single shared instance, so reset clears purchases and results left by earlier tests.
        play = InAppBillingService.getInstance();
        play.reset();
        // Play prices are in micros: £2.99 is 2,990,000.
        play.setSkuPrice(SKU, "inapp", 2990000L, "GBP", "£2.99");
        helper = new BillingHelper(RuntimeEnvironment.getApplication(), "");
        final AtomicReference<BillingResult> setup = new AtomicReference<>();
        helper.startSetup(new BillingHelper.SetupFinishedListener() {
            public void onBillingSetupFinished(BillingResult result) { setup.set(result); }
        });
        // Setup has to finish first; the other helper calls depend on it.
        assertTrue(await(setup).isSuccess());
    }

    @Test
    public void purchaseEndsUnpaidByDefaultAndNothingIsOwned() {
        // With no result set, the purchase fails with no Purchase and nothing enters the
        // inventory.
        Object[] answer = buy();
        assertTrue(((BillingResult) answer[0]).isFailure());
        assertNull(answer[1]);
        assertTrue(inventory().getAllPurchases().isEmpty());
    }

    @Test
    public void purchaseSetToSucceedIsOwnedUntilConsumed() {
        play.setNextPurchaseResult(InAppBillingService.RESULT_OK);
        Object[] answer = buy();
        assertTrue(((BillingResult) answer[0]).isSuccess());
        Purchase purchase = (Purchase) answer[1];
        assertEquals(SKU, purchase.getSku());
        // "12" is the developer payload that buy passes, returned unchanged on the purchase.
        assertEquals("12", purchase.getDeveloperPayload());
        assertNotNull(purchase.getSignature());
        assertEquals(SKU, inventory().getAllPurchases().get(0).getSku());

        final AtomicReference<BillingResult> consumed = new AtomicReference<>();
        helper.consumeAsync(purchase, new Listener() {
            @Override public void onPurchaseConsumed(BillingResult result, Purchase p) { consumed.set(result); }
        });
        assertTrue(await(consumed).isSuccess());
        // Consuming removes the purchase, so the item can be bought again.
        assertTrue(inventory().getAllPurchases().isEmpty());
    }

    @Test
    public void cancelledAndRefusedPurchasesFail() {
        play.setNextPurchaseResult(InAppBillingService.RESULT_USER_CANCELED);
        // A user cancel is turned into the helper's own code. A plain error below keeps the
        // service's code unchanged.
        assertEquals(BillingHelper.IABHELPER_USER_CANCELLED, ((BillingResult) buy()[0]).getResponse());
        play.setNextPurchaseResult(InAppBillingService.RESULT_ERROR);
        assertEquals(InAppBillingService.RESULT_ERROR, ((BillingResult) buy()[0]).getResponse());
    }

    @Test
    public void skuQueryFillsInPricesAndOneQueryRunsAtATime() {
        final AtomicReference<Inventory> inv = new AtomicReference<>();
        // Holding the stand-in keeps the first query running while the second is asked for.
        synchronized (play) {
            helper.queryInventoryAsync(true, Arrays.asList(SKU, "unknown"), new BillingHelper.InventoryListener() {
                public void onQueryInventoryFinished(BillingResult result, Inventory inventory) { inv.set(inventory); }
            });
            try {
                // The second query is refused with IllegalStateException while the first is still
                // held in the block above.
                helper.queryInventoryAsync(null);
                throw new AssertionError("a second query started while one runs");
            } catch (IllegalStateException expected) {
            }
        }
        SkuDetails details = await(inv).getSkuDetails(SKU);
        assertEquals("£2.99", details.getPrice());
        assertEquals(2990000L, details.getPriceMicros());
        assertEquals("GBP", details.getCurrencyLocale());
        // A SKU the service does not know gets no details, rather than empty ones.
        assertNull(inv.get().getSkuDetails("unknown"));
    }

    private Object[] buy() {
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        // Request code 2001 and payload "12"; no activity is passed.
        helper.launchPurchaseFlow(null, SKU, 2001, new Listener() {
            @Override public void onPurchaseFinished(BillingResult result, Purchase purchase) { answer.set(new Object[]{result, purchase}); }
        }, "12");
        return await(answer);
    }

    private Inventory inventory() {
        final AtomicReference<Inventory> inv = new AtomicReference<>();
        helper.queryInventoryAsync(new BillingHelper.InventoryListener() {
            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) { inv.set(inventory); }
        });
        return await(inv);
    }

    /**
     * Polls for up to five seconds. Each pass idles the main looper, where listeners are posted,
     * and yields to background work. If no answer arrives, the test fails with "no answer".
     */
    static <T> T await(AtomicReference<T> ref) {
        long end = System.currentTimeMillis() + 5000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    /**
     * Gives a no-op body to every callback, so each test overrides only the one it needs.
     */
    private static class Listener implements BillingHelper.PurchaseEventListener {
        public void onPurchaseFinished(BillingResult result, Purchase purchase) { }
        public void onPurchaseFinished(BillingResult result, Purchase purchase, Issue issue) { }
        public void onPurchaseConsumed(BillingResult result, Purchase purchase) { }
    }
}
