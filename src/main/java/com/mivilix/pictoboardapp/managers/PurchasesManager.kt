/*
 * Wraps one BillingProcessor for one-time products and subscriptions, forwards its callbacks to
 * one optional listener, and decides whether the user has the full version. init must run first,
 * because most methods assert the processor is non-null. buyAProduct and subscribe cast the stored
 * context to Activity, so for them init must receive an Activity. The full-version checks go in a
 * fixed order: subscription, then lifetime product, then reward ad.
 */
package com.mivilix.pictoboardapp.managers

import android.app.Activity
import android.content.Context
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails
import com.mivilix.pictoboardapp.constants.AppConstants
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object PurchasesManager: BillingProcessor.IBillingHandler {

    private var billingProcessor: BillingProcessor? = null
    /**
     * Held by this object for as long as the object lives.
     */
    private lateinit var context: Context

    /**
     * Only one listener is kept; setting a new one replaces the old one. When none is set, events
     * are dropped.
     */
    private var purchaseListener: PurchaseManagerEventListener? = null

    fun init(context: Context){
        this.context = context
        billingProcessor = BillingProcessor(context, "", this)
        billingProcessor!!.initialize()
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        val log = "onProductPurchased $productId TransactionDetails" + details
        purchaseListener?.onProductPurchased(productId, details)
    }

    override fun onPurchaseHistoryRestored() {
        purchaseListener?.onPurchaseHistoryRestored()
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        error?.message
        purchaseListener?.onBillingError(errorCode, error)
    }

    override fun onBillingInitialized() {
        val log = "loadOwnedPurchasesFromGoogleRes ${billingProcessor?.loadOwnedPurchasesFromGoogle()}"

        // Called when BillingProcessor was initialized and it's ready to purchase

        BillingProcessor.isIabServiceAvailable(context)
        billingProcessor!!.isOneTimePurchaseSupported()
        billingProcessor!!.isSubscriptionUpdateSupported()


        val listOwnedProducts: MutableList<String> = billingProcessor!!.listOwnedSubscriptions()

        for (item in listOwnedProducts){
        }

        val details = billingProcessor!!.getSubscriptionListingDetails("pictoboard")
        Gson().toJson(details)

        val transactionDetails = billingProcessor!!.getSubscriptionTransactionDetails("pictoboard")
        Gson().toJson(transactionDetails)

        isSubscribed("pictoboard")

        val purchaseDetails = billingProcessor!!.getPurchaseListingDetails(AppConstants.PRODUCT_ID_2)
        Gson().toJson(purchaseDetails)


    }

    fun buyAProduct(productId: String){
        // Throws ClassCastException if init was given a non-Activity context.
        billingProcessor!!.purchase(context as Activity, productId)
    }

    fun subscribe(){
        billingProcessor!!.subscribe(context as Activity, "pictoboard")
    }

    /**
     * Does nothing if init never ran.
     */
    fun destroy() {
        billingProcessor?.release()
    }

    fun isPurchased(productId: String): Boolean {
        val transactionDetails: TransactionDetails = billingProcessor!!.getPurchaseTransactionDetails(productId)
            ?: return false
        // Compares the purchase state's enum name as a string. A missing transaction gives false.
        return transactionDetails.purchaseInfo.purchaseData.purchaseState.name == "PurchasedSuccessfully"
    }

    fun isSubscribed(productId: String): Boolean {
        val transactionDetails = billingProcessor!!.getSubscriptionTransactionDetails(productId)
            ?: return false
        // Returns the autoRenewing flag, so a subscription with auto-renew turned off reads as not
        // subscribed.
        return transactionDetails.purchaseInfo.purchaseData.autoRenewing
    }

    fun setPurchaseManagerEventListener(purchaseManagerEventListener: PurchaseManagerEventListener){
        purchaseListener = purchaseManagerEventListener
    }

    /**
     * Throws if init has not run.
     */
    fun getBillingProcessor(): BillingProcessor{
        return billingProcessor!!
    }

    /**
     * The empty default bodies let an implementer override only the events it needs.
     */
    interface PurchaseManagerEventListener {
        fun onProductPurchased(productId: String, details: TransactionDetails?){}
        fun onPurchaseHistoryRestored(){}
        fun onBillingError(errorCode: Int, error: Throwable?){}
    }

    /**
     * The pattern has minute precision and a literal Z, read as UTC. Only ParseException is
     * caught, which prints the trace and returns null.
     */
    fun fromISO8601UTC(dateStr: String?): Date? {
        val tz = TimeZone.getTimeZone("UTC")
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'")
        df.timeZone = tz
        try {
            return df.parse(dateStr)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return null
    }


    enum class FullVersionPurchaseType {
        Subscription, Lifetime, RewardAdd
    }

    /**
     * The first match wins. A user with both a subscription and the lifetime product gets
     * Subscription; null means none applies.
     */
    fun getFullVersionPurchaseType(): FullVersionPurchaseType?{
        if (isSubscribed(AppConstants.SUBSCRIPTION_NAME)){
            return FullVersionPurchaseType.Subscription
        }else if(isPurchased(AppConstants.PRODUCT_ID_2)){
            return FullVersionPurchaseType.Lifetime
        } else if (FreeVersionManager.hasFullVersionByAd()){
            return FullVersionPurchaseType.RewardAdd
        }
        return null
    }

    /**
     * Same checks and order as getFullVersionPurchaseType, as a boolean.
     */
    fun hasFullVersion():Boolean{
        if (isSubscribed(AppConstants.SUBSCRIPTION_NAME)){
            return true
        }else if(isPurchased(AppConstants.PRODUCT_ID_2)){
            return true
        } else if (FreeVersionManager.hasFullVersionByAd()){
            return true
        }
        return false
    }

    /**
     * Before init, records a NullPointerException to Crashlytics and returns null instead of
     * throwing.
     */
    fun getProductDetails(productId:String): SkuDetails? {
        if (billingProcessor == null) {
            FirebaseCrashlytics.getInstance().recordException(NullPointerException("bp is null"))
            return null
        }
        return billingProcessor!!.getPurchaseListingDetails(productId)
    }

    fun getSubscriptionDetails(productId: String): SkuDetails? {
        if (billingProcessor == null) {
            FirebaseCrashlytics.getInstance().recordException(NullPointerException("bp is null"))
            return null
        }
        return billingProcessor!!.getSubscriptionListingDetails(productId)
    }
}
