/*
 * Click handler that navigates to a topic's route, choosing the tab from its completion flag.
 */
package jalbedor.app.screen

import androidx.navigation.NavController

import jalbedor.app.model.Topic

internal class OpenTopicAction(
    private val topic: Topic,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        // A completed topic with id 7 gives topics/7?activeTab=1, otherwise activeTab=0.
        navController.navigate("topics/${topic.id}?activeTab=${if (topic.completed) 1 else 0}")
    }
}
