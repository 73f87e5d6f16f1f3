/*
 * Backs the settings screen: it holds the listeners the settings fragment attaches to its buttons,
 * switches and spinner, writes each change into SettingManager.setting and saves it, and publishes
 * results back through LiveData. Storage moves, export and import all follow one path: a storage
 * permission request through Dexter, then a FilePickerDialog, then work on the chosen path whose
 * outcome lands in a LiveData or a toast. Every listener reaches the activity through
 * settingsFragment, so the fragment must assign it before any listener can fire. The password
 * switch and its revert share the skipOnUsePassowrdSchListener flag, and the celebration audio
 * list is kept in SettingManager and republished through celebrationAudios after each change.
 */
package com.mivilix.pictoboardapp.ui.settings

import android.Manifest
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.custom.CustomProgressDialog
import com.mivilix.pictoboardapp.managers.ColorsManager
import com.mivilix.pictoboardapp.managers.ExportImportManager
import com.mivilix.pictoboardapp.managers.FreeVersionManager
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.managers.RandomManager
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.models.PictogramAudio
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.ui.custom_views.PictogramAudioItemView
import com.mivilix.pictoboardapp.ui.custom_views.PictogramAudioView
import com.mivilix.pictoboardapp.utils.DateUtil
import com.mivilix.pictoboardapp.utils.DrawerManager
import com.mivilix.pictoboardapp.utils.StorageUtil
import com.github.angads25.filepicker.controller.DialogSelectionListener
import com.github.angads25.filepicker.model.DialogConfigs
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.muddzdev.styleabletoast.StyleableToast
import com.snatik.storage.Storage
import io.ghyeok.stickyswitch.widget.StickySwitch
import java.io.File
import java.util.concurrent.Executors
import org.apache.commons.io.FileUtils
import com.mivilix.pictoboardapp.utils.AnalyticsLogger
import com.mivilix.pictoboardapp.utils.FileExtensions

class SettingsViewModel : ViewModel() {

    /**
     * One-shot guard for the password switch listener: when true, the next switch change is
     * swallowed and the flag is cleared. It is set just before the switch is pushed back to off,
     * so that the revert does not run the password logic again.
     */
    private var skipOnUsePassowrdSchListener: Boolean = false
    /**
     * Must be assigned before any listener, dialog or helper here is used, because all of them
     * read the activity or strings from it; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingsFragment: SettingsFragment

    private val tag: String = SettingsViewModel::class.java.simpleName

    /**
     * Builds a picker that accepts exactly one entry, either a directory or a file depending on
     * selectionType, optionally filtered by extensions. It is shown later through
     * openFilePickerDialog, and callers attach their selection listener to the returned dialog.
     */
    private fun  getFilePickerDialog(selectionType: Int, extensions: Array<String>?,title: String): FilePickerDialog {
        //configuración del FilePickerDialog
        val properties = DialogProperties()
        properties.selection_mode = DialogConfigs.SINGLE_MODE
        properties.selection_type = selectionType
        // Root, error directory and starting offset all point at the library's default directory,
        // so browsing starts and falls back there.
        properties.root = File(DialogConfigs.DEFAULT_DIR)
        properties.error_dir = File(DialogConfigs.DEFAULT_DIR)
        properties.offset = File(DialogConfigs.DEFAULT_DIR)
        properties.extensions = extensions
        val dialog = FilePickerDialog(settingsFragment.activity, properties)
        dialog.setTitle(title)
        return dialog
           }

    /**
     * Shows the picker only after read and write access to storage are granted. If a permission is
     * denied, nothing is shown.
     */
    private fun openFilePickerDialog(dialog: FilePickerDialog){
        //solicitamos permiso de acceso al almacenamiento y eventos del mismo
        Dexter.withContext(settingsFragment.activity)
            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted()!!)
                        dialog.show()
                }
                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {
                    // Lets the request go on to the system prompt without showing any rationale
                    // screen of its own.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    //region LiveData
    private val lockScreenChangedSource = MutableLiveData<Boolean>()
    /**
     * Read-only view of the lock screen state, pushed each time the lock-at-start switch changes.
     */
    val onLockScreenChanged: LiveData<Boolean>
        get() = lockScreenChangedSource

    private val storagePathSource = MutableLiveData<String>()
    /**
     * Exposes the mutable source itself, so observers can also write to it. It carries either the
     * new storage parent path after a move or an error message.
     */
    var storagePath = storagePathSource

    private val exportedPathSource = MutableLiveData<String>()
    /**
     * Holds the chosen export directory first and then, once the export finishes, either the
     * exported path or the export error label.
     */
    var exportedPath = exportedPathSource

    private val exportStatusSource = MutableLiveData<Int>()
    /**
     * Receives the raw result code from the export; 1 means success and any other value is treated
     * as failure.
     */
    var exportStatus = exportStatusSource

    private val importedPathSource = MutableLiveData<String>()
    /**
     * Holds the picked backup file path, or the placeholder label after the import is cancelled.
     */
    var importedPath = importedPathSource

    private val importStatusSource = MutableLiveData<Int>()
    /**
     * Set to 2 here when the user cancels the import confirmation dialog.
     */
    var importStatus = importStatusSource

    private val usePasswordSource = MutableLiveData<Boolean>()
    /**
     * Written to false when an entered password is rejected, so that an observer can flip the
     * switch back.
     */
    var usePasswordToAddOrEditPictos = usePasswordSource

    private val celebrationAudiosSource = MutableLiveData<ArrayList<PictogramAudio>>()
    /**
     * Read-only list of celebration audios. It is republished with the same list object held in
     * SettingManager.setting after each add, edit or delete.
     */
    val celebrationAudios : LiveData<ArrayList<PictogramAudio>>
    get() = celebrationAudiosSource
    //endregion

    private class HideProgressRunnable : Runnable {

        companion object {
            /**
             * A single shared instance is posted to the main looper to close the progress dialog,
             * so no new Runnable is created for each failure.
             */
            val instance = HideProgressRunnable()
        }

        override fun run() {
            CustomProgressDialog.hideProgress()
        }
    }

    //region OnClickListener
    val onSelectStorageBtnClicked = View.OnClickListener {
        // Moves the whole app folder to a directory the user picks, then rewrites the stored paths
        // that point into it.
        Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
            param("name","onSelectStorageBtnClicked")
        }
        //solicitamos permiso de acceso al almacenamiento y eventos del mismo
        Dexter.withContext(settingsFragment.activity!!)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // The directory picker is built only after write access is granted; if it is
                    // refused, nothing happens.
                    if (report?.areAllPermissionsGranted()!!) {
                        val dialog = getFilePickerDialog(DialogConfigs.DIR_SELECT,null,settingsFragment.getString(R.string.seletec_directory_to_storage_data))
                        openFilePickerDialog(dialog)
                        dialog.setDialogSelectionListener(object : DialogSelectionListener {
                            override fun onSelectedFilePaths(files: Array<String>) {
                                     // The progress dialog is UI, so it is posted to the main
                                     // thread, while the copy itself runs on a separate thread
                                     // below.
                                     Handler(Looper.getMainLooper()).post {
                                        CustomProgressDialog.showProgress(
                                            settingsFragment.activity!!,
                                            settingsFragment.activity!!.getString(R.string.moving),
                                            ColorsManager.getRandomGoogleColor(),
                                            false
                                        )
                                    }
                                    // A new single-thread executor runs the copy, delete and
                                    // database updates away from the main thread; any exception
                                    // inside goes to the catch below.
                                    Executors.newSingleThreadExecutor().execute {
                                        try{
                                            // Example: with the root storage path /a and the user
                                            // picking /b, src is /a/F and dst is /b/F, where F is
                                            // the app folder name, and dstParent is /b/.
                                            val src =
                                                StorageUtil.getRootStoragePath(settingsFragment.activity!!) + File.separator + AppConstants.Storage.APP_ROOT_FOLDER_NAME
                                            val dstParent = files[0] + File.separator
                                            val dst = dstParent + AppConstants.Storage.APP_ROOT_FOLDER_NAME
                                            // Creates an empty source folder when none exists, so
                                            // the copy still has a directory to read and the move
                                            // can go ahead.
                                            if (!File(src).exists())
                                                File(src).mkdir()
                                            // The copy must finish before the delete; if the copy
                                            // throws, the catch is reached and the old folder is
                                            // kept.
                                            FileUtils.copyDirectory(File(src), File(dst))
                                            Storage(settingsFragment.activity!!).deleteDirectory(src)

                                            // Stores the bare picked directory, while dstParent,
                                            // which is the value used for the path rewrites and
                                            // published below, carries a trailing separator.
                                            SettingManager.setting.rootStoragePath = files[0]
                                            // Rewrites each celebration audio path that contains
                                            // the app folder name, so that stored audios follow
                                            // the move.
                                            for (celebrationAudio in SettingManager.setting.celebrationAudios){
                                                if (celebrationAudio.audioPath != null){
                                                    // A path without the folder name lies outside the
                                                    // app folder and is kept as it is.
                                                    val finalIdx = celebrationAudio.audioPath!!
                                                        .indexOf(AppConstants.Storage.APP_ROOT_FOLDER_NAME, 0, false)
                                                    if (finalIdx < 0) continue

                                                    // Example: the path /a/F/x.mp3 with folder name F
                                                    // gives an index of 3 and oldRootPath /a/; replacing
                                                    // it with /b/ gives /b/F/x.mp3. The match is
                                                    // case-sensitive, and every occurrence of
                                                    // oldRootPath in the path is replaced.
                                                    val oldRootPath = celebrationAudio.audioPath!!.substring(0, finalIdx)
                                                    celebrationAudio.audioPath = celebrationAudio.audioPath?.replace(oldRootPath, dstParent, false)
                                                }
                                            }
                                            // The settings are saved before the database rewrite
                                            // starts, so the new root and the audio paths persist
                                            // even if a later step fails.
                                            SettingManager.save()

                                            // Pictogram paths are updated first and category paths
                                            // only inside its completion callback, so the UI is
                                            // told only after both tables report being done.
                                            PictogramRoomController.updateAllFileRootPaths(dstParent, object :PictogramRoomController.OnUpdateAllRootPaths{
                                                override fun updated() {
                                                    CategoryRoomController.updateAllFileRootPaths(dstParent, object :CategoryRoomController.OnUpdateAllRootPaths{
                                                        override fun updated() {
                                                            // LiveData.value may be set only on the main thread,
                                                            // so the progress dialog is hidden and the new path
                                                            // published there.
                                                            Handler(Looper.getMainLooper()).post {
                                                                CustomProgressDialog.hideProgress()
                                                                storagePathSource.value = dstParent
                                                            }
                                                        }
                                                    })
                                                }
                                            })
                                        } catch (exc: Exception) {
                                            // On failure, the storage path LiveData carries an
                                            // error label followed by the exception message
                                            // instead of a path.
                                            Handler(Looper.getMainLooper()).post {
                                                storagePathSource.value = settingsFragment.getString(R.string.error_at_move_root_storage_path) + " "+exc.localizedMessage
                                            }
                                            // Posted after the error message, so on the main
                                            // looper the error is published first and the progress
                                            // dialog is then hidden.
                                            Handler(Looper.getMainLooper()).post(HideProgressRunnable.instance)
                                        }
                                    }
                            }
                        })
                    }
                }

                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {
                    token?.continuePermissionRequest()
                }
            }).check()
               }
    
    /**
     * Exports all data into a directory the user picks, and only when FreeVersionManager allows
     * exporting.
     */
    val onExportBtnClicked = View.OnClickListener {
        Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
            param("name", "Export clicked")
        }
      // When exporting is not allowed, an upgrade dialog is shown instead, and its positive button
      // opens the drawer entry titled with the full version string.
      if (!FreeVersionManager.canExport()) {
          Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
              param("name","No full version")
          }
          AnalyticsLogger.showWithIcon(R.drawable.icons8_buy_upgrade_100,  MaterialStyledDialog.Builder(settingsFragment.activity!!).setTitle(settingsFragment.getString(R.string.full_version)).setDescription(settingsFragment.getString(R.string.export_full_version_msg)).setPositiveText(settingsFragment.getString(R.string.go_full_version))
              .onPositive {
                  DrawerManager.performIdentifierActionByTitle(
                      settingsFragment.activity!!,
                      settingsFragment.getString(R.string.full_version), 0
                  )
              }.setNegativeText(settingsFragment.getString(R.string.cancel)))

          // Stops here, so neither the picker nor the export runs without the full version.
          return@OnClickListener
      }

        Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
            param("name","exporting...")
        }

        // Directory picker with no extension filter; it is shown only after openFilePickerDialog
        // gets the storage permissions.
        val dialog = getFilePickerDialog(DialogConfigs.DIR_SELECT, null, settingsFragment.getString(R.string.seletec_directory_to_export))
        openFilePickerDialog(dialog)
        dialog.setDialogSelectionListener(object : DialogSelectionListener {
            override fun onSelectedFilePaths(paths: Array<String>) {
                // Only the first selected path is used, because the picker allows a single
                // selection.
                exportedPathSource.value = paths[0]
                // A separator is appended, so the export manager receives a directory path ending
                // in a separator.
                ExportImportManager.exportAll(settingsFragment.activity!!,exportedPathSource.value!!+ File.separator) { resultCode, path ->
                    exportedPathSource.value = if (resultCode == 1) path else settingsFragment.getString(R.string.export_error_lbl)
                    exportStatusSource.value = resultCode
                    if (resultCode == 1)
                        showToast(settingsFragment.getString(R.string.exported_success), settingsFragment.resources.getColor(R.color.google_green))
                    else
                        showToast(settingsFragment.getString(R.string.export_error_lbl), settingsFragment.resources.getColor(R.color.google_red))
                }
            }
               })
               }

    /**
     * Imports a backup file the user picks, once a version check, a permission check and a
     * confirmation dialog have all passed.
     */
    val onImportBtnClicked = View.OnClickListener {
        Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
            param("name", "Import clicked")
        }
        // Same upgrade gate as for export, driven by canImport.
        if (!FreeVersionManager.canImport()) {
            Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
                param("name","No full version")
            }

            AnalyticsLogger.showWithIcon(R.drawable.icons8_buy_upgrade_100,  MaterialStyledDialog.Builder(settingsFragment.activity!!).setTitle(settingsFragment.getString(R.string.full_version)).setDescription(settingsFragment.getString(
                            R.string.import_full_version_msg)).setPositiveText(settingsFragment.getString(R.string.go_full_version))
                        .onPositive {
                            DrawerManager.performIdentifierActionByTitle(
                                settingsFragment.activity!!,
                                settingsFragment.getString(R.string.full_version),
                                0
                            )
                        }.setNegativeText(settingsFragment.getString(R.string.cancel)))

            return@OnClickListener
        }

        Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
            param("name","Importing...")
        }
        //solicitamos permiso de acceso al almacenamiento y eventos del mismo
        Dexter.withContext(settingsFragment.activity!!)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted()!!) {
                        // File picker limited to files with the app's backup extension.
                        val dialog = getFilePickerDialog(DialogConfigs.FILE_SELECT, arrayOf(AppConstants.FILE_EXTENSION_NAME), settingsFragment.getString(R.string.select_file_to_import))
                        openFilePickerDialog(dialog)
                        dialog.setDialogSelectionListener(object : DialogSelectionListener {
                            override fun onSelectedFilePaths(paths: Array<String>) {
                                // The picked path is kept in the LiveData, and the confirmation
                                // dialog's positive button reads it back from there.
                                importedPathSource.value = paths[0]
                                AnalyticsLogger.showWithIcon(R.drawable.icons8_import_100,
                                        MaterialStyledDialog.Builder(settingsFragment.activity!!).setTitle(settingsFragment.getString(R.string.import_alert_title)).setDescription(settingsFragment.getString(R.string.import_alert_message))
                                                .setPositiveText(settingsFragment.getString(R.string.continue_btn))
                                                .setNegativeText(settingsFragment.getString(R.string.cancel_btn))
                                                .onPositive {
                                                    // The import runs only after the user confirms, and
                                                    // its progress is reported through an
                                                    // ImportProgressListener built around this
                                                    // ViewModel.
                                                    ExportImportManager.`import`(settingsFragment.activity!!, importedPathSource.value!!, ImportProgressListener(this@SettingsViewModel)) }
                                                .onNegative {
                                                    // Cancelling marks the import status as 2 and puts
                                                    // the placeholder label back in place of the picked
                                                    // path.
                                                    importStatusSource.value = 2
                                                    importedPathSource.value = settingsFragment.getString(R.string.import_backup_path)
                                                })
                            }
                        })
                    }
                }

                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {
                    token?.continuePermissionRequest()
                }
            }).check()
                 }

    //endregion

    //region OnItemSelectedListener
    val onUseEditAddPictosPassSchChanged = object : StickySwitch.OnSelectedChangeListener{
        // Numeric keyboard with masked input for the PIN.
        val type = InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER
        // Turning the switch to the right asks for a four-digit PIN; turning it to the left clears
        // the password setting.
        override fun onSelectedChange(direction: StickySwitch.Direction, text: String) {
            // Consumes the single change that follows a rejected PIN, so the revert to off does
            // not clear the password setting or reach any other branch.
            if (skipOnUsePassowrdSchListener) {
                skipOnUsePassowrdSchListener = false
                return
            }
            var password = ""
            // The dialog cannot be cancelled, so the user must press the positive button; the PIN
            // is saved only if it has exactly 4 digits.
            if (direction == StickySwitch.Direction.RIGHT) {
                MaterialDialog(settingsFragment.activity!!)
                    .title(R.string.enter_a_password_title)
                    .cancelable(false)
                    .positiveButton(click = {
                        if (password.length == 4)
                            SettingManager.setUsePasswordToEditOrAddPics(true, password)
                        else {
                            // On a wrong length, the flag is set before the switch state is pushed
                            // to false, so that the change this triggers is skipped by the guard
                            // above.
                            showToast(settingsFragment.getString(R.string.must_contain_4_digits),settingsFragment.resources.getColor(R.color.google_red))
                            skipOnUsePassowrdSchListener = true
                            usePasswordToAddOrEditPictos.value = false
                        }
                    })
                    .input(hint = settingsFragment.getString(R.string.password), inputType = type, prefill = null, waitForPositiveButton = false, maxLength = 4, allowEmpty = false, callback = { dialog, text ->
                        password = text.toString()
                        dialog.getInputField()?.run {
                            // The input already stops at 4 characters, so this error and the
                            // disabled button below only apply to longer text; shorter text is
                            // caught by the exact-length check on the positive click.
                            error = if (text.length <= 4) null
                            else settingsFragment.getString(R.string.must_contain_4_digits)
                        }
                        dialog.setActionButtonEnabled(WhichButton.POSITIVE, text.length <= 4)
                    })
                    .positiveButton(R.string.ok)
                    .show()

            } else
                SettingManager.setUsePasswordToEditOrAddPics(false, null)
        }
    }

    /**
     * One listener class serves ten switches: index selects which setting is written. Only the ten
     * companion instances below exist, so only indexes 0 to 9 are ever used.
     */
    private class SwitchPreferenceListener(private val index : Int) : CompoundButton.OnCheckedChangeListener {

        companion object {
            /**
             * Shared instances with indexes 0 to 9; the public listener properties further down
             * point at them.
             */
            val animationAtClickOnOpenedPictogramListener = SwitchPreferenceListener(
                    0
            )
            val animationAtPictogramOpenedListener = SwitchPreferenceListener(
                    1
            )
            val animationOnSelectPicSwcListener = SwitchPreferenceListener(
                    2
            )
            val importSettingsListener = SwitchPreferenceListener(
                    3
            )
            val lockSectionsListener = SwitchPreferenceListener(
                    4
            )
            val showCategoryImageInTabListener = SwitchPreferenceListener(
                    5
            )
            val vibrateAtPictogramOpenedListener = SwitchPreferenceListener(
                    6
            )
            val vibrateAtSelectPictogramListener = SwitchPreferenceListener(
                    7
            )
            val vibrateAtSwipePictogramListener = SwitchPreferenceListener(
                    8
            )
            val vibrateAtTouchOpenedPictogramListener = SwitchPreferenceListener(
                    9
            )
        }

        /**
         * Each case logs the switch name and the new value, then stores the value. Cases 0 to 2 go
         * through setUserExperience, and cases 3 to 9 set one field and save.
         */
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            when(index){
                0 ->{
                    Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
                        param("name","onAnimationAtClickOnOpenedPictogramListener $isChecked")
                    }
                    // The three animation switches share setUserExperience: index 0 fills its
                    // third argument, 1 the second and 2 the first, each passing null for the
                    // other two.
                    SettingManager.setUserExperience(null, null, isChecked)
                }
                1 ->{
                    Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
                        param("name","onAnimationAtPictogramOpenedListener $isChecked")
                    }
                    SettingManager.setUserExperience(null, isChecked, null)
                }
                2 ->{
                    Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
                        param("name","onAnimationOnSelectPicSwcChangeListener $isChecked")
                    }
                    SettingManager.setUserExperience(isChecked, null, null)
                }
                3 ->{
                    Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
                        param("name","onImportSettingsChangeListener $isChecked")
                    }
                    SettingManager.setting.importSettings = isChecked
                    SettingManager.save()
                }
                4 ->{
                    Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
                        param("name","onLockSectionSchChangeListener $isChecked")
                    }
                    SettingManager.setting.lockSections = isChecked
                    SettingManager.save()
                }
                5 ->{
                    Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
                        param("name","onShowCategoryImageInTabSchSchChangeListener $isChecked")
                    }
                    SettingManager.setting.showCategoryImageInTab = isChecked
                    SettingManager.save()
                }
                6 ->{
                    Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
                        param("name","onVibrateAtPictogramOpenedSchChangeListener $isChecked")
                    }
                    SettingManager.setting.vibrateAtOpenPictogram = isChecked
                    SettingManager.save()
                }
                7 ->{
                    Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
                        param("name","onVibrateAtSelectPictogramSchChangeListener $isChecked")
                    }
                    SettingManager.setting.vibrateAtSelectPictogram = isChecked
                    SettingManager.save()
                }
                8 ->{
                    Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
                        param("name","onVibrateAtSwipePictogramSchChangeListener $isChecked")
                    }
                    SettingManager.setting.vibrateAtSwipePictogram = isChecked
                    SettingManager.save()
                }
                9 ->{
                    Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
                        param("name","onVibrateAtTouchOpenedPictogramSchChangeListener $isChecked")
                    }
                    SettingManager.setting.vibrateAtTouchOpenedPictogram = isChecked
                    SettingManager.save()
                }
                else -> throw NullPointerException()
            }
           }
    }

    /**
     * Public properties that the fragment binds to its switches, each pointing at the shared
     * instance for that setting.
     */
    var onAnimationOnSelectPicSwcChangeListener: CompoundButton.OnCheckedChangeListener = SwitchPreferenceListener.animationOnSelectPicSwcListener

    /**
     * Saves the lock-at-start setting, publishes it, and pins or unpins the activity right away.
     */
    var onLockScreenAtStartAppSchChangeListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
            param("name","onLockScreenAtStartAppSchChangeListener $isChecked")
        }
        SettingManager.setting.lockScreen = isChecked
        SettingManager.save()
        lockScreenChangedSource.value = isChecked
        // startLockTask and stopLockTask exist only from API 21, so on older devices only the
        // setting is saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // -> Android 5.0
            if (isChecked)
                settingsFragment.activity!!.startLockTask()
            else
                settingsFragment.activity!!.stopLockTask()
        }
                                                                       }

    var onLockSectionSchChangeListener: CompoundButton.OnCheckedChangeListener = SwitchPreferenceListener.lockSectionsListener

    var onAnimationAtPictogramOpenedListener: CompoundButton.OnCheckedChangeListener = SwitchPreferenceListener.animationAtPictogramOpenedListener

    var onImportSettingsChangeListener: CompoundButton.OnCheckedChangeListener = SwitchPreferenceListener.importSettingsListener
    var onAnimationAtClickOnOpenedPictogramListener: CompoundButton.OnCheckedChangeListener = SwitchPreferenceListener.animationAtClickOnOpenedPictogramListener
    var onVibrateAtSelectPictogramSchChangeListener: CompoundButton.OnCheckedChangeListener = SwitchPreferenceListener.vibrateAtSelectPictogramListener
    var onVibrateAtPictogramOpenedSchChangeListener: CompoundButton.OnCheckedChangeListener = SwitchPreferenceListener.vibrateAtPictogramOpenedListener
    var onVibrateAtTouchOpenedPictogramSchChangeListener: CompoundButton.OnCheckedChangeListener = SwitchPreferenceListener.vibrateAtTouchOpenedPictogramListener
    var onVibrateAtSwipePictogramSchChangeListener: CompoundButton.OnCheckedChangeListener = SwitchPreferenceListener.vibrateAtSwipePictogramListener
    var onShowCategoryImageInTabSchSchChangeListener: CompoundButton.OnCheckedChangeListener = SwitchPreferenceListener.showCategoryImageInTabListener
    /**
     * Maps the spinner position to a locale through LocaleManager and stores that locale's string
     * form as the speech recognition language.
     */
    var onSelectedSpeechRecognitionLanguageChangedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
            Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
                param("name","selected language = ${(parentView as Spinner).selectedItem.toString()}selected " + LocaleManager.getLocaleFromIdx(settingsFragment.activity!!, position).toString())
            }
            (SettingManager.setting.speechRecognitionLocale) = LocaleManager.getLocaleFromIdx(settingsFragment.activity!!, position).toString()
            SettingManager.save()
        }

        // Picking nothing leaves the stored locale unchanged.
        override fun onNothingSelected(parentView: AdapterView<*>?) {/*No implemented code needed*/}
    }

    //endregion

    private fun showToast(message: String, bgColor: Int) {
        // Long white-text toast with the app font, a puzzle icon and the given background colour,
        // used here for success in green and failure in red.
        StyleableToast.Builder(settingsFragment.activity!!)
                .text(message)
                .textColor(Color.WHITE)
                .font(R.font.font_diner_swanky)
                .textSize(16f)
                .length(Toast.LENGTH_LONG)
                .backgroundColor(bgColor)
                .iconStart(R.drawable.icons8_puzzle_100)
                .show()
    }

    /**
     * Builds a new file name from a timestamp, a random number and the original file's extension;
     * a null path gives an empty string.
     */
    fun changeFileNameToRandom(fileOriginPath: String?): String{
        if (fileOriginPath == null)
            return ""
        // Example: a source of song.mp3 with the random number 42 gives the ddMMyyhhmmss timestamp
        // followed by 42.mp3. Only the extension is kept from the original name.
        return DateUtil.getDate(DateUtil.currentDate, "ddMMyyhhmmss") + RandomManager.getRandomNumberNoRepeatLast(0, 100)+"."+FileExtensions.getExtension(File(fileOriginPath))
    }

    /**
     * Creates a row view for one celebration audio and wires its edit and delete buttons to this
     * ViewModel.
     */
    fun getPictogramAudioItemView(pictogramAudio : PictogramAudio):PictogramAudioItemView{
        val pictoAudioItemView = PictogramAudioItemView(settingsFragment.activity!!)
        pictoAudioItemView.setPictogramAudio(pictogramAudio)
        pictoAudioItemView.setOnEventListener(object : PictogramAudioItemView.OnEventListener{
            override fun onEditClicked(pictogramAudio: PictogramAudio) {
                // Editing opens the same audio dialog used for adding, but filled in with this
                // audio.
                openPictogramAuidioViewForCelebrationAudio(settingsFragment.getString(R.string.celebration_audio_title), pictogramAudio)
            }

            override fun onDeletedClicked(pictogramAudio: PictogramAudio) {
                // The audio is marked deleted, removed from the stored list, republished and
                // saved; the audio file on disk is left in place here.
                pictogramAudio.status = PictogramAudio.Status.Deleted
                SettingManager.setting.celebrationAudios?.remove(pictogramAudio)
                // The same list object is set again, which makes observers receive a change
                // notification.
                celebrationAudiosSource.value = SettingManager.setting.celebrationAudios
                SettingManager.save()
            }
        })
        return pictoAudioItemView
    }

    /**
     * Opens the audio dialog with no audio to edit, so confirming it adds a new celebration audio.
     */
    val onAddCelebrationAudioBtnClicked = View.OnClickListener {
        Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
            param("name","onAddCelebrationAudioBtnClicked")
        }
        openPictogramAuidioViewForCelebrationAudio(settingsFragment.getString(R.string.celebration_audio_title), null)
    }

    /**
     * Returns the folder that holds copied celebration audios, under the app folder in the current
     * root storage, and creates it when it is missing.
     */
    fun getRootPathForSettingsCelebrationAudios():String{
        val rootPath = StorageUtil.getRootStoragePath(settingsFragment.activity!!)+File.separator+ AppConstants.Storage.APP_ROOT_FOLDER_NAME+File.separator+
                AppConstants.Storage.SETTINGS_CELEBRATION_AUDIOS_FOLDER_NAME
        if (!File(rootPath).exists())
            Storage(settingsFragment.activity).createDirectory(rootPath)

        return rootPath
    }

    /**
     * Lets the fragment read the one-shot guard of the password switch.
     */
    fun getSkipOnUsePassowrdSchListener(): Boolean{
        return skipOnUsePassowrdSchListener
    }

    /**
     * Lets the fragment arm or clear the guard, for example before it changes the switch itself.
     */
    fun setSkipOnUsePassowrdSchListener(skip: Boolean){
        skipOnUsePassowrdSchListener = skip
    }

    /**
     * Shows the audio editor in a dialog. With editAudio null, confirming adds a new audio;
     * otherwise it updates editAudio in place. In both cases the list is then republished and
     * saved, and the dialog is closed.
     */
    fun openPictogramAuidioViewForCelebrationAudio(title: String, editAudio : PictogramAudio?){
        val pictogramAudioView = PictogramAudioView(settingsFragment.activity!!)
        val dialog = MaterialDialog(settingsFragment.activity!!)
        dialog.setContentView(pictogramAudioView)
        // The dialog is shown before setup, so the view fills in its fields after it is attached.
        dialog.show()
        pictogramAudioView.setTitle(title)
        // Switch the editor to custom-audio mode when the audio being edited is of type Audio, as
        // opposed to text-to-speech.
        if (editAudio != null)
            pictogramAudioView.setupWith(title,editAudio.textToSpeech, editAudio.localeStr, editAudio.pitch, editAudio.speechRate,
                editAudio.audioType == PictogramAudio.AudioType.Audio, editAudio.audioPath)

        pictogramAudioView.setOnEventListener(object : PictogramAudioView.OnEventListener{
            override fun onUseAudio(textToSpeech: String, sepeechLanguage: String, pitch: Float, speechRate: Float, customAudio:Boolean, customAudioPath: String?) {
                Firebase.analytics.logEvent(SettingsViewModel::class.java.simpleName){
                    param("name","onUseAudio $editAudio")
                    param("sepeechLanguage",sepeechLanguage)
                    param("textToSpeech", textToSpeech)
                    param("pitch", pitch.toString())
                    param("speechRate", speechRate.toString())
                    param("customAudio", customAudio.toString())
                    param("customAudioPath", customAudioPath.toString())
                }
                // A new audio with a custom file gets its own copy under the celebration audio
                // folder with a random name, so the stored path does not depend on the file the
                // user picked.
                if (editAudio == null) {
                    val celebrationAudio = PictogramAudio(pitch, speechRate, sepeechLanguage, textToSpeech,
                        customAudioPath, if (customAudio)PictogramAudio.AudioType.Audio else PictogramAudio.AudioType.TextToSpeech)
                    if (customAudio && !celebrationAudio.audioPath.isNullOrEmpty()) {
                        val copyFilePath = getRootPathForSettingsCelebrationAudios()+File.separator+changeFileNameToRandom(celebrationAudio.audioPath)
                        Storage(settingsFragment.activity).copy(celebrationAudio.audioPath, copyFilePath)
                        celebrationAudio.audioPath = copyFilePath
                    }

                    // The add only happens when the stored list is not null.
                    SettingManager.setting.celebrationAudios?.add(celebrationAudio)
                }
                else{
                    // Finds the audio by equality in the stored list; the !! fails when the list
                    // is null.
                    val idx = SettingManager.setting.celebrationAudios?.indexOf(editAudio)!!
                    val oldPath = editAudio.audioPath
                    // The status becomes Edited only when the audio path changed, and None
                    // otherwise.
                    editAudio.status = if (oldPath != customAudioPath)PictogramAudio.Status.Edited else PictogramAudio.Status.None
                    editAudio.pitch = pitch
                    editAudio.speechRate = speechRate
                    editAudio.localeStr = sepeechLanguage
                    editAudio.textToSpeech = textToSpeech
                    editAudio.audioPath = customAudioPath
                    editAudio.audioType = if (customAudio)PictogramAudio.AudioType.Audio else PictogramAudio.AudioType.TextToSpeech
                    // The stored list holds the same object, so the path replaced below is also
                    // seen through the list.
                    SettingManager.setting.celebrationAudios?.set(idx, editAudio)
                    // For a custom audio with a path, the file is copied again under a new random
                    // name even when the path did not change, and the stored path then points at
                    // that copy.
                    if (editAudio.audioType == PictogramAudio.AudioType.Audio){
                        if (!editAudio.audioPath.isNullOrEmpty()) {
                            val dstPath = getRootPathForSettingsCelebrationAudios()+File.separator+changeFileNameToRandom(editAudio.audioPath)
                            Storage(settingsFragment.activity).copy(editAudio.audioPath, dstPath)
                            editAudio.audioPath = dstPath
                        }
                    }
                }
                // The whole list is republished and saved only after the add or edit is complete,
                // so observers and storage see the final paths.
                celebrationAudiosSource.value = SettingManager.setting.celebrationAudios
                SettingManager.save()
                // Closing the dialog is the last step, after the data has been saved.
                dialog.cancel()
            }

            override fun onBackBtnPressed() {
                dialog.cancel()
            }
        })
    }
}
