/*
 * Runs the screen that sells or confirms the full version, showing either an offer panel or an
 * active panel based on PurchasesManager.hasFullVersion. Button labels are filled from
 * PurchasesManager product and subscription details, and the buttons' click listeners come from a
 * FullVersionViewModel that holds a back reference to this fragment. On the offer side,
 * toggleActiveSubscription types the offer message one character at a time through a SlowText
 * whose events drive a talking animation, a sound and the text label. A purchase listener
 * registered on PurchasesManager calls onFullVersionActivated, which plays confetti, switches to
 * the active panel and asks for a rating two seconds later. The slowText field is shared by the
 * lifecycle callbacks and the toggle, so it must be assigned in onViewCreated before onDetach or
 * onDestroyView touch it.
 */
package com.mivilix.pictoboardapp.ui.full_version

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.anjlab.android.iab.v3.TransactionDetails
import com.mivilix.pictoboardapp.InstantiableUtils.SlowText
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.eventbus.HideToolbarBtnEvent
import com.mivilix.pictoboardapp.managers.ExoPlayerManager
import com.mivilix.pictoboardapp.managers.PurchasesManager
import com.mivilix.pictoboardapp.utils.RateUsUtil
import com.mivilix.pictoboardapp.utils.StorageUtil
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.ornach.nobobutton.NoboButton
import org.greenrobot.eventbus.EventBus

class FullVersionFragment : Fragment() {

    /**
     * Read by getFacebookPageURL: the page id builds the older app URI, and the full URL is both
     * the browser fallback and the payload of the newer app URI.
     */
    var FACEBOOK_PAGE_ID = "ExamplePage"
    var FACEBOOK_URL = "https://www.facebook.com/ExamplePage"
    /**
     * Assigned inside createAndLoadRewardedAd; onCreateView stores that method's return value here
     * again, which is the same object.
     */
    internal lateinit var rewardedAd: RewardedAd
    lateinit var slowText: SlowText
    private val tag = "FullVersionFragment"
    /**
     * Set in onCreateView; onViewCreated reads its three click listeners, so the lookup must
     * happen first.
     */
    lateinit var fullVersionViewModel: FullVersionViewModel


    private var animationFiles = ArrayList<String>()
    /**
     * Passed as the period of every SlowText built here, so the first instance and any replacement
     * type at the same pace.
     */
    private var charDelay: Long = 5

    /**
     * Builds an ad bound to the current activity and starts an asynchronous load, returning before
     * it finishes; both load callbacks take no action, so nothing here records whether the ad
     * became ready.
     */
    fun createAndLoadRewardedAd(): RewardedAd {
        rewardedAd = RewardedAd(
            activity,
            "YOUR_REWARDED_AD_UNIT_ID"
        )
        val adLoadCallback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            override fun onRewardedAdFailedToLoad(adError: LoadAdError) {
                // Ad failed to load.
            }
        }
        rewardedAd.loadAd(AdRequest.Builder().build(), adLoadCallback)
        return rewardedAd
    }

    /**
     * If an official Facebook app is installed on the user's device,
     * the method returns the Facebook page URI for the Facebook app.
     * Otherwise, the method returns a Facebook page URL for a browser.
     */

    fun getFacebookPageURL(context: Context): String? {
        val packageManager: PackageManager = context.packageManager
        return try {
            // getPackageInfo throws NameNotFoundException when the app package is absent, and that
            // exception is what routes control to the plain web URL below.
            val versionCode: Int = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode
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
     * Maps the purchase type reported by PurchasesManager to a message; any type other than the
     * three listed gets the fallback string.
     */
    fun getFullVersionActiveText(): String {
        var ret = ""

        when (PurchasesManager.getFullVersionPurchaseType()) {
            PurchasesManager.FullVersionPurchaseType.Subscription -> ret =
                getString(R.string.your_subscription_is_now_active)
            PurchasesManager.FullVersionPurchaseType.Lifetime -> ret =
                getString(R.string.your_full_version_is_now_active)
            PurchasesManager.FullVersionPurchaseType.RewardAdd -> ret =
                getString(R.string.your_full_version_is_active_by_ad)
            else -> ret = getString(R.string.i_dont_know_how_you_activate_full_version)
        }

        return ret
    }

    /**
     * Fills every "tag_price" in the template with the price text of PRODUCT_ID_2; when no product
     * details are available it returns an empty string, leaving the button unlabelled.
     */
    fun getLifeTimeBtnText(): String {
        var ret = ""

        ret = getString(R.string.lifetime_purchase_text)
        val productDetails = PurchasesManager.getProductDetails(AppConstants.PRODUCT_ID_2)

        if (productDetails != null) {
            ret = ret.replace(
                "tag_price",
                productDetails.priceText
            )
        } else {
            ret = ""
        }

        return ret
    }


    /**
     * Replaces the app name and trial days placeholders only, so unlike the button texts its
     * result does not depend on whether subscription details are available.
     */
    fun getSubscribeText(): String {
        var ret = ""

        ret = getString(R.string.full_version_message)
        val subscriptionDetails =
            PurchasesManager.getSubscriptionDetails(AppConstants.SUBSCRIPTION_NAME)

        val customAppName = getString(R.string.app_name)

        ret = ret.replace(
            "tag_app_name",
            customAppName
        )
        ret = ret.replace(
            "tag_trial_days",
            getString(R.string.seven_days)
        )

        return ret
    }

    /**
     * Substitutes price, trial days and duration; for example a price text of "2.99" replaces
     * every "tag_price" occurrence. Returns an empty string when subscription details are missing.
     */
    fun getSubscriptionBtnText(): String {
        var ret = ""

        ret = getString(R.string.subscribe_btn_text)
        val subscriptionDetails =
            PurchasesManager.getSubscriptionDetails(AppConstants.SUBSCRIPTION_NAME)

        if (subscriptionDetails != null) {
            ret = ret.replace(
                "tag_price",
                subscriptionDetails.priceText
            )
            ret = ret.replace(
                "tag_trial_days",
                getString(R.string.seven_days)
            )
            ret = ret.replace(
                "tag_subscription_duration",
                getString(R.string.month)
            )
        } else {
            ret = ""
        }

        return ret
    }

    fun getText2ForActiveSubscription(): String {
        var ret = ""

        ret = getString(R.string.now_you_can_use_tag_app_name_without_any_restriction)
        val customAppName = getString(R.string.app_name)
        ret = ret.replace("tag_app_name", customAppName)

        return ret
    }

    override fun onAttach(context: Context) {
        // Stops any playback already running through ExoPlayerManager before the screen starts its
        // own typing sound.
        ExoPlayerManager.stop()
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new rewarded ad load starts every time the view is created.
        rewardedAd = createAndLoadRewardedAd()

        // Posts HideToolbarBtnEvent(true) on the default EventBus for any subscriber.
        EventBus.getDefault().post(HideToolbarBtnEvent(true))

        fullVersionViewModel = ViewModelProviders.of(this).get(FullVersionViewModel::class.java)
        // Gives the view model a reference to this fragment.
        fullVersionViewModel.fullVersionFragment = this

        val root: View = inflater.inflate(R.layout.fragment_full_version, container, false)


        animationFiles.add("25016-confetti-falling.json")

        return root
    }

    override fun onDetach() {

        // Acts on whichever SlowText is current, which relies on onViewCreated having assigned
        // one.
        slowText.cancel()
        super.onDetach()
    }

    /**
     * Runs when PurchasesManager reports a purchase: confetti plays at once, the panels are
     * re-evaluated, and a rating prompt is scheduled.
     */
    fun onFullVersionActivated() {


        Handler().postDelayed(object : Runnable {
            override fun run() {
                // Checked when the delayed task runs, 2000 ms later, because the fragment may have
                // been detached in the meantime and requireActivity would then throw.
                if (activity != null) {
                    RateUsUtil.showRateUs(requireActivity())
                }
            }
        }, 2000)

        // requireView throws if the view is gone, so this method needs a live view when called.
        requireView().findViewById<LottieAnimationView>(R.id.celebrationLottie).playAnimation()

        toggleActiveSubscription()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Firebase.analytics.logEvent("onViewCreated") {
            param("name", "Full version")
        }

        // Built here so onDetach and onDestroyView always have an instance; toggleActiveSubscription
        // may replace it, destroying this one.
        slowText = SlowText(getSubscribeText(), period = charDelay)
        // Labels are set before the first toggle; an empty string here means no price details were
        // available.
        requireView().findViewById<NoboButton>(R.id.subscribeBtn).setText(getSubscriptionBtnText())
        requireView().findViewById<NoboButton>(R.id.subscribeBtn)
            .setOnClickListener(fullVersionViewModel.subscribeBtnClickListener)
        requireView().findViewById<NoboButton>(R.id.lifetimeBtn).setText(getLifeTimeBtnText())
        requireView().findViewById<NoboButton>(R.id.lifetimeBtn)
            .setOnClickListener(fullVersionViewModel.lifeTimeBtnClickListener)
        requireView().findViewById<NoboButton>(R.id.freeBtn)
            .setOnClickListener(fullVersionViewModel.freeBtnClickListener)

        requireView().findViewById<NoboButton>(R.id.facebookBtn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Firebase.analytics.logEvent("FullVersionFragment") {
                        param("name", "facebookBtn")
                    }

                    val facebookIntent = Intent(Intent.ACTION_VIEW)
                    // getFacebookPageURL chooses the app URI or the web URL; if no activity can
                    // handle it, the exception goes to Crashlytics instead of crashing.
                    facebookIntent.data = Uri.parse(getFacebookPageURL(requireActivity()))
                    try {
                        startActivity(facebookIntent)
                    } catch (e: ActivityNotFoundException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            })

        // Only loads the confetti asset; playback starts in onFullVersionActivated.
        requireView().findViewById<LottieAnimationView>(R.id.celebrationLottie)
            .setAnimation("25016-confetti-falling.json")

        // Cleared so typing starts from empty, since onWrite appends to whatever the label already
        // holds.
        requireView().findViewById<TextView>(R.id.suscribeTextLbl).text = ""
        requireView().findViewById<TextView>(R.id.activeSubscriptionText2Lbl).text =
            getText2ForActiveSubscription()

        // Decides at view creation which panel is shown and, on the offer side, starts the typing.
        toggleActiveSubscription()

        // Every purchase reported through this listener, whatever its productId, leads to
        // onFullVersionActivated.
        PurchasesManager.setPurchaseManagerEventListener(object :
            PurchasesManager.PurchaseManagerEventListener {
            override fun onProductPurchased(
                productId: String,
                details: TransactionDetails?
            ) {
                Firebase.analytics.run {
                    logEvent("purchase") {
                        // When details is null the safe call yields null, and toString turns that
                        // into the text "null", so the event is still logged.
                        param("purchaseInfo", details?.purchaseInfo.toString())
                    }
                }

                onFullVersionActivated()


            }

        })

        // Both this animation and the rate label open the same rating prompt, logged under
        // different names.
        requireView().findViewById<LottieAnimationView>(R.id.thankYouLottie).setOnClickListener {
            Firebase.analytics.logEvent("FullVersionFragment") {
                param("name", "thankYouLottieClicked")
            }

            RateUsUtil.showRateUs(requireActivity())
        }

        requireView().findViewById<TextView>(R.id.rateUsLbl).setOnClickListener {
            Firebase.analytics.logEvent("FullVersionFragment") {
                param("name", "rateUsLblClicked")
            }

            RateUsUtil.showRateUs(requireActivity())
        }


        super.onViewCreated(view, savedInstanceState)
    }

    fun toggleActiveSubscription() {
        if (PurchasesManager.hasFullVersion(
            )
        ) {

            // Active branch: message set, active panel shown, offer panel hidden, thank-you
            // animation played; slowText is not touched here.
            requireView().findViewById<TextView>(R.id.activeSubscriptionTextLbl).text =
                getFullVersionActiveText()
            requireView().findViewById<LinearLayout>(R.id.subscriptionActiveLlt).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.noSubscriptionLlt).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.thankYouLottie).playAnimation()


        } else {

            requireView().findViewById<LinearLayout>(R.id.noSubscriptionLlt).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.subscriptionActiveLlt).visibility =
                View.GONE

        
            // A fresh SlowText replaces the one from onViewCreated, which is destroyed, so onDetach,
            // onDestroyView and toggleTextAnimation act on whichever instance was built last; this
            // runs again after each purchase, as well as from onViewCreated.
            slowText.destroy()
            slowText = SlowText(getSubscribeText(), period = charDelay)

            // Callbacks that touch views first test view for null, because SlowText events can
            // arrive after the view is destroyed, when requireView would throw.
            slowText.setEventListener(object : SlowText.SlowTextEventListener {
                override fun onPlay() {
                    if (view?.findViewById<LottieAnimationView>(R.id.talkingLottie) != null) {
                        requireView().findViewById<LottieAnimationView>(R.id.talkingLottie)
                            .playAnimation()
                        try {

                            // Any failure fetching the asset or starting playback is swallowed, so
                            // typing continues without sound.
                            val file = StorageUtil.getFileFromAssets(
                                requireActivity(),
                                "390531_freedomfightervictor_calculating.wav"
                            )
                            ExoPlayerManager.playFile(requireActivity(), file.absolutePath, null)
                        } catch (ex: java.lang.Exception) {
                            // playback failures are ignored
                        }
                    }

                }

                override fun onPause() {
                    if (view?.findViewById<LottieAnimationView>(R.id.talkingLottie) != null) {
                        requireView().findViewById<LottieAnimationView>(R.id.talkingLottie)
                            .pauseAnimation()
                    }

                    ExoPlayerManager.stop()
                }

                // Cancelling shows the whole remaining text at once; when the label no longer
                // exists only the audio is stopped.
                override fun onCancel(text: String) {
                    if (view?.findViewById<TextView>(R.id.suscribeTextLbl) != null
                    ) {
                        requireView().findViewById<TextView>(R.id.suscribeTextLbl).text = text
                        requireView().findViewById<LottieAnimationView>(R.id.talkingLottie)
                            .pauseAnimation()

                    } else {
                        ExoPlayerManager.stop()
                        return
                    }

                    ExoPlayerManager.stop()
                }

                override fun onReset() {
                    requireView().findViewById<TextView>(R.id.suscribeTextLbl).text = ""
                }

                override fun onWrite(c: Char) {
                    // Rebuilds the label on each character, for example "Hel" plus 'l' gives
                    // "Hell".
                    if (view?.findViewById<TextView>(R.id.suscribeTextLbl) != null) {
                        requireView().findViewById<TextView>(R.id.suscribeTextLbl).text =
                            requireView().findViewById<TextView>(R.id.suscribeTextLbl).text.toString() + c
                    }
                }

                // Pauses the talking animation and stops the sound when the last character has
                // been written.
                override fun onFinish() {
                    if (view?.findViewById<LottieAnimationView>(R.id.talkingLottie) != null) {
                        requireView().findViewById<LottieAnimationView>(R.id.talkingLottie)
                            .pauseAnimation()
                    }

                    ExoPlayerManager.stop()
                }

            })

            // Started only after the listener is set, so the first events reach it.
            slowText.play()

            // These click listeners are attached again on each pass through this branch, replacing
            // the earlier ones.
            requireView().findViewById<LottieAnimationView>(R.id.talkingLottie).setOnClickListener {
                Firebase.analytics.logEvent("FullVersionFragment") {
                    param("name", "talkingLottieClicked")
                }

                toggleTextAnimation()
            }

            requireView().findViewById<TextView>(R.id.suscribeTextLbl).setOnClickListener {
                Firebase.analytics.logEvent("FullVersionFragment") {
                    param("name", "suscribeTextLblClicked")
                }

                toggleTextAnimation()
            }

        }
    }

    /**
     * Only cancels the current SlowText; nothing in this method resumes typing.
     */
    public fun toggleTextAnimation() {
        slowText.cancel()


    }


    override fun onDestroyView() {
        // Releases the current SlowText as the view goes away; the view checks in its listener
        // cover events that arrive after this point.
        slowText.destroy()
        super.onDestroyView()
    }
}
