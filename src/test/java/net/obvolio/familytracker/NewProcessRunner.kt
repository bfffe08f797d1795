package net.obvolio.familytracker

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Each test in a process of its own, as each test is a fresh install. Robolectric otherwise runs a class's
 * tests in one sandbox, whose statics are the app's process: the signed-in user and current user of one test
 * lingered into the next (phone sign-in run after the anonymous one still had that user, and Send code ended in
 * the general error), and the app's locks stayed held by work cut off when the test ended and the main looper
 * was emptied (DataStreamSender's lock, which a sign-up's joinCircle takes, was still held when the next test
 * began). A sandbox of its own (some seconds more a test) gives each test fresh app objects: the class name
 * below names no class, it only makes each test's configuration, and so its sandbox, its own.
 */
class NewProcessRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass("${method.declaringClass.name}.${method.name}")
            .build()
}
