package jalbedor.app

import org.junit.Test

class DeepLinkTest : AppTest() {
    @Test
    fun openShowsTopics() {
        signIn()
        launch("${scheme()}://open")
        waitForText("At the bakery")
    }

    @Test
    fun sessionLinkStartsOrOpensASession() {
        val id = signIn()
        launch("${scheme()}://session?topicId=train&role=traveller")
        waitForChat("Guten Tag, wohin möchten Sie fahren?")

        val sessionId = playSession(id, "bakery", "baker", replies = listOf("Ja, wir haben noch zwei."))
        launch("${scheme()}://session?topicId=bakery&role=baker&sessionId=$sessionId")
        waitForChat("Ja, wir haben noch zwei.")
        waitForChat("Dann nehme ich sechs Brötchen.")
    }
}
