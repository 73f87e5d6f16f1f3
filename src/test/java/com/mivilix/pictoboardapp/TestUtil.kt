package com.mivilix.pictoboardapp

import android.os.Looper
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.room.managers.RoomDatabaseManager
import com.mivilix.pictoboardapp.managers.FreeVersionManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds; the app's controllers work on executors and post back. */
fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idles before checking, so callbacks posted by the executors have run when done() is
        // asked.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Checked after done(), so work that finishes on the last pass still succeeds.
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        // A real sleep lets executor threads make progress between idles.
        Thread.sleep(5)
    }
}

/** Lets the executors' work and the main looper's posts run for a while. */
fun settle(ms: Long = 500) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Calls an async controller method and waits for the value its callback hands back. */
fun <T> await(call: (cb: (T) -> Unit) -> Unit): T {
    // A sentinel rather than null, so a callback that hands back null still ends the wait.
    var result: Any? = NONE
    call { result = it }
    // Compared by identity with the sentinel.
    idleUntil { result !== NONE }
    @Suppress("UNCHECKED_CAST")
    return result as T
}

private val NONE = Any()

/** The phone has no Play Store: binding to its billing service fails, as on a device without it. */
fun noPlayStore() {
    // Must run before an activity starts, so the bind fails during its startup.
    shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND")
}

fun freshDatabase() {
    // The old connection is closed and dropped before the file is deleted, so init opens a new
    // empty database.
    RoomDatabaseManager.database?.close()
    RoomDatabaseManager.database = null
    RuntimeEnvironment.getApplication().deleteDatabase("pictoboard_database")
    RoomDatabaseManager.init(RuntimeEnvironment.getApplication())
}

/**
 * Throws if the controller hands back null instead of the saved category.
 */
fun saveCategory(name: String, order: Double = 0.0): Category =
    await<Category?> { cb ->
        CategoryRoomController.saveCategory(Category().also { it.name = name; it.orderPriority = order }) { cb(it) }
    }!!

/**
 * [configure] runs after name and categories are set, so it can override either; a null result
 * throws.
 */
fun savePictogram(name: String, vararg categories: Category, configure: Pictogram.() -> Unit = {}): Pictogram =
    await<Pictogram?> { cb ->
        val p = Pictogram().also { it.name = name; it.categories = arrayListOf(*categories); it.configure() }
        PictogramRoomController.savePictogram(p, object : PictogramRoomController.SavePictogramCallback {
            override fun onSavePictogram(pictogramSaved: Pictogram?) = cb(pictogramSaved)
        })
    }!!

/**
 * Every activity startMain built, in order; awayFromApp acts on the last.
 */
private val started = ArrayList<ActivityController<*>>()

/** Starts MainActivity as the launcher does (no Play Store on this phone) and lets it load. */
fun startMain(): MainActivity {
    noPlayStore()
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    started.add(controller)
    settle()
    return controller.get()
}

/** The user leaves the app started last with Home while [away] runs, then comes back to it. */
fun awayFromApp(away: () -> Unit) {
    // Pause then stop, as Home does; restart then resume on the way back.
    started.last().pause().stop()
    away()
    started.last().restart().resume()
}

/** Destroys what startMain started, so its fragments leave the shared EventBus. Call from @After. */
fun closeActivities() {
    // runCatching, so one activity that fails to close does not keep the others open.
    started.forEach { runCatching { it.pause().stop().destroy() } }
    started.clear()
    // Lets the posts made during destruction run.
    settle(50)
}

/** The full version as the app grants it after a watched rewarded ad (call after startMain). */
fun fullVersionByAd() = FreeVersionManager.handleRewardAdWatched()
