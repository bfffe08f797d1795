package net.obvolio.familytracker.view.fragment

// Bound reference to SplashFragment.initializeCurrentUser, handed out as a suspend callback.
internal fun initializeCurrentUserRef(fragment: SplashFragment): suspend () -> Unit = fragment::initializeCurrentUser
