/*
 * Drives the main activity's options menu and navigation drawer under Robolectric and checks what
 * each entry opens: the full version dialog and screen, the recommended apps dialog, the licences
 * dialog, the rating dialog, and the settings, full version and home screens. setUp gives each
 * test a fresh database and turns the welcome dialog off. Each test then starts the activity,
 * triggers one entry, and reads the result from ShadowDialog.getLatestDialog or from the
 * activity's views. The private helpers walk a view tree depth first to collect visible texts or
 * views of one type. ttsEngineReady sets LocaleManager's static state by reflection before the
 * drawer test navigates.
 */
package com.mivilix.pictoboardapp.packs

import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.navigation.NavigationView
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.closeActivities
import com.mivilix.pictoboardapp.freshDatabase
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.settle
import com.mivilix.pictoboardapp.startMain
import com.mivilix.pictoboardapp.utils.SharedPrefsUtil
import java.util.Locale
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class MenusTest {

    @Before
    fun setUp() {
        freshDatabase()
        // With the welcome dialog off, the latest dialog after a menu click is the one that click
        // opened, so the casts to MaterialDialog below can rely on it.
        SharedPrefsUtil.Others.setShouldShoeWelcomeDialog(RuntimeEnvironment.getApplication(), false)
    }

    @After
    fun tearDown() = closeActivities()

    @Test
    fun fullVersionFeaturesButtonOpensTheFullVersionScreen() {
        val activity = startMain()
        // clickMenuItem fires the activity's options item selection for this id as if the user had
        // tapped it.
        shadowOf(activity).clickMenuItem(R.id.action_full_version_alert)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // texts only returns TextViews whose isShown is true, so this also checks that the heading
        // is visible, not just present.
        assertTrue(texts(dialog.window!!.decorView).contains(activity.getString(R.string.full_version_features)))

        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle()

        // Both checks follow settle(), so they see the state after the positive click has been
        // handled.
        assertFalse(dialog.isShowing)
        // subscribeBtn marks the full version screen, so it being shown means the click both
        // closed the dialog and opened that screen.
        assertTrue(activity.findViewById<View>(R.id.subscribeBtn).isShown)
    }

    @Test
    fun recommendedAppsOpenTheirStorePagesAndOkCloses() {
        val activity = startMain()
        shadowOf(activity).clickMenuItem(R.id.action_recommended)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.findViewById<View>(R.id.giphyImg).performClick()
        // nextStartedActivity takes the intent the click started off the shadow's queue, and its
        // data URI is compared as a string.
        assertEquals("market://details?id=com.giphy.messenger", shadowOf(activity).nextStartedActivity.data.toString())

        dialog.findViewById<View>(R.id.okBtn).performClick()
        settle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun licencesListEveryLibraryAndTheTwoAssetPages() {
        val activity = startMain()
        shadowOf(activity).clickMenuItem(R.id.action_licenses)
        // shown holds every visible text in the dialog in depth-first order. The windowed(4) step
        // below keys each four-text run whose second text is an https address by its first text.
        // If two runs share a name, associateBy keeps the last one.
        val shown = texts(ShadowDialog.getLatestDialog().window!!.decorView)

        // Each library shows its name, url, licence name and licence text, one after the other.
        val libraries = shown.windowed(4).filter { it[1].startsWith("https://") }.associateBy { it[0] }
        assertEquals(30, shown.count { it.startsWith("https://") })
        assertTrue(libraries.keys.containsAll(listOf("SSP - a scalable size unit for texts", "Licenser", "Yasha")))
        // In each four-text run, index 2 is the licence name and index 3 is the licence text.
        assertEquals("Many licences", libraries.getValue("AndroidP7zip(P7Zip安卓)")[2])
        assertTrue(libraries.getValue("AndroidP7zip(P7Zip安卓)")[3].contains("brings p7zip, the POSIX port of 7-Zip"))
        assertTrue(libraries.getValue("Copyright Policy")[3].contains("Pictograms, photos, videos and recordings that you add stay yours"))
    }

    @Test
    fun rateUsSendsTheRatingAndTheFeedbackToAnalytics() {
        val activity = startMain()
        shadowOf(activity).clickMenuItem(R.id.action_rate_us)
        val dialog = ShadowDialog.getLatestDialog()
        // single() throws unless the dialog holds exactly one RatingBar.
        val bar = find<RatingBar>(dialog.window!!.decorView).single()
        // The bar gets focus before the key presses are sent to it. The log check below expects
        // the two DPAD_RIGHT presses to leave the rating at 2.0.
        bar.requestFocus()
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))

        // single() again requires exactly one EditText. Its isShown is checked after the rating
        // has changed.
        val feedback = find<EditText>(dialog.window!!.decorView).single()
        assertTrue(feedback.isShown)
        feedback.setText("More animals please")
        (feedback.parent as ViewGroup).getChildAt(1).performClick()

        // The submit click above is the second child of the feedback field's parent, so the test
        // depends on that layout order.
        assertFalse(dialog.isShowing)
        // Only messages logged under the FirebaseAnalytics tag are kept.
        val logs = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        // logs.toString() is the failure message, so a failed check prints every logged line. The
        // second check expects the typed feedback under the key rating=.
        assertTrue(logs.toString(), logs.any { it.startsWith("onRatingChanged") && it.contains("rating=2.0") })
        assertTrue(logs.toString(), logs.any { it.startsWith("onRatingBarFormSumbit") && it.contains("rating=More animals please") })
    }

    @Test
    fun drawerItemsOpenTheirScreens() {
        val activity = startMain()
        // The engine is reported ready before any drawer navigation starts.
        ttsEngineReady()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu

        // performIdentifierAction with flags 0 runs the item's action as if the drawer entry were
        // tapped.
        menu.performIdentifierAction(R.id.nav_settings, 0)
        settle()
        // exportBtn being shown identifies the settings screen.
        assertTrue(activity.findViewById<View>(R.id.exportBtn).isShown)

        menu.performIdentifierAction(R.id.nav_full_version, 0)
        settle()
        assertTrue(activity.findViewById<View>(R.id.subscribeBtn).isShown)

        menu.performIdentifierAction(R.id.nav_home, 0)
        settle()
        assertTrue(activity.findViewById<View>(R.id.tab_layout).isShown)
        // A null lookup shows the full version screen's views were removed from the hierarchy
        // after going home, not merely hidden.
        assertEquals(null, activity.findViewById<View>(R.id.subscribeBtn))
    }

    /** The phone's text-to-speech engine reports ready to LocaleManager (Robolectric's never calls back). */
    private fun ttsEngineReady() {
        // This registers US English as available, so a language availability check on the shadow
        // engine accepts it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US)
        // The field is static, which is why set takes a null receiver. It is reset to false so the
        // speech language setup is not treated as done already. A renamed field fails here with
        // NoSuchFieldException.
        LocaleManager::class.java.getDeclaredField("didSetSpeechLanguages").apply { isAccessible = true }.set(null, false)
        val tts = LocaleManager::class.java.getDeclaredField("tts").apply { isAccessible = true }.get(null) as TextToSpeech
        // The listener stored on the shadow is invoked by hand with SUCCESS, since the init
        // callback would never arrive otherwise.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
    }

    /**
     * The order is depth first, parent before children, and any TextView that is not shown is
     * dropped.
     */
    private fun texts(v: View): List<String> =
        find<TextView>(v).filter { it.isShown }.map { it.text.toString() }

    /**
     * reified lets filterIsInstance filter by the type given at each call site, such as RatingBar
     * or EditText.
     */
    private inline fun <reified T : View> find(v: View): List<T> = all(v).filterIsInstance<T>()

    /**
     * Returns the view itself followed by all of its descendants in pre-order. Visibility is not
     * checked here.
     */
    private fun all(v: View): List<View> =
        listOf(v) + (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList())
}
