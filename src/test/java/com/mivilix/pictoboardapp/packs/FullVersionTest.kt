/*
 * Tests the full-version screen opened from the navigation drawer: the offer shown with no
 * purchase, the ad reward that unlocks it for an hour, and billing purchases. Each way of
 * unlocking switches the screen to an active state with its own wording. Purchases are simulated
 * by writing the billing library's preferences cache and then calling
 * PurchasesManager.onProductPurchased. The ad reward comes from RewardedAd.setTestReward or from a
 * stored free-version record with a past watch time. Two tests drive SlowText narration directly
 * on the main looper.
 */
package com.mivilix.pictoboardapp.packs

import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.navigation.NavigationView
import com.mivilix.pictoboardapp.MainActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.InstantiableUtils.SlowText
import com.mivilix.pictoboardapp.closeActivities
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.managers.PurchasesManager
import com.mivilix.pictoboardapp.models.FreeVersion
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.startMain
import com.mivilix.pictoboardapp.utils.SharedPrefsUtil
import java.time.Duration
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FullVersionTest {

    @Before
    fun setUp() {
        freshDatabase()
        SharedPrefsUtil.Others.setShouldShoeWelcomeDialog(RuntimeEnvironment.getApplication(), false)
    }

    @After
    fun tearDown() {
        // The test reward is set on the RewardedAd class rather than an instance, so it is cleared
        // here to keep it out of later tests.
        RewardedAd.setTestReward(null)
        closeActivities()
    }

    /**
     * With no test reward, the free offer's positive button unlocks nothing, and the subscribe and
     * lifetime buttons leave the offer showing too.
     */
    @Test
    fun withoutPurchaseTheOfferStaysAndNothingUnlocks() {
        val activity = openFullVersion()
        assertTrue(activity.findViewById<View>(R.id.noSubscriptionLlt).isShown)

        activity.findViewById<View>(R.id.subscribeBtn).performClick()
        activity.findViewById<View>(R.id.lifetimeBtn).performClick()
        activity.findViewById<View>(R.id.freeBtn).performClick()
        settle(100)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        settle(100)

        assertFalse(PurchasesManager.hasFullVersion())
        assertTrue(activity.findViewById<View>(R.id.noSubscriptionLlt).isShown)
        assertFalse(activity.findViewById<View>(R.id.subscriptionActiveLlt).isShown)
    }

    @Test
    fun aWatchedRewardedAdShowsTheActiveStateByAd() {
        // A reward of 1 makes the watched ad succeed. The offer message must match this text
        // exactly, and afterwards the active-by-ad wording shows.
        RewardedAd.setTestReward(RewardItem("full version", 1))
        val activity = openFullVersion()

        activity.findViewById<View>(R.id.freeBtn).performClick()
        settle(100)
        val offer = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("Watch an ad and get the full version free for 1 hours.",
            offer.findViewById<TextView>(R.id.md_text_message).text.toString())
        offer.getActionButton(WhichButton.POSITIVE).performClick()
        settle(100)

        assertTrue(PurchasesManager.hasFullVersion())
        assertTrue(activity.findViewById<View>(R.id.subscriptionActiveLlt).isShown)
        assertEquals(activity.getString(R.string.your_full_version_is_active_by_ad), activeText(activity))
    }

    /**
     * A non-renewing product in the products cache gives the now-active wording. An auto-renewing
     * one in the subscriptions cache gives the subscription wording.
     */
    @Test
    fun billingPurchasesShowTheirOwnPurchaseType() {
        val activity = openFullVersion()

        // What the billing library does when a purchase completes: cache it, then report it.
        seedPurchase("products", "2", autoRenewing = false)
        PurchasesManager.onProductPurchased("2", null)
        settle(100)
        assertTrue(activity.findViewById<View>(R.id.subscriptionActiveLlt).isShown)
        assertEquals(activity.getString(R.string.your_full_version_is_now_active), activeText(activity))

        seedPurchase("subscriptions", "pictoboard", autoRenewing = true)
        PurchasesManager.onProductPurchased("pictoboard", null)
        settle(100)
        assertEquals(activity.getString(R.string.your_subscription_is_now_active), activeText(activity))
    }

    /**
     * Full version is still active by ad 59 minutes after the watch, and 61 minutes after, the
     * offer is back, so the window for index 0 ends between them. The first activity is closed so
     * the second opening reads the new record.
     */
    @Test
    fun theAdRewardLastsItsHourOnly() {
        watchedAdMinutesAgo(59)
        var activity = openFullVersion()
        assertEquals(activity.getString(R.string.your_full_version_is_active_by_ad), activeText(activity))
        closeActivities()

        watchedAdMinutesAgo(61)
        activity = openFullVersion()
        assertTrue(activity.findViewById<View>(R.id.noSubscriptionLlt).isShown)
        assertFalse(activity.findViewById<View>(R.id.subscriptionActiveLlt).isShown)
    }

    @Test
    fun theNarratedTextStopsOnceDestroyed() {
        // Playing and then idling the main looper once writes only the first character. destroy
        // must stop the rest, so 50 more of looper time add neither b nor the finish mark.
        val (text, written) = narrated("ab")
        text.play()
        shadowOf(Looper.getMainLooper()).idle()
        text.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals("a", written.toString())
    }

    /**
     * Empty text writes nothing and finishes at once. A second play finishes again, giving one '!'
     * per play.
     */
    @Test
    fun anEmptyOrFinishedNarrationJustFinishes() {
        val (text, written) = narrated("")
        text.play()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        text.play()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals("!!", written.toString())
    }

    /** A SlowText as the full-version screen builds it, recording writes and "!" for each finish. */
    private fun narrated(s: String) = SlowText(s, 5).let { text ->
        val written = StringBuilder()
        // Each written character is appended as it is and each finish adds '!', so the builder
        // records the events in order.
        text.setEventListener(object : SlowText.SlowTextEventListener {
            override fun onWrite(character: Char) { written.append(character) }
            override fun onFinish() { written.append('!') }
        })
        text to written
    }

    /** The free-version record as the app stored it after an ad watched [minutes] ago. */
    private fun watchedAdMinutesAgo(minutes: Int) =
        SharedPrefsUtil.FreeVersion.setFreeVersion(RuntimeEnvironment.getApplication(), FreeVersion().also {
            // minutes is multiplied by a Long, so the product is a Long: 61 gives 3,660,000 ms
            // before now.
            it.lastTimeWatchedAd = Date(System.currentTimeMillis() - minutes * 60_000L)
            it.fullVersionByAdTimeIdx = 0
        })

    /**
     * Opens the full-version screen through its drawer item and settles before returning, so tests
     * read the screen's finished state.
     */
    private fun openFullVersion(): MainActivity {
        val activity = startMain()
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_full_version, 0)
        settle()
        return activity
    }

    /**
     * Reads the active-state label, which tests compare with the string resource for each way of
     * unlocking.
     */
    private fun activeText(activity: MainActivity) =
        activity.findViewById<TextView>(R.id.activeSubscriptionTextLbl).text.toString()

    /** Writes one purchase into the billing library's own cache (its SharedPreferences entry). */
    private fun seedPurchase(cache: String, productId: String, autoRenewing: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        // The key has the form <package>_preferences.<cache>.cache.v2_6, where cache is products
        // or subscriptions.
        val key = "${app.packageName}_preferences.$cache.cache.v2_6"
        // Builds the purchase JSON with productId and autoRenewing filled in. The stored value
        // joins the product id, the JSON and a signature with >>>>>.
        val json = """{"orderId":"GPA.1","packageName":"${app.packageName}","productId":"$productId",""" +
            """"purchaseTime":1600000000000,"purchaseState":0,"purchaseToken":"t","autoRenewing":$autoRenewing}"""
        // commit writes synchronously, so the entry is in place before onProductPurchased runs.
        // The .version key gets a new nanoTime value on every call.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(key, "$productId>>>>>$json>>>>>sig")
            .putString("$key.version", System.nanoTime().toString())
            .commit()
    }
}
