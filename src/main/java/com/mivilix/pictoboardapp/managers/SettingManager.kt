/*
 * Keeps one in-memory Setting, loaded from SharedPrefsUtil in init and written back after each
 * change. init must run first: setting is lateinit, and saveSettings, save and getStorageType
 * dereference the stored context with !!. askForPasswordIfNeeded guards actions behind a numeric
 * PIN dialog when the setting requires one, and reports the outcome through OnEnterPassword.
 * getStorageType reads preferences again instead of using the cached copy.
 */
package com.mivilix.pictoboardapp.managers

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.widget.Toast
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.MaterialDialog
import com.mivilix.pictoboardapp.R
import com.mivilix.pictoboardapp.models.Setting
import com.mivilix.pictoboardapp.utils.SharedPrefsUtil
import com.muddzdev.styleabletoast.StyleableToast

object SettingManager {

    fun init(context: Context) {
        SettingManager.context = context

        // On first launch nothing is stored yet, so a default Setting() is written first, which
        // lets the following read pass its !!.
        if (SharedPrefsUtil.Settings.getSettings(SettingManager.context!!) == null)
            saveSettings(Setting())

        setting = SharedPrefsUtil.Settings.getSettings(SettingManager.context!!)!!
    }


    interface OnEnterPassword{
        fun passwordResult(result:Boolean)
    }


    fun askForPasswordIfNeeded(context: Context,onEnterPassword: OnEnterPassword){

        // Without the password option the callback gets true at once and no dialog is shown.
        if(setting.usePasswordToAddOrEditPics){

            var password = ""

            MaterialDialog(context)
                .title(R.string.enter_a_password_title)
                .input(
                    hint = context.getString(R.string.password),
                    maxLength = 4,
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD,
                    waitForPositiveButton = false,
                    allowEmpty = false
                ) { dialog, text ->
                    password = text.toString()

                    // Because waitForPositiveButton is false, this callback runs on every edit;
                    // password keeps the latest text for the OK handler below.
                    val inputField = dialog.getInputField()
                    val isValid = text.length <= 4
                    inputField?.error =
                        if (isValid) null else context.getString(R.string.must_contain_4_digits)
                    dialog.setActionButtonEnabled(WhichButton.POSITIVE, isValid)
                    // A matching entry closes the dialog and reports true as soon as it is typed,
                    // so OK is reached only with a mismatched entry.
                    if(isThisPasswordRight(text.toString())){
                        dialog.cancel()
                        onEnterPassword.passwordResult(true)
                    }

                }
                .positiveButton(R.string.ok) {
                    // A wrong PIN shows a red toast and reports false to the caller.
                    if(!isThisPasswordRight(password)){

                        StyleableToast.Builder(context)
                            .text (context.getString(R.string.wrong_password))
                            .textColor(Color.WHITE)
                            .font (R.font.font_diner_swanky)
                            .textSize(16f)
                            .length (Toast.LENGTH_LONG)
                            .backgroundColor(context.resources.getColor(R.color.google_red))
                            .iconStart(R.drawable.icons8_puzzle_100)
                            .show()

                        onEnterPassword.passwordResult(false)
                    }

                }
                .cancelable(true).show()


        }

        else{
            onEnterPassword.passwordResult(true)
        }

    }



    fun saveSettings(setting: Setting) {
        SharedPrefsUtil.Settings.setSettings(context!!,setting)
    }

    fun isThisPasswordRight(password:String): Boolean {
        // Plain string equality against the stored password; if that is null, no String input
        // matches.
        return password == setting.password
    }

    /**
     * Each null argument keeps the current value, so setUserExperience(true, null, null) changes
     * only animationOnSelectPic; the whole setting is then saved.
     */
    fun setUserExperience(animationOnSelectPic:Boolean?,animationAtPictogram:Boolean?,animationAtClick:Boolean?){


        setting.animationOnSelectPic = animationOnSelectPic ?: setting.animationOnSelectPic

        setting.animationAtPictogramOpened = animationAtPictogram ?: setting.animationAtPictogramOpened

        setting.animationAtClickOnOpenedPic = animationAtClick ?: setting.animationAtClickOnOpenedPic


        saveSettings(setting)

    }

    /**
     * The flag and password are stored together as given, null password included, and persisted
     * immediately.
     */
    fun setUsePasswordToEditOrAddPics(usePassword:Boolean,password:String?){

        setting.usePasswordToAddOrEditPics = usePassword
        setting.password = password

        saveSettings(setting)

    }


    /**
     * Reads from preferences rather than the cached setting, so it reflects the last save, and
     * throws if storageType is null.
     */
    fun getStorageType() : Setting.StorageType {
        return SharedPrefsUtil.Settings.getSettings(context!!)!!.storageType!!
    }


    /**
     * Persists the cached setting; call it after changing setting fields directly.
     */
    fun save(){
        SharedPrefsUtil.Settings.setSettings(context!!,setting)
    }



    //region Vars

    lateinit var setting: Setting

    /**
     * Set by init and null before it.
     */
    var context : Context? = null

    //endregion

}
