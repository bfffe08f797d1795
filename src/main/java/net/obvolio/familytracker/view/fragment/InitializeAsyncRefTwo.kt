package net.obvolio.familytracker.view.fragment

// Bound reference to SplashFragment.initializeAsync, handed out as a suspend callback.
internal fun initializeAsyncRefTwo(fragment: SplashFragment): suspend () -> Unit = fragment::initializeAsync
