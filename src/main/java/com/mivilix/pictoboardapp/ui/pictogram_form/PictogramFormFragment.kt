/*
 * Hosts the pictogram create/edit form and routes its widgets to PictogramFormViewModel, which
 * holds the form's state and behavior. The view is inflated once and cached, and onViewCreated
 * wires observers and listeners only on its first run. Each LiveData gets an observer class that
 * takes this fragment, and each widget gets a listener object taken from the view model. The
 * fragment is registered on the EventBus from attach to detach. Activity results arrive either
 * directly or as an OnAnncaVideoRecordedEvent, and both paths go to the view model's
 * onActivityResult handler. A "pictogram" argument preloads an existing pictogram into the form.
 */
package com.mivilix.pictoboardapp.ui.pictogram_form

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.eventbus.HideToolbarBtnEvent
import com.mivilix.pictoboardapp.eventbus.OnAnncaVideoRecordedEvent
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.google.android.flexbox.FlexboxLayout
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import kotlinx.android.synthetic.main.fragment_pictogram_form.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.mivilix.pictoboardapp.utils.AnalyticsLogger

class PictogramFormFragment : Fragment() {

    /**
     * Never reset, so the wiring in onViewCreated runs once per fragment instance even though the
     * cached view comes back through onCreateView again.
     */
    private var setupDone: Boolean = false
    /**
     * Assigned only in the first onCreateView, so any access before that throws
     * UninitializedPropertyAccessException. One case is an EventBus event delivered after onAttach
     * but before the view is created.
     */
    lateinit var pictogramFormViewModel: PictogramFormViewModel
    /**
     * Kept through onDestroyView, so a later onCreateView returns this same view instance.
     */
    private var cachedView: View? = null

    interface OnGetForm {
        fun getForm(pictogramName: String)
    }

    /**
     * Registration comes before super.onAttach and pairs with the unregister in onDetach, so
     * events reach this fragment for its whole attached lifetime, including before it has a view.
     */
    override fun onAttach(context: Context) {
        EventBus.getDefault().register(this)
        super.onAttach(context)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The form view is inflated once and handed back on later calls
        if (cachedView != null) {
            return cachedView
        }
        // Scoped to this fragment, so every observer and listener below shares one view model
        // instance.
        pictogramFormViewModel =
                ViewModelProviders.of(this).get(PictogramFormViewModel::class.java)

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        cachedView =  inflater.inflate(R.layout.fragment_pictogram_form, container, false)
        return cachedView
    }

    override fun onDetach() {
        // Posting false undoes the HideToolbarBtnEvent(true) posted during setup. It is sent
        // before unregistering, while this fragment is still a subscriber.
        EventBus.getDefault().post(HideToolbarBtnEvent(false))
        EventBus.getDefault().unregister(this)
        super.onDetach()
    }

    /**
     * MAIN mode delivers the event on the UI thread. A recorded video result then takes the same
     * handler as a result passed to onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onMessageEvent(event: OnAnncaVideoRecordedEvent) {
        pictogramFormViewModel.onActivityResult.onResult(
                event.requestCode,
                event.resultCode,
                event.data
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Logged on every onViewCreated, including reuses of the cached view, because it sits
        // before the setupDone guard.
        AnalyticsLogger.logEvent(
                "name", "PictogramFormFragment", Firebase.analytics, "onViewCreated"
        )

        // Observers and listeners are wired only once for the reused view
        if (setupDone) {
            return
        }
        setupDone = true

        // Gives the view model a back reference to this fragment.
        pictogramFormViewModel.pictogramFormFragment = this
        EventBus.getDefault().post(HideToolbarBtnEvent(true))
        // Both disk and memory caching are turned off, so the bundled asset GIF is decoded fresh
        // on each load rather than served from Glide's caches.
        Glide.with(this)
                .load(Uri.parse("file:///android_asset/animated_icon.gif"))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(view.pictogramAnimationImv)

        // The fragment, not its view lifecycle, is the lifecycle owner. Observers therefore stay
        // attached until the fragment is destroyed, which matches wiring them once for the reused
        // view.
        pictogramFormViewModel.pictogram.observe(this, PictogramObserver(this))
        pictogramFormViewModel.categories.observe(this, CategoriesObserver(this))
        pictogramFormViewModel.matchWords.observe(this, MatchWordsObserver(this))
        // IndexedFragmentObserver instances differ only by their integer argument: 0 for
        // youTubeVideo, 1 for selectedPictogramImage, 2 for selectedAudioFileName and 3 for
        // selectedPictogramAnimation. IndexedFlagObserver uses 0 for pictogramNameEmpty and 1 for
        // repeatInfinitely.
        pictogramFormViewModel.selectedPictogramImage.observe(
                this,
                IndexedFragmentObserver(
                        1,
                        this
                )
        )
        pictogramFormViewModel.pictogramNameEmpty.observe(
                this,
                IndexedFlagObserver(
                        0, this
                )
        )
        pictogramFormViewModel.selectedAudioFileName.observe(
                this,
                IndexedFragmentObserver(
                        2,
                        this
                )
        )
        pictogramFormViewModel.repeatInfinitely.observe(
                this,
                IndexedFlagObserver(1, this)
        )
        pictogramFormViewModel.selectedPictogramAnimation.observe(
                this,
                IndexedFragmentObserver(
                        3,
                        this
                )
        )
        pictogramFormViewModel.selectedPictogramOfflineVideo.observe(
                this, OfflineVideoObserver(this)
        )
        pictogramFormViewModel.youTubeVideo.observe(
                this,
                IndexedFragmentObserver(
                        0,
                        this
                )
        )
        pictogramFormViewModel.celebrationAudios.observe(
                this, CelebrationAudiosObserver(this)
        )
        pictogramFormViewModel.pictogramType.observe(
                this, PictogramTypeObserver(this)
        )

        // Every listener is a field read from the view model. This fragment only connects widgets
        // to them, so any change to click, text or switch behavior belongs in the view model.
        view.pictogramSectionHelpBtn.setOnClickListener(
                pictogramFormViewModel.onPictogramSectionHelpBtnClicked
        )

        view.orderSectionHelpBtn.setOnClickListener(
                pictogramFormViewModel.onPictogramOrderPriorityHelpBtnClicked
        )

        view.categoriesSectionHelpBtn.setOnClickListener(
                pictogramFormViewModel.onPictogramCategoriesHelpBtnClicked
        )

        view.imageSectionHelpBtn.setOnClickListener(
                pictogramFormViewModel.onPictogramImageHelpBtnClicked
        )

        view.animationSectionHelpBtn.setOnClickListener(
                pictogramFormViewModel.onPictogramAnimationHelpBtnClicked
        )

        view.textToSpeechOrCustomAudioSectionHelpBtn.setOnClickListener(
                pictogramFormViewModel.onPictogramAudioHelpBtnClicked
        )

        view.celebrationAudiosHelpBtn.setOnClickListener(
                pictogramFormViewModel.onPictogramCelebrationAudioHelpBtnClicked
        )

        view.videoSectionHelpBtn.setOnClickListener(
                pictogramFormViewModel.onPictogramVideosHelpBtnClicked
        )

        view.searchWordsSectionHelpBtn.setOnClickListener(
                pictogramFormViewModel.onPictogramMatchWordsHelpBtnClicked
        )

        view.otherSettingsSectionHelpBtn.setOnClickListener(
                pictogramFormViewModel.onPictogramOtherSettingsHelpBtnClicked
        )

        view.setupThumbnailBtn.setOnClickListener(pictogramFormViewModel.onSetupThumbnailBtnClicked)

        view.addAudioBtn.setOnClickListener(pictogramFormViewModel.onAddAudioBtnClicked)

        view.addCelebrationAudioBtn.setOnClickListener(pictogramFormViewModel.onAddCelebrationAudioBtnClicked)

        view.useCelebrationAudiosFormSettingsSch.setOnCheckedChangeListener(pictogramFormViewModel.useCelebrationAudiosFromSettingsSwcChanged)

        view.pictogramNameTxt.addTextChangedListener(pictogramFormViewModel.pictogramNameChanged)

        view.orderPriorityTxt.addTextChangedListener(pictogramFormViewModel.orderPriorityChanged)

        view.addNewCategoryBtn.setOnClickListener(pictogramFormViewModel.selectCategory)

        view.pictogramPhotoBtn.setOnClickListener(pictogramFormViewModel.takePictogramPhoto)

        view.pickPictogramPhotoBtn.setOnClickListener(pictogramFormViewModel.pickPictogramPhoto)

        view.deletePictogramPhotoBtn.setOnClickListener(pictogramFormViewModel.deletePictogramPhoto)

        view.animationOnSelectPictogramSch.setOnCheckedChangeListener(pictogramFormViewModel.onUseAnimationAsImageSwcChanged)

        view.playPictogramAudioBtn.setOnClickListener(pictogramFormViewModel.playPictogramAudioBtnClicked)

        view.pictogramAnimationBtn.setOnClickListener(pictogramFormViewModel.takePictogramAnimation)

        view.pickPictogramAnimationBtn.setOnClickListener(pictogramFormViewModel.pickPictogramAnimation)

        view.deletePictogramAnimationBtn.setOnClickListener(pictogramFormViewModel.deletePictogramAnimation)

        view.pictogramOfflinVideoBtn.setOnClickListener(pictogramFormViewModel.takePictogramOfflineVideo)

        view.pickPictogramOfflineVideoBtn.setOnClickListener(pictogramFormViewModel.pickPictogramOfflineVideo)

        view.deletePictogramOfflineVideoBtn.setOnClickListener(pictogramFormViewModel.deletePictogramOfflineVideo)

        // Spinner selection listeners are assigned before fillPictogramTypeSpr and
        // fillPictogramSearchTypeSpr run further down.
        view.pictogramTypeSpr.onItemSelectedListener =
                pictogramFormViewModel.onSelectedPictogramTypeChangedListener

        view.searchTypeSpr.onItemSelectedListener =
                pictogramFormViewModel.onSelectedPictogramSearchTypeChangedListener

        view.audioRepeatTimesTxt.addTextChangedListener(pictogramFormViewModel.audioRepeatTimesTxtChanged)

        view.infiniteAudioRepeatSch.setOnCheckedChangeListener(
                pictogramFormViewModel.onRepeatInfinitelyAudioSwcChanged
        )

        view.audioRepeatDelayTxt.addTextChangedListener(pictogramFormViewModel.audioRepeatDelayTxtChanged)

        view.closeAutomaticalltySch.setOnCheckedChangeListener(pictogramFormViewModel.onAutomaticallyCloseSwcChanged)

        view.openWithVoiceOnlySwh.setOnCheckedChangeListener(pictogramFormViewModel.onOpenWithVoiceOnlySwhChanged)

        view.closeAutomaticallyAfterCelebrationAudioSch.setOnCheckedChangeListener(pictogramFormViewModel.onAutomaticallyCloseAfterCelebrationSwcChanged)

        view.closeAuomaticallyDelayTxt.addTextChangedListener(pictogramFormViewModel.closeAutomaticallyDelayTxtChanged)

        view.youtubeVideoTxt.addTextChangedListener(pictogramFormViewModel.youtubeVideoTxtChanged)

        view.addNewSearchTagBtn.setOnClickListener(pictogramFormViewModel.addMatchWordTagBtnClickedListener)

        view.saveBtn.setOnClickListener(pictogramFormViewModel.saveBtnClickListener)

        // The view model fills both spinners from the view instances passed in.
        pictogramFormViewModel.fillPictogramTypeSpr(view.pictogramTypeSpr)
        pictogramFormViewModel.fillPictogramSearchTypeSpr(view.searchTypeSpr)

        // The !! throws NullPointerException if the fragment was created without an arguments
        // bundle. A bundle without a "pictogram" entry leaves the form at the view model's
        // defaults.
        val args = arguments!!
        if (args.getSerializable("pictogram") != null) {
            // The flag is cleared before the pictogram is assigned, so it is already false when
            // the pictogram observer receives that value.
            pictogramFormViewModel.playSoundOnChangeAudioType = false
            // The cast throws ClassCastException if "pictogram" holds a Serializable of any other
            // type.
            pictogramFormViewModel.pictogram.value = args.getSerializable("pictogram") as Pictogram
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Appends one item view per audio to the container and never clears existing children. Calling
     * it twice with the same list shows each audio twice, and an empty list adds nothing.
     */
    fun addCelebrationAudios(celebrationAudios: ArrayList<PictogramAudio>) {
        for (celebrationAudio in celebrationAudios) {
            // The container is looked up again on every iteration. requireView throws if the
            // fragment currently has no view.
            val celebrationAudiosContainerView = requireView()
                    .findViewById<FlexboxLayout>(R.id.celebrationAudiosContainerFbl)
            celebrationAudiosContainerView.addView(
                pictogramFormViewModel.getPictogramAudioItemView(celebrationAudio)
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results delivered directly to the fragment go to the same view model handler as those
        // forwarded through onMessageEvent.
        pictogramFormViewModel.onActivityResult.onResult(requestCode, resultCode, data)
    }

    /**
     * Only calls super. cachedView and setupDone are kept, so the next onCreateView returns the
     * same, already wired view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
