/*
 * Hosts the navigation host, drawer and toolbar menu for the app. onCreate sets up the app-wide
 * managers, speech, database, settings and ads before it inflates the layout, then wires the
 * toolbar, drawer and navigation controller together. Menu items open dialogs, run password-gated
 * actions, toggle selection mode and start exports. State shared across screens travels over
 * EventBus, which the activity joins only between onStart and onStop. Activity results go to the
 * billing processor first, and those it does not consume are rebroadcast as events for
 * subscribers.
 */
package com.mivilix.pictoboardapp

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.custom.CustomDrawerLayout
import com.mivilix.pictoboardapp.custom.CustomProgressDialog
import com.mivilix.pictoboardapp.eventbus.HideToolbarBtnEvent
import com.mivilix.pictoboardapp.eventbus.IconDialogIconSelectedEvent
import com.mivilix.pictoboardapp.eventbus.OnActivityResultForAudioView
import com.mivilix.pictoboardapp.eventbus.OnAnncaVideoRecordedEvent
import com.mivilix.pictoboardapp.eventbus.OnSelectMenuItem
import com.mivilix.pictoboardapp.managers.CleanUpManager
import com.mivilix.pictoboardapp.managers.ColorsManager
import com.mivilix.pictoboardapp.managers.ExoPlayerManager
import com.mivilix.pictoboardapp.managers.ExportImportManager
import com.mivilix.pictoboardapp.managers.FreeVersionManager
import com.mivilix.pictoboardapp.managers.IconDialogManager
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.managers.PurchasesManager
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.managers.SinglentonVariablesManager
import com.mivilix.pictoboardapp.managers.VibratorManager
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.room.managers.RoomDatabaseManager
import com.mivilix.pictoboardapp.ui.custom_views.DownloadPicsView
import com.mivilix.pictoboardapp.ui.custom_views.RecommedationsView
import com.mivilix.pictoboardapp.ui.custom_views.ToolsView
import com.mivilix.pictoboardapp.utils.DrawerManager
import com.mivilix.pictoboardapp.utils.FragmentNavigationUtil
import com.mivilix.pictoboardapp.utils.RateUsUtil
import com.mivilix.pictoboardapp.utils.SharedPrefsUtil
import com.github.angads25.filepicker.model.DialogConfigs
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.karumi.dexter.Dexter
import com.maltaisn.icondialog.IconDialog
import com.maltaisn.icondialog.data.Icon
import com.maltaisn.icondialog.pack.IconPack
import com.marcoscg.licenser.Library
import com.marcoscg.licenser.License
import com.marcoscg.licenser.LicenserDialog
import net.gotev.speech.Speech
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.InputStream
import com.mivilix.pictoboardapp.utils.AnalyticsLogger

/**
 * Implements IconDialog.Callback, so icon picks from the icon dialog arrive here and are forwarded
 * over EventBus.
 */
class MainActivity : AppCompatActivity(), IconDialog.Callback {

    /**
     * Used as the Firebase Analytics event name, and as the tag passed to AnalyticsLogger, for the
     * logged menu actions.
     */
    val tag = "MainActivity"
    /**
     * Built in onCreate and reused by onSupportNavigateUp. On top-level screens, up therefore
     * opens the drawer instead of popping the back stack.
     */
    lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * These three are assigned in onCreateOptionsMenu. The select-mode toggle and the
     * HideToolbarBtnEvent subscriber touch them, so both need the menu to exist first.
     */
    lateinit var addActionBtn: MenuItem
    lateinit var selectModeBnt: MenuItem
    lateinit var exportSelectedBtn: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All of these inits run before the layout is inflated, so views and fragments created
        // from it start with the managers already set up.
        PurchasesManager.init(this)
        VibratorManager.init(this)
        FreeVersionManager.init(this)
        IconDialogManager.init(this)
        ColorsManager.init(this)
        LocaleManager.init(this)

        // Speech is paired with stopListening and stopTextToSpeech in onStop and with shutdown in
        // onDestroy.
        Speech.init(this, packageName)

        RoomDatabaseManager.init(this)
        // SettingManager must be initialised before the lock-screen check below reads
        // SettingManager.setting.
        SettingManager.init(this)

        MobileAds.initialize(this)

        // From here on, every ad request carries the child-directed treatment tag.
        MobileAds.setRequestConfiguration(
            MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build()
        )

        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Lock task mode needs API 21, so older devices skip both branches. When lockScreen is
        // off, any exception from stopLockTask is reported to Crashlytics instead of ending
        // startup.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (SettingManager.setting.lockScreen) {
                startLockTask()
            } else {
                try {
                    stopLockTask()
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        val drawerLayout: CustomDrawerLayout = findViewById(R.id.drawer_layout)
        // Swipe-to-open is turned off, so the drawer opens only through the toolbar toggle or from
        // code.
        drawerLayout.isSwipeOpenEnabled = false

        val drawerToggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            R.string.open_camera, R.string.open_camera
        )
        drawerLayout.addDrawerListener(drawerToggle)
        val navView: NavigationView = findViewById(R.id.nav_view)

        val navController = findNavController(R.id.nav_host_fragment)
        // On these three destinations the toolbar shows the drawer toggle instead of an up arrow.
        val topLevelDestinations =
            setOf(R.id.nav_home, R.id.nav_settings, R.id.nav_full_version)
        // The fallback listener returns false. When the navigation controller cannot go up,
        // onSupportNavigateUp therefore falls through to the superclass.
        appBarConfiguration =
            AppBarConfiguration.Builder(topLevelDestinations).setDrawerLayout(drawerLayout)
                .setFallbackOnNavigateUpListener { false }.build()
        setupActionBarWithNavController(navController, appBarConfiguration)

        navView.setupWithNavController(navController)

        // DrawerManager gets the toggle, layout and navigation view after navigation is wired.
        // onBackPressed and the full-version prompts later delegate to it.
        DrawerManager.init(this, drawerToggle, drawerLayout, navView)

        showWelcomeDialogIfNeeded()

        // Keep the screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Only stores the item references. Visibility and titles come from the menu resource until
     * select mode or events change them.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        addActionBtn = menu.findItem(R.id.action_add)
        exportSelectedBtn = menu.findItem(R.id.exportSelected)
        selectModeBnt = menu.findItem(R.id.selectMode)
        return true
    }

    /**
     * action_add consumes the click by returning true. Every other branch runs its action and then
     * returns whatever the superclass reports.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handle action bar item clicks here.
        return when (item?.itemId) {
            R.id.action_add -> {
                // Some branches log through AnalyticsLogger with a "name" parameter. Others call
                // Firebase.analytics directly, with the same tag as the event name.
                AnalyticsLogger.logEvent("name", "action_add", Firebase.analytics, this.tag)
                // The pictogram form opens only when the password callback passes true. A false
                // result leaves the screen as it is.
                SettingManager.askForPasswordIfNeeded(this, object : SettingManager.OnEnterPassword {
                    override fun passwordResult(result: Boolean) {
                        if (result) {
                            FragmentNavigationUtil.openPictogramFormFR(this@MainActivity, null)
                        }
                    }
                })
                true
            }
            R.id.action_full_version_alert -> {
                Firebase.analytics.logEvent(this.tag) { param("name", "action_full_version_alert") }
                showFullVersionFeatures()
                super.onOptionsItemSelected(item)
            }
            R.id.action_recommended -> {
                showRecommended()
                super.onOptionsItemSelected(item)
            }
            R.id.action_licenses -> {
                Firebase.analytics.logEvent(this.tag) { param("name", "action_licenses") }
                showLicenses()
                super.onOptionsItemSelected(item)
            }
            R.id.action_clean -> {
                Firebase.analytics.logEvent(this.tag) { param("name", "action_clean") }
                executeCleanUp()
                super.onOptionsItemSelected(item)
            }
            R.id.action_tools -> {
                Firebase.analytics.logEvent(this.tag) { param("name", "action_tools") }
                showTools()
                super.onOptionsItemSelected(item)
            }
            R.id.action_download_packs -> {
                AnalyticsLogger.logEvent("name", "action_download_packs", Firebase.analytics, this.tag)
                SettingManager.askForPasswordIfNeeded(this, object : SettingManager.OnEnterPassword {
                    override fun passwordResult(result: Boolean) {
                        if (result) {
                            // Passing false opens the download dialog outside welcome mode, so
                            // choosing "download later" shows no follow-up dialog.
                            showDowloadsDialog(false)
                        }
                    }
                })
                super.onOptionsItemSelected(item)
            }
            R.id.action_rate_us -> {
                AnalyticsLogger.logEvent("name", "action_rate_us", Firebase.analytics, this.tag)
                RateUsUtil.showRateUs(this)
                super.onOptionsItemSelected(item)
            }
            // The item's title holds the mode: the "select" text means selection is off. Entering
            // shows the export item, retitles the toggle and calls markAllSelected with false. The
            // shared selectMode flag is set, and the events posted, only inside that call's
            // callback, so subscribers learn of the mode after markAllSelected finishes.
            R.id.selectMode -> {
                if (selectModeBnt.title == getString(R.string.select)) {
                    AnalyticsLogger.logEvent("name", "selectMode", Firebase.analytics, this.tag)
                    exportSelectedBtn.isVisible = true
                    selectModeBnt.title = getString(R.string.cancel_select)
                    PictogramRoomController.markAllSelected(false,
                        object : () -> Unit {
                            override fun invoke() {
                                SinglentonVariablesManager.selectMode = true
                                EventBus.getDefault().post(HideToolbarBtnEvent(false))
                                EventBus.getDefault().post(OnSelectMenuItem(true))
                            }
                        }
                    )
                } else {
                    // Leaving clears the flag at once and posts OnSelectMenuItem(false). Unlike
                    // entering, it posts no HideToolbarBtnEvent.
                    AnalyticsLogger.logEvent("name", "cancelSelection", Firebase.analytics, this.tag)
                    exportSelectedBtn.isVisible = false
                    selectModeBnt.title = getString(R.string.select)
                    SinglentonVariablesManager.selectMode = false
                    EventBus.getDefault().post(OnSelectMenuItem(false))
                }
                super.onOptionsItemSelected(item)
            }
            R.id.exportSelected -> {
                Firebase.analytics.logEvent(this.tag) { param("name", "exportSelected") }
                exportSelectedPictograms()
                super.onOptionsItemSelected(item)
            }
            R.id.deleteSelected -> {
                AnalyticsLogger.logEvent("name", "deleteSelected", Firebase.analytics, this.tag)
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * navigateUp uses the shared configuration, so at a top-level destination it opens the drawer.
     * When it returns false, the superclass handles up.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    /**
     * Both listener paths in showDowloadsDialog clear this preference flag. The welcome dialog
     * therefore appears on each launch until the user picks one of them.
     */
    fun showWelcomeDialogIfNeeded() {
        if (SharedPrefsUtil.Others.getShouldShowWelcomeDialog(this)) {
            showDowloadsDialog(true)
        }
    }

    /**
     * showWelcome goes to the view through setShowWelcome. It also decides whether "download
     * later" shows a follow-up explanation dialog.
     */
    fun showDowloadsDialog(showWelcome: Boolean) {
        val downloadPicsView = DownloadPicsView(this)
        downloadPicsView.setShowWelcome(showWelcome)

        // The dialog is not cancelable, so it closes only through the view's listener callbacks
        // below.
        val dialog: MaterialDialog? = MaterialDialog(this)
            .cancelable(false)
            .apply {
                this.setContentView(downloadPicsView)
            }

        dialog?.show()

        dialog?.show()

        // The listener is attached after show. Both callbacks cancel the dialog and clear the
        // welcome flag, so either choice stops the welcome prompt on later launches.
        with(downloadPicsView) {

            setOnEventListener(object : DownloadPicsView.OnEventListener {
                override fun onDownloadLaterClicked() {
                    dialog?.cancel()
                    SharedPrefsUtil.Others.setShouldShoeWelcomeDialog(this@MainActivity, false)
                    // The explanation dialog appears only when this was opened as the welcome
                    // prompt, not from the download-packs menu action.
                    if (showWelcome) {
                        MaterialDialog(this@MainActivity).apply {
                            title(R.string.download_later)
                            positiveButton(R.string.ok)
                            customView(R.layout.dialog_download_later, scrollable = true)
                            show()
                        }
                    }
                }

                override fun onPictogramsImported() {
                    dialog?.cancel()
                    SharedPrefsUtil.Others.setShouldShoeWelcomeDialog(this@MainActivity, false)
                    // HideToolbarBtnEvent(false) reaches onMessageEvent, which makes the add
                    // action visible again.
                    EventBus.getDefault().post(HideToolbarBtnEvent(false))
                }
            })

        }
    }

    /**
     * Shows the recommendations view in a dialog that closes from its own OK button or when the
     * view reports onOkBtnClicked.
     */
    fun showRecommended() {
        val recommedationsView = RecommedationsView(this)

        val dialog: MaterialDialog? = MaterialDialog(this)
            .positiveButton(R.string.ok)
            .apply {
                this.setContentView(recommedationsView)
            }

        dialog?.show()

        dialog?.show()

        with(recommedationsView) {
            setOnEventListener(object : RecommedationsView.OnEventListener {
                override fun onOkBtnClicked() {
                    dialog?.cancel()
                }

            })
        }
    }

    /**
     * The tools dialog is cancelable, so back or an outside tap closes it, as well as the view's
     * close callback.
     */
    fun showTools() {
        val toolsView = ToolsView(this)

        val dialog: MaterialDialog? = MaterialDialog(this)
            .cancelable(true)
            .apply {
                this.setContentView(toolsView)
            }

        dialog?.show()

        with(toolsView) {
            setOnEventListener(object : ToolsView.OnEventListener {
                override fun onCloseClicked() {
                    dialog?.cancel()
                }

            })
        }
    }

    /**
     * Nothing is cleaned until the user confirms. On confirm, a progress dialog coloured by
     * ColorsManager.getRandomGoogleColor is shown, and CleanUpManager runs with
     * CleanUpListener.cleanUpFolder.
     */
    fun executeCleanUp() {
        AnalyticsLogger.showWithIcon(
            R.drawable.icons8_housekeeping_100,
            MaterialStyledDialog.Builder(this)
                .setTitle(getString(R.string.clean_up_alert_title))
                .setDescription(
                    getString(R.string.clean_up_alert_desc)
                )
                .setPositiveText(getString(R.string.continue_btn))
                .setNegativeText(getString(R.string.cancel))
                .onPositive {
                    CustomProgressDialog.showProgress(
                        this, getString(R.string.cleaning_up),
                        ColorsManager.getRandomGoogleColor(), false
                    )
                    CleanUpManager.executeCleanUp(this, CleanUpListener.cleanUpFolder)
                }
        )
    }

    /**
     * A cancelled icon dialog posts no event.
     */
    override fun onIconDialogCancelled() {
        super.onIconDialogCancelled()
    }

    /**
     * Only the first icon of the selection is forwarded to subscribers.
     */
    override fun onIconDialogIconsSelected(dialog: IconDialog, icons: List<Icon>) {
        EventBus.getDefault().post(IconDialogIconSelectedEvent(icons[0]))
    }

    /**
     * Because of the !!, the icon dialog may open only after IconDialogManager holds a pack; a
     * null pack throws here.
     */
    override val iconDialogIconPack: IconPack
        get() = IconDialogManager.iconPack!!

    public override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    public override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        // Video playback, speech listening and text-to-speech all stop whenever the activity
        // leaves the screen.
        ExoPlayerManager.stop()
        Speech.getInstance().stopListening()
        Speech.getInstance().stopTextToSpeech()
    }

    /**
     * Runs on the main thread because it changes a menu item. hideAddBtn true hides the add
     * action, and false shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: HideToolbarBtnEvent) {
        addActionBtn.isVisible = !event.hideAddBtn
    }

    /**
     * The billing processor sees every result first. When it consumes one, nothing else runs, not
     * even super.onActivityResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!PurchasesManager.getBillingProcessor()!!.handleActivityResult(
                requestCode,
                resultCode, data
            )
        ) {
            // A recorded video is forwarded only on RESULT_OK, and its data must then be non-null.
            // File and audio results are forwarded for any result code, so their receivers must
            // check resultCode and handle a null data.
            if (requestCode == AppConstants.INTENT_VIDEO_RECORD_REQUEST && resultCode == RESULT_OK) {
                EventBus.getDefault()
                    .post(OnAnncaVideoRecordedEvent(requestCode, resultCode, data!!))
            } else if (requestCode == AppConstants.FILE_REQUEST_CODE) {
                EventBus.getDefault()
                    .post(OnActivityResultForAudioView(requestCode, resultCode, data))
            } else if (requestCode == AppConstants.AUDIO_REQUEST_CODE) {
                EventBus.getDefault()
                    .post(OnActivityResultForAudioView(requestCode, resultCode, data))
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Without export rights, the user sees an upgrade prompt whose positive button opens the
     * full-version drawer entry. Otherwise a directory picker is built and shown once storage
     * permissions are granted, and the chosen folder receives the selected pictograms.
     */
    fun exportSelectedPictograms() {
        if (!FreeVersionManager.canExport()) {
            Firebase.analytics.logEvent(this.tag) { param("name", "No full version to export selected") }
            AnalyticsLogger.showWithIcon(
                R.drawable.icons8_buy_upgrade_100,
                MaterialStyledDialog.Builder(this)
                    .setTitle(getString(R.string.full_version))
                    .setDescription(
                        getString(R.string.export_full_version_msg)
                    )
                    .setPositiveText(getString(R.string.go_full_version))
                    .onPositive {
                        DrawerManager.performIdentifierActionByTitle(
                            this, getString(R.string.full_version),
                            0
                        )
                    }
                    .setNegativeText(getString(R.string.cancel))
            )
            // Returning here skips both the permission check and the picker setup.
            return
        }
        AnalyticsLogger.logEvent(
            "name", "exporting selected pictograms...",
            Firebase.analytics,
            this.tag
        )
        val title: String = getString(R.string.seletec_directory_to_export)

        // Allows one selection, of directories only. The picker roots at DialogConfigs.DEFAULT_DIR
        // and also uses it as the error and start directory.
        val properties = DialogProperties()
        properties.selection_mode = DialogConfigs.SINGLE_MODE
        properties.selection_type = DialogConfigs.DIR_SELECT
        properties.root = File(DialogConfigs.DEFAULT_DIR)
        properties.error_dir = File(DialogConfigs.DEFAULT_DIR)
        properties.offset = File(DialogConfigs.DEFAULT_DIR)
        properties.extensions = null
        val dialog = FilePickerDialog(this, properties)
        dialog.setTitle(title)

        // The picker dialog is shown only from the permission listener, once read and write
        // access are granted.
        Dexter.withContext(this)
            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(FilePickerPermissionListener(this, dialog)).check()

        // This listener sits on the same dialog instance that FilePickerPermissionListener shows.
        // In single mode the first path is the chosen folder. For example, choosing
        // /sdcard/Backups gives "/sdcard/Backups/" once the separator is appended.
        dialog.setDialogSelectionListener { files ->
            val destDir = files[0]
            // getSelected is called with true. When the pictograms arrive, ExportImportManager
            // writes them to the folder and reports through ExportResultCallback.
            PictogramRoomController.getSelected(true, callback = object : (List<Pictogram>) -> Unit {
                override fun invoke(pictograms: List<Pictogram>) {
                    ExportImportManager.export(
                        this@MainActivity, pictograms, destDir + File.separator, ExportResultCallback(this@MainActivity)
                    )
                }
            })
        }
    }

    /**
     * Builds the open-source notices dialog entry by entry. Two entries read their HTML text from
     * app assets through loadLicense, so those asset files must exist, or assets.open throws. The
     * OK button uses NoOpClickListener.
     */
    fun showLicenses() {
        LicenserDialog(this).setTitle("Licenses")
            .setCustomNoticeTitle("Notices for files:")
            .setLibrary(
                Library(
                    "SSP - a scalable size unit for texts",
                    "https://github.com/intuit/ssp",
                    License.MIT
                )
            )
            .setLibrary(
                Library(
                    "SDP - a scalable size unit",
                    "https://github.com/intuit/sdp",
                    License.MIT
                )
            )
            .setLibrary(
                Library(
                    "Gson Converter",
                    "https://github.com/square/retrofit/tree/master/retrofit-converters/gson",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "FilePicker Library for Android",
                    "https://github.com/jaiselrahman/FilePicker",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "android-storage",
                    "https://github.com/sromku/android-storage",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "Glide",
                    "https://github.com/bumptech/glide",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "Android Speech",
                    "https://github.com/gotev/android-speech",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "BurstLinker",
                    "https://github.com/Bilibili/BurstLinker",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "Lottie for Android, iOS, React Native, Web, and Windows",
                    "https://github.com/airbnb/lottie-android",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "AndroidAudioRecorder",
                    "https://github.com/adrielcafe/AndroidAudioRecorder",
                    License.MIT
                )
            )
            .setLibrary(
                Library(
                    "Dexter",
                    "https://github.com/Karumi/Dexter",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "GlideSlider",
                    "https://github.com/firdausmaulan/GlideSlider",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "Annca",
                    "https://github.com/memfis19/Annca",
                    License.MIT
                )
            )
            .setLibrary(
                Library(
                    "IndicatorSeekBar",
                    "https://github.com/warkiz/IndicatorSeekBar",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "FilePicker",
                    "https://github.com/Angads25/android-filepicker",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "NoboButton",
                    "https://github.com/alex31n/NoboButton",
                    License.APACHE2
                )
            )
            .setLibrary(
                loadLicense(
                    "android_p_7_zip_licence.html", "Many licences", "AndroidP7zip(P7Zip安卓)",
                    "https://github.com/hzy3774/AndroidP7zip"
                )
            )
            .setLibrary(
                Library(
                    "Apache Commons IO",
                    "https://github.com/apache/commons-io",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "StickySwitch",
                    "https://github.com/GwonHyeok/StickySwitch",
                    License.MIT
                )
            )
            .setLibrary(
                Library(
                    "Android In-App Billing v3 Library",
                    "https://github.com/anjlab/android-inapp-billing-v3",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "TextFieldBoxes",
                    "https://github.com/HITGIF/TextFieldBoxes",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "MobileFFmpeg",
                    "https://github.com/tanersener/mobile-ffmpeg",
                    License.GNU3
                )
            )
            .setLibrary(
                Library(
                    "MobileFFmpeg",
                    "https://github.com/tanersener/mobile-ffmpeg",
                    License.LGPL3
                )
            )
            .setLibrary(
                Library("Licenser", "https://github.com/marcoscgdev/Licenser", License.MIT)
            )
            .setLibrary(
                Library(
                    "SwipeRevealLayout",
                    "https://github.com/chthai64/SwipeRevealLayout",
                    License.MIT
                )
            )
            .setLibrary(
                Library(
                    "Smart App Rate",
                    "https://github.com/codemybrainsout/smart-app-rate",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "Android Debug Database",
                    "https://github.com/amitshekhariitbhu/Android-Debug-Database",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                    "PagingGridView",
                    "https://github.com/nicolasjafelle/PagingGridView",
                    License.APACHE2
                )
            )
            .setLibrary(
                Library(
                "Yasha",
                "https://github.com/ssseasonnn/Yasha",
                    License.APACHE2
            )
            )
            .setLibrary(
                loadLicense(
                    "copyRightPolicy.html",
                    "CopyRight",
                    "Copyright Policy",
                    "https://docs.example/copyright-policy"
                )
            )
            .setPositiveButton(android.R.string.ok, NoOpClickListener)
            .show()
    }

    /**
     * Shows a scrollable list of full-version features. The positive button opens the full-version
     * entry through DrawerManager, and the negative button only closes the dialog.
     */
    fun showFullVersionFeatures() {
        MaterialDialog(this)
            .title(R.string.full_version_features)
            .positiveButton(R.string.go_full_version)
            .positiveButton { _ ->
                DrawerManager
                    .performIdentifierActionByTitle(
                        this,
                        getString(R.string.full_version), 0
                    )
            }
            .negativeButton(R.string.cancel)
            .apply {
                this.customView(R.layout.dialog_full_version_features, scrollable = true)
                this.show()
            }
    }

    /**
     * Reads an HTML asset into memory and wraps its text as a License named licenseName, inside a
     * Library entry. The buffer is sized from available(), filled by a single read and decoded
     * with the platform default charset.
     */
    fun loadLicense(
        htmlAssetName: String,
        licenseName: String,
        libraryName: String,
        libraryUrl: String
    ): Library {
        val inputStream: InputStream = assets.open(htmlAssetName)
        val size: Int = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        val bodyCopy = String(buffer)
        val license =
            License(licenseName, bodyCopy)
        return Library(
            libraryName,
            libraryUrl,
            license
        )
    }

    /**
     * Releases speech and billing, both started in onCreate, before the superclass tears down the
     * activity.
     */
    override fun onDestroy() {
        Speech.getInstance().shutdown()
        PurchasesManager.destroy()
        super.onDestroy()
    }

    /**
     * Playback stops on every back press. When DrawerManager.handleBackPressed returns false, the
     * default back behaviour is skipped; only true lets the superclass handle it.
     */
    override fun onBackPressed() {
        ExoPlayerManager.stop()
        if (!DrawerManager.handleBackPressed()) {
            return
        }
        super.onBackPressed()
    }

}
