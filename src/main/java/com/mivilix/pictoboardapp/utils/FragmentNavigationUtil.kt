/*
 * Opens app screens by swapping fragments into the navigation host container, with slide
 * animations and a back-stack entry, through one private transaction helper. The validating opener
 * chains two callbacks: a password check must pass, then the pictogram's categories are loaded and
 * attached. For a copy its id is also cleared. Only then does the form open and the caller's
 * listener run.
 */
package com.mivilix.pictoboardapp.utils

import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.managers.SettingManager
import com.mivilix.pictoboardapp.models.Category
import com.mivilix.pictoboardapp.models.Pictogram
import com.mivilix.pictoboardapp.room.controllers.PictogramRoomController
import com.mivilix.pictoboardapp.ui.full_version.FullVersionFragment
import com.mivilix.pictoboardapp.ui.pictogram_form.PictogramFormFragment
import com.muddzdev.styleabletoast.StyleableToast

class FragmentNavigationUtil {

    /**
     * Lets a caller act once the validated form has been opened; it is not called when the
     * password check fails.
     */
    interface OnOpenValidatingPictogramFormFRListener {
        fun open()
    }

    companion object {
        /**
         * A null fragment throws at the replace call; the back button is shown before the
         * transaction is built.
         */
        @JvmStatic
        private fun addFragment(activity: FragmentActivity, fragment: Fragment?, tag: String) {
            DrawerManager.showBackButton()
            val ft = activity.supportFragmentManager.beginTransaction()
            // The last two animations run when the entry is popped, so going back slides the other
            // way.
            ft.setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right)
            ft.addToBackStack(tag)
            ft.replace(R.id.nav_host_fragment, fragment!!, tag)
            // Commits even after the activity has saved its state instead of throwing; the change
            // can then be lost on restore.
            ft.commitAllowingStateLoss()
        }

        @JvmStatic
        fun openFullVersionFR(fragmentActivity: FragmentActivity) {
            addFragment(fragmentActivity, FullVersionFragment(), PictogramFormFragment::class.java.simpleName)
        }

        @JvmStatic
        fun openPictogramFormFR(fragmentActivity: FragmentActivity, pictogram: Pictogram?) {

            val fragment = PictogramFormFragment()
            val bundle = Bundle()
            // With no pictogram the bundle stays empty and the form gets no "pictogram" argument.
            pictogram?.let {
                bundle.putSerializable("pictogram", it)
            }
            fragment.arguments = bundle

            addFragment(fragmentActivity, fragment, PictogramFormFragment::class.java.simpleName)
        }

        @JvmStatic
        fun openValidatingPictogramFormFR(activity: FragmentActivity, pictogram: Pictogram, isCopy: Boolean, onOpenValidatingPictogramFormFRListener: OnOpenValidatingPictogramFormFRListener?) {
            SettingManager.askForPasswordIfNeeded(activity, object : SettingManager.OnEnterPassword {
                override fun passwordResult(result: Boolean) {
                    if (!result) return

                    // The pictogram passed in is changed in place: its categories are replaced
                    // and, for a copy, its id is cleared.
                    PictogramRoomController.getPictogamCategories(pictogram.pictogramUId!!, object : PictogramRoomController.GetPictogramCategoriesCallBack {
                        override fun categories(categories: List<Category>) {
                            pictogram.categories = ArrayList(categories)
                            if (isCopy) {
                                StyleableToast.Builder(activity)
                                        .text(activity.getString(R.string.copy_pictogram))
                                        .textColor(Color.WHITE)
                                        .font(R.font.font_diner_swanky)
                                        .textSize(16f)
                                        .length(Toast.LENGTH_LONG)
                                        .backgroundColor(activity.resources.getColor(R.color.google_blue))
                                        .iconStart(R.drawable.icons8_puzzle_red_100)
                                        .show()
                                // a copy is saved as a new pictogram
                                pictogram.pictogramUId = null
                            }
                            openPictogramFormFR(activity, pictogram)
                            // The listener runs after the form transaction has been committed.
                            onOpenValidatingPictogramFormFRListener?.open()
                        }
                    })

                }
            })

        }
    }
}
