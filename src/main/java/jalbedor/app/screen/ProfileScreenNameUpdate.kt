package jalbedor.app.screen

import jalbedor.app.Prefs
import jalbedor.app.repo.UserRepo

suspend fun updateName(newName: String) {
    UserRepo.update(newName)
    // The local name is set only after UserRepo.update returns; if it throws, Prefs.name stays
    // unchanged.
    Prefs.name = newName
}
