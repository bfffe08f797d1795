package net.obvolio.familytracker

import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Interceptor
import org.robolectric.internal.bytecode.MethodRef
import org.robolectric.internal.bytecode.MethodSignature
import org.robolectric.util.Function

/**
 * The host's part of a process end: `App.restartApp` starts the launcher task, then ends the process
 * with `Runtime.exit`, which here would end the test JVM. Under this runner that call in `App` returns
 * instead, as if the process had gone; the started activity is left for the test to open.
 */
class ProcessExitRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .addInstrumentedClass("net.obvolio.familytracker.app.App")
            .addInterceptedMethod(EXIT)
            .build()

    override fun findInterceptors(): Collection<Interceptor> = super.findInterceptors() + ExitInterceptor()

    class ExitInterceptor : Interceptor(EXIT) {
        override fun handle(methodSignature: MethodSignature) = Function<Any?, Any?> { _, _, _ -> null }

        override fun getMethodHandle(methodName: String, type: MethodType): MethodHandle = MethodHandles.empty(type)
    }

    private companion object {
        val EXIT = MethodRef("java.lang.Runtime", "exit")
    }
}
