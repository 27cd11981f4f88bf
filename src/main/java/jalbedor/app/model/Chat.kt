/*
 * One chat message; displayText shows the content with any translation appended on a new line in
 * underscore italics.
 */
package jalbedor.app.model

data class Chat(
    val role: String,
    val content: String,
    val translation: String?,
    val grammarExplanation: String? = null,
    var hasAnimated: Boolean = false
) {
    val ai: Boolean get() = role == "assistant"
    val user: Boolean get() = role == "user"
    val displayText: String get() = if (translation != null) "$content  \n_[$translation]_" else content
}
