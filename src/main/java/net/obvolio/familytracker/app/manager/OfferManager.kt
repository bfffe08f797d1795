/*
 * Builds and caches the subscription offers shown to the user and decides which group of offers to
 * target. getOffers fetches store offers, then merges in remote-config templates, special-days,
 * chat-link, audience-targeted and survey offers, keeping for each uidOffset and duration the
 * entry that expires latest. The merged list is then grouped by uidOffset into OffersGroup values
 * cached in offersGroups. The getTarget methods read that cache, rebuilding it when needed, and
 * pick a default group, an unexpired special group or, among several specials, the one cheapest
 * per day in store prices. All of this state lives in the object's fields, so clearProperties
 * resets it and updateOffersCash or enableSurveyOffer refresh it.
 */
package net.obvolio.familytracker.app.manager

import android.net.Uri
import kotlinx.coroutines.suspendCancellableCoroutine
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.StoreApiClient
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.data.database.entity.Offer
import net.obvolio.familytracker.app.data.database.entity.OffersGroup
import net.obvolio.familytracker.app.data.database.entity.Subscription
import net.obvolio.familytracker.app.enums.OfferType
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getNonNullInteger
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.store.NativeStoreManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object OfferManager {
    private const val KEY_UID_OFFSET = "uidOffset"
    private const val KEY_HOURS_DURATION = "hoursDuration"
    private const val KEY_DURATIONS = "durations"
    private const val KEY_START_DATE = "startDay"
    private const val KEY_END_DATE = "endDayExcluded"
    private const val KEY_DAYS = "days"
    private const val offerResStartPrefix = "offer_"

    /*** Keys For Client **********************************/
    private const val KEY_OFFERS = "offers"
    /**
     * These client keys double as the keys of the maps built by getOfferDialogStyleParams, so
     * readers of those maps look values up with the same constants.
     */
    const val KEY_ANIMATION = "animation"
    const val KEY_ANIMATION_URL = "url"
    const val KEY_VALIDATION_DATE = "validationDate"
    const val KEY_VALIDATION_DATE_BACKGROUND_COLOR = "backgroundColor"
    const val KEY_VALIDATION_DATE_TEXT_COLOR = "textColor"
    const val KEY_BACKGROUND_URL = "backgroundUrl"
    const val KEY_VARIANTS = "variants"

    /**
     * The single %s is filled with the uidOffset as text, giving one style manifest per offer
     * group.
     */
    private const val offerDialogStyleJSONBaseUrl =
        "https://offer-styles.storage.example/%s/manifest.json"
    const val offerDialogViewParamsBaseUrl =
        "https://offer-styles.storage.example/%s/%s"
    private const val OFFER_DEEP_LINK_UID_OFFSET_PREFIX =
        "https://links.app.example/pages/offer-information?uidOffset="
    private const val OFFER_DEEP_LINK_MEDIUM_PREFIX = "medium="
    private const val OFFER_DEEP_LINK_DAYS_PREFIX = "days="

    /**
     * Evaluated once, when the object is first accessed, so later changes to the remote-config
     * interval do not affect it until the process restarts.
     */
    val MINIMUM_TIME_BETWEEN_TWO_SHOWING_OFFER_NOTIFICATIONS = RemoteConfigManager.offersNotificationDaysInterval * Constants.oneDayInMillis


    /**
     * A null value means the groups were never built and triggers a rebuild. An empty list means
     * the merge produced no offers at all.
     */
    private var offersGroups: List<OffersGroup>? = null
    private var targetDefaultOffersGroup: OffersGroup? = null
    /**
     * Public so other code can read the last chosen special group. getTargetSpecialOffersGroup
     * only assigns it when several specials compete, while updateOffersCash and enableSurveyOffer
     * assign it on every call.
     */
    var targetSpecialOffersGroup: OffersGroup? = null
    /**
     * This is the merge target shared by getOffers, addSpecialOfferToListOffersIfNeeded and
     * getOffersGroups. It is cleared at the start of every getOffers call.
     */
    private var allOffers: MutableList<Offer> = ArrayList()

    suspend fun getOffers(): List<Offer> {
        allOffers.clear()

        val listOffers = StoreApiClient.getOffers()

        allOffers.addAll(listOffers)

        // Remote-config merging runs before the survey merge, so a survey offer can still replace
        // a remote-config entry that expires earlier.
        addedRemoteConfigToOffers()

        // The stored pair is (uidOffset, expiration time in milliseconds). A stored expiration of
        // zero or less turns the survey offer off.
        val surveyOfferParams = Preferences.surveyOffer
        if (surveyOfferParams != null)
            if (surveyOfferParams.second > 0) {
                val currentTime = TimelineManager.getDate()
                if (currentTime != null) {
                    // The difference runs from the timeline date to the stored expiration, so a
                    // positive result means the survey offer has not yet expired.
                    val remainTime = DateUtils.getDateDiff(Date(currentTime.time),Date(surveyOfferParams.second),TimeUnit.SECONDS)
                    if (remainTime > 0) {
                        // The survey offer creates one offer per duration (week, month and year),
                        // all sharing the same uidOffset and expiration.
                        val weeklySurveyOffer = Offer(
                            surveyOfferParams.first,
                            SubscriptionDuration.ONE_WEEK,
                            true,
                            Date(surveyOfferParams.second),
                            true,
                            OfferType.SURVEY_OFFER
                        )
                        val monthlySurveyOffer = Offer(
                            surveyOfferParams.first,
                            SubscriptionDuration.ONE_MONTH,
                            true,
                            Date(surveyOfferParams.second),
                            true,
                            OfferType.SURVEY_OFFER
                        )
                        val yearlySurveyOffer = Offer(
                            surveyOfferParams.first,
                            SubscriptionDuration.ONE_YEAR,
                            true,
                            Date(surveyOfferParams.second),
                            true,
                            OfferType.SURVEY_OFFER
                        )

                        // Each duration follows the same rule as
                        // addSpecialOfferToListOffersIfNeeded. The survey offer is added when
                        // nothing matches its uidOffset and duration, and replaces a match only
                        // when the match expires strictly earlier.
                        val existingWeeklyOffer = allOffers.find{it.uidOffset == weeklySurveyOffer.uidOffset && it.duration == weeklySurveyOffer.duration}
                        if (existingWeeklyOffer == null || (existingWeeklyOffer.expirationDate < weeklySurveyOffer.expirationDate)) {
                            existingWeeklyOffer?.let { allOffers.remove(it) }
                            allOffers.add(weeklySurveyOffer)
                        }

                        val existingMonthlyOffer = allOffers.find{it.uidOffset == monthlySurveyOffer.uidOffset && it.duration == monthlySurveyOffer.duration}
                        if (existingMonthlyOffer == null || (existingMonthlyOffer.expirationDate < monthlySurveyOffer.expirationDate)) {
                            existingMonthlyOffer?.let { allOffers.remove(it) }
                            allOffers.add(monthlySurveyOffer)
                        }

                        val existingYearlyOffer = allOffers.find{it.uidOffset == yearlySurveyOffer.uidOffset && it.duration == yearlySurveyOffer.duration}
                        if (existingYearlyOffer == null || (existingYearlyOffer.expirationDate < yearlySurveyOffer.expirationDate)) {
                            existingYearlyOffer?.let { allOffers.remove(it) }
                            allOffers.add(yearlySurveyOffer)
                        }
                    }
                }
            }

        // Groups are rebuilt after every merge, so the cached groups include survey and
        // remote-config offers. With no offer at all there is no group, and getOffersGroups, which
        // fetches again when allOffers is empty, is not called.
        offersGroups = if (allOffers.isEmpty()) emptyList() else getOffersGroups()

        return allOffers
    }

    /**
     * isNullOrEmpty means an empty cache is rebuilt here too, unlike the other getters, which
     * rebuild only on null.
     */
    suspend fun getTargetDefaultOffersGroup(): OffersGroup {

        if (offersGroups.isNullOrEmpty()) offersGroups = getOffersGroups()

        // Among groups with no special duration, the one with the latest expiration wins. For
        // example, default groups expiring in March and June yield the June group.
        targetDefaultOffersGroup =
            offersGroups!!.filter { it.isDefaultOffer }.sortedByDescending { it.expirationDate }
                .firstOrNull()

        // As a fallback, the method uses the group with uidOffset 0. That lookup throws if that
        // group is absent, so the exception below is reached only if the lookup returns normally
        // with no group.
        if (targetDefaultOffersGroup == null) targetDefaultOffersGroup = getOffersGroupByUidOffset(0)

        return targetDefaultOffersGroup ?: throw RuntimeException("There no is default offer")
    }

    suspend fun getTargetOffersGroup(currentSubscription: Subscription? = null): OffersGroup {
        return when {
            // In this case it means that the user has a subscription, so we use the subscription to identify which offers
            // group the user can subscribe to.
            currentSubscription != null -> {
                // The product uid is rounded down to its hundred. For example, productUid 1234
                // becomes 1234 / 100 = 12, then 12 * 100 = 1200, which is looked up as the group's
                // uidOffset.
                val uidOffset = ((currentSubscription.productUid) / 100) * 100
                getOffersGroupByUidOffset(uidOffset)
            }
            else -> {
                if (offersGroups == null) offersGroups = getOffersGroups()
                val groups = offersGroups ?: throw RuntimeException("There is no offers")
                val currentDate = TimelineManager.getDate()
                    ?: throw RuntimeException("Current date is null")
                // A special group counts only while its latest expiration is strictly after the
                // timeline date. A group expiring exactly now is excluded.
                val specialOffersGroup = groups
                    .filter {
                        !it.isDefaultOffer && it.expirationDate.time > currentDate.time
                    }
                when {
                    specialOffersGroup.isEmpty() -> getTargetDefaultOffersGroup()
                    specialOffersGroup.size == 1 -> specialOffersGroup.first()
                    else -> chooseBestSpecialOffer(specialOffersGroup)
                }
            }
        }
    }

    /**
     * This method returns null, rather than throwing, when the date or the groups are missing,
     * when no special group is live, or when price comparison fails.
     */
    suspend fun getTargetSpecialOffersGroup(): OffersGroup? {
        val currentDate = TimelineManager.getDate()
            ?: return null

        if (offersGroups == null) offersGroups = getOffersGroups()

        val specialOffersGroup = (offersGroups ?: return null)
            .filter {
                !it.isDefaultOffer && it.expirationDate.time > currentDate.time
            }

        return when {
            specialOffersGroup.isEmpty() -> null
            specialOffersGroup.size == 1 -> specialOffersGroup.first()
            else -> try {
                // The field is updated only on this branch, so with zero or one special group it
                // keeps whatever value it had before.
                targetSpecialOffersGroup = chooseBestSpecialOffer(specialOffersGroup)
                targetSpecialOffersGroup
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Builds one OffersGroup per uidOffset from allOffers. It refetches through getOffers only
     * when allOffers is empty, and getOffers itself never calls back here with an empty list.
     */
    private suspend fun getOffersGroups(): List<OffersGroup> {
        val offersGroups = mutableListOf<OffersGroup>()

        if (allOffers.isEmpty()) allOffers = getOffers().toMutableList()

        allOffers.groupBy { it.uidOffset }.forEach {
            val durations = mutableListOf<SubscriptionDuration>()
            val specialDurations = mutableListOf<Pair<SubscriptionDuration, Boolean>>()
            val expireDates = mutableListOf<Date>()

            // distinctBy keeps the first offer seen for each duration, so a later duplicate for
            // the same uidOffset and duration is ignored.
            it.value.distinctBy { it.duration }.forEach {
                durations += it.duration
                specialDurations += Pair(it.duration, it.special)
                expireDates.add(it.expirationDate)
            }
            // After sorting newest first, the group's expiration is the latest of its durations.
            // For example, a week offer expiring on the 5th and a month offer expiring on the 9th
            // give a group expiration of the 9th.
            expireDates.sortDescending()
            // A group is treated as default only when none of its durations is special. Its
            // offerType is taken from the first offer grouped under that uidOffset.
            offersGroups += OffersGroup(
                it.key,
                durations,
                specialDurations,
                expireDates.first(),
                !specialDurations.any { it.second },
                it.value.first().offerType
            )
        }
        return offersGroups
    }

    suspend fun getOffersGroupByUidOffset(uidOffset: Int): OffersGroup {

        if (offersGroups == null) offersGroups = getOffersGroups()

        // This lookup throws when no cached group has that uidOffset. getTargetOffersGroup relies
        // on this behaviour for subscription-derived offsets.
        return offersGroups!!.filter { it.uidOffset == uidOffset }.firstOrNull()
            ?: throw RuntimeException("There is no offer identical to subscription there is previously")
    }

    //If more than one special offers are activated for user at the same time, we choose offer that has less price
    private suspend fun chooseBestSpecialOffer(specialOffersGroups: List<OffersGroup>): OffersGroup {

        //Only one special offer, nothing to compare
        if (specialOffersGroups.size == 1) return specialOffersGroups.first()

        // This map is keyed by uidOffset. Later durations of the same group overwrite earlier
        // ones, so each group is represented by its last priced duration.
        val priceAmountMicrosMap = HashMap<Int, Long>()

        specialOffersGroups.forEach { specialOffersGroup ->
            specialOffersGroup.durations.forEach { duration ->
                val productID = SubscriptionManager.generateProductId(
                    SubscriptionType.PREMIUM,
                    duration,
                    specialOffersGroup.uidOffset + 1
                )
                // Only the first product detail, the last subscription offer detail and the first
                // pricing phase are read. A duration whose product has no details is skipped.
                NativeStoreManager.getSubscriptionProductDetail(productID).firstOrNull()
                    ?.apply {
                        subscriptionOfferDetails?.lastOrNull()?.apply {
                            pricingPhases.pricingPhaseList.first()?.apply {
                                // The price is normalised to micros per day. For example,
                                // 6,990,000 micros over a 7-day count gives 998,571, so durations
                                // of different lengths compare per day.
                                priceAmountMicrosMap[specialOffersGroup.uidOffset] =
                                    priceAmountMicros / duration.getDaysCount()
                            }
                        }
                    }
            }
        }

        // The lowest daily price wins. If no duration could be priced the map is empty and the
        // method throws.
        val bestPriceSpecialOffer =
            priceAmountMicrosMap.minByOrNull { it.value }
                ?: throw RuntimeException("Error when chossing best special offer")


        return getOffersGroupByUidOffset(bestPriceSpecialOffer.key)
    }

    /**
     * Fetches the style manifest for a group and turns each entry under "variants" into a map of
     * background URL, animation URL and the two validation-date colours.
     */
    private suspend fun getOfferDialogStyleParams(uidOffset: Int): List<HashMap<String, Any>> {
        try {
            val url =
                String.format(
                    offerDialogStyleJSONBaseUrl,
                    uidOffset.toString()
                )

            val client = OkHttpClient()
            val request = Request.Builder()
                .url(url)
                .build()

            // The OkHttp callback bridges into the coroutine. The isCompleted checks ensure the
            // continuation is resumed at most once across the failure, success and parse-error
            // paths.
            return suspendCancellableCoroutine { continuation ->
                client.newCall(request)
                    .enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            Logger.error(e)
                            if (!continuation.isCompleted) continuation.resumeWithException(e)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            try {
                                response.body?.string()?.also { responseBody ->
                                    val variants = ArrayList<HashMap<String, Any>>()

                                    val variantsJSON =
                                        JSONObject(responseBody).getJSONObject(KEY_VARIANTS)
                                    // Variants are added in the key order that JSONObject returns.
                                    // A variant missing any of the four fields throws, and that
                                    // error is reported as a failure for the whole manifest.
                                    val nameIterator: Iterator<String> = variantsJSON.keys()
                                    while (nameIterator.hasNext()) {
                                        val key = nameIterator.next()
                                        val value = variantsJSON.getJSONObject(key)
                                        val animationJSON: JSONObject =
                                            value.getJSONObject(KEY_ANIMATION)
                                        val validationDateJSON: JSONObject =
                                            value.getJSONObject(KEY_VALIDATION_DATE)

                                        variants.add(HashMap<String, Any>().apply {
                                            put(
                                                KEY_BACKGROUND_URL,
                                                value.getString(KEY_BACKGROUND_URL)
                                            )
                                            put(
                                                KEY_ANIMATION_URL,
                                                animationJSON.getString(KEY_ANIMATION_URL)
                                            )
                                            put(
                                                KEY_VALIDATION_DATE_BACKGROUND_COLOR,
                                                validationDateJSON.getString(
                                                    KEY_VALIDATION_DATE_BACKGROUND_COLOR
                                                )
                                            )
                                            put(
                                                KEY_VALIDATION_DATE_TEXT_COLOR,
                                                validationDateJSON.getString(
                                                    KEY_VALIDATION_DATE_TEXT_COLOR
                                                )
                                            )
                                        })
                                    }

                                    if (!continuation.isCompleted) continuation.resume(variants)

                                } ?: run {
                                    Logger.error("str_response is null")
                                    if (!continuation.isCompleted) continuation.resumeWithException(
                                        Exception(
                                            "The response body is null"
                                        )
                                    )
                                }
                            } catch (ex: Throwable) {
                                Logger.error(Exception(ex.stackTraceToString()))
                                if (!continuation.isCompleted) continuation.resumeWithException(
                                    Exception(
                                        ex.stackTraceToString()
                                    )
                                )
                            }
                        }

                    })
            }
        } catch (ex: Throwable) {
            Logger.error(Exception(ex.stackTraceToString()))
            // Any error, including those resumed from the callback, reaches the caller wrapped in
            // a RuntimeException whose message is the stack trace text.
            throw RuntimeException(ex.stackTraceToString())
        }
    }

    /**
     * The returned triple is (uidOffset, medium, days). Days is always null here, and medium
     * defaults to "email" when the link has no medium parameter.
     */
    fun getOfferParamsFromDeepLink(link: Uri): Triple<Int, String, Int?>? {
        val host = link.host
        val path = link.path

        // Both the host and the exact path must match. Otherwise, and also when the uidOffset
        // parameter is absent, the result is null.
        if (host == Resources.getString(R.string.dynalinks_domain_name) && (path == "/connected/pages/offer-information")) {
            val uidOffset = link.getQueryParameter("uidOffset")
            val medium = link.getQueryParameter("medium")

            return uidOffset?.let {
                Triple(
                    it.toInt(),
                    medium ?: "email",
                    null
                )
            }

        } else return null
    }

    /**
     * These calls run in order. getOffers rebuilds the list and the groups, the default and
     * special targets are then chosen from those groups, and finally product details are
     * recomputed.
     */
    suspend fun updateOffersCash() {
        getOffers()
        targetDefaultOffersGroup = getTargetDefaultOffersGroup()
        targetSpecialOffersGroup = getTargetSpecialOffersGroup()
        SubscriptionManager.setAvailableProductsDetailsForAllCircle(SubscriptionManager.getAvailableProductsDetailsAndExpensivePriceInDayForAllCircles())
    }

    /**
     * The local list holds templates built from remote config. Each template is merged into the
     * object's list through addSpecialOfferToListOffersIfNeeded, and any parse error stops the
     * rest of the merge and is only logged.
     */
    private fun addedRemoteConfigToOffers() {
        try {
            val allOffers = mutableListOf<Offer>()
            val currentTime = TimelineManager.getDate()
            if (currentTime != null) {

                val strRemoteConfigOffers = RemoteConfigManager.offers
                // An empty offers string returns early, so the special-days, chat-link and
                // audience-targeted offers are skipped as well.
                if (strRemoteConfigOffers.isEmpty()) return

                val remoteConfigOffers = DataParser.fromJsonStringToObject(strRemoteConfigOffers)
                    .getAsJsonArray(KEY_OFFERS)

                remoteConfigOffers.forEach { offer ->
                    offer.asJsonObject.apply {
                        val uidOffset = getNonNullInteger(KEY_UID_OFFSET)
                        // The durations value is a comma-separated list of enum names matched in
                        // upper case, for example "one_week,one_month". An unknown name throws and
                        // ends the merge.
                        offer.asJsonObject.getNonNullString(KEY_DURATIONS).split(",").forEach {
                            val dur = SubscriptionDuration.valueOf(it.uppercase())
                            // A template expires at the current time, so it enters the list only
                            // where no offer exists for its uidOffset and duration, or where the
                            // existing one expired earlier.
                            allOffers.add(
                                Offer(
                                    uidOffset,
                                    dur,
                                    true,
                                    currentTime,
                                    false,
                                    null
                                )
                            )
                        }
                    }
                }

                allOffers.forEach {
                    addSpecialOfferToListOffersIfNeeded(it)
                }

                /********* Add special days offer from remote config**************/
                val specialDaysOffer = RemoteConfigManager.specialDaysOffer
                if (specialDaysOffer.isNotEmpty()) {
                    val specialDaysOfferJsonObject =
                        DataParser.fromJsonStringToObject(specialDaysOffer)
                    val uidOffset = specialDaysOfferJsonObject.getNonNullInteger(KEY_UID_OFFSET)
                    val startDateStr = specialDaysOfferJsonObject.getNonNullString(KEY_START_DATE)
                    val endDateStr = specialDaysOfferJsonObject.getNonNullString(KEY_END_DATE)
                    val startDate = DateUtils.fromString(startDateStr, "dd/MM/yyy")
                    val endDate = DateUtils.fromString(endDateStr, "dd/MM/yyy")

                    // Both bounds are exclusive. The offer applies only strictly after the start
                    // date and strictly before the end date.
                    if (currentTime.time > startDate.time && endDate.time > currentTime.time) {
                        val relativeSpecialOffers = allOffers.filter { it.uidOffset == uidOffset }

                        // The templates are changed in place. Where a template instance was
                        // already merged, the merged entry changes with it before the merge is
                        // retried.
                        relativeSpecialOffers.forEach {
                            it.expirationDate = endDate
                            it.isValid = true
                            it.offerType = OfferType.SPECIAL_DAYS_OFFER
                            addSpecialOfferToListOffersIfNeeded(it)
                        }
                    }
                }

                /********* Add ChatLink Offer **************/
                val chatLinkOfferParams = Preferences.chatLinkOfferParams
                if (chatLinkOfferParams != null) {
                    // The chat-link preference pair is (expiration in milliseconds, uidOffset). It
                    // applies only while that expiration is still in the future.
                    if (chatLinkOfferParams.first > currentTime.time) {
                        val relativeSpecialOffers =
                            allOffers.filter { it.uidOffset == chatLinkOfferParams.second }

                        relativeSpecialOffers.forEach {
                            it.expirationDate = Date(chatLinkOfferParams.first)
                            it.isValid = true
                            it.offerType = OfferType.CHAT_LINK_OFFER
                            addSpecialOfferToListOffersIfNeeded(it)
                        }
                    }
                }

                /********* Add audience targeted special offers **************/
                addAudienceTargetedSpecialOfferIfNeeded(allOffers, currentTime.time)
            }

        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    /**
     * Stored parameters are triples of (remote-config index, uidOffset, expiration in
     * milliseconds). The first stored triple that has not expired is applied, and the method stops
     * there.
     */
    private fun addAudienceTargetedSpecialOfferIfNeeded(templateOffers: List<Offer>, currentTime: Long){
        val audienceTargetedSpecialOffersCount = RemoteConfigManager.audienceTargetedSpecialOffersCount
        val audienceTargetedSpecialOfferParamsList =  Preferences.audienceTargetedSpecialOfferParamsList

        audienceTargetedSpecialOfferParamsList?.find {
            it.third > currentTime
        }?.also {
            templateOffers.filter { to -> to.uidOffset == it.second }.forEach { to ->
                addSpecialOfferToListOffersIfNeeded(
                    Offer(
                        to.uidOffset,
                        to.duration,
                        true,
                        Date(it.third),
                        true,
                        OfferType.AUDIENCE_TARGETED_SPECIAL_OFFER
                    )
                )
            }
            return
        }//**** If offers are not found in preferences, we need to add these offers from Remote Config if is possible, and add preferences also **** *//

        // With nothing live in preferences, the method scans indices 1 to the configured count. It
        // skips empty configs and any index already stored, even one that has expired, so each
        // index is granted at most once.
        for (i in 1..audienceTargetedSpecialOffersCount) {
            val strRemoteConfigParams = RemoteConfigManager.getAudienceTargetedSpecialOffer(i)
            if (strRemoteConfigParams.isEmpty()) continue
            if (audienceTargetedSpecialOfferParamsList?.find { it.first == i } != null) continue

            val remoteConfigParams = DataParser.fromJsonStringToObject(strRemoteConfigParams)
            remoteConfigParams.getNonNullInteger(KEY_UID_OFFSET).also { uidOffset ->
                remoteConfigParams.getNonNullInteger(KEY_DAYS).also { days ->
                    if (days > 0) {
                        // For example, days = 3 gives an expiration of currentTime + 3 *
                        // oneDayInMillis. The triple is persisted before the offers are merged,
                        // and only the first eligible index is used.
                        val expirationTime = currentTime + days * Constants.oneDayInMillis
                        Preferences.addAudienceTargetedSpecialOfferParamsList(Triple(i, uidOffset, expirationTime))
                        templateOffers.filter { to -> to.uidOffset == uidOffset }.forEach {
                            addSpecialOfferToListOffersIfNeeded(Offer(it.uidOffset, it.duration, true, Date(expirationTime), true, OfferType.AUDIENCE_TARGETED_SPECIAL_OFFER))
                        }
                        return
                    }
                }
            }
        }
    }

    fun getSubscribeClickedThenSkippedOfferUidOffset(): Int {
        val offersObj = DataParser.fromJsonStringToObject(RemoteConfigManager.offerSubscribeClickedThenSkipped)
        return offersObj.getNonNullInteger(KEY_UID_OFFSET)
    }

    /**
     * Matches on both uidOffset and duration. A new offer is added when nothing matches, and
     * replaces the match only when it expires strictly later, so on a tie the existing entry
     * stays.
     */
    private fun addSpecialOfferToListOffersIfNeeded(specialOffer: Offer) {
        val relativeDefaultOffer =
            allOffers.filter { it.uidOffset == specialOffer.uidOffset && it.duration == specialOffer.duration }
                .firstOrNull()
        if (relativeDefaultOffer == null) allOffers.add(specialOffer)
        else {
            if (specialOffer.expirationDate > relativeDefaultOffer.expirationDate) {
                allOffers.remove(relativeDefaultOffer)
                allOffers.add(specialOffer)
            }
        }
    }

    /**
     * For example, "Variant/Background.PNG" is lowercased to "variant/background.png", loses
     * ".png", has its slash turned into an underscore and gets the prefix, giving
     * "offer_variant_background". The suffixes are removed wherever they appear, not only at the
     * end.
     */
    fun getOfferStyleResNameFromNameInS3(name: String): String? {
        return try {
            offerResStartPrefix +
                    name.lowercase()
                        .replace(".png", "")
                        .replace(".json", "")
                        .replace("/", "_")
        } catch (e: Exception) {
            Logger.error(e)
            null
        }

    }

    /**
     * Returns true only after the survey offer has been stored and the offers, product details and
     * special target have been rebuilt.
     */
    suspend fun enableSurveyOffer(): Boolean {
        try {
            val surveyOfferElement = DataParser.fromJsonStringToElement(RemoteConfigManager.surveyOffer)
            val surveyOfferObj = surveyOfferElement.asJsonObject
            val uidOffset = surveyOfferObj.getNonNullInteger(KEY_UID_OFFSET)
            val hoursDuration = surveyOfferObj.getNonNullInteger(KEY_HOURS_DURATION)

            // A duration of zero or less leaves the stored survey offer unchanged.
            if (hoursDuration <= 0) return false

            targetSpecialOffersGroup?.also {
                // The survey offer is not enabled when its uidOffset is already the targeted
                // special group.
                if (uidOffset == it.uidOffset) return false
            }

            // The expiration uses the device clock rather than TimelineManager. For example, 24
            // hours gives now + 24 * oneHourInMillis. getOffers later compares this value against
            // the timeline date.
            Preferences.surveyOffer = Pair(uidOffset, Date().time + (hoursDuration * Constants.oneHourInMillis))
            getOffers().also {
                SubscriptionManager.setAvailableProductsDetailsForAllCircle(SubscriptionManager.getAvailableProductsDetailsAndExpensivePriceInDayForAllCircles())
                targetSpecialOffersGroup = getTargetSpecialOffersGroup()
            }
            return true
        } catch (ex: Exception) {
            Logger.error(ex)
            return false
        }
    }


    /**
     * Resets every cached value, so the next getter call fetches and regroups the offers from
     * scratch.
     */
    fun clearProperties() {
        try {
            with(allOffers){
                clear()
            }
            offersGroups = null

            targetSpecialOffersGroup = null
            targetDefaultOffersGroup = null
        }catch (ex: Exception){
            Logger.error(ex)
        }
    }
}
