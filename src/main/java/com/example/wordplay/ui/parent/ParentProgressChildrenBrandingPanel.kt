package com.example.wordplay.ui.parent

import androidx.compose.runtime.Composable
import com.example.wordplay.R
import com.example.wordplay.ui.theme.BrandingSidePanel

// Branding panel shown beside the list of children.
@Composable
internal fun ParentProgressChildrenBrandingPanel() {
    // Fixed Polish texts with the app's wordplay_logo drawable.
    BrandingSidePanel("Postępy dzieci", R.drawable.wordplay_logo, "Wybierz dziecko")
}
