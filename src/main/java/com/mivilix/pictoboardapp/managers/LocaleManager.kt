/*
 * Builds the list of locales the device's text-to-speech engine can speak and answers lookups
 * against it by index or by locale string. init creates the engine, and the engine later calls
 * initListener, which fills the list once. Until then the list is null, so lookups return null,
 * fall back to the device locale, or throw on the non-null assertion. The list is sorted by
 * display language, and the spinner is filled in the same order, so a spinner position is also an
 * index into the list.
 */
package com.mivilix.pictoboardapp.managers

import android.content.Context
import android.os.Build
import android.speech.tts.TextToSpeech
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale

object LocaleManager {

    /**
     * Assigned by init and read inside the listener, so init must run before the engine reports
     * back.
     */
    private lateinit var tts: TextToSpeech
    private var languages: ArrayList<Locale>? = null

    /**
     * Keeps a second successful onInit from rebuilding the list.
     */
    private var didSetSpeechLanguages = false

    private var initListener = object : TextToSpeech.OnInitListener {
        // On ERROR the list stays null; any other status builds it, at most once.
        override fun onInit(status: Int) {
            if (status == TextToSpeech.ERROR) {
            } else {
                if(!didSetSpeechLanguages){
                    setLanguages(tts)
                    didSetSpeechLanguages = true
                }
            }
        }
    }

    fun init(context: Context){
        tts = TextToSpeech(context, initListener)
    }

    private fun setLanguages(speech: TextToSpeech) {
        languages = arrayListOf()
        // On API 21 and up, the engine's own language set is used. If that call throws, the error
        // is recorded and all JVM locales are used instead. A null set is only logged, and the
        // loop below still runs.
        val languageSet: Set<Locale>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                speech.availableLanguages
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Locale.getAvailableLocales().toSet()
            }
        } else {
            Locale.getAvailableLocales().toSet()
        }

        if (languageSet == null) {
            FirebaseCrashlytics.getInstance().log("No available locales")
        } else {
            for (locale in languageSet) {
                languages!!.add(locale)
            }
        }

        // We iterate through all locales in the device to check if they are supported and add them
        // to our list of locales manually.
        for (locale in Locale.getAvailableLocales()) {
            try {
                val res: Int = speech.isLanguageAvailable(locale)
                var supported = false
                val hasVariant = locale.variant != null && locale.variant.length > 0
                val hasCountry = locale.country != null && locale.country.length > 0
                // A locale is accepted only when the result matches how specific the locale is.
                // For example, en_US answered with LANG_AVAILABLE is rejected, while en answered
                // with LANG_AVAILABLE is accepted. Any locale answered with
                // LANG_COUNTRY_VAR_AVAILABLE is accepted.
                if ((!hasVariant && !hasCountry && res == TextToSpeech.LANG_AVAILABLE) ||
                    (!hasVariant && hasCountry && res == TextToSpeech.LANG_COUNTRY_AVAILABLE) ||
                    res == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE
                ) {
                    supported = true
                }

                val log =
                    "TextToSpeech Engine isLanguageAvailable " + locale + " (supported=" + supported +
                            ",res=" + res + ", country=" + locale.country  + ", variant=" + locale.variant + ")"
                if (true == supported) {
                    languages!!.add(locale)
                }
            } catch (e: java.lang.Exception) {
                val log = "Error checking if language is available for TTS (locale=" + locale + "): " +
                        e.javaClass.simpleName + "-" + e.message
            }
        }

        // Convert to a set to drop duplicate entries, then sort by getDisplayLanguage()
        // (note getDisplayLanguage() != getLanguage()).
        val uniqueLanguages = HashSet<Locale>()
        // The HashSet loses the insertion order. Sorting afterwards restores a defined order, but
        // locales sharing a display language, such as two English variants, keep no fixed order
        // relative to each other.
        uniqueLanguages.addAll(languages!!.toList())
        languages!!.clear()
        languages!!.addAll(uniqueLanguages)
        val sorted: List<Locale> = languages!!.sortedBy { it.displayLanguage }
        // This replaces the list object, so a list handed out earlier by getLocales keeps its old
        // contents.
        languages = ArrayList(sorted )
    }

    /**
     * Matches Locale.toString ignoring case, so "EN_us" finds en_US. Returns the first match, or
     * null when the list is not built or nothing matches.
     */
    fun getIndexBy(localeStr: String?): Int? {
        val languagesCopy = languages ?: return null
        for (i in languagesCopy.indices) {
            if (languagesCopy[i].toString().equals(localeStr, true)) {
                return i
            }
        }
        return null
    }

    /**
     * Unlike getIndexBy, the match here is case-sensitive.
     */
    fun getLocaleFrom(localeStr: String?): Locale? {
        val languagesCopy = languages ?: return null
        for (locale in languagesCopy) {
            if (locale.toString() == localeStr) {
                return locale
            }
        }
        return null
    }

    /**
     * On API 24 and up, takes the first entry of the configuration's locale list; older versions
     * have only a single locale.
     */
    fun getLocaleFromCurrentDevice(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration!!.locales[0]
        } else {
            context.resources.configuration!!.locale
        }
    }

    /**
     * Falls back to the device locale when the list is null or empty. Otherwise the index must be
     * in range, or an IndexOutOfBoundsException is thrown.
     */
    fun getLocaleFromIdx(context: Context, index: Int): Locale {
        val languagesCopy = languages

        if(languagesCopy.isNullOrEmpty()){
            return getLocaleFromCurrentDevice(context)
        }

        return languagesCopy[index]
    }

    /**
     * Requires the list to be built, and the index to be in range.
     */
    fun getLocaleStrFromIndx(index: Int): String {
        return languages!![index].toString()
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getLocales(): ArrayList<Locale>? {
        return languages
    }

    /**
     * Returns names in list order, so positions line up with getLocaleFromIdx. Requires the list
     * to be built.
     */
    fun getLocalesDisplayLanguageList(): List<String> {
        val displayLanguages = arrayListOf<String>()
        for (locale in languages!!) {
            displayLanguages.add(locale.displayLanguage)
        }
        return displayLanguages
    }

    /**
     * Same choice as getLocaleFromCurrentDevice, returned as a string such as "en_US".
     */
    fun getCurrentDeviceLocale(context: Context): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration!!.locales[0]!!.toString()
        } else {
            context.resources.configuration!!.locale!!.toString()
        }
    }

    fun fillSpinnerWithLocales(context: Context, spinner: Spinner) {
        // Before the speech engine has answered there are no languages yet, and the list is empty.
        val items = getLocales()
        val displayLanguagesList = arrayListOf<String>()
        for (locale in items.orEmpty()) {
            // Labels look like "English-(en_US)". A spinner position maps back through
            // getLocaleFromIdx.
            displayLanguagesList.add(locale.displayLanguage+"-(${locale.toString()})")
        }

        ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            displayLanguagesList
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
        }

    }


}
