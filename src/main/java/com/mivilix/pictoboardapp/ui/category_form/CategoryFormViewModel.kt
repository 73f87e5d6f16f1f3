/*
 * Holds the state of a form that creates or edits a category. Text watchers write the name and
 * order priority straight into the Category held in LiveData, and activity results from the camera
 * or media picker set a pending image path. On save, that pending image is copied into app storage
 * before the Category goes to CategoryRoomController. The outcome reaches the fragment through
 * OnActionListener. categoryFormFragment must be assigned before any click or result that reaches
 * its activity.
 */
package com.mivilix.pictoboardapp.ui.category_form

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.interfaces.OnActivityResult
import com.mivilix.pictoboardapp.managers.RandomManager
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.room.controllers.CategoryRoomController
import com.mivilix.pictoboardapp.utils.DateUtil
import com.mivilix.pictoboardapp.utils.StorageUtil
import com.jaiselrahman.filepicker.model.MediaFile
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.maltaisn.icondialog.IconDialog
import com.maltaisn.icondialog.IconDialogSettings
import com.snatik.storage.Storage
import java.io.File
import java.util.ArrayList

class CategoryFormViewModel : ViewModel() {

    private val tag = "CategoryFormViewModel"

    /**
     * onActivityResult routes results by these two request codes; results with any other code are
     * ignored.
     */
    private val mediaPickRequestCode = 666
    private var REQUEST_IMAGE_CAPTURE = 667


    enum class Mode {New, Edit}

    private val categoryData = MutableLiveData<Category>()
    /**
     * This is the same object as categoryData, so writes through category also change
     * categoryData.
     */
    var category = categoryData

    private val categoryNameSource = MutableLiveData<String>()
    val categoryName: LiveData<String> = categoryNameSource

    private val imagePathSource = MutableLiveData<String>()
    /**
     * Holds the path of an image chosen but not yet copied; saving copies it and leaves this value
     * as it is.
     */
    var categoryImagePath = imagePathSource

    private var mode = Mode.New

    /**
     * A non-null Category from the start keeps the watchers' null checks from throwing before any
     * data is loaded.
     */
    init {
        categoryData.value = Category()
        categoryNameSource.value = ""
    }

    /**
     * Unlike init, this clears the name to null rather than an empty string, and it drops any
     * pending image.
     */
    fun reset() {
        mode = Mode.New
        category.value = Category()
        categoryNameSource.value = null
        imagePathSource.value = null
    }

    /**
     * lateinit, so any use before the fragment assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var categoryFormFragment : CategoryFormFragment
    private var onActionListener : OnActionListener? = null

    fun setOnActionListener(onActionListener: OnActionListener) {
        this.onActionListener = onActionListener
    }

    interface OnActionListener{
        fun onBack()
        fun onSave(category: Category)
    }

    // Copies the selected image into the app's category photos folder and returns the new path
    private fun copyMediaFileToStorage(imagePath: String?): String? {
        return imagePath?.let { sourcePath ->
            val ext = File(sourcePath).extension
            // The name is a timestamp in the pattern ddMMyyhhmmss, then a number from
            // RandomManager with bounds 0 and 100, then the source extension; for example, a
            // source ending in .png keeps .png.
            val fileName =
                DateUtil.getDate(
                    DateUtil.currentDate,
                    "ddMMyyhhmmss"
                ) +
                        RandomManager.getRandomNumberNoRepeatLast(
                            0,
                            100
                        ) + "." + ext

            val storage = Storage(categoryFormFragment.activity)

            // Same root as every other writer, so a moved data folder also receives new category
            // photos.
            val storageDir: String = StorageUtil.getRootStoragePath(categoryFormFragment.activity!!)

            var categoryPhotosDir =
                storageDir + File.separator + AppConstants.Storage.APP_ROOT_FOLDER_NAME

            categoryPhotosDir += File.separator + AppConstants.Storage.CATEGORIES_PHOTOS_FOLDER_NAME

            // The folder is created only when missing, so later saves reuse it.
            if (!File(categoryPhotosDir).exists()) {
                storage.createDirectory(categoryPhotosDir)
            }

            val destinationPath =
                categoryPhotosDir + File.separator + fileName

            val myStorage = Storage(categoryFormFragment.activity)
            myStorage.copy(sourcePath, destinationPath)

            destinationPath
        }
    }

    val saveBtnOnClick = View.OnClickListener {

        // The copy runs on every save while a path is pending. With no pending path, the stored
        // imagePath is kept.
        category.value?.imagePath = copyMediaFileToStorage(categoryImagePath.value) ?: category.value?.imagePath

        // The saved Category passed to the callback is forwarded to the listener. A null value
        // there, or a null form category, throws.
        CategoryRoomController.saveCategory(category.value ?: throw NullPointerException(), object : CategoryRoomController.SaveCategoryCallback {

            override fun onSaveCategory(category: Category?) {
                onActionListener?.onSave(category ?: throw NullPointerException())
            }
        })
    }


    val backBtnOnClick = View.OnClickListener {
        onActionListener?.onBack()
    }

    val categoryIconBtnOnClick = View.OnClickListener {

        // Write storage permission is asked for before the icon picker opens. The dialog is shown
        // only once every requested permission is granted.
        Dexter.withContext(
            categoryFormFragment.activity ?: throw NullPointerException()
        )
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                    if (report?.areAllPermissionsGranted()!!) {

                        // Looking up the dialog by its tag reuses an existing instance rather than
                        // building a second one.
                        var iconDialog = categoryFormFragment.activity!!
                            .supportFragmentManager
                            .findFragmentByTag("icon-dialog") as IconDialog?

                        if (iconDialog == null) {
                            iconDialog = IconDialog.newInstance(IconDialogSettings.Builder().build())
                        }

                        iconDialog.show(categoryFormFragment.activity!!.supportFragmentManager, "icon-dialog")

                    }
                }

                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {

                    // Continuing the request lets the system prompt appear without a custom
                    // rationale.
                    token?.continuePermissionRequest()

                }

            }).check()
    }

    val categoryNameChanged = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // The name is set on the held Category in place. No new LiveData value is posted, so
        // observers are not notified, and categoryNameSource is not updated.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val name = s.toString()
            category.value?.let { category -> category.name = name } ?: throw NullPointerException()
        }
    }

    val orderPriorityChanged = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            // Text that does not parse stores 0.0; for example, "2.5" stores 2.5, while "" or
            // "abc" stores 0.0.
            val priority = s.toString().toDoubleOrNull()

            priority?.let {
                category.value?.let { category -> category.orderPriority = priority } ?: throw NullPointerException()
            } ?: run {
                category.value?.let { category -> category.orderPriority = 0.0 } ?: throw NullPointerException()
            }

        }
    }

    val onActivityResult: OnActivityResult = object : OnActivityResult {
        override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {

            // Camera results are accepted only with RESULT_OK; a cancelled capture changes
            // nothing.
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result carries a bitmap under the "data" extra; it is written to
                    // the cache and its path becomes the pending image. A result without it leaves
                    // the pending image unchanged.
                    val imageBitmap = data?.extras?.get("data") as? Bitmap ?: return
                        val imagePath = StorageUtil.saveImageInCache(categoryFormFragment.activity ?: throw NullPointerException(), imageBitmap, Bitmap.CompressFormat.JPEG)
                        imagePathSource.value = imagePath

                }
            } else if (requestCode == mediaPickRequestCode) {

                var files: ArrayList<MediaFile>? = null

                if (data != null) {
                    // The picker's files are read from the "MEDIA_FILES" extra; missing data
                    // leaves files null.
                    files = data.getParcelableArrayListExtra<MediaFile>("MEDIA_FILES")
                }

                // Only the first chosen file is used. A null or empty list keeps the current
                // pending image.
                if (files != null && !files.isEmpty()) {
                    imagePathSource.value = files.get(0).path
                }
            }
        }
    }
}
