/*
 * Backs a form that creates or edits one pictogram: a single Pictogram held in the pictogram
 * LiveData is changed in place by the text watchers, switch and spinner listeners and dialog
 * callbacks, and the smaller LiveData fields are republished for the fragment to observe. Camera,
 * recorder and file-picker launches first set pickingMode; their results come back through
 * onActivityResult, and handleMediaPicker routes the path by that mode into session fields such as
 * photoPath and animationPath. On save, validateForm runs first, then the session paths are copied
 * into the app storage folders, the pictogram's paths are rewritten, and the pictogram is stored
 * through PictogramRoomController. Nearly every handler dereferences pictogramFormFragment and its
 * activity with !!, so the fragment must be attached before any listener fires.
 */
package com.mivilix.pictoboardapp.ui.pictogram_form

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.custom.CustomProgressDialog
import com.mivilix.pictoboardapp.interfaces.OnActivityResult
import com.mivilix.pictoboardapp.managers.ColorsManager
import com.mivilix.pictoboardapp.managers.FreeVersionManager
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.managers.PurchasesManager
import com.mivilix.pictoboardapp.managers.RandomManager
import com.mivilix.pictoboardapp.managers.Video2GifManager
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.ui.custom_views.CustomTagView
import com.mivilix.pictoboardapp.ui.custom_views.PictogramAudioItemView
import com.mivilix.pictoboardapp.ui.custom_views.PictogramAudioView
import com.mivilix.pictoboardapp.ui.custom_views.SelectCategoryView
import com.mivilix.pictoboardapp.ui.custom_views.SetupThumbnailView
import com.mivilix.pictoboardapp.ui.custom_views.TextEditWithSpeechRecognitionView
import com.mivilix.pictoboardapp.utils.DateUtil
import com.mivilix.pictoboardapp.utils.FragmentNavigationUtil
import com.mivilix.pictoboardapp.utils.MediaUtil
import com.mivilix.pictoboardapp.utils.SharedPrefsUtil
import com.mivilix.pictoboardapp.utils.StorageUtil
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.jaiselrahman.filepicker.activity.FilePickerActivity
import com.jaiselrahman.filepicker.config.Configurations
import com.jaiselrahman.filepicker.model.MediaFile
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.muddzdev.styleabletoast.StyleableToast
import com.robertlevonyan.views.chip.OnCloseClickListener
import com.snatik.storage.Storage
import io.github.memfis19.annca.Annca
import io.github.memfis19.annca.internal.configuration.AnncaConfiguration
import java.io.File
import kotlin.jvm.internal.Ref
import com.mivilix.pictoboardapp.utils.AnalyticsLogger

/**
 * One instance serves one form session; the Pictogram created in init is replaced through the
 * public pictogram LiveData when an existing one is loaded, and every handler reads
 * pictogram.value at call time.
 */
class PictogramFormViewModel : ViewModel() {
    private val logTag = "PictogramFromViewModel"

    /**
     * Request code passed to startActivityForResult by openPicker; onActivityResult matches it to
     * read the MEDIA_FILES extra of the file picker.
     */
    val filePickerRequestCode = 666
    /**
     * Request code for the system camera intent started by takePictogramPhoto; onActivityResult
     * compares against it to read the returned bitmap.
     */
    private var REQUEST_IMAGE_CAPTURE = 669
    private var mode = Mode.New
    private var busy = false
    /**
     * Set just before a camera, recorder or picker is launched, and read by handleMediaPicker when
     * the result arrives; while it is null, a result matches no branch and is dropped.
     */
    var pickingMode: PictogramMediaType? = null
    /**
     * The media paths below hold files chosen in this session, still at their source location;
     * saveCallBack copies each non-null one into app storage, and a null keeps whatever path the
     * pictogram already stores.
     */
    var photoPath: String? = null
    var animationPath: String? = null
    var offlineVideoPath: String? = null
    var audioPath: String? = null
    /**
     * Saved as a JPEG next to the copied offline video on save, and only when some caller has set
     * it.
     */
    var offlineVideoThumbnail: Bitmap? = null

    /**
     * Source of the Activity, resources and strings for every dialog, view and intent built here,
     * and the fragment that launches activities for result.
     */
    var pictogramFormFragment: PictogramFormFragment? = null

    enum class PictogramMediaType {
        PictogramPhoto,
        PictogramAnimation,
        PictogramAudio,
        PictogramOfflineVideo
    }

    /**
     * The form's single model; listeners mutate its fields directly, so saving persists whatever
     * the controls last wrote.
     */
    private val pictogramData = MutableLiveData<Pictogram>()
    var pictogram: MutableLiveData<Pictogram> = pictogramData

    private val pictogramTypeData = MutableLiveData<Pictogram.PictogramType>()
    var pictogramType: MutableLiveData<Pictogram.PictogramType> = pictogramTypeData

    /**
     * Each read-only LiveData here is a getter over a MutableLiveData; several of the mutable ones
     * are also public, so code outside the class can post values as well.
     */
    val categories: LiveData<List<Category>> get() = categoriesData
    val categoriesData = MutableLiveData<List<Category>>()

    val matchWords: LiveData<List<String>> get() = matchWordsData
    val matchWordsData = MutableLiveData<List<String>>()

    /**
     * Publishes the chosen photo path for preview while photoPath keeps it for the copy done on
     * save.
     */
    val selectedPictogramImage : LiveData<String> get() = photoPathData
    val photoPathData = MutableLiveData<String>()

    val selectedPictogramAnimation: LiveData<String> get() = animationPathData
    val animationPathData = MutableLiveData<String>()

    val selectedPictogramOfflineVideo: LiveData<String> get() = offlineVideoPathData
    val offlineVideoPathData = MutableLiveData<String>()

    val youTubeVideo: LiveData<String> get() = youTubeVideoData
    private val youTubeVideoData = MutableLiveData<String>()

    val selectedAudioFileName: LiveData<String> get() = audioFileNameData
    val audioFileNameData = MutableLiveData<String>()

    /**
     * Set true by validateForm when the name is missing and reset to false once the form passes.
     */
    val pictogramNameEmpty: LiveData<Boolean> get() = pictogramNameEmptyData
    private val pictogramNameEmptyData = MutableLiveData<Boolean>()

    val repeatInfinitely: LiveData<Boolean> get() = repeatInfinitelyData
    val repeatInfinitelyData = MutableLiveData<Boolean>()

    val celebrationAudios: LiveData<ArrayList<PictogramAudio>> get() = celebrationAudiosData
    val celebrationAudiosData = MutableLiveData<ArrayList<PictogramAudio>>()

    /**
     * Turned off by handleMediaPicker when an audio file is picked; it is a public flag and is not
     * read anywhere in the shown code.
     */
    var playSoundOnChangeAudioType: Boolean = true

    enum class Mode {
        New,
        Edit
    }

    enum class StoragePathType {
        PictogramPhoto,
        PictogramAnimation,
        PictogramAudio,
        PictogramCelebrationAudio,
        PictogramOfflineVideo,
        PictogramOfflineVideoThumbnail
    }


    /**
     * Starts with a blank Pictogram so the many pictogram.value!! dereferences have a value before
     * any existing pictogram is loaded.
     */
    init {
        this.pictogram.value = Pictogram()
    }

    /**
     * Opens a category chooser dialog; the busy guard drops a second tap within one second so two
     * dialogs are not stacked.
     */
    val selectCategory: View.OnClickListener = View.OnClickListener {

        if (checkAndSetBusyForATime())
            return@OnClickListener

        // A mutable holder lets the selection and back listeners, created before the dialog
        // exists, cancel the dialog once it is assigned below.
        val dlg = Ref.ObjectRef<MaterialDialog?>()

        val selectCategoryView = SelectCategoryView(pictogramFormFragment?.activity!!)
        selectCategoryView.setOnCategorySelectedListener(object :
            SelectCategoryView.OnCategorySelectedListener {

            override fun onCategorySelected(category: Category) {
                // The chosen category is appended with no duplicate check, then the whole list is
                // republished so observers get the new set of categories.
                pictogram.value!!.categories.add(category)
                categoriesData.value = pictogram.value!!.categories
                dlg.element?.cancel()
            }

        })
        // The back listener receives the same holder, so it can reach the dialog that is created
        // on the next statement.
        selectCategoryView.setOnBackBtnListener(SelectCategoryBackListener(dlg))

        dlg.element =
            MaterialDialog(pictogramFormFragment?.activity!!).apply {
                setContentView(selectCategoryView)
                show()
            }
    }

    /**
     * Requires both storage and camera permission; only when all are granted is pickingMode set
     * and the capture intent started.
     */
    val takePictogramPhoto: View.OnClickListener = View.OnClickListener {

        AnalyticsLogger.logEvent(
            "name",
            "takePictogramPhoto",
            Firebase.analytics,
            "PictogramFormViewModel"
        )

        Dexter.withContext(pictogramFormFragment?.activity!!).withPermissions(
            WRITE_EXTERNAL_STORAGE,
            CAMERA
        )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // pickingMode is set before launching so handleMediaPicker files the returned
                    // image as the photo.
                    if (report?.areAllPermissionsGranted()!!) {
                        pickingMode = PictogramMediaType.PictogramPhoto
                        val takePictureIntent =
                            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // resolveActivity guards against devices without a camera app; when it
                        // returns null nothing is launched and no error is shown.
                        if (takePictureIntent.resolveActivity(pictogramFormFragment?.activity!!.packageManager) != null)
                            pictogramFormFragment?.startActivityForResult(
                                takePictureIntent,
                                REQUEST_IMAGE_CAPTURE
                            )
                    }
                }

                // Continuing the token lets the system permission dialog be shown again instead of
                // the request being dropped.
                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()

    }

    /**
     * Needs audio permission as well as camera and storage because a video is recorded; the
     * recording is then limited by openVideoRecorder(true).
     */
    val takePictogramAnimation: View.OnClickListener = View.OnClickListener {

        AnalyticsLogger.logEvent(
            "name",
            "takePictogramAnimation",
            Firebase.analytics,
            "PictogramFormViewModel"
        )

        Dexter.withContext(pictogramFormFragment?.activity!!).withPermissions(
            WRITE_EXTERNAL_STORAGE,
            CAMERA,
            RECORD_AUDIO
        )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted()!!) {
                        pickingMode = PictogramMediaType.PictogramAnimation
                        // true selects the short, size-limited recording used for animations; the
                        // result arrives with AppConstants.INTENT_VIDEO_RECORD_REQUEST.
                        openVideoRecorder(true)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Same permission flow as the animation recorder, but openVideoRecorder(false) sets no size or
     * duration limits.
     */
    val takePictogramOfflineVideo: View.OnClickListener = View.OnClickListener {

        AnalyticsLogger.logEvent(
            "name",
            "takePictogramOfflineVideo",
            Firebase.analytics,
            "PictogramFormViewModel"
        )

        Dexter.withContext(pictogramFormFragment?.activity!!).withPermissions(
            WRITE_EXTERNAL_STORAGE,
            CAMERA,
            RECORD_AUDIO
        )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted()!!) {
                        pickingMode = PictogramMediaType.PictogramOfflineVideo
                        openVideoRecorder(false)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Opens a non-cancelable dialog for typing or dictating a match word; the busy guard stops
     * double taps from opening two.
     */
    val addMatchWordTagBtnClickedListener: View.OnClickListener = View.OnClickListener {

        AnalyticsLogger.logEvent(
            "name",
            "addMatchWordTagBtnClickedListener",
            Firebase.analytics,
            "PictogramFormViewModel"
        )

        if (checkAndSetBusyForATime())
            return@OnClickListener

        val wordInputView = TextEditWithSpeechRecognitionView(pictogramFormFragment?.activity!!)
        wordInputView.setTitle(pictogramFormFragment!!.getString(R.string.enter_a_word_or_phrase_to_match_in_search))
        wordInputView.setTitleTextColor(ColorsManager.getRandomGoogleColor())
        wordInputView.setLabelText(pictogramFormFragment!!.getString(R.string.word_or_phrase))
        wordInputView.setPrimaryColor(ColorsManager.getRandomGoogleColor())

        val dlg = MaterialDialog(pictogramFormFragment?.activity!!)
            .cancelable(false)
            .apply {
                setContentView(wordInputView)
                show()
            }

        wordInputView.setEventListener(object : TextEditWithSpeechRecognitionView.EventListener {
            override fun onPositive() {
                // Words are stored lowercased, so typing "Casa" stores "casa", and the whole list
                // is republished after each add.
                pictogram.value!!.matchWords.add(wordInputView.getText().toLowerCase())
                matchWordsData.value = pictogram.value!!.matchWords
                dlg.cancel()
            }

            override fun onCancel() {
                dlg.cancel()
            }
        })
    }

    /**
     * Builds a removable chip for one match word; index is its position in matchWords at the time
     * the chip is built, and it is stored in the chip's tag for removal.
     */
    fun getMatchPhraseOrWordTagView(phraseOrWord: String, index: Int): CustomTagView {
        var tagView: CustomTagView? = CustomTagView(pictogramFormFragment?.activity!!)
        tagView?.tagChip?.setText(phraseOrWord)
        // The close handler removes by this stored index, e.g. with ["hola", "adiós", "casa"] a
        // chip tagged 1 removes "adiós", leaving ["hola", "casa"].
        tagView?.tagChip?.tag = index
        tagView?.tagChip?.setOnCloseClickListener(object : OnCloseClickListener {
            override fun onCloseClick(view: View) {

                // The captured tagView is cleared after a successful removal, so a second close
                // tap on the same chip returns here instead of removing another word.
                if (tagView == null)
                    return

                try {
                    // Parsing the tag or an index outside the list throws; the exception is sent
                    // to Crashlytics and the list is republished unchanged.
                    pictogram.value!!.matchWords.removeAt(view.tag.toString().toInt())
                    tagView = null
                } catch (e: java.lang.Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                // Republished even when removal failed, so observers always receive the current
                // list.
                matchWordsData.value = pictogram.value!!.matchWords
            }
        })

        return tagView!!
    }

    /**
     * Builds a removable chip for a category; closing it removes the category object itself, not a
     * position.
     */
    fun getCategoryTagView(category: Category): CustomTagView {
        val tagView = CustomTagView(pictogramFormFragment?.activity!!)
        tagView.setCategory(category)
        tagView.tagChip.setOnCloseClickListener(object : OnCloseClickListener {
            override fun onCloseClick(view: View) {
                // List.remove drops only the first element equal to the chip's category, so if the
                // same category was added twice one copy stays.
                pictogram.value!!.categories.remove(tagView.getCategory())
                categoriesData.value = pictogram.value!!.categories
            }
        })

        return tagView
    }

    /**
     * Picker arguments are (images, audios, videos): photos accept images only.
     */
    val pickPictogramPhoto: View.OnClickListener = View.OnClickListener {

        AnalyticsLogger.logEvent(
            "name",
            "pickPictogramPhoto",
            Firebase.analytics,
            "PictogramFormViewModel"
        )

        pickingMode = PictogramMediaType.PictogramPhoto
        openPicker(true, false, false)
    }

    val pickPictogramAnimation: View.OnClickListener = View.OnClickListener {

        AnalyticsLogger.logEvent(
            "name",
            "pickPictogramAnimation",
            Firebase.analytics,
            "PictogramFormViewModel"
        )

        pickingMode = PictogramMediaType.PictogramAnimation
        // Animations accept images or videos; a picked video is later converted to a GIF by
        // handleMediaPicker.
        openPicker(true, false, true)
    }

    val pickPictogramOfflineVideo: View.OnClickListener = View.OnClickListener {

        AnalyticsLogger.logEvent(
            "name",
            "pickPictogramOfflineVideo",
            Firebase.analytics,
            "PictogramFormViewModel"
        )

        pickingMode = PictogramMediaType.PictogramOfflineVideo
        // Offline videos accept only video files.
        openPicker(false, false, true)
    }

    /**
     * Builds the row for one celebration audio, wiring edit to the shared celebration dialog and
     * delete to list removal.
     */
    fun getPictogramAudioItemView(pictogramAudio: PictogramAudio): PictogramAudioItemView {
        val pictogramAudioItemView =
            PictogramAudioItemView(pictogramFormFragment?.activity!!)
        pictogramAudioItemView.setPictogramAudio(pictogramAudio)
        pictogramAudioItemView.setOnEventListener(object :
            PictogramAudioItemView.OnEventListener {

            override fun onEditClicked(audio: PictogramAudio) {
                openPictogramAuidioViewForCelebrationAudio(
                    pictogramFormFragment?.getString(R.string.celebration_audio_title)!!,
                    audio
                )
            }

            override fun onDeletedClicked(audio: PictogramAudio) {
                // Marked Deleted and removed, so the save loop over celebrationAudios never sees
                // it and copies nothing for it.
                audio.status = PictogramAudio.Status.Deleted
                pictogram.value?.celebrationAudios?.remove(audio)
                celebrationAudiosData.value = pictogram.value?.celebrationAudios
            }
        })

        return pictogramAudioItemView
    }

    val onPictogramSectionHelpBtnClicked: View.OnClickListener = ClickHandler(12, this)

    val onPictogramOrderPriorityHelpBtnClicked: View.OnClickListener = ClickHandler(10, this)

    val onPictogramCategoriesHelpBtnClicked: View.OnClickListener = ClickHandler(6, this)

    val onPictogramImageHelpBtnClicked: View.OnClickListener = ClickHandler(8, this)

    val onPictogramAnimationHelpBtnClicked: View.OnClickListener = ClickHandler(4, this)

    val onPictogramAudioHelpBtnClicked: View.OnClickListener = ClickHandler(5, this)

    val onPictogramVideosHelpBtnClicked: View.OnClickListener = ClickHandler(13, this)

    val onPictogramMatchWordsHelpBtnClicked: View.OnClickListener = ClickHandler(9, this)

    val onPictogramOtherSettingsHelpBtnClicked: View.OnClickListener = ClickHandler(11, this)

    val onPictogramCelebrationAudioHelpBtnClicked: View.OnClickListener = ClickHandler(7, this)

    /**
     * Lets the user pick the video frame used as thumbnail; the chosen value goes into
     * localVideoThumbnailValue.
     */
    val onSetupThumbnailBtnClicked: View.OnClickListener = View.OnClickListener {

        Firebase.analytics.logEvent("PictogramFormViewModel") {
            param("name", "onSetupThumbnailBtnClicked")
        }

        val view = SetupThumbnailView(pictogramFormFragment?.activity!!)
        // The stored Float position is truncated to Long for the view, e.g. 2500.7 becomes 2500.
        view.setVideoPath(
            pictogram.value?.pictogramLocalVideoPath,
            pictogram.value!!.localVideoThumbnailValue.toLong()
        )
        val dlg =
            MaterialDialog(pictogramFormFragment?.activity!!)
                .title(R.string.other_pictogram_settings)
                .positiveButton(R.string.ok)
                .cancelable(false)
                .apply {
                    setContentView(view)
                    show()
                }
        view.setOnEventListener(object : SetupThumbnailView.OnEventListener {
            override fun onSavePressed(thumbnailValue: Float) {
                // The video path is republished unchanged so observers are notified again after
                // the thumbnail value changes.
                pictogram.value?.localVideoThumbnailValue = thumbnailValue
                offlineVideoPathData.value = pictogram.value?.pictogramLocalVideoPath
                dlg.cancel()
            }
        })
    }

    /**
     * Edits the pictogram's own voice, which is either text-to-speech settings or a custom audio
     * file, in a dialog prefilled from the pictogram.
     */
    val onAddAudioBtnClicked: View.OnClickListener = View.OnClickListener {

        Firebase.analytics.logEvent("PictogramFormViewModel") {
            param("name", "onAddAudioBtnClicked")
        }

        val view = PictogramAudioView(pictogramFormFragment?.activity!!)

        val dlg = MaterialDialog(pictogramFormFragment?.activity!!).apply {
            setContentView(view)
            show()
        }

        // Prefers an audio file chosen in this session; otherwise it falls back to the path
        // already stored on the pictogram.
        var currentAudioPath = audioPath
        if (currentAudioPath.isNullOrEmpty()) {
            currentAudioPath = pictogram.value?.pictogramAudioPath
        }

        view.setupWith(
            pictogramFormFragment?.activity!!.getString(R.string.set_pictogram_audio_title),
            pictogram.value?.textToSpeech,
            pictogram.value?.localeStr,
            pictogram.value?.pitch,
            pictogram.value?.speechRate,
            pictogram.value!!.useCustomVoice,
            currentAudioPath
        )

        view.setOnEventListener(object : PictogramAudioView.OnEventListener {
            override fun onBackBtnPressed() {
                dlg.cancel()
            }

            override fun onUseAudio(
                textToSpeech: String,
                sepeechLanguage: String,
                pitch: Float,
                speechRate: Float,
                customAudio: Boolean,
                customAudioPath: String?
            ) {

                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "onUseAudio")
                    param("sepeechLanguage", sepeechLanguage)
                    param("textToSpeech", textToSpeech)
                    param("pitch", pitch.toString())
                    param("speechRate", speechRate.toString())
                    param("customAudio", customAudio.toString())
                    param("customAudioPath", customAudioPath.toString())
                }

                pictogram.value?.textToSpeech = textToSpeech
                pictogram.value?.localeStr = sepeechLanguage
                pictogram.value?.pitch = pitch
                pictogram.value?.speechRate = speechRate
                pictogram.value?.useCustomVoice = customAudio
                pictogram.value?.pictogramAudioPath = customAudioPath
                audioPath = customAudioPath
                // The label starts as "no audio selected" and is replaced by the file path for
                // custom audio with a non-empty path, or by the spoken text otherwise, e.g.
                // customAudio false with text "agua" shows "agua".
                audioFileNameData.value =
                    pictogramFormFragment?.getString(R.string.no_audio_selected)
                // audioPath was set above whether or not customAudio is true, and the save step
                // copies it whenever it is non-null.
                if (customAudio) {
                    if (audioPath.isNullOrEmpty().not())
                        audioFileNameData.value = audioPath
                } else {
                    if (textToSpeech.isNotEmpty())
                        audioFileNameData.value = textToSpeech
                }

                dlg.cancel()
            }
        })
    }

    val onAddCelebrationAudioBtnClicked: View.OnClickListener = View.OnClickListener {

        AnalyticsLogger.logEvent(
            "name",
            "onAddCelebrationAudioBtnClicked",
            Firebase.analytics,
            "PictogramFormViewModel"
        )

        openPictogramAuidioViewForCelebrationAudio(
            pictogramFormFragment?.getString(R.string.celebration_audio_title)!!,
            null
        )
    }

    /**
     * Shared by add (pictogramAudio null) and edit (an existing item); with null the dialog opens
     * empty and a new PictogramAudio is appended on confirm.
     */
    fun openPictogramAuidioViewForCelebrationAudio(
        title: String,
        pictogramAudio: PictogramAudio?
    ) {

        val view = PictogramAudioView(pictogramFormFragment?.activity!!)

        val dlg = MaterialDialog(pictogramFormFragment?.activity!!).apply {
            setContentView(view)
            show()
        }

        // The title is also passed into setupWith when editing, so an item being edited and a new
        // one show the same title.
        view.setTitle(title)

        // Only an existing item prefills the view; its audioType Audio maps to the custom-audio
        // flag.
        if (pictogramAudio != null) {
            view.setupWith(
                title,
                pictogramAudio.textToSpeech,
                pictogramAudio.localeStr,
                pictogramAudio.pitch,
                pictogramAudio.speechRate,
                pictogramAudio.audioType == PictogramAudio.AudioType.Audio,
                pictogramAudio.audioPath
            )
        }

        view.setOnEventListener(object : PictogramAudioView.OnEventListener {
            override fun onBackBtnPressed() {
                dlg.cancel()
            }

            override fun onUseAudio(
                textToSpeech: String,
                sepeechLanguage: String,
                pitch: Float,
                speechRate: Float,
                customAudio: Boolean,
                customAudioPath: String?
            ) {

                // A new item takes its type from customAudio, Audio for a file and TextToSpeech
                // otherwise, and is appended to the end of the list.
                if (pictogramAudio == null) {
                    val newPictogramAudio = PictogramAudio(
                        pitch,
                        speechRate,
                        sepeechLanguage,
                        textToSpeech,
                        customAudioPath,
                        if (customAudio) PictogramAudio.AudioType.Audio else PictogramAudio.AudioType.TextToSpeech
                    )

                    pictogram.value?.celebrationAudios?.add(newPictogramAudio)
                } else {

                    // The index is looked up before the fields change, because indexOf relies on
                    // equality with the item as it is now.
                    val index = pictogram.value?.celebrationAudios?.indexOf(pictogramAudio)

                    // Edited is set only when the audio file path differs; otherwise the status
                    // stays as it is, so an item added or edited in this session and not saved yet
                    // is still copied by the save loop, and a saved one is not copied again.
                    pictogramAudio.status = if (pictogramAudio.audioPath != customAudioPath) {
                        PictogramAudio.Status.Edited
                    } else {
                        pictogramAudio.status
                    }

                    pictogramAudio.pitch = pitch
                    pictogramAudio.speechRate = speechRate
                    pictogramAudio.localeStr = sepeechLanguage
                    pictogramAudio.textToSpeech = textToSpeech
                    pictogramAudio.audioPath = customAudioPath
                    pictogramAudio.audioType =
                        if (customAudio) PictogramAudio.AudioType.Audio else PictogramAudio.AudioType.TextToSpeech

                    // The edited item is removed and appended again, so after an edit it moves to
                    // the end of the list.
                    pictogram.value?.celebrationAudios?.removeAt(index!!)
                    pictogram.value?.celebrationAudios?.add(pictogramAudio)
                }

                celebrationAudiosData.value = pictogram.value?.celebrationAudios

                dlg.cancel()
            }
        })
    }

    val deletePictogramPhoto: View.OnClickListener = ClickHandler(2, this)

    val deletePictogramAnimation: View.OnClickListener = ClickHandler(0, this)

    val deletePictogramOfflineVideo: View.OnClickListener = ClickHandler(1, this)

    val onRepeatInfinitelyAudioSwcChanged: CompoundButton.OnCheckedChangeListener = PictogramSwitchListener(3, this)

    val onAutomaticallyCloseSwcChanged: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->

            Firebase.analytics.logEvent("PictogramFormViewModel") {
                param("name", "onAutomaticallyCloseSwcChanged")
                param("checked", isChecked.toString())
            }

            pictogram.value!!.closeAutomatically = isChecked
        }

    val onOpenWithVoiceOnlySwhChanged: CompoundButton.OnCheckedChangeListener = PictogramSwitchListener(2, this)

    val onAutomaticallyCloseAfterCelebrationSwcChanged: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->

            Firebase.analytics.logEvent("PictogramFormViewModel") {
                param("name", "onAutomaticallyCloseAfterCelebrationSwcChanged")
                param("checked", isChecked.toString())
            }

            pictogram.value!!.closeAutomaticallyAfterCelebration = isChecked
        }

    val onUseAnimationAsImageSwcChanged: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->

            Firebase.analytics.logEvent("PictogramFormViewModel") {
                param("name", "onUseAnimationAsImageSwcChanged")
                param("checked", isChecked.toString())
            }

            pictogram.value!!.useAnimationAsImage = isChecked
        }

    val useCelebrationAudiosFromSettingsSwcChanged: CompoundButton.OnCheckedChangeListener = PictogramSwitchListener(5, this)

    /**
     * Shares the one-second busy guard with the other dialog openers before delegating to
     * ClickHandler, so quick repeated taps play the audio only once.
     */
    val playPictogramAudioBtnClicked: View.OnClickListener = View.OnClickListener {

        if (checkAndSetBusyForATime())
            return@OnClickListener

        ClickHandler(17, this).onClick(it)
    }

    /**
     * Save runs in three stages: validateForm, then a category check, then a full-version check,
     * and only then saveCallBack copies the media and persists the pictogram.
     */
    val saveBtnClickListener: View.OnClickListener = View.OnClickListener {

        if (validateForm().not()) {
            AnalyticsLogger.logEvent(
                "name",
                "Not valid form",
                Firebase.analytics,
                "PictogramFormViewModel"
            )
            return@OnClickListener
        }

        // Stores the last pitch, speech rate and language, falling back to the device locale when
        // localeStr is null, for later use, then copies media in a fixed order: photo, animation,
        // video, thumbnail, voice audio and celebration audios.
        val saveCallBack = {

            SharedPrefsUtil.Others.setLastPicth(
                pictogramFormFragment?.activity!!,
                pictogram.value?.pitch
            )

            SharedPrefsUtil.Others.setLastSpeechRate(
                pictogramFormFragment?.activity!!,
                pictogram.value?.speechRate
            )

            SharedPrefsUtil.Others.setLastSpeechLanguage(
                pictogramFormFragment?.activity!!,
                pictogram.value?.localeStr
                    ?: LocaleManager.getCurrentDeviceLocale(pictogramFormFragment?.activity!!)
            )

            this.copyMediaFileToStorageAndSetPictogramPath(
                this.pictogram.value!!,
                photoPath,
                StoragePathType.PictogramPhoto
            )

            this.copyMediaFileToStorageAndSetPictogramPath(
                this.pictogram.value!!,
                animationPath,
                StoragePathType.PictogramAnimation
            )

            this.copyMediaFileToStorageAndSetPictogramPath(
                this.pictogram.value!!,
                offlineVideoPath,
                StoragePathType.PictogramOfflineVideo
            )

            if (offlineVideoThumbnail != null) {

                // Checked after the video copy above, so a video picked this session already
                // points at its copied file; a path with "/" keeps its extension in the thumbnail
                // name (".../clip.mp4" gives "clip.mp4.jpeg"), while a bare "clip.mp4" gives
                // "clip.jpeg".
                if (this.pictogram.value!!.pictogramLocalVideoPath != null) {

                    // Thumbnail file name is derived from the stored video path
                    val fileName = (if (this.pictogram.value!!.pictogramLocalVideoPath!!.contains("/"))
                        this.pictogram.value!!.pictogramLocalVideoPath?.substringAfterLast("/") + ".jpeg"
                    else if (this.pictogram.value!!.pictogramLocalVideoPath!!.contains("."))
                        this.pictogram.value!!.pictogramLocalVideoPath?.substringBeforeLast(".") + ".jpeg"
                    else
                        "")

                    // The thumbnail is written straight into the thumbnails folder, not through
                    // copyMediaFileToStorageAndSetPictogramPath, and the returned path is stored
                    // on the pictogram.
                    val thumbnailPath = StorageUtil.saveImageInPath(
                        pictogramFormFragment?.activity!!,
                        offlineVideoThumbnail!!,
                        StorageUtil.getRootStoragePath(
                            pictogramFormFragment?.activity!!
                        ) + File.separator +
                                AppConstants.Storage.APP_ROOT_FOLDER_NAME +
                                File.separator +
                                AppConstants.Storage.PICTOGRAMS_OFFLINE_VIDEOS_THUMBNAILS_FOLDER_NAME,
                        fileName,
                        Bitmap.CompressFormat.JPEG
                    )

                    this.pictogram.value!!.localVideoThumbnailPath = thumbnailPath
                }
            }

            copyMediaFileToStorageAndSetPictogramPath(
                this.pictogram.value!!,
                audioPath,
                StoragePathType.PictogramAudio
            )

            for (audio in pictogram.value!!.celebrationAudios) {

                // Items with status None are skipped, so an already saved audio is not copied
                // again; after its copy each processed item is reset to None.
                if (audio.status == PictogramAudio.Status.None)
                    continue

                // The celebration branch of the copy helper leaves the pictogram untouched, so the
                // new path is stored here from the return value; a null audioPath stays null.
                audio.audioPath = copyMediaFileToStorageAndSetPictogramPath(
                    this.pictogram.value!!,
                    audio.audioPath,
                    StoragePathType.PictogramCelebrationAudio
                )

                audio.status = PictogramAudio.Status.None
            }

            if (FreeVersionManager.handleCreateUpdatePictogram(this.pictogram.value!!)) {
                // FreeVersionManager decides whether this create or update is allowed; on success
                // the Room save callback pops the screen with onBackPressed.
                PictogramRoomController.savePictogram(
                    pictogram.value!!,
                    object : PictogramRoomController.SavePictogramCallback {

                        override fun onSavePictogram(pictogram: Pictogram?) {
                            pictogramFormFragment?.activity!!.onBackPressed()
                        }
                    })
            } else {

                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "Not full version to save")
                }

                AnalyticsLogger.showWithIcon(R.drawable.icons8_buy_upgrade_100,
                    MaterialStyledDialog.Builder(pictogramFormFragment?.activity!!)
                        .setTitle(pictogramFormFragment!!.getString(R.string.full_version))
                        .setDescription(pictogramFormFragment!!.getString(R.string.create_pictograma_requires_full_version_msg))
                        .setPositiveText(pictogramFormFragment!!.getString(R.string.go_full_version))
                        .onPositive {

                            AnalyticsLogger.logEvent(
                                "name",
                                "go to full version",
                                Firebase.analytics,
                                "PictogramFormViewModel"
                            )

                            FragmentNavigationUtil.openFullVersionFR(pictogramFormFragment!!.activity!!)
                        }.setNegativeText(pictogramFormFragment!!.getString(R.string.later)))
            }
        }

        // Without a category nothing is saved; only a warning dialog is shown.
        if (pictogram.value!!.categories.isEmpty()) {

            Firebase.analytics.logEvent("PictogramFormViewModel") {
                param("name", "Empty categories")
            }

            AnalyticsLogger.showWithIcon(
                R.drawable.icons8_warning_100,
                MaterialStyledDialog.Builder(pictogramFormFragment?.activity!!)
                    .setTitle(pictogramFormFragment!!.getString(R.string.no_categories_alert_title))
                    .setDescription(pictogramFormFragment!!.getString(R.string.no_categories_alert_desc))
                    .setPositiveText(pictogramFormFragment!!.getString(R.string.ok))
            )
        } else {

            // A free pictogram edited without the full version needs confirmation, and continuing
            // marks it non-free before saving.
            if (pictogram.value!!.isFree && PurchasesManager.hasFullVersion().not()) {

                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "Not full version")
                }

                AnalyticsLogger.showWithIcon(
                    R.drawable.icons8_warning_100,
                    MaterialStyledDialog.Builder(pictogramFormFragment?.activity!!)
                        .setTitle(pictogramFormFragment!!.getString(R.string.full_version))
                        .setDescription(pictogramFormFragment!!.getString(R.string.full_version_edit_add_pictogram_msg))
                        .setPositiveText(pictogramFormFragment!!.getString(R.string.continue_btn))
                        .setNegativeText(pictogramFormFragment!!.getString(R.string.cancel))
                        .onPositive {
                            // isFree is cleared before saveCallBack, so the pictogram that is
                            // stored is already non-free.
                            pictogram.value!!.isFree = false
                            saveCallBack()
                        }
                )
            } else {

                Firebase.analytics.logEvent("PictogramFormViewModel") {
                    param("name", "Continue saving")
                }

                saveCallBack()
            }
        }
    }

    /**
     * Copies one selected file into its type's folder under the app root and returns the new path,
     * or returns null for a null selectedPath without touching the pictogram.
     */
    private fun copyMediaFileToStorageAndSetPictogramPath(
        pictogram: Pictogram,
        selectedPath: String?,
        storagePathType: StoragePathType
    ): String? {
        // The file name is a date stamp in "ddMMyyhhmmss" form (hh is the 12-hour clock), then a
        // random number from RandomManager, then the source's extension, e.g. stamp, then 42, then
        // ".mp4".
        var actualPath = selectedPath
        if (actualPath != null) {
            val extension = File(actualPath).extension

            val fileName = DateUtil.getDate(
                DateUtil.currentDate,
                "ddMMyyhhmmss"
            ) + RandomManager.getRandomNumberNoRepeatLast(0, 100).toString() + "." + extension

            var storagePath = StringBuilder(
                StorageUtil.getRootStoragePath(
                    pictogramFormFragment?.activity!!
                )
            ).append(File.separator).append(
                AppConstants.Storage.APP_ROOT_FOLDER_NAME
            ).toString()

            // Maps each StoragePathType to its subfolder below <root>/APP_ROOT_FOLDER_NAME; every
            // enum value has a branch, so the when yields a path for all of them.
            storagePath = when (storagePathType) {
                StoragePathType.PictogramPhoto -> {
                    StringBuilder(storagePath)
                        .append(File.separator).append(
                            AppConstants.Storage.PICTOGRAMS_PHOTOS_FOLDER_NAME
                        ).toString()
                }
                StoragePathType.PictogramAnimation -> {
                    StringBuilder(storagePath)
                        .append(File.separator).append(
                            AppConstants.Storage.PICTOGRAMS_ANIMATIONS_FOLDER_NAME
                        ).toString()
                }
                StoragePathType.PictogramAudio -> {
                    StringBuilder(storagePath)
                        .append(File.separator).append(
                            AppConstants.Storage.PICTOGRAMS_AUDIOS_FOLDER_NAME
                        ).toString()
                }
                StoragePathType.PictogramCelebrationAudio -> {
                    StringBuilder(storagePath)
                        .append(File.separator).append(
                            AppConstants.Storage.PICTOGRAMS_CELEBRATION_AUDIOS_FOLDER_NAME
                        ).toString()
                }
                StoragePathType.PictogramOfflineVideo -> {
                    StringBuilder(storagePath)
                        .append(File.separator).append(
                            AppConstants.Storage.PICTOGRAMS_OFFLINE_VIDEOS_FOLDER_NAME
                        ).toString()
                }

                StoragePathType.PictogramOfflineVideoThumbnail -> {
                    StringBuilder(storagePath)
                        .append(File.separator).append(
                            AppConstants.Storage.PICTOGRAMS_OFFLINE_VIDEOS_THUMBNAILS_FOLDER_NAME
                        ).toString()
                }
            }

            // The target folder is created on first use so the copy below has a directory to write
            // into.
            if (File(storagePath).exists()
                    .not()
            ) {
                Storage(pictogramFormFragment?.activity).createDirectory(storagePath)
            }

            val destinationPath = StringBuilder(
                storagePath
            ).append(File.separator).append(fileName).toString()
            // The source file is copied, not moved, so the cache or picker file stays where it
            // was.
            Storage(pictogramFormFragment?.activity).copy(actualPath, destinationPath)

            // Every type except celebration audio writes the new path onto the pictogram here;
            // celebration audio paths are set by the caller from the return value.
            when (storagePathType) {
                StoragePathType.PictogramPhoto -> {
                    pictogram.pictogramPhotoPath = destinationPath
                }
                StoragePathType.PictogramAnimation -> {
                    pictogram.pictogramAnimationPath = destinationPath
                }
                StoragePathType.PictogramAudio -> {
                    pictogram.pictogramAudioPath = destinationPath
                }
                StoragePathType.PictogramCelebrationAudio -> {

                }
                StoragePathType.PictogramOfflineVideo -> {
                    pictogram.pictogramLocalVideoPath = destinationPath
                }

                StoragePathType.PictogramOfflineVideoThumbnail -> {
                    pictogram.localVideoThumbnailPath = destinationPath
                }
            }

            // Returning the destination lets callers store the copied location, as the celebration
            // audio loop does.
            actualPath = destinationPath
        }

        return actualPath
    }

    val pictogramNameChanged: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Written on every keystroke; validateForm later rejects a null or empty name, but a
            // name of only spaces passes.
            pictogram.value!!.name = s.toString()

        }
    }

    val orderPriorityChanged: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {

            // Unparseable or empty text falls back to 0.0, e.g. "2.5" gives 2.5 while "" or "abc"
            // gives 0.0.
            val priority = s.toString().toDoubleOrNull()
            if (priority == null) {
                pictogram.value!!.orderPriority = 0.0
            } else {
                pictogram.value!!.orderPriority = priority
            }
        }
    }

    val audioRepeatTimesTxtChanged: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            // Clearing the field resets the count to 1 unless it is -1, so a stored -1 survives an
            // empty field.
            if (s == null || s.isEmpty()) {
                if (pictogram.value!!.audioRepeatTimes != -1) {
                    pictogram.value!!.audioRepeatTimes = 1
                }
            } else {
                // Text that is not an integer keeps the previous count, e.g. "3" sets 3 but "3a"
                // leaves it unchanged.
                pictogram.value!!.audioRepeatTimes = s.toString().toIntOrNull() ?: pictogram.value!!.audioRepeatTimes
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    val audioRepeatDelayTxtChanged: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // An empty field means no delay (0); non-numeric text keeps the previous value.
            if (s == null || s.isEmpty()) {
                pictogram.value!!.delaybetweenAudioRepeat = 0
            } else {
                pictogram.value!!.delaybetweenAudioRepeat = s.toString().toIntOrNull() ?: pictogram.value!!.delaybetweenAudioRepeat
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    val closeAutomaticallyDelayTxtChanged: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // An empty field gives a delay of 0; non-numeric text keeps the previous value.
            if (s == null || s.isEmpty()) {
                pictogram.value!!.closeAutomaticallyDelay = 0
            } else {
                pictogram.value!!.closeAutomaticallyDelay = s.toString().toIntOrNull() ?: pictogram.value!!.closeAutomaticallyDelay
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    /**
     * The spinner position is used as an index into Pictogram.PictogramType.values(), so
     * R.array.pictogram_types_array must list the names in enum order and have no more entries
     * than the enum.
     */
    val onSelectedPictogramTypeChangedListener: AdapterView.OnItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                pictogram.value?.pictogramType = Pictogram.PictogramType.values()[position]
                pictogramTypeData.value = Pictogram.PictogramType.values()[position]
                // The YouTube and offline video values are republished with the type so observers
                // get the current values after a type switch.
                youTubeVideoData.value = pictogram.value?.youTubeVideo
                offlineVideoPathData.value = pictogram.value?.pictogramLocalVideoPath
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

    /**
     * Each keystroke writes the link to the pictogram and republishes it for observers.
     */
    val youtubeVideoTxtChanged: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            pictogram.value!!.youTubeVideo = s.toString()
            youTubeVideoData.value = s.toString()
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    val onSelectedPictogramSearchTypeChangedListener: AdapterView.OnItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // As with the type spinner, pictogram_search_types_array must follow the order of
                // Pictogram.SearchType values.
                pictogram.value?.searchType = Pictogram.SearchType.values()[position]

            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

    /**
     * Both modes launch the Annca camera with request code INTENT_VIDEO_RECORD_REQUEST, and
     * onActivityResult reads the recorded file path back from the result extra.
     */
    @SuppressLint("MissingPermission")
    fun openVideoRecorder(limitVideo: Boolean) {

        AnalyticsLogger.logEvent(
            "name",
            "openVideoRecorder",
            Firebase.analytics,
            "PictogramFormViewModel"
        )

        // Animations are capped at 5 MB and 10 seconds (5 * 1024 * 1024 bytes, 10 * 1000 ms), and
        // the minimum duration is also 10 seconds.
        if (limitVideo) {
            val configuration = AnncaConfiguration.Builder(
                pictogramFormFragment!!.activity!!,
                AppConstants.INTENT_VIDEO_RECORD_REQUEST
            )
                .setMediaAction(100)
                .setMediaQuality(10)
                .setVideoFileSize(5 * 1024 * 1024.toLong()) // 5Mb max
                .setVideoDuration(10 * 1000) // 10 Secs
                .setMinimumVideoDuration(10 * 1000) // 10 Sec.
                .build()

            Annca(configuration)
                .launchCamera()
        } else {
            // Offline videos use a different quality setting and no size or duration limits.
            val configuration = AnncaConfiguration.Builder(
                pictogramFormFragment!!.activity!!,
                AppConstants.INTENT_VIDEO_RECORD_REQUEST
            )
                .setMediaAction(100)
                .setMediaQuality(13)
                .build()

            Annca(configuration)
                .launchCamera()
        }
    }

    /**
     * Fills the type spinner from the string array; the order of its entries is what
     * onSelectedPictogramTypeChangedListener maps to enum values.
     */
    fun fillPictogramTypeSpr(spinner: Spinner) {
        val pictogramTypeNames = pictogramFormFragment?.resources?.getStringArray(R.array.pictogram_types_array)
        val dataAdapter = ArrayAdapter(
            pictogramFormFragment?.activity!!,
            android.R.layout.simple_spinner_item,
            pictogramTypeNames!!
        )
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = dataAdapter
    }

    fun fillPictogramSearchTypeSpr(spinner: Spinner) {
        val searchTypeNames = pictogramFormFragment?.resources?.getStringArray(R.array.pictogram_search_types_array)
        val dataAdapter = ArrayAdapter(
            pictogramFormFragment?.activity!!,
            android.R.layout.simple_spinner_item,
            searchTypeNames!!
        )
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = dataAdapter
    }

    /**
     * Dispatches activity results by request code; every branch that gets a usable path ends in
     * handleMediaPicker, which relies on pickingMode set at launch.
     */
    val onActivityResult: OnActivityResult = object : OnActivityResult {
        override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {

            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                if (resultCode == RESULT_OK) {
                    // Without an output URI, the camera returns the bitmap in the "data" extra.
                    // This bitmap is cached as a JPEG and then handled like a picked file; a
                    // result without it is ignored.
                    val imageBitmap = data?.extras?.get("data") as? Bitmap ?: return
                    // The bitmap is written to the cache as a JPEG so a file path can go through
                    // the same handling as picked files.
                    val path = StorageUtil.saveImageInCache(
                        pictogramFormFragment?.activity!!,
                        imageBitmap, Bitmap.CompressFormat.JPEG
                    )

                    handleMediaPicker(path!!)
                }
            } else if (requestCode == AppConstants.INTENT_VIDEO_RECORD_REQUEST) {
                if (resultCode == RESULT_OK) {
                    // Annca returns the recorded file under this extra key; an OK result without
                    // data or the extra throws on the !!.
                    val filePath =
                        data!!.getStringExtra("io.memfis19.annca.camera_video_file_path")

                    handleMediaPicker(filePath!!)
                }
            } else if (requestCode == filePickerRequestCode) {
                // The picker branch checks for data rather than resultCode, so a cancelled picker
                // with no data does nothing.
                if (data != null) {

                    val files = data.getParcelableArrayListExtra<MediaFile>(
                        "MEDIA_FILES"
                    )

                    // Only the first selected file is used, and an empty selection is ignored.
                    if (files != null && !files.isEmpty()) {
                        handleMediaPicker(files[0].path!!)
                    }
                }
            }
        }
    }

    /**
     * Routes a file path by pickingMode: photos and offline videos are stored directly, animations
     * may be converted to GIF first, and audio files update the shown file name.
     */
    private fun handleMediaPicker(path: String) {
        when (pickingMode) {
            PictogramMediaType.PictogramPhoto -> {
                photoPath = path
                photoPathData.value = path
            }

            PictogramMediaType.PictogramAnimation -> {
                // The previous path is kept so cancelling the long-video dialog can restore it.
                val previousAnimationPath = animationPath
                animationPath = path
                if (MediaUtil.isVideoFile(path)) {

                    // The duration is divided by 1000 before the check, e.g. 12500 becomes 12 and
                    // triggers the warning, while 9000 becomes 9 and converts at once.
                    val duration = MediaUtil.getVideoDuration(path) / 1000

                    // animationPath already holds the raw video at this point, which is the input
                    // convertVideoToGif reads.
                    if (duration > 11) {

                        AnalyticsLogger.showWithIcon(
                            R.drawable.icons8_video_long_150,
                            MaterialStyledDialog.Builder(pictogramFormFragment?.activity!!)
                                .setTitle(pictogramFormFragment!!.getString(R.string.long_video_alert_title))
                                .setDescription(pictogramFormFragment!!.getString(R.string.long_video_alert_description))
                                .setPositiveText(pictogramFormFragment!!.getString(R.string.continue_btn))
                                .setNegativeText(pictogramFormFragment!!.getString(R.string.cancel_btn))
                                .onPositive { convertVideoToGif() }
                                .onNegative { animationPath = previousAnimationPath }
                        )
                    } else {
                        convertVideoToGif()
                    }
                } else {
                    // Images and GIFs are used as they are, with no conversion.
                    animationPathData.value = path
                    animationPath = path
                }
            }

            PictogramMediaType.PictogramAudio -> {
                audioPath = path

                // Picked audio files set this public flag to false.
                playSoundOnChangeAudioType = false

                audioFileNameData.value = File(path).name
            }

            PictogramMediaType.PictogramOfflineVideo -> {
                // Unlike the other types, the offline video path is also written to the pictogram
                // immediately, so the thumbnail dialog and the type spinner can read it before
                // saving.
                pictogram.value!!.pictogramLocalVideoPath = path
                offlineVideoPathData.value = path
                offlineVideoPath = path
            }
        }
    }

    /**
     * Converts the video at animationPath into a GIF in the cache; the result replaces
     * animationPath only on success.
     */
    private fun convertVideoToGif() {
        val gifPath = StorageUtil.getCachePathForFile(
            pictogramFormFragment?.activity!!,
            "gif"
        )
        // Arguments follow ffmpeg command-line form: 10 frames per second, width scaled to 320
        // with height kept in proportion (-1), lanczos filtering, and quoted paths so names with
        // spaces work.
        Video2GifManager.conversion(
            pictogramFormFragment?.activity!!,
            " -i \"" + animationPath + "\" -filter_complex fps=10,scale=320:-1:flags=lanczos \"" + gifPath + "\"",
            object : Video2GifManager.ConversionCallBack {
                override fun onSuccess() {
                    CustomProgressDialog.hideProgress()

                    animationPathData.value = gifPath
                    // On success the GIF path replaces the raw video, so save copies the GIF
                    // instead of the video.
                    animationPath = gifPath
                }

                override fun onFailure(
                    message: String
                ) {
                    CustomProgressDialog.hideProgress()
                    // The raw video is dropped, so saving keeps the animation the preview shows.
                    animationPath = animationPathData.value
                }

                override fun onProgress(message: String) {
                }

                override fun onStart() {
                    CustomProgressDialog.showProgress(
                        pictogramFormFragment?.activity!!,
                        pictogramFormFragment!!.getString(R.string.converting_video_to_gif),
                        ColorsManager.getRandomGoogleColor(),
                        false
                    )

                }

            })
    }

    /**
     * Asks for storage permission, then opens the file picker limited to the requested media
     * kinds; its result returns with filePickerRequestCode.
     */
    fun openPicker(showImages: Boolean, showAudios: Boolean, showVideos: Boolean) {
        Dexter.withContext(pictogramFormFragment?.activity!!).withPermissions(WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // Unlike the camera handlers, this uses == true, so a null report simply opens
                    // nothing.
                    if (report?.areAllPermissionsGranted() == true) {
                        val intent = Intent(pictogramFormFragment?.activity, FilePickerActivity::class.java)
                        intent.putExtra(
                            FilePickerActivity.CONFIGS,
                            Configurations.Builder()
                                .setShowImages(showImages)
                                .setShowAudios(showAudios)
                                .setShowVideos(showVideos)
                                .build()
                        )
                        pictogramFormFragment?.startActivityForResult(intent, filePickerRequestCode)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            })
            .check()
    }

    // Ignores repeated taps for one second
    private fun checkAndSetBusyForATime(): Boolean {
        // The first call sets busy and returns false; any call in the next 1000 ms returns true,
        // and the posted runnable clears the flag.
        if (busy)
            return true

        busy = true
        // Handler() binds to the calling thread's looper, so this must be called on a thread with
        // a looper, such as the main thread where click listeners run.
        Handler().postDelayed(
            { busy = false }, 1000
        )

        return false
    }

    /**
     * Returns false after showing feedback for the first failing rule, and returns true otherwise.
     */
    private fun validateForm(): Boolean {
        // A missing or empty name fails first, with a toast and pictogramNameEmpty set to true.
        if (pictogram.value!!.name == null || pictogram.value!!.name!!.isEmpty()) {
            pictogramNameEmptyData.value = true

            StyleableToast.Builder(pictogramFormFragment?.activity!!)
                .text(
                    pictogramFormFragment?.getString(
                        R.string.please_add_a_name
                    )
                )
                .textColor(Color.WHITE)
                .font(R.font.font_diner_swanky)
                .textSize(16f)
                .length(Toast.LENGTH_LONG)
                .backgroundColor(
                    pictogramFormFragment!!.resources.getColor(
                        R.color.google_yellow
                    )
                )
                .iconStart(R.drawable.icons8_puzzle_red_100)
                .show()

            return false
        }

        // Only ListenAndRepeat pictograms need at least one match word; the other types pass with
        // an empty list.
        if (pictogram.value!!.pictogramType == Pictogram.PictogramType.ListenAndRepeat) {
            if (pictogram.value!!.matchWords.size == 0) {

                AnalyticsLogger.showWithIcon(
                    R.drawable.icons8_warning_100,
                    MaterialStyledDialog.Builder(pictogramFormFragment?.activity!!)
                        .setTitle(pictogramFormFragment!!.getString(R.string.no_words_to_match_title))
                        .setDescription(pictogramFormFragment!!.getString(R.string.no_words_to_match_desc))
                        .setPositiveText(pictogramFormFragment!!.getString(R.string.ok))
                )

                return false
            }
        }

        // Clearing the flag lets the name field drop its error state after a previous failed
        // attempt.
        pictogramNameEmptyData.value = false
        return true
    }
}
