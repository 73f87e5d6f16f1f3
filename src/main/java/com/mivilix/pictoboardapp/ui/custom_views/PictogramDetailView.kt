/*
 * Inflates a layout that holds a PictogramDetailFragment, finds that fragment through the host
 * AppCompatActivity's support fragment manager, and forwards the public setters to it. The
 * fragment's retryWhenResult flag tracks whether the view is usable: it is set true on attach,
 * cleared on detach, and after that follows the latest visibility or window-focus event, since
 * each event overwrites it. Losing focus or detaching also stops Speech listening, and detaching
 * removes the fragment. The view must be created with an AppCompatActivity as its context.
 */
package com.mivilix.pictoboardapp.ui.custom_views

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.ui.pictogram_detail.PictogramDetailFragment
import com.mivilix.pictoboardapp.ui.pictogram_detail.PictogramDetailViewModel
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

import net.gotev.speech.Speech

class PictogramDetailView : RelativeLayout {

    private var activity: AppCompatActivity? = null
    private var detailFragment: PictogramDetailFragment? = null

    constructor(context: Context) : super(context) {

        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        initView(context)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    private fun initView(context: Context) {

        Firebase.analytics.logEvent("init") { param("name", "PictogramDetailView") }

        // The cast throws ClassCastException for any other context, such as a wrapped one, so the
        // view cannot be built outside an AppCompatActivity.
        activity = this.context as AppCompatActivity

        View.inflate(context, R.layout.view_pictogram_detail, this)


        // The lookup comes after inflating, so a fragment the layout declares is registered by
        // then. The non-null cast throws if nothing is found, so detailFragment is never null once
        // construction finishes.
        detailFragment = activity!!.supportFragmentManager.findFragmentById(R.id.pictogramDetailFragment) as PictogramDetailFragment
    }

    override fun onAttachedToWindow() {

        // The flag is raised before super so it is already set while attach handling runs.
        detailFragment?.retryWhenResult = true
        super.onAttachedToWindow()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the flag here undoes the attach step. Stopping Speech ends any recognition
        // started from this screen once the view is gone.
        detailFragment?.retryWhenResult = false

        Speech.getInstance().stopListening()

        activity!!.supportFragmentManager.run {
            // The fragment is removed here so a later inflate of the same layout does not collide
            // with a leftover fragment id; the !! throws if the lookup failed. Detach can come after
            // the activity saved its state or was destroyed, hence allowing state loss.
            beginTransaction().remove(detailFragment!!).commitAllowingStateLoss()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {

        super.onVisibilityChanged(changedView, visibility)
        // INVISIBLE and GONE both clear the flag. The event can also come from an ancestor whose
        // visibility changed.
        detailFragment?.retryWhenResult = visibility == VISIBLE
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {

        super.onWindowFocusChanged(hasWindowFocus)
        detailFragment?.retryWhenResult = hasWindowFocus
        if (!hasWindowFocus) {
            // Only focus loss stops listening. Gaining focus does not restart it.
            Speech.getInstance().stopListening()
        }

    }


    fun setOnEditBtnClicked(onEditBtnClicked: PictogramDetailViewModel.OnEditBtnClicked) {
        detailFragment?.setOnEditBtnClicked(onEditBtnClicked)
    }


    fun setOnShouldCloseAutomacally(onShouldColseAutomaticallyListener: PictogramDetailViewModel.OnShouldColseAutomaticallyListener) {
        detailFragment?.setOnShouldColseAutomaticallyListener(onShouldColseAutomaticallyListener)
    }


    /**
     * currentPosition is passed on unchecked, so the fragment decides how an index outside the
     * list is handled.
     */
    fun setPictograms(pictograms: List<Pictogram>, currentPosition: Int) {
        detailFragment?.setPictograms(pictograms, currentPosition)
    }

}
