// Stand-in for play-services-ads' com.google.ads.mediation.admob.AdMobAdapter, because
// play-services-ads is not served here. The app only names its class as the key of request extras.
package com.google.ads.mediation.admob

class AdMobAdapter
