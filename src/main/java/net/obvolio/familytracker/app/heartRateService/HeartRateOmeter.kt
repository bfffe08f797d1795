package net.obvolio.familytracker.app.heartRateService

import android.graphics.ImageFormat
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.util.Logger

/**
 * Measures the pulse from the back camera with the flash on: a fingertip on the lens turns each
 * preview frame red, and its redness rises and falls with every heart beat.
 */
class HeartRateOmeter {

    enum class PulseType { ON, OFF }

    class Bpm(val value: Int, val type: PulseType)

    private companion object {
        /** A frame this red on average means a finger covers the lens. */
        const val FINGER_RED_AVERAGE = 200
        /** Beats counted before a rate is given. */
        const val BEATS_PER_READING = 3
        /** Frames averaged to tell a peak from noise. */
        const val ROLLING_AVERAGE_SIZE = 4
    }

    private var camera: Camera? = null
    private var fingerDetectionListener: ((Boolean) -> Unit)? = null
    private var fingerPlaced: Boolean? = null
    private val bpmSubject = PublishSubject.create<Bpm>()

    private val redAverages = ArrayDeque<Int>()
    private var currentType = PulseType.OFF
    private val beatTimes = ArrayDeque<Long>()

    fun setFingerDetectionListener(listener: (Boolean) -> Unit) {
        fingerDetectionListener = listener
    }

    /**
     * Opens the camera on the surface and emits a reading on the main thread after every few
     * beats. The camera closes with [cleanUp].
     */
    fun bpmUpdates(surfaceView: SurfaceView): Observable<Bpm> {
        val holder = surfaceView.holder
        if (holder.surface?.isValid == true) startCamera(holder)
        holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                if (camera == null) startCamera(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) = cleanUp()
        })
        return bpmSubject.observeOn(AndroidSchedulers.mainThread())
    }

    fun cleanUp() {
        camera?.let {
            try {
                it.setPreviewCallback(null)
                it.stopPreview()
                it.release()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        camera = null
    }

    private fun startCamera(holder: SurfaceHolder) {
        try {
            val openedCamera = Camera.open() ?: return
            camera = openedCamera
            openedCamera.setPreviewDisplay(holder)
            val parameters = openedCamera.parameters
            parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            parameters.previewFormat = ImageFormat.NV21
            parameters.supportedPreviewSizes?.minByOrNull { it.width * it.height }?.let {
                parameters.setPreviewSize(it.width, it.height)
            }
            openedCamera.parameters = parameters
            openedCamera.setPreviewCallback { data, previewCamera ->
                val size = previewCamera.parameters.previewSize
                onPreviewFrame(data, size.width, size.height)
            }
            openedCamera.startPreview()
        } catch (e: Exception) {
            Logger.error(e)
            bpmSubject.onError(e)
        }
    }

    private fun onPreviewFrame(data: ByteArray, width: Int, height: Int) {
        val redAverage = decodeRedAverage(data, width, height)
        val fingerOnLens = redAverage >= FINGER_RED_AVERAGE
        if (fingerPlaced != fingerOnLens) {
            fingerPlaced = fingerOnLens
            fingerDetectionListener?.invoke(fingerOnLens)
            redAverages.clear()
            beatTimes.clear()
        }
        if (!fingerOnLens) return

        val rollingAverage = if (redAverages.isEmpty()) redAverage else redAverages.average().toInt()
        redAverages.addLast(redAverage)
        if (redAverages.size > ROLLING_AVERAGE_SIZE) redAverages.removeFirst()

        // A beat is the moment the redness drops below its rolling average, as fresh blood
        // darkens the fingertip.
        val newType = if (redAverage < rollingAverage) PulseType.ON else PulseType.OFF
        if (newType == currentType) return
        currentType = newType
        if (newType != PulseType.ON) return

        beatTimes.addLast(System.currentTimeMillis())
        if (beatTimes.size <= BEATS_PER_READING) return
        beatTimes.removeFirst()
        val millis = beatTimes.last() - beatTimes.first()
        if (millis <= 0) return
        bpmSubject.onNext(Bpm((Constants.oneMinuteInMillis * (beatTimes.size - 1) / millis).toInt(), newType))
    }

    /**
     * Mean red value (0-255) of an NV21 frame.
     */
    private fun decodeRedAverage(yuv420sp: ByteArray, width: Int, height: Int): Int {
        val frameSize = width * height
        if (frameSize == 0) return 0
        var sum = 0L
        for (j in 0 until height) {
            var uvp = frameSize + (j shr 1) * width
            var v = 0
            for (i in 0 until width) {
                val y = ((0xff and yuv420sp[j * width + i].toInt()) - 16).coerceAtLeast(0)
                if (i and 1 == 0) {
                    v = (0xff and yuv420sp[uvp++].toInt()) - 128
                    uvp++
                }
                val red = (1192 * y + 1634 * v).coerceIn(0, 262143)
                sum += (red shr 10) and 0xff
            }
        }
        return (sum / frameSize).toInt()
    }
}
