// Stand-in for AppsFlyer's ad revenue module (com.appsflyer.adrevenue), which is not served here:
// the mediation network the app names.
package com.appsflyer.adrevenue.adnetworks.generic

@Suppress("EnumEntryName")
enum class MediationNetwork { googleadmob }
