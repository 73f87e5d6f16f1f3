/*
 * Shows a form for a category's name, order priority and image, and passes every user action to a
 * CategoryFormViewModel: its text watchers and click listeners are attached to the views, and its
 * LiveData observers write values back into them. The view model is created in onViewCreated and
 * given a reference to this fragment, so reset, setCategory, setOnActionListener and
 * onActivityResult fail if called before the view exists. An icon picked elsewhere arrives as an
 * EventBus event while the fragment is started. It is saved as a PNG in the cache, and its path
 * goes into the view model, whose image observer then loads it.
 */
package com.mivilix.pictoboardapp.ui.category_form

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.eventbus.IconDialogIconSelectedEvent
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.utils.StorageUtil
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CategoryFormFragment : Fragment() {
    /**
     * Reading this before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var categoryFormViewModel: CategoryFormViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category_form, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is forwarded, whatever its request code.
        categoryFormViewModel.onActivityResult.onResult(requestCode, resultCode, data)
    }

    /**
     * MAIN delivery is needed because LiveData's value setter must run on the main thread, so the
     * cache write below also runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: IconDialogIconSelectedEvent) {
        val context: Context = activity!!
        val drawable = event.icon.drawable!!
        // The drawable is always rendered at 40x40 with alpha, whatever its own size.
        val bitmap = drawable.toBitmap(40, 40, Bitmap.Config.ARGB_8888)
        val imagePath = StorageUtil.saveImageInCache(context, bitmap, Bitmap.CompressFormat.PNG)
        // This change reaches FieldObserver 1, which shows the saved image.
        categoryFormViewModel.categoryImagePath.value = imagePath
    }

    override fun onStart() {
        super.onStart()
        // Events are received only between onStart and onStop, and any posted while stopped never
        // reach this fragment.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Firebase.analytics.logEvent("onViewCreated") {
            param("name", "CategoryFormFragment")
        }

        // The view model is scoped to this fragment and can outlive a recreated view, so the
        // fragment reference is set again on each call.
        categoryFormViewModel = ViewModelProviders.of(this).get(CategoryFormViewModel::class.java)
        categoryFormViewModel.categoryFormFragment = this
        // When a whole Category is set, its name and priority fill the text fields. A non-empty
        // image path loads that file, and a null or empty one loads the placeholder drawable.
        categoryFormViewModel.category.observe(viewLifecycleOwner, Observer { category ->

            requireView().findViewById<EditText>(R.id.categoryNameTxt).setText(category.name)
            requireView().findViewById<EditText>(R.id.orderPriorityTxt).setText(category.orderPriority.toString())
            if (!category.imagePath.isNullOrEmpty()) {
                val categoryImg = requireView().findViewById<ImageView>(R.id.categoryImg)
                // Clears the background so it does not show behind the loaded image.
                categoryImg.background = null
                // Glide's disk and memory caches are skipped so an image rewritten under the same
                // path is loaded fresh.
                Glide.with(this)
                    .load(category.imagePath)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(requireView().findViewById<ImageView>(R.id.categoryImg))
            } else {
                Glide.with(this)
                    .load(R.drawable.icons8_no_image_100)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(requireView().findViewById<ImageView>(R.id.categoryImg))

            }
        })


        categoryFormViewModel.categoryName.observe(
            viewLifecycleOwner,
            FieldObserver(
                0,
                this
            )
        )
        val categoryNameTxt =
            requireView().findViewById<EditText>(R.id.categoryNameTxt)!!
        // Observers deliver values only once the view lifecycle is started, after this method
        // returns, so their setText calls also fire these watchers.
        categoryNameTxt.addTextChangedListener(categoryFormViewModel.categoryNameChanged)
        val orderPriorityTxt =
            requireView().findViewById<EditText>(R.id.orderPriorityTxt)!!
        orderPriorityTxt.addTextChangedListener(categoryFormViewModel.orderPriorityChanged)
        categoryFormViewModel.categoryImagePath.observe(
            viewLifecycleOwner,
            FieldObserver(
                1,
                this
            )
        )
        val backBtn = requireView().findViewById<ImageButton>(R.id.backBtn)
        backBtn.setOnClickListener(categoryFormViewModel.backBtnOnClick)
        val categoryImg = requireView().findViewById<ImageView>(R.id.categoryImg)
        categoryImg.setOnClickListener(categoryFormViewModel.categoryIconBtnOnClick)
        val saveBtn = requireView().findViewById<Button>(R.id.saveBtn)
        saveBtn.setOnClickListener(categoryFormViewModel.saveBtnOnClick)


        super.onViewCreated(view, savedInstanceState)
    }


    fun reset() {
        categoryFormViewModel.reset()
    }

    fun setCategory(category: Category) {
        // The category observer then fills the name, priority and image in one pass.
        categoryFormViewModel.category.value = category
    }

    fun setOnActionListener(onActionListener: CategoryFormViewModel.OnActionListener) {
        categoryFormViewModel.setOnActionListener(onActionListener)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    // field 0 updates the category name text, field 1 loads the category image
    class FieldObserver(val field: Int, val fragment: CategoryFormFragment) :
        Observer<String> {
        /**
         * A null value on field 0 leaves the name field empty. Any field code other than 0 or 1
         * throws, and this fragment only creates those two.
         */
        override fun onChanged(value: String?) {
            when (field) {
                0 -> {
                    fragment.requireView().findViewById<EditText>(R.id.categoryNameTxt).setText(value)
                }
                1 -> {
                    val view = fragment.requireView().findViewById<ImageView>(R.id.categoryImg)
                    view.background = null
                    Glide.with(fragment)
                        .load(value)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(fragment.requireView().findViewById<ImageView>(R.id.categoryImg))
                }

                else ->
                    throw NullPointerException()
            }
        }
    }
}
