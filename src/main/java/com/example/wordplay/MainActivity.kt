/*
 * Starts the app's Compose UI: the window size class is provided to everything below, and
 * WordPlayApp receives the shared API instance.
 */
package com.example.wordplay

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.ui.theme.ProvideWindowSizeClass
import unnamed.WordPlayApp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Wraps the whole tree so any composable beneath can read the window size class.
            ProvideWindowSizeClass {
                WordPlayApp(ApiHolder.api)
            }
        }
    }
}
