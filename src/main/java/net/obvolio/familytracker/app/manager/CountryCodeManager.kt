/*
 * Works out a two-letter country code for the device and turns it into feature and unit decisions.
 * Lookups fall back in order: the signed-in user's last known location, then the SIM or network
 * country, then the app's locale. The yes/no checks read remote config flags first. Only if a flag
 * is false do they compare the SIM-derived code against fixed lists. Weight and height units
 * follow a remote flag alone, while the glucose unit follows the locale.
 */
package net.obvolio.familytracker.app.manager

import android.content.Context
import android.telephony.TelephonyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.BloodGlucoseUnit
import net.obvolio.familytracker.app.enums.HeightUnit
import net.obvolio.familytracker.app.enums.WeightUnit
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getCountryCode
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.LanguageManager
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Suppress("LocalVariableName")
object CountryCodeManager {

    private val USACountryCode = "us"
    /**
     * Membership checks here use exact string equality, so a code matches only if it is the same
     * lowercase two-letter value.
     */
    private val phoneNumberAuthAllowedCountry = listOf("de", "us", "gp", "ca", "kr")
    private val GDPRCountryListCode = listOf(
        "de",
        "es",
        "fr",
        "at",
        "be",
        "bg",
        "hr",
        "cy",
        "cz",
        "dk",
        "ee",
        "fi",
        "gr",
        "hu",
        "ie",
        "it",
        "lv",
        "lt",
        "lu",
        "mt",
        "nl",
        "pl",
        "pt",
        "ro",
        "sk",
        "si",
        "se",
        "ch",
        "gb"
    )

    /**
     * List of countries using mmol/L for blood glucose
     */
    private val countriesUsingMMOLL =
        listOf(
            "ca", // Canada
            "gb", // United Kingdom
            "au", // Australia
            "nz", // New Zealand
            "it", // Italy
            "es", // Spain
            "se", // Sweden
            "nl", // Netherlands
            "dk", // Denmark
            "fi", // Finland
            "be", // Belgium
            "no", // Norway
            "ch", // Switzerland
            "pt", // Portugal
            "at", // Austria
            "ie", // Ireland
            "gr", // Greece
            "pl", // Poland
            "lu", // Luxembourg
            "cz", // Czech Republic
            "sk", // Slovakia
            "hu", // Hungary
            "ro", // Romania
            "bg", // Bulgaria
            "hr", // Croatia
            "si", // Slovenia
            "ee", // Estonia
            "lv", // Latvia
            "lt", // Lithuania
            "cy", // Cyprus
            "za", // South Africa
            "th", // Thailand
            "sg", // Singapore
            "cn", // China
            "hk", // Hong Kong
            "is", // Iceland
            "jm", // Jamaica
            "kz", // Kazakhstan
            "my", // Malaysia
            "mt", // Malta
            "ru", // Russia
        )

    // Resolved on the app scope; falls back from last known location to SIM card to locale.
    suspend fun getDeviceCountryCode() = suspendCoroutine<String?> { continuation ->
        app.launch(Dispatchers.Default) {
            // Without both a signed-in user and a current circle there is no location state to
            // read, so the lookup starts at the SIM step.
            if (currentUser == null || currentCircle == null) {
                val countryCodeFromSIMCard = getCountryCodeFromSIMCard()
                if (countryCodeFromSIMCard.isNotNullNorEmpty()) {
                    // Every branch resumes the continuation once and then returns. Resuming a
                    // second time would throw, so each return is needed.
                    continuation.resume(countryCodeFromSIMCard)
                    return@launch
                }
                val countryCodeFromDeviceLocale = getCountryCodeFromLocale()
                continuation.resume(countryCodeFromDeviceLocale)
                return@launch
            } else {
                val currentUserCircleState =
                    currentUser!!.getUserStateImmediately(currentCircle!!)

                // Null when no user state is held or it has no last known location. Either case
                // falls through to the SIM step.
                val deviceCountryCode = currentUserCircleState?.lastKnownLocation?.getCountryCode()

                if (deviceCountryCode.isNotNullNorEmpty()) {
                    continuation.resume(deviceCountryCode)
                    return@launch
                }
                val countryCodeFromSIMCard = getCountryCodeFromSIMCard()
                if (countryCodeFromSIMCard.isNotNullNorEmpty()) {
                    continuation.resume(countryCodeFromSIMCard)
                    return@launch
                }
                val countryCodeFromDeviceLocale = getCountryCodeFromLocale()
                // The locale result is passed on unchecked, since there is no further source to
                // try.
                continuation.resume(countryCodeFromDeviceLocale)
            }
        }
    }

    fun getCountryCodeFromLocale() =
        try {
            // Logs the full locale list for debugging only and has no effect on the result.
            Logger.debug(
                "DDDDD",
                app.resources.configuration.getLocales().toString()
            )
            // This reads the primary configured locale. If the list is empty, the index
            // error is caught below and the default locale's country is used instead.
            app.resources.configuration
                .locales[0].country.lowercase()
        } catch (e: Exception) {
            Logger.error(e)
            Locale.getDefault().country.lowercase()
        }

    /**
     * A null stored age, or an age of 13 or below, skips the telephony lookup and returns the
     * locale code instead.
     */
    fun getCountryCodeFromSIMCard(): String =
        Preferences.userAge?.let { age ->
            if (age <= 13) return@let getCountryCodeFromLocale()
            val telephonyManager: TelephonyManager =
                app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.simCountryIso?.let {
                // Because let is inline, this return exits getCountryCodeFromSIMCard itself. A
                // value is accepted only if it has exactly two characters, and it is returned
                // without lowercasing. For example, an empty SIM value with a network value of
                // "fr" yields "fr".
                if (it.length == 2) {
                    return it
                }
            }
            telephonyManager.networkCountryIso?.let {
                if (it.length == 2) {
                    return it
                }
            }
            // Reached when neither telephony value has exactly two characters.
            getCountryCodeFromLocale()
        } ?: getCountryCodeFromLocale()


    fun isGDPRCountry(): Boolean {
        // A true remote flag decides the answer without any SIM lookup. Otherwise the SIM-derived
        // code must appear in the list above.
        if (RemoteConfigManager.isGDPRCountry) return true
        val simCountryCode = getCountryCodeFromSIMCard()
        return GDPRCountryListCode.contains(simCountryCode) || RemoteConfigManager.isGDPRCountry
    }

    fun isUSACountry(): Boolean {
        try {
            if (RemoteConfigManager.isUSCountry) return true
            val country = getCountryCodeFromSIMCard()
            // Any one of three conditions gives true: a blank code, an exact match with the code
            // above, or an English app locale as reported by LanguageManager. For example, a code
            // of "fr" with an English locale still returns true.
            return country.isBlank() || country == USACountryCode ||
                    LanguageManager.isEnLocale()
        } catch (e: Exception) {
            Logger.error(e)
            // Failures answer true here, while the phone-auth check below answers false on
            // failure.
            return true
        }
    }

    fun isPhoneNumberAuthAllowedCountry(): Boolean {

        return try {
            if (RemoteConfigManager.isPhoneNumberAuthAllowedCountry) return true
            val simCountryCode = getCountryCodeFromSIMCard()
            // For example, a SIM code of "ca" returns true, while "fr" returns false unless the
            // remote flag is set.
            return phoneNumberAuthAllowedCountry.contains(simCountryCode)
        } catch (e: Exception) {
            Logger.error(e)
            return false
        }
    }

    /**
     * Both units depend only on the remote imperial flag, never on any country code.
     */
    fun getWeightUnit(): WeightUnit = if (RemoteConfigManager.isImperialUnit) WeightUnit.POUND else WeightUnit.KG
    fun getHeightUnit(): HeightUnit = if (RemoteConfigManager.isImperialUnit) HeightUnit.FEET_INCHES else HeightUnit.CM
    
    fun getBloodGlucoseUnit(): BloodGlucoseUnit {
        return try {
            // Uses the locale code, not the SIM code. A locale region of GB becomes "gb" and gives
            // mmol/L whatever the SIM says, while an unlisted code such as "us" gives mg/dL.
            val countryCode = getCountryCodeFromLocale()
            if (countriesUsingMMOLL.contains(countryCode)) {
                BloodGlucoseUnit.MILLIMOLES_PER_LITER
            } else {
                BloodGlucoseUnit.MILLIGRAMS_PER_DECILITER
            }
        } catch (e: Exception) {
            Logger.error(e)
            BloodGlucoseUnit.MILLIGRAMS_PER_DECILITER
        }
    }
}
