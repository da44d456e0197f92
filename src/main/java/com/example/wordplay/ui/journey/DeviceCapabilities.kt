/*
 * Decides whether the device can run the globe by putting total RAM, the low-RAM flag and CPU core
 * count into a Report. A failed RAM query, or a missing ActivityManager, leaves RAM at 0 bytes,
 * and a failed core query gives 1 core. Both are below the minimums, so errors make
 * meetsRequirements false instead of throwing.
 */
package com.example.wordplay.ui.journey

import android.app.ActivityManager
import android.content.Context

object DeviceCapabilities {

    const val MIN_RAM_GB    = 2.5
    const val MIN_CPU_CORES = 4

    data class Report(
        val totalRamGb      : Double,
        val cpuCores        : Int,
        val isLowRamDevice  : Boolean,
        val meetsRequirements: Boolean
    )

    fun measure(context: Context): Report {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val memInfo = ActivityManager.MemoryInfo()

        var totalRamBytes = 0L
        var isLowRam = false

        if (activityManager != null) {
            try {
                activityManager.getMemoryInfo(memInfo)
                totalRamBytes = memInfo.totalMem
            } catch (_: Exception) { /* RAM stays reported as 0 */ }
            isLowRam = try { activityManager.isLowRamDevice } catch (_: Exception) { false }
        }

        /**
         * Converts bytes to binary gigabytes, so 3221225472 bytes gives 3.0, which passes the 2.5
         * minimum.
         */
        val totalRamGb    = totalRamBytes / (1024.0 * 1024 * 1024)
        val cpuCores      = try { Runtime.getRuntime().availableProcessors() } catch (_: Exception) { 1 }

        /**
         * All three checks must pass. For example, 4 GB with 2 cores still fails on the core
         * count.
         */
        val meetsRequirements = !isLowRam &&
                totalRamGb >= MIN_RAM_GB &&
                cpuCores   >= MIN_CPU_CORES

        return Report(
            totalRamGb        = totalRamGb,
            cpuCores          = cpuCores,
            isLowRamDevice    = isLowRam,
            meetsRequirements = meetsRequirements
        )
    }

    /** Shorthand boolean check. */
    fun canRunGlobe(context: Context): Boolean = measure(context).meetsRequirements
}
