/*
 * Covers the paid parts of the app. It checks premium games that are locked or shown depending on
 * the cached premiumTill, the packages screen listing the offering, buying through a store
 * account, passing raw billing results on, and restoring bought subscriptions. Tests that need a
 * payment to succeed set Purchases.storeAccount to a PaidAccount, and the @After method puts back
 * a plain StoreAccount so the next test starts unpaid. Packages is reached as a user reaches it:
 * by tapping the pay button on a locked game's row, then starting the activity with the Intent
 * that tap produced.
 */
package com.bravoto.betting.betsking

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.bravoto.betting.betsking.activities.Activity_Main_BetsKing
import com.bravoto.betting.betsking.activities.Activity_Packages_BetsKing
import com.bravoto.betting.betsking.activities.Activity_Respore_Purchase
import com.bravoto.betting.core.AppSmarTips
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.StoreAccount
import com.zaltato.utils.Billingargs
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class PremiumTest : AppTest() {

    /** A store account that pays, as only a test may have it. */
    class PaidAccount(vararg owned: String) : StoreAccount() {
        val bought = owned.toMutableList()

        override fun purchase(activity: Activity, product: SkuDetails): Purchase {
            bought += product.sku
            return purchaseOf(product.sku)
        }

        override fun ownedPurchases() = bought.map { purchaseOf(it) }

        /**
         * The JSON uses the sku as productId and derives the token from it, so
         * com.tips.prem.weekly gives purchaseToken token-com.tips.prem.weekly. The signature is a
         * fixed string.
         */
        private fun purchaseOf(sku: String) = Purchase(JSONObject().put("orderId", "GPA.1").put("productId", sku)
            .put("purchaseToken", "token-$sku").put("purchaseState", 1).toString(), "signature")
    }

    @After
    fun unpaid() {
        Purchases.storeAccount = StoreAccount()
    }

    private val cache get() = AppSmarTips.instance.appDataCache

    private fun gamesList(main: Activity_Main_BetsKing) = gamesTab(main).gamesRecyclerView!!

    /**
     * Takes the first served game that matches where, then finds its code among the codes the list
     * shows, so the row returned is that same game whatever the list order. If no game matches,
     * first throws.
     */
    private fun gameRow(list: RecyclerView, where: (JSONObject) -> Boolean): View {
        val code = server.games().map { JSONObject(it.toString()) }.first(where).getString("code")
        return row(list, codes(list).indexOf(code))
    }

    /**
     * Premium, not yet won and with English notes: the kind of game whose prediction the first
     * test expects hidden until the user has premium.
     */
    private val lockedWithNotes = { game: JSONObject -> game.getBoolean("premium") && !game.getBoolean("won") && game.optString("notesEn").isNotEmpty() }

    /** Opens Packages from a locked premium game's pay button, as a user does. */
    private fun openPackages(): Pair<Activity_Main_BetsKing, Activity_Packages_BetsKing> {
        val main = openMain()
        gameRow(gamesList(main), lockedWithNotes).findViewById<View>(R.id.item_game_premium_button).performClick()
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        val packages = start(Activity_Packages_BetsKing::class.java, intent).get()
        // The adapter fills only after the offering loads, so this wait keeps callers from seeing
        // an empty list.
        waitUntil { packages.findViewById<RecyclerView>(R.id.packages_recyclerview).adapter!!.itemCount > 0 }
        return main to packages
    }

    /**
     * single throws unless exactly one row shows the title, so a missing or repeated title also
     * fails the test.
     */
    private fun packageRow(packages: Activity_Packages_BetsKing, title: String) = packages.findViewById<RecyclerView>(R.id.packages_recyclerview).let { list ->
        (0 until list.adapter!!.itemCount).map { row(list, it) }.single { texts(it).contains(title) }
    }

    @Test
    fun premiumGamesAreLockedUntilThePremiumDate() {
        val main = openMain()
        val locked = gameRow(gamesList(main), lockedWithNotes)
        assertEquals(View.VISIBLE, locked.findViewById<View>(R.id.item_game_premium_button).visibility)
        assertEquals(View.GONE, locked.findViewById<View>(R.id.item_game_prediction).visibility)
        val wonPremium = gameRow(gamesList(main)) { it.getBoolean("premium") && it.getBoolean("won") }
        assertEquals(View.VISIBLE, wonPremium.findViewById<View>(R.id.item_game_prediction).visibility)
        locked.findViewById<View>(R.id.item_game_comment_icon).performClick()
        assertEquals(Activity_Packages_BetsKing::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component?.className)
        assertTrue(materialDialogs().isEmpty())

        // Setting premiumTill in the cached profile and refreshing is enough to unlock the game.
        // After that the comment icon opens a dialog instead of starting packages.
        cache.saveUserFullProfile(cache.userFullProfile!!.apply { premiumTill = "31/12/2027" })
        gamesTab(main).onRefresh()
        waitUntil { !loadingOverlayShown() }
        val unlocked = gameRow(gamesList(main), lockedWithNotes)
        assertEquals(View.GONE, unlocked.findViewById<View>(R.id.item_game_premium_button).visibility)
        assertEquals(View.VISIBLE, unlocked.findViewById<View>(R.id.item_game_prediction).visibility)
        unlocked.findViewById<View>(R.id.item_game_comment_icon).performClick()
        assertEquals(1, materialDialogs().size)
        materialDialogs().single().dismiss()
        selectTab(main, R.id.nav_profile)
        assertEquals(main.getString(R.string.profile_screen_premium_till) + "31/12/2027",
            main.findViewById<AppCompatTextView>(R.id.profile_premium_expires_text).text.toString())
    }

    @Test
    fun packagesListTheOfferingAndAnUnpaidPurchaseFails() {
        val (_, packages) = openPackages()
        val list = packages.findViewById<RecyclerView>(R.id.packages_recyclerview)
        assertEquals(2, list.adapter!!.itemCount)
        assertTrue(texts(packageRow(packages, "Monthly Premium")).containsAll(listOf("$9.99", packages.getString(R.string.packages_best_price))))
        assertTrue(texts(packageRow(packages, "Weekly Premium")).containsAll(listOf("$3.49", packages.getString(R.string.packages_popular))))

        // With the default StoreAccount the purchase does not go through, and the only outcome is
        // an "error" toast with no dialog.
        packageRow(packages, "Monthly Premium").findViewById<View>(R.id.item_package_pay_button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("error", ShadowToast.getTextOfLatestToast())
        assertTrue(materialDialogs().isEmpty())
    }

    @Test
    fun aPaidPurchaseBuysThePeriodOfItsSkuAndReturnsOk() {
        val account = PaidAccount()
        Purchases.storeAccount = account
        val (main, packages) = openPackages()
        // The name is changed in the cache first, so reading the served name back after the
        // purchase shows that the profile was fetched again.
        cache.saveUserFullProfile(cache.userFullProfile!!.apply { nameSurname = "Before" })
        packageRow(packages, "Weekly Premium").findViewById<View>(R.id.item_package_pay_button).performClick()
        waitUntil { materialDialogs().isNotEmpty() }
        assertEquals(listOf("com.tips.prem.weekly"), account.bought)
        assertEquals("Jane Doe", cache.userFullProfile!!.nameSurname)
        assertEquals(View.GONE, packages.findViewById<View>(R.id.llProgressBar).visibility)

        materialDialogs().single().findViewById<View>(R.id.payment_dialog_ok_button).performClick()
        assertTrue(packages.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(packages).resultCode)
        val reloads = loadingOverlays().size
        // Handing the packages RESULT_OK to main is expected to start another load. That load is
        // detected by a new loading overlay appearing and then closing.
        shadowOf(main).receiveResult(Intent(RuntimeEnvironment.getApplication(), Activity_Packages_BetsKing::class.java), Activity.RESULT_OK, null)
        waitUntil { loadingOverlays().size > reloads && !loadingOverlayShown() }

        materialDialogs().forEach { it.dismiss() }
        // A second tap on the same packages screen buys the monthly sku, which lands at index 1
        // after the weekly one.
        packageRow(packages, "Monthly Premium").findViewById<View>(R.id.item_package_pay_button).performClick()
        waitUntil { account.bought.size == 2 }
        assertEquals("com.tips.prem.monthly", account.bought[1])
    }

    @Test
    fun aBillingResultGoesToTheBackendUnlessItIsEmpty() {
        val (_, packages) = openPackages()
        // Simulates the store's purchase flow returning. A request with code 4001 is started, then
        // an OK result comes back carrying the response code and the purchase data string.
        fun billingResult(purchaseData: String) {
            val flow = Intent("com.android.vending.billing.PURCHASE")
            packages.startActivityForResult(flow, 4001)
            shadowOf(packages).receiveResult(flow, Activity.RESULT_OK, Intent()
                .putExtra(Billingargs.RESPONSE_CODE, Billingargs.BILLING_RESPONSE_RESULT_OK)
                .putExtra(Billingargs.INAPP_PURCHASE_DATA, purchaseData))
        }

        // Empty purchase data is expected to be dropped with no toast. A filled JSON purchase
        // instead reaches the backend and comes back as not verified.
        billingResult("")
        idle(300)
        assertNull(ShadowToast.getTextOfLatestToast())

        billingResult(JSONObject().put("orderId", "GPA.7").put("packageName", packages.packageName)
            .put("productId", "com.tips.prem.monthly").put("purchaseToken", "token-7").toString())
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Purchase could not be verified", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun restoreFindsNothingUnpaidAndRestoresAPaidSubscription() {
        signIn()
        // The first screen runs with the default account, which owns nothing, so tapping OK leaves
        // it open and shows no toast. The second screen, with a monthly sku already owned,
        // finishes by itself with the payment-finished toast.
        Purchases.configure(RuntimeEnvironment.getApplication(), "key", null)
        val unpaid = start(Activity_Respore_Purchase::class.java).get()
        unpaid.findViewById<View>(R.id.payment_dialog_ok_button).performClick()
        idle(300)
        assertFalse(unpaid.isFinishing)
        assertNull(ShadowToast.getTextOfLatestToast())

        Purchases.storeAccount = PaidAccount("com.tips.prem.monthly")
        val paid = start(Activity_Respore_Purchase::class.java).get()
        waitUntil { paid.isFinishing }
        assertEquals(paid.getString(R.string.dialog_payment_finish_content, null), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mainRestoresAPaidSubscriptionAtStart() {
        // Owning a sku before main starts makes a restore dialog appear at start, and confirming
        // it gives the same payment-finished toast as the restore screen.
        Purchases.storeAccount = PaidAccount("com.tips.prem.weekly")
        val main = openMain()
        waitUntil { materialDialogs().isNotEmpty() }
        val restore = materialDialogs().single()
        assertTrue(dialogTexts(restore).contains(main.getString(R.string.dialog_tax_content)))

        restore.findViewById<View>(R.id.about_dialog_ok_button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(main.getString(R.string.dialog_payment_finish_content, null), ShadowToast.getTextOfLatestToast())
    }
}
