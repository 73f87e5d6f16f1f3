/*
 * Shows the resources available for download in a swipe-to-refresh list and imports the one the
 * user picks. Rows come from the view model's data source. Each row gets its name at once, and its
 * size and description when the metadata fetch returns. Its download button calls
 * downloadAndImport, which checks the storage permission before running the import action. If the
 * permission is missing, it asks through a dialog and Dexter. The download-later click reaches the
 * host only through OnEventListener. A separate button opens a page link, preferring an installed
 * app when one exists.
 */
package com.mivilix.pictoboardapp.ui.download_pics

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.ornach.nobobutton.NoboButton

import com.mivilix.pictoboardapp.R


import zlc.season.yasha.linear

class DownloadPicsFragment : Fragment() {

    /**
     * Created on first use and scoped to this fragment through the ViewModel store, so the data
     * source and its loaded list survive configuration changes.
     */
    private val downloadResRyclrViewModel by lazy { ViewModelProviders.of(this).get(DownloadResRyclrViewModel::class.java) }

    /**
     * Set only through setOnEventListener; while it is null, the download-later click does
     * nothing.
     */
    var onEventListener: OnEventListener? = null
        private set
    var FACEBOOK_URL = "https://www.facebook.com/SampleIconPage"
    var FACEBOOK_PAGE_ID = "SampleIconPage"

    interface OnEventListener {
        fun onDownloadLaterClicked()
        fun onPictogramsImported()
    }

    fun setOnEventListener(onEventListener: OnEventListener) {
        this.onEventListener = onEventListener
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_download_pics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)

        // Binds the data source to the list with a linear layout; only DownloadResItem entries get
        // a renderer, which uses item_download_row.
        recyclerView.linear(downloadResRyclrViewModel.dataSource) {
            renderItem<DownloadResItem> {
                res(R.layout.item_download_row)
                onBind {
                    containerView.findViewById<MaterialTextView>(R.id.nameTv)?.run {
                        text = data.storageReference.name
                    }
                    containerView.findViewById<MaterialTextView>(R.id.descriptionTv)?.run {
                        // Metadata arrives asynchronously, so the row shows only the name until it
                        // loads; a late result meant for the row's previous item is dropped.
                        text = ""
                        val item = data
                        data.storageReference.metadata.addOnSuccessListener { metadata ->
                            if (item !== data) return@addOnSuccessListener
                            // A size of zero leaves the text blank unless a description exists;
                            // e.g. 2,500,000 bytes shows "2.50 MB".
                            if (metadata.sizeBytes > 0)
                                text = getSize(metadata.sizeBytes)
                            // A non-empty description replaces the size-only text with the size,
                            // two spaces, the description, and then on a new line the sourceFrom
                            // value, which prints as "null" when absent.
                            if (metadata.getCustomMetadata("description")?.isNotEmpty() == true)
                                text =
                                    "${getSize(metadata.sizeBytes)}  ${metadata.getCustomMetadata(
                                        "description"
                                    )}\n${metadata.getCustomMetadata(
                                        "sourceFrom"
                                    )}"
                        }

                    }
                    // Each tap starts a new download and import for the storage reference of the
                    // item currently bound to this row.
                    containerView.findViewById<View>(R.id.downloadActionBtn).setOnClickListener {
                        downloadAndImport(data.storageReference)
                    }
                }
            }
        }

        val swipeRefresh =
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // Pulling down reloads the list through the view model; the spinner state comes from the
        // observer below rather than from this listener.
        swipeRefresh.setOnRefreshListener {
            downloadResRyclrViewModel.refresh()
        }
        // The data source posts true when a load starts; the spinner mirrors each value posted.
        downloadResRyclrViewModel.refresh.observe(this, Observer {
            swipeRefresh.isRefreshing = it
        })
        requireView().findViewById<LinearLayout>(R.id.actionButtonsLlt).setOnClickListener {
            onEventListener?.onDownloadLaterClicked()
        }
        // Logs an analytics event, then opens the link from getFacebookPageURL; if no activity can
        // handle it, the exception is only reported to Crashlytics.
        requireView().findViewById<NoboButton>(R.id.facebookBtn).setOnClickListener {
            Firebase.analytics.logEvent("DownloadPicsFragment") {
                param("name", "facebookBtn")
            }
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(getFacebookPageURL(activity!!))
                try {
                    startActivity(this)
                } catch (e: ActivityNotFoundException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    // Activity is not found or not installed
                }
            }
        }

    }

    /**
     * Runs the import only once write-storage permission is held. If the permission is already
     * granted, importAction runs at once. Otherwise a dialog explains the need, and its OK button
     * starts the Dexter request, whose listener imports only when every requested permission is
     * granted. Cancel or denial leaves nothing imported.
     */
    private fun downloadAndImport(storageReference: StorageReference) {
        val downloadAction = DownloadAction(this, storageReference)
        val importAction = ImportAction(this, downloadAction)
        // Asks for the storage permission and imports once it is granted
        val requestPermission = {
            Dexter.withContext(activity!!)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continuing lets the system prompt appear after a rationale instead of
                        // leaving the request pending.
                        token?.continuePermissionRequest()
                    }

                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report?.areAllPermissionsGranted()!!) {
                            importAction()
                        }
                    }

                }).check()
        }
        if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            MaterialDialog(activity!!).show {
                title(res = R.string.media_permissions)
                positiveButton(R.string.ok)
                positiveButton(click = { requestPermission() })
                negativeButton(R.string.cancel)
                customView(
                    viewRes = R.layout.dialog_need_write_permissions,
                    scrollable = true
                )
            }
        } else {
            importAction()
        }
    }

    /**
     * Returns an app deep link when the com.facebook.katana package is installed, choosing the
     * link form by its version code, and the plain web URL when that package is not found.
     */
    fun getFacebookPageURL(context: Context): String? {
        val packageManager: PackageManager = context.getPackageManager()
        return try {
            val versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode
            if (versionCode >= 3002850) { //newer versions of fb app
                "fb://facewebmodal/f?href=$FACEBOOK_URL"
            } else { //older versions of fb app
                "fb://page/$FACEBOOK_PAGE_ID"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            FACEBOOK_URL //normal web url
        }
    }

    /**
     * Formats a byte count with decimal units (steps of 1000, not 1024) and two decimals in the
     * default locale; e.g. 1,536,000 gives mb = 1.536, shown as "1.54 MB". Anything under 1000,
     * negatives included, is shown as whole bytes.
     */
    fun getSize(size: Long): String? {
        var sizeText = ""
        val kb = size.toDouble() / 1000
        val mb = kb / 1000
        val gb = mb / 1000
        val tb = gb / 1000
        if (size < 1000) {
            sizeText = "$size Bytes"
        } else if (size in 1000..999999) {
            sizeText = String.format("%.2f", kb)
            sizeText += " KB"
        } else if (size in 1000000..999999999) {
            sizeText = String.format("%.2f", mb)
            sizeText += " MB"
        } else if (size in 1000000000..999999999999) {
            sizeText = String.format("%.2f", gb)
            sizeText += " GB"
        } else if (size >= 1000000000000) {
            sizeText = String.format("%.2f", tb)
            sizeText += " TB"
        }
        return sizeText
    }


}
