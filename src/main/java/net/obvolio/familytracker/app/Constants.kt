/*
 * Gathers app-wide constants: voice file names, time spans built up from one second, premium and
 * free feature limits, and platform name strings.
 */
package net.obvolio.familytracker.app

import java.util.Date

object Constants {

  /**
   * The %d takes an integer, so formatting with 3 gives voiceMessage_3.wav.
   */
  const val staticVoiceFileName = "voiceMessage_%d.wav"
  const val tempVoiceFileName = "voiceMessage.wav"

  const val REQUEST_NEW_FEATURE_EMAIL = "feature.suggestion@mail.example"
  const val APP_DOWNLOAD_LINK = "https://app-links.example/download"

  const val oneSecondInMillis = 1000L
  const val oneMinuteInSeconds = 60
  /**
   * 1000 * 60 = 60,000 ms; the hour, day and month values chain from this.
   */
  const val oneMinuteInMillis = oneSecondInMillis * oneMinuteInSeconds
  const val oneHourInMillis = oneMinuteInMillis * 60
  /**
   * Counted in seconds, not millis: 60 * 60 * 24 = 86,400.
   */
  const val oneDayInSecond = oneMinuteInSeconds * 60 * 24
  const val oneDayInMillis = oneHourInMillis * 24
  /**
   * A month is taken as 30 days: 86,400,000 * 30 = 2,592,000,000 ms, which fits only because the
   * chain is Long.
   */
  const val oneMonthInMillis = oneDayInMillis * 30

  const val TICKET = "ticket"
  const val IS_REWARDED = "isRewarded"
  const val INTENT_FROM_SPLASH_TYPE = "intentFromSplashType"

  const val MAXIMUM_ALERT_DURATION = 30 * 60 * 1000 // 30 Minutes
  const val FCM_EXPIRED_DAYS = 30
  const val METERS_IN_KM = 1000
  const val METERS_IN_MILE = 1609
  const val maxVoiceMessageTime = 6L // secs
  const val NEARBY_PLACES_MAXIMUM_DISTANCE = 500
  const val INTERACTIVE_MESSAGE_MAX_ANIMATION_DURATION = 2000 // ms
  const val MAX_NUM_OF_CIRCLES = 100
  const val EMERGENCY_CONTACTS_NUMBERS_LIMIT = 3

  /**
   * 10 * 60,000 = 600,000 ms.
   */
  const val MAX_IDL_TIME_FOR_CURRENT_USER_MILLIS = 10 * oneMinuteInMillis

  val DISABLE_EXTERNAL_ALERT_DATE = Date(1688198123000) // 2023-07-01

  const val MAX_HISTORY_DAYS_PREMIUM = 60
  const val MAX_NUM_OF_PLACES_PREMIUM = 100
  const val MAX_NUM_OF_ALERTS_PREMIUM = 10
  const val TOP_SPEED_MILES = 75
  const val TOP_SPEED_KILOMETERS = 120

  const val MAX_NUM_OF_PLACES_FREE = 2
  const val MAX_HISTORY_DAYS_FREE = 2
  const val MAX_NUM_OF_ALERTS_FREE = 0

  const val MAX_TEXT_LENGTH = 500
  const val ANDROID = "Android"
  const val XIAOMI = "XIAOMI"
  const val HUAWEI = "HUAWEI"
}
