/*
 * Draws a centered home screen with a logo, the app title and a greeting line, all inside the
 * adult theme. One device posture value decides the horizontal padding, the logo size and both
 * font sizes, and compact portrait gets the smaller value each time. The content sits in a column
 * centered within a box that fills the screen.
 */
package com.example.wordplay.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wordplay.R
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.WordPlayAdultTheme
import com.example.wordplay.ui.theme.rememberDevicePosture

@Composable
fun UserHomeScreen() {
   val posture = rememberDevicePosture()

   WordPlayAdultTheme {
      Box(
         modifier = Modifier.fillMaxSize(),
         contentAlignment = Alignment.Center
      ) {
         // This when is used as an expression, so it must cover every DevicePosture value; MEDIUM,
         // for example, pads 48.dp on each side, 96.dp in total.
         val horizontalPadding = when (posture) {
            DevicePosture.EXPANDED -> 64.dp
            DevicePosture.MEDIUM -> 48.dp
            DevicePosture.COMPACT_PORTRAIT -> 24.dp
         }

         Column(
            modifier = Modifier.padding(horizontal = horizontalPadding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
         ) {
            // The size is set before the clip, so the 16.dp rounded corners cut the final 80.dp or
            // 100.dp square.
            Image(
               painter = painterResource(id = R.drawable.wordplay_logo),
               contentDescription = "Logo",
               modifier = Modifier.size(if (posture == DevicePosture.COMPACT_PORTRAIT) 80.dp else 100.dp)
                  .clip(RoundedCornerShape(16.dp))
            )

            Spacer(modifier = Modifier.height(16.dp))


            val titleFontSize = if (posture == DevicePosture.COMPACT_PORTRAIT) 24.sp else 28.sp

            Text(
               text = "WordPlay",
               fontSize = titleFontSize,
               fontWeight = FontWeight.SemiBold,
               color = Color(0xFF1565C0)
            )
            Spacer(modifier = Modifier.height(8.dp))

            val bodyFontSize = if (posture == DevicePosture.COMPACT_PORTRAIT) 16.sp else 18.sp

            // The column already centers this Text, so TextAlign.Center only matters when the
            // greeting wraps onto more than one line on a narrow screen.
            Text(
               text = "Witaj w aplikacji!",
               fontSize = bodyFontSize,
               color = Color(0xFF757575),
               textAlign = TextAlign.Center
            )
         }
      }
   }
}
