/*
 * Gives the adult home screens one shared frame and one shared button. HomeMenuLayout centers a
 * scrolling column inside WordPlayAdultTheme and runs the caller's menu lambda between the title
 * and the error line, so the entries it emits share the column's 12 dp spacing. HomeMenuButton
 * draws each entry at full width and fixed height, with the container color either overridden by
 * the caller or left at the default.
 */
package com.example.wordplay.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wordplay.R
import com.example.wordplay.ui.theme.WordPlayAdultTheme
import com.example.wordplay.ui.theme.formMaxWidthFraction

/**
 * Common frame of the adult homes (admin, teacher, parent): logo, title, the menu buttons given in
 * [menu], an optional error and the logout button at the bottom.
 */
@Composable
internal fun HomeMenuLayout(
    title: String,
    onLogout: () -> Unit,
    error: String? = null,
    menu: @Composable ColumnScope.() -> Unit
) {
    WordPlayAdultTheme {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The Box centers the column, which takes formMaxWidthFraction() of the width;
            // verticalScroll lets a long menu scroll on a short screen instead of being clipped,
            // and because padding comes after the scroll modifier the 24 dp inset sits inside the
            // scrolling content.
            Column(
                modifier = Modifier
                    .fillMaxWidth(formMaxWidthFraction())
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.wordplay_logo),
                    contentDescription = "WordPlay Logo",
                    modifier = Modifier.size(80.dp).clip(RoundedCornerShape(16.dp))
                )
                Text(title, fontSize = 24.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF1565C0))
                // The menu lambda runs in this ColumnScope, so every entry it emits gets the same
                // 12 dp spacing as the logo, title and logout button.
                menu()
                // A null error adds no element and leaves no empty gap; a non-null one appears
                // between the menu and the logout button.
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                // Logout is always the last element of the column, below any error.
                OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) {
                    Text("Wyloguj")
                }
            }
        }
    }
}

/** One menu entry of an adult home. */
@Composable
internal fun HomeMenuButton(text: String, containerColor: Color?, onClick: () -> Unit) {
    // Height 56 dp and full width keep every entry the same size; with a null containerColor the
    // default buttonColors() are used, otherwise only the container color is replaced and the
    // other button colors keep their defaults.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(56.dp),
        shape = RoundedCornerShape(12.dp),
        colors = if (containerColor != null) ButtonDefaults.buttonColors(containerColor = containerColor)
        else ButtonDefaults.buttonColors()
    ) {
        Text(text, fontWeight = FontWeight.Medium)
    }
}
