/*
 * Builds the WordPlay navigation graph inside a Material theme, mapping each route string to one
 * screen composable and handing every screen that needs them the same api client and nav
 * controller. Control starts at the login route, and screens move between destinations by
 * navigating to these route patterns with their placeholders filled in. The nav controller's back
 * stack is the only state shared here. Routes with placeholders declare typed arguments, so the
 * values written into a route string must parse as those types.
 */
package unnamed

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.wordplay.network.WordPlayApi

// Główna nawigacja aplikacji WordPlay oparta na MaterialTheme i NavHost.
@Composable
fun WordPlayApp(api: WordPlayApi) {
    // remember keeps one controller, and so one back stack, across recompositions. A new
    // controller on each recomposition would reset navigation to the start destination.
    val navController = rememberNavController()

    // Motyw Material dla calej aplikacji.
    MaterialTheme {
        // Navigation starts at "login", so LoginScreen is the first screen and the bottom of the
        // back stack. Every navigate call must use one of the route strings below exactly, or no
        // destination matches.
        NavHost(navController = navController, startDestination = "login") {
            // Ekran logowania.
            composable("login") {
                // Screens take api and navController in different orders, so the positional
                // arguments in each call must match that screen's own signature.
                LoginScreen(api, navController)
            }
            // Panel rodzica.
            composable("home_parent") {
                HomeParentScreen(navController, api)
            }
            // Panel Admina.
            composable("home_admin") {
                HomeAdminScreen(navController, api)
            }
            // Panel nauczyciela.
            composable("home_teacher") {
                HomeTeacherScreen(navController, api)
            }
            // Wybor uzytkownika do przypisania klas.
            composable(
                "select_user_for_assign/{role}",
                arguments = listOf(navArgument("role") { type = NavType.StringType })
            ) {
                // The role value is not passed as a parameter; this screen receives only the
                // controller and the api client.
                SelectUserForAssignScreen(navController, api)
            }
            // Przypisywanie klas wybranemu uzytkownikowi.
            composable(
                "assign_classes/{userId}/{userName}",
                arguments = listOf(
                    navArgument("userId") { type = NavType.LongType },
                    navArgument("userName") { type = NavType.StringType }
                )
            ) {
                // userId must be a whole number, as in assign_classes/7/Anna. userName fills a
                // single path segment, so a name containing "/" would not match this pattern
                // unless it is encoded.
                AssignClassesScreen(api, navController)
            }
            // Ekran startowy ucznia.
            composable("home_user") {
                // This is the only screen here that gets neither the api client nor the
                // controller.
                HomeUserScreen()
            }

            // Ekran startowy dziecka.
            composable("home_child") {
                HomeChildScreen(navController, api)
            }

            // Rejestracja nowego konta.
            composable("register") {
                RegisterScreen(api, navController)
            }

            // Reset hasla.
            composable("reset") {
                ResetScreen(api, navController)
            }

            // Lista klas.
            composable("classes") {
                ClassesScreen(api, navController)
            }

            // Lista lekcji w wybranej klasie.
            composable(
                "lessons/{classId}/{className}",
                arguments = listOf(
                    navArgument("classId") { type = NavType.LongType },
                    navArgument("className") { type = NavType.StringType }
                )
            ) {
                // classId is parsed as a Long and className as a String, for example
                // lessons/3/Math.
                LessonsScreen(api, navController)
            }
            // Lista fiszek dla wybranej lekcji.
            composable(
                "api/fiszki/{lessonId}/{lessonName}",
                arguments = listOf(
                    navArgument("lessonId") { type = NavType.LongType },
                    navArgument("lessonName") { type = NavType.StringType }
                )
            ) {
                // This route begins with "api/", but it is still only a navigation route string
                // and makes no network request by itself.
                ApiFiszkiScreen(api, navController)
            }
            // Lista dzieci przypisana do rodzica.
            composable("parent_children") {
                ParentChildrenScreen(api, navController)
            }

            // Lista przypisanych klas w trybie rodzica/dziecka.
            composable(
                "learning_classes/{source}",
                arguments = listOf(navArgument("source") { type = NavType.StringType })
            ) {
                // The same {source} string appears in the learning_classes, learning_lessons and
                // learning_fiszki routes. Each step must write it into the next route so that
                // later screens still receive it.
                LearningClassesScreen(navController, api)
            }

            // Lista lekcji dla wybranej klasy w trybie rodzica/dziecka.
            composable(
                "learning_lessons/{classId}/{source}",
                arguments = listOf(
                    navArgument("classId") { type = NavType.LongType },
                    navArgument("source") { type = NavType.StringType }
                )
            ) {
                // This route needs both a numeric classId and the source string, for example
                // learning_lessons/4/parent.
                LearningLessonsScreen(api, navController)
            }

            // Lista fiszek dla wybranej lekcji w trybie rodzica/dziecka.
            composable(
                "learning_fiszki/{lessonId}/{source}",
                arguments = listOf(
                    navArgument("lessonId") { type = NavType.LongType },
                    navArgument("source") { type = NavType.StringType }
                )
            ) {
                // lessonId is declared as Long, so the route segment must be digits only.
                LearningFiszkiScreen(navController, api)
            }

            // Statystyki dziecka.
            composable("child_stats") {
                ChildStatsScreen(api, navController)
            }

            // Ustawienia aplikacji.
            composable("settings") {
                // Settings needs only the controller, so it is given no api client.
                SettingsScreen(navController)
            }

            // Postepy dzieci dla rodzica.
            composable("parent_progress_children") {
                ParentProgressChildrenScreen(api, navController)
            }

            // Statystyki wybranego dziecka (rodzic).
            composable(
                "parent_child_stats/{childId}/{childName}",
                arguments = listOf(
                    navArgument("childId") { type = NavType.LongType },
                    navArgument("childName") { type = NavType.StringType }
                )
            ) {
                // childId is parsed as a Long and childName as a String. The name has the same
                // single-segment limit as userName above.
                ParentChildStatsScreen(api, navController)
            }

            // Wybór klasy dla trybu Podróż Po WordPlay.
            composable("journey_select_class") {
                JourneySelectClassScreen(api, navController)
            }

            // Ustawienia trybu Podróż Po WordPlay.
            composable("journey_settings") {
                JourneySettingsScreen(navController)
            }

            // Ścieżka podróży dla wybranej klasy.
            composable(
                "journey/{classId}",
                arguments = listOf(
                    navArgument("classId") { type = NavType.LongType }
                )
            ) {
                // The journey path is selected by classId alone, for example journey/2.
                JourneyScreen(navController, api)
            }

            // Ekran etapu podróży dla wybranej lekcji.
            composable(
                "journey_stage/{classId}/{lessonIndex}",
                arguments = listOf(
                    navArgument("classId") { type = NavType.LongType },
                    navArgument("lessonIndex") { type = NavType.IntType }
                )
            ) {
                // lessonIndex is declared as IntType, so journey_stage/2/0 selects index 0 in
                // class 2. A value that is not a whole number will not parse as this argument.
                JourneyStageScreen(navController, api)
            }

            // Testy dziecka.
            composable("child_tests") {
                ChildTestsScreen(navController, api)
            }

            // Lista gier dla dziecka.
            composable("child_games") {
                ChildGamesScreen(navController, api)
            }
            // Wybor klasy dla wybranej gry.
            composable(
                route = "gameSelectClass/{gameId}"
            ) {
                // This route declares no arguments list, so gameId is read with Navigation's
                // default String type.
                GameSelectClassScreen(
                    navController = navController,
                    api = api
                )
            }
            // Ustawienia gier.
            composable("gameSettings") {
                // This is the only route name in camelCase here, and navigate calls must match its
                // spelling exactly.
                GameSettingsScreen(api, navController)
            }

            // Gra dla wybranej klasy.
            composable(
                route = "game/{gameId}/{classId}",
                arguments = listOf(
                    navArgument("gameId") { type = NavType.StringType },
                    navArgument("classId") { type = NavType.LongType }
                )
            ) {
                // Here gameId is declared explicitly as a String and classId as a Long, for
                // example game/memory/5.
                GameScreen(
                    navController = navController,
                    api = api
                )
            }
        }
    }
}
