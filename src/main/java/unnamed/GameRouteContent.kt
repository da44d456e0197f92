package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.games.auction.AuctionScreen
import com.example.wordplay.ui.games.bingo.BingoScreen
import com.example.wordplay.ui.games.crossword.CrosswordScreen
import com.example.wordplay.ui.games.hangman.HangmanScreen
import com.example.wordplay.ui.games.memory.MemoryScreen
import com.example.wordplay.ui.games.snake.SnakeScreen
import com.example.wordplay.ui.games.tictactoe.TicTacToeScreen
import com.example.wordplay.ui.games.wheeloffortune.WheelOfFortuneScreen
import com.example.wordplay.ui.games.wordbuilder.WordBuilderScreen
import com.example.wordplay.ui.games.wordtetris.WordTetrisScreen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The route "game/{gameId}/{classId}": the game the current entry's gameId names, for its class.
 */
@Composable
fun GameScreen(navController: NavHostController, api: WordPlayApi) {
    // Kept from the first composition, so this game stays put while another entry is pushed.
    val entry = remember { navController.currentBackStackEntry } ?: return
    // A new GameRouteContent is built on each recomposition. It holds only the two references, so
    // nothing is lost, and it always reads the pinned entry, not the top of the back stack.
    GameRouteContent(navController, api)(entry)
}

/**
 * Turns a back stack entry into one game screen. Each screen gets popBackStack as its first
 * callback and a logout launcher as its second.
 */
private class GameRouteContent(
    private val navController: NavHostController,
    private val api: WordPlayApi,
) {
    /**
     * The api and navController passed to the launchers are this instance's own fields, so every
     * game shares the same client and navigation controller.
     */
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // Without a gameId nothing is drawn at all, and no screen or coroutine is started for this
        // entry.
        val gameId = backStackEntry.arguments?.getString("gameId") ?: return
        // Bundle.getLong returns 0 when the key is absent, so this return only fires when the
        // arguments bundle itself is null; a missing classId reaches the screens as 0.
        val classId = backStackEntry.arguments?.getLong("classId") ?: return
        // This scope belongs to the current composition, so coroutines started through it are
        // cancelled once this entry leaves composition, for example after the popBackStack calls
        // below.
        val scope = rememberCoroutineScope()
        // Ids are matched as exact strings, so "1", a padded value or any other unlisted id falls
        // through to the else branch.
        when (gameId) {
            "2" -> TicTacToeScreen(
                { navController.popBackStack() }, { launchLogout(scope, api, navController) },
                gameId, classId
            )

            "3" -> WheelOfFortuneScreen(
                { navController.popBackStack() },
                { launchLogout(scope, api, navController) },
                gameId,
                classId,
            )

            "4" -> HangmanScreen(
                { navController.popBackStack() }, { launchLogout(scope, api, navController) },
                gameId, classId
            )

            "5" -> MemoryScreen(
                { navController.popBackStack() }, { launchLogout(scope, api, navController) },
                gameId, classId
            )

            "6" -> BingoScreen(
                { navController.popBackStack() }, { launchLogout(scope, api, navController) },
                gameId, classId
            )

            "7" -> CrosswordScreen(
                { navController.popBackStack() }, { launchLogout(scope, api, navController) },
                gameId, classId
            )

            "8" -> SnakeScreen(
                { navController.popBackStack() }, { launchLogout(scope, api, navController) },
                gameId, classId
            )

            "9" -> AuctionScreen(
                { navController.popBackStack() }, { launchLogout(scope, api, navController) },
                gameId, classId
            )

            "10" -> WordTetrisScreen(
                { navController.popBackStack() }, { launchLogout(scope, api, navController) },
                gameId, classId
            )

            "11" -> WordBuilderScreen(
                { navController.popBackStack() }, { launchLogout(scope, api, navController) },
                gameId, classId
            )

            // Unknown game ids fall back to the tic-tac-toe screen
            else -> TicTacToeScreen(
                { navController.popBackStack() }, { launchLogout(scope, api, navController) },
                gameId, classId
            )
        }
    }

    /**
     * Every call starts a new coroutine and nothing cancels an earlier one, so two start events
     * run two logouts side by side.
     */
    private fun launchLogout(scope: CoroutineScope, api: WordPlayApi, navController: NavHostController) {
        // The logout is not awaited: the click handler returns at once, and the game screen gets
        // no result or error back.
        scope.launch {
            logoutAndNavigateToLogin(api, navController)
        }
    }

}
