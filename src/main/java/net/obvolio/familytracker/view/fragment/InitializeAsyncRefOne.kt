package net.obvolio.familytracker.view.fragment

// Bound reference to SplashFragment.initializeAsync, handed out as a suspend callback.
internal fun initializeAsyncRefOne(fragment: SplashFragment): suspend () -> Unit = fragment::initializeAsync
