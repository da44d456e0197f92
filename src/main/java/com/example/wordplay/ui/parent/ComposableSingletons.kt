package com.example.wordplay.ui.parent

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import com.example.wordplay.R
import com.example.wordplay.ui.theme.BrandingSidePanel

// Cached composable lambdas used by ParentProgressChildrenScreen.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$ParentProgressChildrenScreenKt` {
    /**
     * Each singleton is created once and reused, so recompositions pass the same lambda instance
     * instead of allocating a new one.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1202546416, false, `ComposableSingletons$ParentProgressChildrenScreenKt$1`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1829195665, false, `ComposableSingletons$ParentProgressChildrenScreenKt$2`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-709136862, false, `ComposableSingletons$ParentProgressChildrenScreenKt$3`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_4: Function2<Composer, Int, Unit> =
        composableLambdaInstance(902079065, false, `ComposableSingletons$ParentProgressChildrenScreenKt$4`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_5: Function2<Composer, Int, Unit> =
        composableLambdaInstance(621047875, false, Lambda5) as Function2<Composer, Int, Unit>

    // Branding panel shown beside the list of children.
    internal object Lambda5 : Function2<Composer, Int, Unit> {
        override fun invoke(composer: Composer, changed: Int) {
            sourceInformation(composer, "C80@3355L203:ParentProgressChildrenScreen.kt#w9l2cl")
            // Bits 0 and 1 of changed hold this lambda's own stability state; a value of 2 means
            // nothing it reads has changed, so the whole group is skipped while the composer is
            // skipping.
            if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            if (isTraceInProgress()) {
                // The key passed here equals the one given to composableLambdaInstance for
                // lambda_5, so trace events line up with that cached lambda.
                traceEventStart(
                    621047875,
                    changed,
                    -1,
                    "com.example.wordplay.ui.parent.ComposableSingletons\$ParentProgressChildrenScreenKt.lambda-5.<anonymous> (ParentProgressChildrenScreen.kt:80)"
                )
            }

            // The fourth argument is ignored: default mask 8 selects its default value.
            BrandingSidePanel("Postępy dzieci", R.drawable.wordplay_logo, "Wybierz dziecko", Color(0UL), composer, 390, 8)
            // Ends the trace section opened above; both calls are guarded by the same check, so
            // start and end stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
