/*
 * Renders MainActivity's first screen on a simulated phone into one PNG and prints the visible
 * texts of every window drawn. The activity's decor view sets the image size. A dialog that is
 * still showing is drawn centred over a dimmed copy of that screen. printTexts then walks the same
 * roots in the same order.
 */
package com.mivilix.pictoboardapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (see README): MainActivity under Robolectric as a user first sees it. Leaves a
 * PNG of the screen (property startapp.png, default target/screen.png) and prints the texts shown.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        noPlayStore()
        // setup() runs create, start and resume. settle then lets the controllers' executor
        // callbacks post back, so the picture shows loaded content.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()

        val roots = listOf(activity.window.decorView) + listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        val screen = roots.first()
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        roots.drop(1).forEach { dialog ->
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            canvas.save()
            // Centres the dialog. At the configured 411dp width and xxhdpi the screen is 1233 px
            // wide, so a 900 px wide dialog starts at x = 166.5.
            canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        val out = File(System.getProperty("startapp.png", "target/screen.png")).absoluteFile
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to $out")
        roots.forEach { printTexts(it) }
    }

    private fun printTexts(view: View) {
        // An invisible or gone view hides its whole subtree, so none of its children are printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("text: ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
