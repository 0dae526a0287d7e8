package app.actions

/**
 * Suspending predicate that ignores its input and always returns `true`.
 */
class SuspendReturnTrueLambda2 : suspend (Any?) -> Boolean {
    override suspend fun invoke(event: Any?): Boolean {
        return true
    }
}
