/*
 * Shows one pictogram at a time on a detail screen, with its animation, sound and spoken text, and
 * lets the user swipe through a list of them. The view model keeps the current pictogram in
 * LiveData, and each new value recolors the bar and label, reloads the animation, plays the sound
 * and sets the label text. Callers pass the list in through setPictograms, which fills the slider,
 * jumps to the start position and sets the first value. After that, each swipe sets the value
 * through the view model's pictogramSwiped. Button, slide and image clicks go to handlers held by
 * the view model, and attach and detach switch the flag that gates the not-found animation's retry
 * check.
 */
package com.mivilix.pictoboardapp.ui.pictogram_detail

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.managers.ColorsManager
import com.mivilix.pictoboardapp.managers.ExoPlayerManager
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.managers.VibratorManager
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.room.managers.SpeechManager
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.animations.DescriptionAnimation
import com.glide.slider.library.indicators.PagerIndicator
import com.glide.slider.library.slidertypes.BaseSliderView
import com.glide.slider.library.slidertypes.DefaultSliderView
import com.glide.slider.library.tricks.ViewPagerEx
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import kotlinx.android.synthetic.main.fragment_pictogram_detail.*
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import com.mivilix.pictoboardapp.utils.AnalyticsLogger

class PictogramDetailFragment : Fragment() {

    private lateinit var pictogramDetailViewModel: PictogramDetailViewModel
    /**
     * True from onAttach until onDetach. The not-found animation's end listener does nothing while
     * it is false, so an animation that ends after detach never asks the view model to repeat or
     * close.
     */
    var retryWhenResult: Boolean = false

    override fun onAttach(context: Context) {
        retryWhenResult = true
        super.onAttach(context)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? {
        // The view model is created here, so the public setters, setPictograms and onDetach all
        // need onCreateView to have run first, or the lateinit access throws.
        pictogramDetailViewModel = ViewModelProviders.of(this).get(PictogramDetailViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_pictogram_detail, container, false)

        // Runs for each new pictogram value. It reaches views through synthetic references, so the
        // fragment's view must exist when a value arrives.
        pictogramDetailViewModel.pictogram.observe(this, Observer {
            pictogramVoiceSearchBar.setBackgroundColor(ColorsManager.getRandomGoogleColor())

            // The animation is reloaded from its path each time because both caches are skipped.
            // The call throws if the fragment has no activity.
            Glide.with(activity!!)
                .load(it.pictogramAnimationPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .useAnimationPool(true)
                .into(pictogramAnimationImv)

            pictogramDetailViewModel.playPictogramSound()

            // The label falls back to the name when textToSpeech is null or empty. For example, a
            // textToSpeech of "" shows the pictogram's name.
            if (it.textToSpeech.isNullOrEmpty())
                textToSpeechLbl.text = it.name
            else
                textToSpeechLbl.text = it.textToSpeech

            textToSpeechLbl.setTextColor(ColorsManager.getRandomGoogleColor())
        })
        // Gives the view model a reference back to this fragment.
        pictogramDetailViewModel.pictogramDetailFragment = this

        return root
    }

    override fun onDetach() {
        retryWhenResult = false
        // Stops speech listening and the player before marking the view model closed.
        SpeechManager.stopListening(null)
        ExoPlayerManager.stop()
        pictogramDetailViewModel.closed = true
        super.onDetach()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AnalyticsLogger.logEvent("name", "PictogramDetailFragment", Firebase.analytics, "onViewCreated")

        // The confetti burst and the vibration below only happen when their settings are on.
        if (SettingManager.setting.animationAtPictogramOpened)
            showkonfetti()

        // The click handlers live in the view model as fields; the fragment only attaches them to
        // the buttons.
        closeBtn.setOnClickListener(pictogramDetailViewModel.closeBtnOnClick)
        copyBtn.setOnClickListener(pictogramDetailViewModel.copyBtnOnClick)
        editBtn.setOnClickListener(pictogramDetailViewModel.editBtnOnClick)
        deleteBtn.setOnClickListener(pictogramDetailViewModel.deleteBtnOnClick)
        pictogramAnimationImv.setOnClickListener(pictogramDetailViewModel.animationOnClick)

        slider.setPresetTransformer(SliderLayout.Transformer.Tablet)
        slider.setCustomAnimation(DescriptionAnimation())
        slider.setDuration(4000)
        // With auto cycling stopped, the slider only changes page when the user swipes.
        slider.stopAutoCycle()

        if (SettingManager.setting.vibrateAtOpenPictogram)
            VibratorManager.vibrate(SettingManager.setting.vibrateMiliAtOpenPictograms)

        notFoundLottie.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {

                if (!retryWhenResult) return

                // Only the Repeat result changes views here: the speech animation is shown again
                // and the not-found animation and listen label are hidden. Any other result leaves
                // the views untouched.
                val repeatOrClose = pictogramDetailViewModel.checkIfRepeatOrClose()

                if (repeatOrClose == PictogramDetailViewModel.RepeatOrCloseResult.Repeat) {
                    speechLottie.visibility = View.VISIBLE
                    notFoundLottie.visibility = View.GONE
                    listenTextLbl.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })

        super.onViewCreated(view, savedInstanceState)
    }

    //=======PUBLIC===========//

    fun setOnEditBtnClicked(onEditBtnClicked: PictogramDetailViewModel.OnEditBtnClicked) {
        pictogramDetailViewModel.onEditBtnClicked = onEditBtnClicked
    }

    fun setOnImageClicked(onImageClickedListener: PictogramDetailViewModel.OnImageClickedListener) {
        pictogramDetailViewModel.onImageClickedListener = onImageClickedListener
    }

    fun setOnShouldColseAutomaticallyListener(onShouldColseAutomaticallyListener: PictogramDetailViewModel.OnShouldColseAutomaticallyListener) {
        pictogramDetailViewModel.onShouldColseAutomaticallyListener = onShouldColseAutomaticallyListener
    }


    /**
     * Needs the view to exist, because it uses the slider. currentPosition must lie in 0 until
     * pictograms.size. For example, with 3 pictograms, position 2 shows the third and position 3
     * throws.
     */
    fun setPictograms(pictograms: List<Pictogram>, currentPosition: Int) {
        pictogramDetailViewModel.pictograms = pictograms

        val requestOptions = RequestOptions()
        // fitCenter scales each slide's image to fit inside the slide while keeping its aspect
        // ratio.
        requestOptions.fitCenter()

        for(pictogram in pictograms){
            val sliderView = DefaultSliderView(activity!!)
            sliderView
                .image(pictogram.pictogramAnimationPath)
                .description("")
                .setRequestOption(requestOptions)
                .setProgressBarVisible(true)
                .setOnSliderClickListener(object : BaseSliderView.OnSliderClickListener {
                    override fun onSliderClick(clickedSlider: BaseSliderView?) {
                        // A slide tap goes to the same handler as a tap on the animation image,
                        // with the slider passed as the clicked view.
                        pictogramDetailViewModel.animationOnClick.onClick(slider)
                    }
                })

            sliderView.bundle(Bundle())
            slider.addSlider(sliderView)
            slider.indicatorVisibility = PagerIndicator.IndicatorVisibility.Invisible
        }

        // The jump to the start slide happens before the page listener is added, so it does not
        // trigger pictogramSwiped.
        slider.setCurrentPosition(currentPosition, false)

        slider.addOnPageChangeListener(object : ViewPagerEx.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {


                // The view model receives this callback and decides whether and when it runs.
                pictogramDetailViewModel.pictogramSwiped(fun() {
                    // position indexes the same list stored in the view model above. Assigning it
                    // re-runs the observer for the swiped-to pictogram.
                    pictogramDetailViewModel.pictogram.value = pictogramDetailViewModel.pictograms[position]

                    if (SettingManager.setting.vibrateAtSwipePictogram)
                        VibratorManager.vibrate(SettingManager.setting.vibrateMilisAtSwipePicogram)
                })

            }

        });

        // Setting the first value fires the observer, which loads the animation, plays the sound
        // and sets the label for the start pictogram.
        pictogramDetailViewModel.pictogram.value = pictograms[currentPosition]
    }

    fun showkonfetti() {
        // Bursts 300 pieces at once in every direction from 0 to 359 degrees, each living 1.5
        // seconds. The burst starts at the view's horizontal center, a third of the way down from
        // its top.
        viewKonfetti.build()
            .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
            .setDirection(0.0, 359.0)
            .setSpeed(1f, 10f)
            .setFadeOutEnabled(true)
            .setTimeToLive(1500L)
            .addShapes(Shape.Square, Shape.Circle)
            .addSizes(Size(12))
            .setPosition(viewKonfetti.x + viewKonfetti.width / 2, viewKonfetti.y + viewKonfetti.height / 3)
            .burst(300)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
