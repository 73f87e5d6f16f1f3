/*
 * Shows a category list and a category form as the two sides of an EasyFlipView, each backed by a
 * fragment found through the host AppCompatActivity. Selecting a category passes it up to
 * OnCategorySelectedListener. The edit and add buttons load a category into the form and flip to
 * it. Saving reloads the list, resets the form and flips back, and back only flips. The same
 * flipTheView call is used in both directions, so the sides stay correct only if each opening of
 * the form is followed by one save or back. The close button reports to OnBackBtnListener.
 */
package com.mivilix.pictoboardapp.ui.custom_views

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.ui.category_form.CategoryFormFragment
import com.mivilix.pictoboardapp.ui.category_form.CategoryFormViewModel
import com.mivilix.pictoboardapp.ui.category_list.CategoryListFragment
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.wajahatkarim3.easyflipview.EasyFlipView

class SelectCategoryView : RelativeLayout {

    private var onCategorySelectedListener: OnCategorySelectedListener? = null
    private var onBackBtnListener: OnBackBtnListener? = null


    private var activity: AppCompatActivity? = null
    private var categoryListFragment: CategoryListFragment? = null
    private var categoryFormFragment: CategoryFormFragment? = null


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

        Firebase.analytics.logEvent("init") { param("name", "SelectCategoryView") }

        // The cast throws for any context that is not an AppCompatActivity.
        activity = this.context as AppCompatActivity

        View.inflate(context, R.layout.view_select_category_view, this)

        // The non-null cast throws if the fragment is missing, so both fragment fields are
        // non-null once construction succeeds.
        categoryListFragment =
            activity!!.supportFragmentManager.findFragmentById(R.id.categoryListFragment) as CategoryListFragment
        // The anonymous object reads onCategorySelectedListener when it fires, not when it is
        // registered, so the outer listener may be set after construction.
        categoryListFragment?.setOnCategorySelectedListener(object : CategoryListFragment.OnCategorySelectedListener {
            override fun onCategorySelected(category: Category) {
                onCategorySelectedListener?.onCategorySelected(category)
            }
        })
        categoryListFragment?.setOnCategoryEditBtnListener(object: CategoryListFragment.OnCategoryEditBtnListener {
            override fun clicked(category: Category) {
                // categoryFormFragment is still null while this object is created, but the field
                // is assigned further down before any click can arrive.
                categoryFormFragment?.setCategory(category)
                findViewById<EasyFlipView>(R.id.flipAddCategory).flipTheView(true)
            }

        })
        // Kind 0 starts a new category.
        findViewById<Button>(R.id.addNewCategoryBtn).setOnClickListener(ButtonClickListener(0, this))

        categoryFormFragment =
            activity!!.supportFragmentManager.findFragmentById(R.id.categoryFormFragment) as CategoryFormFragment
        categoryFormFragment?.setOnActionListener(object : CategoryFormViewModel.OnActionListener {
            override fun onSave(category: Category) {
                // The list is reloaded before the form is reset, so the saved entry shows up when
                // the card flips back.
                categoryListFragment?.reload()
                categoryFormFragment?.reset()
                findViewById<EasyFlipView>(R.id.flipAddCategory).flipTheView(true)
            }

            override fun onBack() {
                findViewById<EasyFlipView>(R.id.flipAddCategory).flipTheView(true)
            }

        })

        // Kind 1, like any kind other than 0, is handled as close.
        findViewById<ImageButton>(R.id.closeBtn).setOnClickListener(ButtonClickListener(1, this))


    }


    /**
     * owner is cast on every click and must be this SelectCategoryView. Only kind 0 is treated
     * specially; every other value calls the back listener.
     */
    private class ButtonClickListener(val kind: Int, val owner: Any) : View.OnClickListener {
        override fun onClick(view: View?) {
            if(kind == 0) {
                (owner as SelectCategoryView).categoryFormFragment?.setCategory(Category())
                // owner is already smart-cast by the line above.
                owner.findViewById<EasyFlipView>(R.id.flipAddCategory).flipTheView(true)
            } else {
                (owner as SelectCategoryView).onBackBtnListener?.clicked()
            }

        }
    }



    /**
     * Both fragments are removed in separate transactions when the view leaves the window; the !!
     * throws if either lookup failed. Detach can come after the activity saved its state or was
     * destroyed, hence allowing state loss.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        activity!!.supportFragmentManager.run {
            beginTransaction().remove(categoryListFragment!!).commitAllowingStateLoss()
        }

        activity!!.supportFragmentManager.run {
            beginTransaction().remove(categoryFormFragment!!).commitAllowingStateLoss()
        }

    }

    /**
     * A single listener is stored, and each call replaces it. Until one is set, close clicks are
     * ignored.
     */
    fun setOnBackBtnListener(onBackBtnListener: OnBackBtnListener) {
        this.onBackBtnListener = onBackBtnListener
    }

    /**
     * Selections made before this is called are dropped, because the forwarding object finds the
     * field null.
     */
    fun setOnCategorySelectedListener(onCategorySelectedListener: OnCategorySelectedListener) {
        this.onCategorySelectedListener = onCategorySelectedListener
    }

    interface OnCategorySelectedListener {

        fun onCategorySelected(category: Category)
    }


    interface  OnBackBtnListener{

        fun clicked()
    }
}
