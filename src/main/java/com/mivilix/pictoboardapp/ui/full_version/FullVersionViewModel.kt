/*
 * Backs the full-version screen with three click listeners: a subscription, a lifetime purchase,
 * and a free route that unlocks the full version by watching a rewarded ad. Nearly everything
 * reaches back into the FullVersionFragment stored in fullVersionFragment, for strings, the
 * activity and the rewarded ad. That field must therefore be set before any listener or
 * getWatchRewardAddDescription runs, or the !! calls throw. The free route opens a dialog whose
 * positive button shows the fragment's ad with a callback that logs each ad event, reports the
 * reward and reloads a new ad when closed. The purchase listeners are shared companion instances
 * that forward to PurchasesManager.
 */
package com.mivilix.pictoboardapp.ui.full_version

import android.graphics.Color
import android.view.View
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.constants.AppConstants
import com.mivilix.pictoboardapp.managers.FreeVersionManager
import com.mivilix.pictoboardapp.managers.PurchasesManager
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.muddzdev.styleabletoast.StyleableToast
import com.mivilix.pictoboardapp.utils.AnalyticsLogger

class FullVersionViewModel : ViewModel() {

    /**
     * Most members dereference this with !!, so any use while it is null throws
     * NullPointerException.
     */
    var fullVersionFragment: FullVersionFragment? = null

    /**
     * Swaps the literal placeholder tag_full_version_add_time in the string resource for the hour
     * count, a space and the localized hours word; a returned 24 becomes "24 hours".
     */
    fun getWatchRewardAddDescription(): String {
        return fullVersionFragment!!.getString(R.string.get_free_watching_add).replace(
            "tag_full_version_add_time",
            FreeVersionManager.getFullVersionHourIfWatchAd()
                .toString() + " " + fullVersionFragment!!.getString(
                R.string.hours
            )
        )
    }

    /**
     * Published read-only through text; nothing in this class changes it after this initial value.
     */
    private val mutableText = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = mutableText

    /**
     * Both purchase listeners are the same companion objects for every instance of this view
     * model.
     */
    val subscribeBtnClickListener: View.OnClickListener =
        FullVersionViewModel.PurchaseClickListener.subscribe

    val lifeTimeBtnClickListener: View.OnClickListener =
        FullVersionViewModel.PurchaseClickListener.lifeTimeBuy

    /**
     * The positive button does nothing unless the fragment's rewarded ad has already loaded;
     * otherwise it shows the ad with a fresh callback.
     */
    val freeBtnClickListener = View.OnClickListener {
        AnalyticsLogger.showWithIcon(
            R.drawable.icons8_buy_upgrade_100,
            MaterialStyledDialog.Builder(fullVersionFragment?.activity!!)
                .setTitle(fullVersionFragment!!.getString(R.string.full_version))
                .setDescription(getWatchRewardAddDescription())
                .setPositiveText(fullVersionFragment!!.getString(R.string.watch_add))
                .setNegativeText(fullVersionFragment!!.getString(R.string.cancel))
                .onPositive { dialog ->
                    if (fullVersionFragment!!.rewardedAd.isLoaded) {
                        // A new callback is built on each positive press and receives every later
                        // event for that one showing.
                        val adCallback = object : RewardedAdCallback() {
                            override fun onRewardedAdOpened() {
                                AnalyticsLogger.logEvent(
                                    "name",
                                    "onRewardedAdOpened",
                                    Firebase.analytics,
                                    "FullVersionFragment"
                                )
                            }

                            // Loads a replacement ad on close, so a later press has an ad to show
                            // once that load finishes.
                            override fun onRewardedAdClosed() {
                                fullVersionFragment!!.rewardedAd =
                                    fullVersionFragment!!.createAndLoadRewardedAd()
                                AnalyticsLogger.logEvent(
                                    "name",
                                    "onRewardedAdClosed",
                                    Firebase.analytics,
                                    "FullVersionFragment"
                                )
                            }

                            // Calls FreeVersionManager.handleRewardAdWatched first, then lets the
                            // fragment react through onFullVersionActivated, then logs the event.
                            override fun onUserEarnedReward(reward: RewardItem) {
                                FreeVersionManager.handleRewardAdWatched()
                                fullVersionFragment!!.onFullVersionActivated()
                                AnalyticsLogger.logEvent(
                                    "name",
                                    "onUserEarnedReward",
                                    Firebase.analytics,
                                    "FullVersionFragment"
                                )
                            }

                            // Logs the failure, then tells the user with a long toast on a yellow
                            // background.
                            override fun onRewardedAdFailedToShow(adError: AdError) {
                                AnalyticsLogger.logEvent(
                                    "name",
                                    "onRewardedAdFailedToShow",
                                    Firebase.analytics,
                                    "FullVersionFragment"
                                )
                                // Needs both the fragment's activity and its resources to be
                                // non-null, or the !! calls throw.
                                StyleableToast.Builder(fullVersionFragment!!.activity!!)
                                    .text(fullVersionFragment!!.getString(R.string.rewarded_ad_failed_to_show))
                                    .textColor(Color.WHITE)
                                    .font(R.font.font_diner_swanky)
                                    .textSize(16f)
                                    .length(Toast.LENGTH_LONG)
                                    .backgroundColor(fullVersionFragment!!.resources!!.getColor(R.color.google_yellow))
                                    .iconStart(R.drawable.icons8_puzzle_red_100)
                                    .show()
                            }
                        }

                        // The activity is passed to show so the ad can appear over it; the results
                        // arrive through adCallback.
                        fullVersionFragment!!.rewardedAd.show(fullVersionFragment!!.activity, adCallback)
                    }
                }
        )
    }

    // Index 0 buys the lifetime product, index 1 starts the subscription
    private class PurchaseClickListener(private val index: Int) : View.OnClickListener {

        /**
         * Only these two instances exist in this file, so the index is always 0 or 1.
         */
        companion object {
            val subscribe = PurchaseClickListener(1)
            val lifeTimeBuy = PurchaseClickListener(0)
        }

        /**
         * Index 0 buys AppConstants.PRODUCT_ID_2. Any other value throws, but neither companion
         * instance uses one.
         */
        override fun onClick(view: View?) {
            when (index) {
                1 -> PurchasesManager.subscribe()
                0 -> PurchasesManager.buyAProduct(AppConstants.PRODUCT_ID_2)
                else -> throw NullPointerException()
            }
        }
    }
}
