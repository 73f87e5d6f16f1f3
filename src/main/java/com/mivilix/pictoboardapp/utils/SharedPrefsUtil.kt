/*
 * Stores app state in three private SharedPreferences files: a Gson-serialized Setting in
 * "settings", a Gson-serialized FreeVersion in "FreeVersion", and loose values such as pitch,
 * speech rate, speech language and the welcome flag in "others". Every value is written as a
 * string and parsed back on read, including numbers and booleans, so each reader and its writer
 * must agree on the key and the text format. Setters write with commit(), which stores the value
 * synchronously before returning. Getters open the file again on every call, so none of the nested
 * objects keeps state of its own.
 */
package com.mivilix.pictoboardapp.utils

import android.annotation.SuppressLint
import android.content.Context
import com.mivilix.pictoboardapp.managers.LocaleManager
import com.mivilix.pictoboardapp.models.Setting
import com.google.gson.Gson

object SharedPrefsUtil {

    object Settings {

        /**
         * Each enum constant's name is used as the preference key, so renaming a constant leaves
         * previously stored data unreachable.
         */
        enum class SettingsKey {
            Settings
        }

        /**
         * When nothing is stored, getString yields null and Gson returns null for a null string,
         * so callers get null rather than a default Setting.
         */
        fun getSettings(context: Context): Setting? {
            val key = SettingsKey.Settings
            val sharedPrefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            val json = sharedPrefs.getString(SettingsKey.Settings.name,null)
            return Gson().fromJson(json, Setting::class.java)
        }

        /**
         * Overwrites the whole stored Setting. Gson serializes a null Setting as the text null,
         * which getSettings decodes back to null.
         */
        fun setSettings(context: Context, setting: Setting?){
            val key = SettingsKey.Settings
            val sharedPrefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            val editor = sharedPrefs.edit()
            val json = Gson().toJson(setting)
            editor.putString(SettingsKey.Settings.name, json)
            editor.commit()
        }
    }

    object Others {

        enum class OthersKey {
            LastPitch,
            LastSpeechRate,
            LastSpeechLanguage,
            ShouldShowWelcome
        }


        /**
         * Returns 1f when the key is missing or holds the text "null". Otherwise it parses the
         * stored string, so "1.5" becomes 1.5f, and a non-numeric value throws
         * NumberFormatException.
         */
        fun getLastPitch(context: Context): Float {
            val key = OthersKey.LastPitch
            val sharedPrefs = context.getSharedPreferences("others", Context.MODE_PRIVATE)
            val pitch = sharedPrefs.getString(OthersKey.LastPitch.name,null)
            if (pitch == null){
                return 1f
            } else {
                if (pitch == "null") return 1f
                return pitch.toFloat()
            }
        }

        /**
         * A null pitch returns early and keeps the previous value. Otherwise the float's toString
         * form is stored, which getLastPitch parses back.
         */
        fun setLastPicth(context: Context, pitch: Float?){
            if (pitch == null) return
            val key = OthersKey.LastPitch
            val sharedPrefs = context.getSharedPreferences("others", Context.MODE_PRIVATE)
            val editor = sharedPrefs.edit()
            editor.putString(key.name, pitch.toString())
            editor.commit()
        }

        /**
         * Uses the same 1f fallback and string parsing as getLastPitch.
         */
        fun getLastSpeechRate(context: Context): Float {
            val key = OthersKey.LastSpeechRate
            val sharedPrefs = context.getSharedPreferences("others", Context.MODE_PRIVATE)
            val speechRate = sharedPrefs.getString(OthersKey.LastSpeechRate.name,null)
            if (speechRate == null){
                return 1f
            } else {
                if (speechRate == "null") return 1f
                return speechRate.toFloat()
            }
        }

        fun setLastSpeechRate(context: Context, speechRate: Float?){
            if (speechRate == null) return
            val key = OthersKey.LastSpeechRate
            val sharedPrefs = context.getSharedPreferences("others", Context.MODE_PRIVATE)
            val editor = sharedPrefs.edit()
            editor.putString(key.name, speechRate.toString())
            editor.commit()
        }

        /**
         * When no locale is stored, returns LocaleManager's device locale without saving it.
         */
        fun getLastSpeechLanguage(context: Context): String {
            val key = OthersKey.LastSpeechLanguage
            val sharedPrefs = context.getSharedPreferences("others", Context.MODE_PRIVATE)
            var localeStr = sharedPrefs.getString(key.name,null)
            if (localeStr != null) return localeStr
            localeStr = LocaleManager.getCurrentDeviceLocale(context)
            return localeStr
        }

        /**
         * SharedPreferences treats a null string as removing the key, so passing null makes the
         * next read fall back to the device locale.
         */
        fun setLastSpeechLanguage(context: Context, localeStr: String?){
            val key = OthersKey.LastSpeechLanguage
            val sharedPrefs = context.getSharedPreferences("others", Context.MODE_PRIVATE)
            val editor = sharedPrefs.edit()
            editor.putString(key.name, localeStr)
            editor.commit()
        }

        /**
         * A missing key defaults to "true". toBoolean is true only for text equal to true,
         * ignoring case, so any other stored string reads as false.
         */
        fun getShouldShowWelcomeDialog(context: Context): Boolean{
            val key = OthersKey.ShouldShowWelcome
            val sharedPrefs = context.getSharedPreferences("others", Context.MODE_PRIVATE)
            val shouldShow = sharedPrefs.getString(key.name,"true")
            return shouldShow!!.toBoolean()
        }

        @SuppressLint("ApplySharedPref")
        fun setShouldShoeWelcomeDialog(context: Context, shouldShowWelcomeDialog: Boolean){
            val key = OthersKey.ShouldShowWelcome
            val sharedPrefs = context.getSharedPreferences("others", Context.MODE_PRIVATE)
            val editor = sharedPrefs.edit()
            editor.putString(key.name, shouldShowWelcomeDialog.toString())
            editor.commit()
        }
    }

    object FreeVersion {

        enum class FreeVersionKey {
            FreeVersion
        }

        /**
         * Uses the same JSON round trip as Settings.getSettings, but in its own preference file,
         * and returns null when nothing is stored.
         */
        fun getFreeVersion(context: Context): com.mivilix.pictoboardapp.models.FreeVersion? {
            val key = FreeVersionKey.FreeVersion
            val sharedPrefs = context.getSharedPreferences("FreeVersion", Context.MODE_PRIVATE)
            val json = sharedPrefs.getString(FreeVersionKey.FreeVersion.name,null)
            return Gson().fromJson(json, com.mivilix.pictoboardapp.models.FreeVersion::class.java)
        }

        fun setFreeVersion(context: Context, freeVersion: com.mivilix.pictoboardapp.models.FreeVersion?){
            val key = FreeVersionKey.FreeVersion
            val sharedPrefs = context.getSharedPreferences("FreeVersion", Context.MODE_PRIVATE)
            val editor = sharedPrefs.edit()
            val json = Gson().toJson(freeVersion)
            editor.putString(FreeVersionKey.FreeVersion.name, json)
            editor.commit()
        }
    }
}
