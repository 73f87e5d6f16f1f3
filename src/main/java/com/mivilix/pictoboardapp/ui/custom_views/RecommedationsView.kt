/*
 * Inflates a recommendations panel and wires four clickable views to one listener class, which
 * picks its action from an integer kind. Kinds 0 and 1 open store listings for fixed package
 * names. Kind 2 opens a page with ACTION_VIEW, using a URI from getFacebookPageURL. Every other
 * kind reports the OK button to the registered OnEventListener.
 */
package com.mivilix.pictoboardapp.ui.custom_views

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.utils.OpenLinksUtil
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.ornach.nobobutton.NoboButton

class RecommedationsView : RelativeLayout {


    private var onEventListener: OnEventListener? = null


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

        Firebase.analytics.logEvent("init") { param("name", "RecommedationsView") }

        View.inflate(context, R.layout.view_recommendations, this)

        // Kind mapping: 0 is the first image, 1 the second image, 2 the button, and 3 the OK
        // layout. Each findViewById assumes the id exists in the inflated layout.
        findViewById<ImageView>(R.id.giphyImg).setOnClickListener(ButtonClickListener(0, this))
        findViewById<ImageView>(R.id.voiceChangerImg).setOnClickListener(
            ButtonClickListener(
                1,
                this
            )
        )
        findViewById<NoboButton>(R.id.facebookBtn).setOnClickListener(
            ButtonClickListener(
                2,
                this
            )
        )
        findViewById<LinearLayout>(R.id.okBtn).setOnClickListener(ButtonClickListener(3, this))

    }

    /**
     * Only one listener is held, and each call replaces it. Until one is set, OK clicks do
     * nothing.
     */
    fun setOnEventListener(onEventListener: OnEventListener) {
        this.onEventListener = onEventListener
    }


    /**
     * owner is typed Any and cast on every click, so it must be the RecommedationsView that
     * created it. Any kind outside 0 to 2 falls through to the OK callback.
     */
    private class ButtonClickListener(val kind: Int, val owner: Any) : View.OnClickListener {
        override fun onClick(view: View?) {

            if(kind == 0) {
                (owner as RecommedationsView).context
                    .let { OpenLinksUtil.openPlayStoreLink(it, "com.giphy.messenger") }
            } else if(kind == 1) {
                (owner as RecommedationsView).context
                    .let { OpenLinksUtil.openPlayStoreLink(it, "com.baviux.voicechanger") }
            } else if(kind == 2) {
                Intent(Intent.ACTION_VIEW).let {
                    // After the first cast, owner is smart-cast, so owner.context needs no second
                    // cast. The URI is chosen each time the button is clicked, so it reflects
                    // whether the app is installed at that moment.
                    it.data = Uri.parse((owner as RecommedationsView).getFacebookPageURL(owner.context))
                    owner.context.startActivity(it)
                }
            } else {
                (owner as RecommedationsView).onEventListener?.onOkBtnClicked()
            }

        }
    }




    interface OnEventListener {

        fun onOkBtnClicked()
    }



    /**
     * These are public and mutable, and getFacebookPageURL reads them on every call, so changing
     * them changes the next URI it builds.
     */
    var FACEBOOK_URL = "https://www.facebook.com/ExamplePage"
    var FACEBOOK_PAGE_ID = "ExamplePage"

    //method to get the right URL to use in the intent
    fun getFacebookPageURL(context: Context): String? {
        val packageManager: PackageManager = context.getPackageManager()
        return try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // sends control to the catch branch.
            val versionCode: Int = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode
            // Versions at or above the threshold get the form that wraps the full web URL. Lower
            // versions get the page-id form.
            if (versionCode >= 3002850) { //newer versions of fb app
                "fb://facewebmodal/f?href=$FACEBOOK_URL"
            } else { //older versions of fb app
                "fb://page/$FACEBOOK_PAGE_ID"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Every branch returns a string, so despite the nullable return type, the Uri.parse
            // call above always gets a value.
            FACEBOOK_URL //normal web url
        }
    }

}
