package com.example.wordplay.ui.journey

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds composable lambdas that capture nothing, so each is built once and shared across
 * recompositions instead of being re-allocated at every call site.
 */
internal object ComposableSingletons {
  @Suppress("unused", "UNCHECKED_CAST")
  internal object JourneyStageScreenKt {
    /**
     * The integer is the key Compose uses to identify this lambda group; changing it discards
     * remembered state inside the lambda.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(852030653, tracked =
        false, JourneyStageScreenKt1) as Function2<Composer, Int, Unit>

    /**
     * tracked = false skips recomposition tracking, which is sound only because the lambda body
     * never changes.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(3186510, tracked =
        false, JourneyStageScreenKt2) as Function2<Composer, Int, Unit>

    /**
     * Three-argument form: a RowScope receiver plus Composer and the changed-flags Int, so it fits
     * Row-style content slots.
     */
    internal val lambda_3: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1097983036, tracked = false, JourneyStageScreenKt3) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_4: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-892510074, tracked = false, JourneyStageScreenKt4) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(-772793183, tracked =
        false, JourneyStageScreenKt5) as Function2<Composer, Int, Unit>

    internal val lambda_6: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1453391733, tracked =
        false, JourneyStageScreenKt6) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_7: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-842916390, tracked =
        false, JourneyStageScreenKt7) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_8: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1593804474, tracked =
        false, JourneyStageScreenKt8) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_9: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-821700949, tracked = false, JourneyStageScreenKt9) as Function3<RowScope, Composer, Int, Unit>
  }
}
