/*
 * Prepares a game's word list in the background while an Android foreground service keeps a
 * low-importance notification on screen. Each start command reads a game id and a class id from
 * the intent and rejects invalid values. For a valid intent it launches a coroutine on the IO
 * dispatcher that loads the review threshold from saved settings and passes all three values to
 * the words repository, which rebuilds the game's words. Coroutines belong to one job that
 * onDestroy cancels, and the service stops itself when the work ends, whether it succeeded or
 * threw.
 */
package com.example.wordplay.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.example.wordplay.R
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordsRepository
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.repositories.SettingsRepository
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class GamePrepForegroundService : Service() {

    companion object {
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "game_prep_channel"

        const val EXTRA_GAME_ID = "extra_game_id"
        const val EXTRA_CLASS_ID = "extra_class_id"
    }

    /**
     * Parent job of every coroutine started in serviceScope; cancelling it in onDestroy cancels
     * any preparation still running.
     */
    private val serviceJob: CompletableJob = Job()
    private val serviceScope = CoroutineScope(Dispatchers.IO + serviceJob)

    override fun onCreate() {
        super.onCreate()
        Log.d("GamePrep", "SERVICE onCreate")
        createNotificationChannel()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("GamePrep", "onStartCommand called: intent=$intent")
        // Runs before the intent is checked, so the service enters the foreground even on the
        // early-exit path below.
        startForeground(NOTIFICATION_ID, buildNotification("Przygotowywanie danych gry..."))

        // wyciągnij parametry (jeśli intent == null, zatrzymaj serwis)
        val gameId = intent?.getStringExtra(EXTRA_GAME_ID)
        // A missing extra falls back to -1, so an absent class id and a null intent both fail the
        // check that follows, because only positive ids are accepted.
        val classId = intent?.getLongExtra(EXTRA_CLASS_ID, -1L) ?: -1L
        if (gameId == null || classId <= 0L) {
            // niepoprawny intent — zakończ
            stopSelf()
            return START_NOT_STICKY
        }


        val db = GameDatabase.getInstance(this)

        val repo = GameWordsRepository(
            api = ApiHolder.api,
            dao = db.gameWordDao()
        )

        val settingsRepository = SettingsRepository(applicationContext)

        serviceScope.launch(Dispatchers.IO) {
            try {
                // The saved settings are read once, when the preparation starts.
                val reviewThreshold = settingsRepository.userSettings.first().review_threshold
                // The extras are read again inside the coroutine; the check above already required
                // a non-null game id before this point.
                intent?.getStringExtra(EXTRA_GAME_ID)?.let {
                    val classIdExtra = intent.getLongExtra(EXTRA_CLASS_ID, -1L)
                    Log.d(
                        "GamePrep",
                        "PREP START gameId=$it classId=$classIdExtra"
                    )

                    val inserted = repo.rebuildWordsForGame(
                        gameId = it,
                        classId = classIdExtra,
                        reviewThreshold = reviewThreshold.toDouble()
                    )

                    Log.d("GamePrep", "PREP DONE inserted=$inserted")
                }

            } catch (t: Throwable) {
                // Any failure, including cancellation from onDestroy, is only logged, and the
                // finally block still tears the service down.
                Log.e("GamePrep", "PREP FAILED", t)
            } finally {
                // Detach leaves the notification visible but no longer tied to the service;
                // stopSelf then ends the service after success and failure alike.
                stopForeground(STOP_FOREGROUND_DETACH)
                stopSelf()
            }
        }

        // Not sticky: if the system kills the service, it is not recreated with a null intent.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceJob.cancel()
    }

    private fun createNotificationChannel() {
        // IMPORTANCE_LOW keeps the channel silent, and setOnlyAlertOnce stops later updates of the
        // same notification from alerting again.
        val channel = NotificationChannel(
            CHANNEL_ID,
            "WordPlay – przygotowanie gry",
            NotificationManager.IMPORTANCE_LOW
        )
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager!!.createNotificationChannel(channel)
    }

    private fun buildNotification(text: String): Notification =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("WordPlay")
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
}
