/*
 * Bundles a user with a list of topics in one value.
 */
package jalbedor.app.model

data class TopicsUser(
    val topics: List<Topic>,
    val user: User
)
